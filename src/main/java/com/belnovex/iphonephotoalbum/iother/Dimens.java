/*
 * Holds the screen width in pixels, read once when the class loads.
 */
package com.belnovex.iphonephotoalbum.iother;

import com.belnovex.iphonephotoalbum.App;

public class Dimens {

    public static final int screenWidth = App.getContext().getResources().getDisplayMetrics().widthPixels;
}
