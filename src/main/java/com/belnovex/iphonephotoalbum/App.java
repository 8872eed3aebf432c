package com.belnovex.iphonephotoalbum;

import com.facebook.FacebookSdk;
import com.belnovex.iphonephotoalbum.iother.IContext;

public class App extends IContext {
    @Override
    public void onCreate() {
        super.onCreate();
        // Receives the application context rather than this instance.
        FacebookSdk.sdkInitialize(getApplicationContext());
    }
}
