/*
 * Serves a fake MediaStore from an in-memory SQLite database that lives as long as the provider
 * instance, so every resolver call in one test sees the same rows. install registers it under
 * MediaStore.AUTHORITY and must run before add or any query. add creates a real file and inserts a
 * row for it through the content resolver. The resolver passes each call to insert, query, update
 * or delete, which pick their table from the URI path.
 */
package com.belnovex.iphonephotoalbum.testutil;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * MediaStore for tests: tables "images" and "video" (and the view "file" over both) behind the
 * "media" authority, queried like MediaProvider does (the selection is wrapped in brackets, so
 * "1) GROUP BY 1,(2" groups).
 */
public class FakeMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    /**
     * Registers through Robolectric, so resolver calls for MediaStore.AUTHORITY reach this
     * provider's onCreate and its queries.
     */
    public static void install() {
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /**
     * Adds a row for file (creating it, with its folder) taken at time ms; bucket columns come from
     * its folder as MediaProvider makes them.
     */
    public static Uri add(Uri contentUri, File file, long time) throws Exception {
        // The file must exist before its size is read. createNewFile leaves an existing file
        // untouched, so SIZE is 0 for a new file and the real length for an old one.
        file.getParentFile().mkdirs();
        file.createNewFile();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        // Files in one folder share a bucket id. The lower-casing makes folders whose paths differ
        // only in case land in the same bucket.
        values.put(MediaStore.MediaColumns.BUCKET_ID, file.getParent().toLowerCase().hashCode());
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        values.put(MediaStore.MediaColumns.DATE_TAKEN, time);
        // DATE_TAKEN stays in milliseconds while these two are in seconds. For example, time 1500
        // stores 1.
        values.put(MediaStore.MediaColumns.DATE_ADDED, time / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, time / 1000);
        // Returns contentUri with the new row id appended, as insert below builds it.
        return RuntimeEnvironment.getApplication().getContentResolver().insert(contentUri, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // Both tables get identical column lists, which the UNION ALL view needs.
        for (String table : new String[]{"images", "video"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                    + " mime_type TEXT, _size INTEGER, width INTEGER, height INTEGER, duration INTEGER, orientation INTEGER,"
                    + " bucket_id INTEGER, bucket_display_name TEXT, datetaken INTEGER, date_added INTEGER, date_modified INTEGER)");
        }
        // The "file" view is read-only, so delete handles it separately.
        db.execSQL("CREATE VIEW file AS SELECT * FROM images UNION ALL SELECT * FROM video");
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table(uri));
        // No groupBy or having is passed, and a null projection returns every column.
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The id SQLite assigns is appended to the request URI.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A view cannot be deleted from, so the same selection runs on both tables and the counts
        // are added.
        if (table(uri).equals("file")) {
            return db.delete("images", selection, selectionArgs) + db.delete("video", selection, selectionArgs);
        }
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
