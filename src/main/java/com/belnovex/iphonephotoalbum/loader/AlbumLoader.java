/*
 * Builds the list of image albums: one grouped query returns one row per image bucket with its
 * newest DATE_TAKEN and its row count, and each bucket with a name becomes an Album. For every
 * kept bucket a second query, sorted newest first, supplies the path used as both cover and first
 * photo. doInBackground does all the querying off the main thread, and onPostExecute passes the
 * finished list to the AlbumsListener, so the listener never sees a partial list.
 */
package com.belnovex.iphonephotoalbum.loader;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.belnovex.iphonephotoalbum.model.Album;

import java.util.ArrayList;

/**
 * Image twin of VideoAlbumLoader: one Album per image bucket, newest bucket first, delivered on the
 * main thread.
 */
public class AlbumLoader extends AsyncTask<Void, Void, ArrayList<Album>> {
    private Activity activity;
    private AlbumsListener listener;

    public AlbumLoader(Activity activity, AlbumsListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected ArrayList<Album> doInBackground(Void... params) {
        ArrayList<Album> albums = new ArrayList<>();
        // The loop reads these columns by position (0 bucket id, 1 name, 2 newest date, 3 count),
        // so reordering this array changes what every getter below returns.
        String[] projection = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                "MAX(" + MediaStore.Images.Media.DATE_TAKEN + ")", "COUNT(*)"};
        // Groups rows by bucket id and name, as VideoAlbumLoader does
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                "1) GROUP BY 1,(2", null, "MAX(" + MediaStore.Images.Media.DATE_TAKEN + ") DESC");
        // With no cursor the listener still gets an empty list, not null.
        if (cursor == null)
            return albums;
        while (cursor.moveToNext()) {
            String name = cursor.getString(1);
            if (name == null || name.length() == 0)
                continue;
            Album album = new Album();
            album.setBucketId(cursor.getLong(0));
            album.setBucketName(name);
            album.setLatestDate(cursor.getString(2));
            album.setItemCount(cursor.getInt(3));
            // The newest image of the bucket gives the cover and the folder
            Cursor first = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.BUCKET_ID + " = ?",
                    new String[]{String.valueOf(cursor.getLong(0))}, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            // A failed or empty per-bucket query leaves the album's cover and first-photo paths
            // null, and the album is still added.
            if (first != null) {
                if (first.moveToFirst()) {
                    album.setCoverPath(first.getString(0));
                    album.setFirstPhotoPath(first.getString(0));
                }
                first.close();
            }
            album.setFromVideos(false);
            albums.add(album);
        }
        cursor.close();
        return albums;
    }

    @Override
    protected void onPostExecute(ArrayList<Album> albums) {
        // Called on the main thread with no null check, so the listener passed to the constructor
        // must be non-null.
        listener.onAlbumsLoaded(albums);
    }

    public interface AlbumsListener {
        void onAlbumsLoaded(ArrayList<Album> albums);
    }
}
