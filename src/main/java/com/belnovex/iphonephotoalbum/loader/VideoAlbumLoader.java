/*
 * Builds the list of video albums. A grouped query returns one row per video bucket with its id,
 * name, date and a path, and each bucket with a name becomes an Album. For each kept album,
 * firstVideoPath and countVideos each run one more query on that bucket, using the Activity given
 * at construction, so that Activity must stay usable while the task runs. doInBackground calls
 * loadAlbums on a worker thread, and onPostExecute calls deliverAlbums, which hands the list to
 * the AlbumListCallback on the main thread.
 */
package com.belnovex.iphonephotoalbum.loader;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.belnovex.iphonephotoalbum.model.Album;

import java.util.ArrayList;

/**
 * Builds one Album per video bucket, ordered by each bucket's newest DATE_TAKEN, and delivers the
 * list on the main thread.
 */
public class VideoAlbumLoader extends AsyncTask<Void, Void, ArrayList<Album>> {
    private Activity activity;
    private AlbumListCallback callback;

    public VideoAlbumLoader(Activity activity, AlbumListCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Returns the number of videos in the bucket, or 0 when there are none or the query throws. With assertions disabled, a null cursor raises NullPointerException, which
     * is caught here.
     */
    private int countVideos(long bucketId) {
        try {

            String videoSelection = MediaStore.Video.Media.BUCKET_ID + " = ?";
            String[] videoSelectionArgs = new String[]{String.valueOf(bucketId)};

            String videosOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC";

            // Only the cursor's row count is used, so no projection is given and the sort order
            // has no effect on the result.
            Cursor videoCursor = activity.getContentResolver().query(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, videoSelection, videoSelectionArgs, videosOrder);
            assert videoCursor != null;

            // Both branches close the cursor; an empty bucket falls through to the final return 0.
            if (videoCursor.getCount() > 0) {
                int count = videoCursor.getCount();
                videoCursor.close();
                return count;
            } else {
                videoCursor.close();
            }

        } catch (Exception e) {
            // Any failure is only logged, so one bad bucket reports 0 instead of stopping the
            // whole album list.
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Because rows are sorted by DATE_TAKEN DESC, the "first" path is the newest video's path. The
     * result is an empty string when the bucket has no videos.
     */
    private String firstVideoPath(long bucketId) {
        String path = "";
        String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATA};
        String[] selectionArg = new String[]{String.valueOf(bucketId)};
        String selection = MediaStore.Video.Media.BUCKET_ID + " = ?";
        String sortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC";
        // managedQuery hands the cursor to the Activity to manage, which is why this method never
        // closes it.
        Cursor vcursor = activity.managedQuery(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArg,
                sortOrder);
        // Only the first row, the newest video, is read; with no rows the path stays an empty
        // string.
        if (vcursor.moveToNext()) {
            path = vcursor.getString(vcursor.getColumnIndex(MediaStore.Video.Media.DATA));
        }

        return path;
    }

    protected ArrayList<Album> loadAlbums(Void... params) {
        ArrayList<Album> albums = new ArrayList<>();
        // GROUP BY 1,(2 refers to projection positions, so BUCKET_ID and BUCKET_DISPLAY_NAME must
        // stay first and second in this array.
        String[] projection = {
                MediaStore.Video.VideoColumns.BUCKET_ID,
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DATE_TAKEN,
                MediaStore.Video.VideoColumns.DATA
        }; //Projection to query the column of interest
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // The selection closes the WHERE clause early to group rows by bucket id and name
        Cursor cursor = activity.getContentResolver().query(uri, projection, "1) GROUP BY 1,(2", null, "MAX(" + MediaStore.Video.Media.DATE_TAKEN + ") DESC");

        assert cursor != null;
        // When there are no video rows the loop is skipped and an empty list is returned.
        if (cursor.moveToFirst()) {
            // The indexes are looked up once before the loop because every row of the grouped
            // cursor has the same column layout.
            int folderName = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int date = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
            int latestPath = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            int bucketId = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
            do {
                String currentFolderName = cursor.getString(folderName);
                String latestDate = cursor.getString(date);
                String latestPhoto = cursor.getString(latestPath);
                // getInt reads the bucket id as 32 bits before it is widened to long.
                long bId = cursor.getInt(bucketId);
                // Buckets with a null or empty name are skipped.
                if (currentFolderName != null && currentFolderName.length() > 0) {
                    Album album = new Album();
                    album.setBucketId(bId);
                    album.setBucketName(currentFolderName);
                    album.setLatestDate(latestDate);
                    album.setCoverPath(latestPhoto);
                    // Each kept bucket costs two extra queries: one for the first path and one for
                    // the count.
                    album.setFirstPhotoPath(firstVideoPath(bId));
                    // countVideos reports 0 when its query fails, so a kept album can show a count
                    // of 0.
                    album.setItemCount(countVideos(bId));
                    album.setFromVideos(true);
                    albums.add(album);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return albums;
    }

    protected void deliverAlbums(ArrayList<Album> result) {
        callback.onAlbumsLoaded(result);
    }

    /**
     * Adds nothing to the superclass; loading starts directly in doInBackground.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public interface AlbumListCallback {
        void onAlbumsLoaded(ArrayList<Album> albums);
    }

    /**
     * Runs on the AsyncTask worker thread, which is why all ContentResolver work sits in
     * loadAlbums.
     */
    @Override
    protected ArrayList<Album> doInBackground(Void... params) {
        return loadAlbums(params);
    }

    /**
     * Runs on the main thread, so the callback may touch views.
     */
    @Override
    protected void onPostExecute(ArrayList<Album> result) {
        deliverAlbums(result);
    }
}
