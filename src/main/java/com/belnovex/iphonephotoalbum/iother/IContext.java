/*
 * Application subclass that stores itself in a static field during onCreate; getContext returns
 * null until onCreate has run.
 */
package com.belnovex.iphonephotoalbum.iother;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

public class IContext extends MultiDexApplication {
    public static Context context;

    public static Context getContext() {
        return context;
    }

    @Override public void onCreate() {
        super.onCreate();
        context = this;
    }
}
