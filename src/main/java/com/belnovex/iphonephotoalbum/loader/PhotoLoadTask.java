/*
 * Loads every photo or every video in one media-store bucket into Photo objects off the main
 * thread, then hands the list to a PhotoListCallback on the main thread. doInBackground delegates
 * to collectPhotos, which picks queryVideos or queryImages from the videoMode flag fixed at
 * construction. onPostExecute delegates to deliverResult, which notifies the listener. Both query
 * paths fill the same Photo fields from rows sorted newest first by date taken, and both mark
 * every entry as not hidden.
 */
package com.belnovex.iphonephotoalbum.loader;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.belnovex.iphonephotoalbum.model.Photo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PhotoLoadTask extends AsyncTask<Void, Void, ArrayList<Photo>> {
    /**
     * Matched exactly against the media store's bucket display name. It is the only selection
     * argument.
     */
    private String bucketName;
    private Activity activity;
    private ContentResolver resolver;
    private PhotoListCallback listener;
    /**
     * True selects queryVideos, false selects queryImages.
     */
    private boolean videoMode;

    public PhotoLoadTask(Activity activity, String bucket, boolean videoMode, PhotoListCallback listener) {
        this.activity = activity;
        this.bucketName = bucket;
        this.listener = listener;
        resolver = activity.getContentResolver();
        this.videoMode = videoMode;
    }

    /**
     * Takes epoch milliseconds and formats them in the default time zone with spaced dashes
     * between fields. For example, 0 in a UTC zone gives "1970 - 01 - 01 - 00 - 00 - 00".
     */
    private String formatDate(long aDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy - MM - dd - HH - mm - ss");
        Date date = new Date(aDate);
        return sdf.format(date);
    }

    /**
     * Builds one Photo per video row in the bucket, marked as a video.
     */
    private ArrayList<Photo> queryVideos() {
        ArrayList<Photo> photos = new ArrayList<Photo>();
        String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATE_ADDED};
        // Concatenating with "" turns a null bucketName into the literal text "null", so a null
        // bucket searches for a bucket with that name.
        String[] selectionArg = new String[]{bucketName + ""};
        String selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
        String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";

        // managedQuery hands the cursor's lifecycle to the Activity, which is why it is not closed
        // here.
        Cursor cursor = activity.managedQuery(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArg,
                sortOrder);
        while (cursor.moveToNext()) {
            Photo photo = new Photo();
            photo.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
            // Stays 0 if the column cannot be parsed; parseLong throws on a null value. In that
            // case dateTaken and dayOfWeek are left unset, while the day, month and year below
            // fall back to the epoch date.
            long dateTaken = 0;
            try {
                dateTaken = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN)));
                Date date = new Date(dateTaken);
                photo.setDateTaken(DateFormat.getDateInstance(DateFormat.LONG).format(date));
                photo.setDayOfWeek((String) android.text.format.DateFormat.format("EEEE", dateTaken));
            } catch (Exception e) {
                e.printStackTrace();
            }
            photo.setWidth(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH)));
            photo.setHeight(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT)));
            photo.setSize(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)));
            photo.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE)));
            photo.setHidden(false);
            photo.setVideo(true);
            // These give the two-digit day, the abbreviated month name and the four-digit year of
            // dateTaken, formatted separately for the day, month and year grouping.
            String day = (String) android.text.format.DateFormat.format("dd", dateTaken);
            String monthString = (String) android.text.format.DateFormat.format("MMM", dateTaken);
            String year = (String) android.text.format.DateFormat.format("yyyy", dateTaken);
            // The device locale's order of day, month and year characters, stored so the display
            // can arrange the parts above.
            photo.setDateFormatOrder(android.text.format.DateFormat.getDateFormatOrder(activity));
            photo.setDayOfMonth(day);
            photo.setMonth(monthString);
            photo.setYear(year);


            // The video DATE_ADDED column is in seconds, so it is scaled to milliseconds before
            // formatDate. For example, 1000 becomes 1000000.
            if (!cursor.isClosed()) {
                photo.setDateAdded(formatDate(Long.valueOf(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)) * 1000L)));
            } else {
                photo.setDateAdded("");
            }
            photos.add(photo);

        }
        return photos;
    }

    /**
     * Mirrors queryVideos over images, marked as not videos. Here dateAdded is filled from
     * DATE_TAKEN, which is already in milliseconds, so no scaling is applied.
     */
    private ArrayList<Photo> queryImages() {
        ArrayList<Photo> photos = new ArrayList<Photo>();
        String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATE_TAKEN};
        String[] selectionArg = new String[]{bucketName + ""};
        String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
        String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";

        Cursor cursor = activity.managedQuery(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArg,
                sortOrder);
        while (cursor.moveToNext()) {
            Photo photo = new Photo();
            photo.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
            long dateTaken = 0;
            try {
                dateTaken = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)));
                Date date = new Date(dateTaken);
                photo.setDateTaken(DateFormat.getDateInstance(DateFormat.LONG).format(date));
                photo.setDayOfWeek((String) android.text.format.DateFormat.format("EEEE", dateTaken));
            } catch (Exception e) {
                e.printStackTrace();
            }
            photo.setWidth(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH)));
            photo.setHeight(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)));
            photo.setSize(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)));
            photo.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.TITLE)));
            photo.setHidden(false);
            photo.setVideo(false);
            String day = (String) android.text.format.DateFormat.format("dd", dateTaken);
            String monthString = (String) android.text.format.DateFormat.format("MMM", dateTaken);
            String year = (String) android.text.format.DateFormat.format("yyyy", dateTaken);
            photo.setDateFormatOrder(android.text.format.DateFormat.getDateFormatOrder(activity));
            photo.setDayOfMonth(day);
            photo.setMonth(monthString);
            photo.setYear(year);

            if (!cursor.isClosed()) {
                photo.setDateAdded(formatDate(Long.valueOf(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)))));
            } else {
                photo.setDateAdded("");
            }
            photos.add(photo);
        }
        return photos;
    }

    /**
     * Runs on the worker thread through doInBackground. The argument is ignored, and the result is
     * a fresh list that is empty when the bucket has no matching rows.
     */
    protected ArrayList<Photo> collectPhotos(Void... param) {
        ArrayList<Photo> result = new ArrayList<>();
        if (videoMode) {
            result.addAll(queryVideos());
        } else {
            result.addAll(queryImages());
        }
        return result;
    }


    protected void onPreExecute() {

    }

    /**
     * The AsyncTask base onPostExecute does nothing, so the effective step is the listener call.
     * The listener must be non-null.
     */
    protected void deliverResult(ArrayList<Photo> result) {
        super.onPostExecute(result);
        listener.onPhotosLoaded(result);
    }

    /**
     * Implemented by callers to receive the loaded list on the main thread.
     */
    public interface PhotoListCallback {
        void onPhotosLoaded(ArrayList<Photo> photos);
    }

    @Override
    protected ArrayList<Photo> doInBackground(Void... params) {
        return collectPhotos(params);
    }

    @Override
    protected void onPostExecute(ArrayList<Photo> result) {
        deliverResult(result);
    }
}
