/*
 * Stand-in for the banner ad loader (an ad service, not rebuilt): loading a banner leaves the
 * AdView empty.
 */
package com.ads.banner;

import android.app.Activity;

import com.google.android.gms.ads.AdView;

public final class BannerLoader {

    private BannerLoader() {
    }

    /** Would request a banner for the app into adView; the stand-in loads none. */
    public static void load(AdView adView, String appId, Activity activity) {
    }
}
