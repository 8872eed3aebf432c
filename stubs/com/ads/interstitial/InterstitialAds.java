/*
 * Stand-in for the interstitial ad library (an ad service, not rebuilt): showing an ad does nothing.
 */
package com.ads.interstitial;

import android.content.Context;

public final class InterstitialAds {

    private InterstitialAds() {
    }

    /** Would show a full-screen ad for the unit every few calls; the stand-in shows none. */
    public static void show(String appId, String unitId, Context context, int first, int every) {
    }
}
