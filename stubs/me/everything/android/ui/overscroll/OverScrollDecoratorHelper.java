/* Stand-in for the over-scroll bounce effect library: the scroll view keeps its plain behaviour. */
package me.everything.android.ui.overscroll;

import android.widget.ScrollView;

public class OverScrollDecoratorHelper {
    /**
     * The library attaches a bounce-effect decorator to the view here; this empty body attaches
     * nothing, so calling it changes nothing.
     */
    public static void setUpOverScroll(ScrollView scrollView) {
    }
}
