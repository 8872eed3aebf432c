/*
 * Queries every video in the device's external media store on a background thread, newest first by
 * date taken, and returns the resulting Cursor through a callback. A Handler created in loadVideos
 * carries the cursor back, so the callback runs on the calling thread. The callback receives the
 * cursor as returned, and closing it is up to the callback.
 */
package com.belnovex.iphonephotoalbum.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

public class VideoCursorLoader {
    private Context context;
   public VideoCursorLoader(Context context){
        this.context=context;
    }
    public interface VideoCursorCallback{
        void onCursorLoaded(Cursor c);
    }
    public void loadVideos(final VideoCursorCallback callback){
        // Binds to the calling thread's Looper, so loadVideos must be called from a thread that
        // has one, such as the main thread.
        final Handler h=new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                callback.onCursorLoaded((Cursor)msg.obj);
                return true;
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentResolver contentResolver=context.getContentResolver();
                Uri uri= MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                String sortOrder=MediaStore.Video.Media.DATE_TAKEN+" DESC";
                String[] projection=new String[]{MediaStore.Video.Media.DATA,MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DISPLAY_NAME,MediaStore.Video.Media.DATE_TAKEN,MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT,MediaStore.Video.Media.SIZE,MediaStore.Video.Media.TITLE};
                String selection=null;
                // A null selection returns all videos. If the query returns null, the callback
                // receives null.
                Cursor c=contentResolver.query(uri,projection,selection,null,sortOrder);
                Message message=h.obtainMessage();
                message.obj=c;
                h.sendMessage(message);
            }
        }).start();
    }
}
