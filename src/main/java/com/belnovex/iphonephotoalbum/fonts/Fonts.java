/*
 * Loads each typeface from an asset path into a static field when the class first initializes,
 * reading assets through App.getContext(), which must already return a context by then.
 */
package com.belnovex.iphonephotoalbum.fonts;

import android.graphics.Typeface;

import com.belnovex.iphonephotoalbum.App;

public class Fonts {

    public static final Typeface fontDisplayRegular = loadFont("fonts/SF-UI-Display-Regular.otf");
    public static final Typeface fontDisplayBold = loadFont("fonts/SF-UI-Display-Bold.otf");
    /**
     * Loads the same asset file as fontDisplayRegular.
     */
    public static final Typeface fontDisplayRegularAlt = loadFont("fonts/SF-UI-Display-Regular.otf");
    public static final Typeface fontTextMedium = loadFont("fonts/SF-UI-Text-Medium.otf");
    public static final Typeface fontTextSemibold = loadFont("fonts/SF-UI-Text-Semibold.otf");

    private static Typeface loadFont(String path) {
        return Typeface.createFromAsset(App.getContext().getAssets(), path);
    }
}
