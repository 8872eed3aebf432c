/*
 * Simulates a tap on a view by sending a down event and then an up event to the root view at the
 * view's centre. It then runs the main looper so that work posted by the touch, such as a click,
 * happens before tap returns.
 */
package com.belnovex.iphonephotoalbum.testutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import static org.robolectric.Shadows.shadowOf;

/**
 * A finger's tap: down and up at a view's centre, dispatched through its window. The window is
 * drawn once first, as a display would, so that scrolls under way settle.
 */
public final class Touch {
    private Touch() {
    }

    public static void tap(View view) {
        // A 1x1 bitmap is enough because only the side effects of the draw pass matter, not the
        // pixels.
        view.getRootView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        int[] at = new int[2];
        // Window coordinates are used because the events go to the root view. For example, a
        // 100x40 view at (10, 20) is tapped at (60, 40).
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share one down time and the up comes 50 ms later. That is well under the
        // default long-press timeout, so the gesture counts as a tap.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the work that the up event posted to the main looper, such as the click.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
