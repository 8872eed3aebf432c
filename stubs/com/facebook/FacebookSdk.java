/*
 * Stand-in for the Facebook SDK's set-up entry point (a sign-in service, not rebuilt):
 * App calls FacebookSdk.sdkInitialize(context) once at start; the stand-in keeps the application
 * context.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    static Context applicationContext;

    private FacebookSdk() {
    }

    /** Initialises the SDK with the application context. */
    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
