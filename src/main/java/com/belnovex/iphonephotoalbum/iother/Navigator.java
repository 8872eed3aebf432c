/*
 * Wraps one context to open URLs in whatever activity views them and to show short toasts, shared
 * as a lazily created singleton.
 */
package com.belnovex.iphonephotoalbum.iother;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class Navigator {

    /**
     * Only the first call's context is kept; later callers get that same instance whatever context
     * they pass.
     */
    public static Navigator getInstance(Context context) {
        if (instance == null) {
            instance = new Navigator(context);
        }
        return instance;
    }

    private static Navigator instance;

    private Context context;

    public Navigator(Context context) {
        this.context = context;
    }

    private void startIntent(Intent intent) {
        // If no activity can handle the intent, the exception is swallowed and nothing opens.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public void openUrl(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startIntent(intent);
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
