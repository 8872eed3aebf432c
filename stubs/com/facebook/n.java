/*
 * Stand-in for the Facebook SDK's set-up entry point (a sign-in service, not rebuilt):
 * App calls n.a(context) once at start; the stand-in keeps the application context.
 */
package com.facebook;

import android.content.Context;

public final class n {

    static Context applicationContext;

    private n() {
    }

    /** Initialises the SDK with the application context. */
    public static void a(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
