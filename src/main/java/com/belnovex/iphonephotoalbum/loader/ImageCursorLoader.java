/*
 * Queries every image in the device's external media store on a background thread, newest first by
 * date taken, and returns the resulting Cursor through a callback. A Handler created in loadImages
 * carries the cursor back from the worker thread, so the callback runs on the thread that called
 * loadImages. Closing the cursor is left to the callback.
 */
package com.belnovex.iphonephotoalbum.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

public class ImageCursorLoader {
    private Context context;
   public ImageCursorLoader(Context context){
        this.context=context;
    }
    public interface CursorCallback{
        void onCursorLoaded(Cursor cursor);
    }
    public void loadImages(final CursorCallback callback){
        // A Handler built without a Looper binds to the current thread's Looper, so loadImages
        // must be called from a thread that has one, such as the main thread.
        final Handler handler=new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                callback.onCursorLoaded((Cursor)msg.obj);
                return true;
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentResolver resolver=context.getContentResolver();
                String[] projection=new String[]{MediaStore.Images.Media.DATA,MediaStore.Images.Media.BUCKET_DISPLAY_NAME,MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,MediaStore.Images.Media.WIDTH,MediaStore.Images.Media.HEIGHT,MediaStore.Images.Media.SIZE,MediaStore.Images.Media.TITLE};
                String selection=null;
                String orderBy=MediaStore.Images.Media.DATE_TAKEN+" DESC";
                // A null selection matches every row. ContentResolver.query may return null, and
                // that null would be passed on to the callback unchanged.
                Cursor c=resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,projection,selection,null,orderBy);
                Message message=handler.obtainMessage();
                message.obj=c;
                handler.sendMessage(message);
            }
        }).start();
    }
}
