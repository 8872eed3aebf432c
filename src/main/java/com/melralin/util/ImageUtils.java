/*
 * Two static helpers: one decodes a Bitmap from a path inside the app's assets, and one offers a
 * piece of plain text to other apps through the system share chooser.
 */
package com.melralin.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /** Decodes an image from the app's assets (a path such as "texture/1.png"); null if it cannot be read. */
    public static Bitmap loadBitmap(Context context, String path) {
        try {
            InputStream in = context.getAssets().open(path);
            // decodeStream also returns null for data it cannot decode, so callers get null both
            // for unreadable files and for files that are not images.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser has no title, and the intent carries no FLAG_ACTIVITY_NEW_TASK, so context
        // is expected to be an Activity.
        context.startActivity(Intent.createChooser(intent, null));
    }
}
