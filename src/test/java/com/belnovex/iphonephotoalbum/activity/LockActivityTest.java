/*
 * Robolectric tests of LockActivity and PasswordDialog, checked through the Preferences keys
 * isLock and isPassword. Turning the lock on takes a PIN and a matching confirmation, and a wrong
 * confirmation keeps the first entry and waits for another try. Changing the PIN needs the old one
 * first, turning the lock off needs the current PIN, backing out flips the switch back, and a drag
 * from the left edge finishes the activity. start seeds the preferences before building the
 * activity, and enter taps digits on the latest dialog and waits for its delayed check.
 */
package com.belnovex.iphonephotoalbum.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.belnovex.iphonephotoalbum.R;
import com.belnovex.iphonephotoalbum.dialog.PasswordDialog;
import com.belnovex.iphonephotoalbum.iother.Preferences;
import com.belnovex.iphonephotoalbum.swipeback.SwipeBackLayout;
import com.kyleduo.switchbutton.SwitchButton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {
    /**
     * Ordered by digit, so KEYS[c - '0'] finds the key for a PIN character.
     */
    private static final int[] KEYS = {R.id.ll_0, R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.ll_4,
            R.id.ll_5, R.id.ll_6, R.id.ll_7, R.id.ll_8, R.id.ll_9};

    private Preferences prefs() {
        return Preferences.getInstance(RuntimeEnvironment.getApplication());
    }

    private LockActivity start(boolean locked) {
        prefs().putBoolean("isLock", locked);
        // The stored PIN is always 1234 before the activity starts, whatever locked is.
        prefs().putString("isPassword", "1234");
        return Robolectric.buildActivity(LockActivity.class).setup().get();
    }

    /** Taps four digits on the showing PIN pad and lets its delayed check run. */
    private static void enter(String pin) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (char c : pin.toCharArray())
            dialog.findViewById(KEYS[c - '0']).performClick();
        // Waits 400 ms of real time and then runs what the main looper has queued, so the dialog's
        // check is done before the caller asserts.
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SwitchButton lockSwitch(LockActivity activity) {
        return activity.findViewById(R.id.sb_ios);
    }

    /** Preferences keeps its first instance for the whole run: leave the lock off for the next test. */
    @After
    public void unlock() {
        Preferences.getInstance(RuntimeEnvironment.getApplication()).putBoolean("isLock", false);
    }

    @Test
    public void switchOnSetsPinEnteredTwice() throws Exception {
        LockActivity activity = start(false);
        lockSwitch(activity).performClick();
        enter("1234");
        enter("4321");
        assertFalse(prefs().getBoolean("isLock", false));
        // A mismatched confirmation leaves the lock off and the dialog open for another try.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        enter("1234");
        assertTrue(prefs().getBoolean("isLock", false));
        assertEquals("1234", prefs().getString("isPassword", ""));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void changePasswordNeedsOldPin() throws Exception {
        LockActivity activity = start(true);
        activity.findViewById(R.id.ll_change_password).performClick();
        enter("5678");
        enter("5678");
        enter("5678");
        // Three wrong entries never get past the old-PIN step, so the two 5678 entries after it
        // change nothing.
        assertEquals("1234", prefs().getString("isPassword", ""));
        enter("1234");
        enter("5678");
        enter("5678");
        // After the right old PIN, a matching new pair replaces the stored PIN.
        assertEquals("5678", prefs().getString("isPassword", ""));
    }

    @Test
    public void switchOffNeedsCurrentPin() throws Exception {
        LockActivity activity = start(true);
        assertTrue(lockSwitch(activity).isChecked());
        lockSwitch(activity).performClick();
        // A wrong PIN leaves the lock on.
        enter("9999");
        assertTrue(prefs().getBoolean("isLock", false));
        enter("1234");
        assertFalse(prefs().getBoolean("isLock", true));
        assertFalse(lockSwitch(activity).isChecked());
    }

    @Test
    public void backingOutPutsSwitchBack() {
        LockActivity activity = start(false);
        lockSwitch(activity).performClick();
        // Back on the dialog reverts both the switch and the stored flag.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertFalse(lockSwitch(activity).isChecked());
        assertFalse(prefs().getBoolean("isLock", false));
        // The revert itself opens no dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void checkModeOpensOnlyOnRightPin() throws Exception {
        List<String> actions = new ArrayList<>();
        // check_password mode against 1234; the listener records only the action names.
        PasswordDialog dialog = new PasswordDialog(start(false), "check_password", "1234");
        dialog.setListener((action, password) -> actions.add(action));
        dialog.show();
        enter("1239");
        // A wrong PIN reports nothing.
        assertTrue(actions.isEmpty());
        // The deletes around a stray 9 must leave the pad so that the next four taps are read as
        // 1234 and give exactly one check action.
        dialog.findViewById(R.id.ll_del).performClick();
        dialog.findViewById(R.id.ll_9).performClick();
        dialog.findViewById(R.id.ll_del).performClick();
        enter("1234");
        dialog.findViewById(R.id.tv_exit).performClick();
        // tv_exit reports exit after the check, in that order.
        assertEquals(Arrays.asList("check", "exit"), actions);
    }

    @Test
    public void dragFromLeftEdgePastMiddleFinishes() {
        LockActivity activity = start(false);
        SwipeBackLayout layout = activity.getSwipeBackLayout();
        long t = SystemClock.uptimeMillis();
        int width = layout.getWidth();
        // Down at x = 2 starts on the left edge; moves of 40 pixels every 500 ms reach three
        // quarters of the width, past the middle.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 100, 0));
        for (int x = 40; x <= width * 3 / 4; x += 40)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t += 500, MotionEvent.ACTION_MOVE, x, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, width * 3 / 4, 100, 0));
        // Draws frames, as the screen would, so the content settles off to the right.
        Canvas canvas = new Canvas(Bitmap.createBitmap(width, layout.getHeight(), Bitmap.Config.ARGB_8888));
        // Up to 60 frames of 16 ms, about a second of fake time, stopping early once the activity
        // is finishing.
        for (int i = 0; i < 60 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            layout.getRootView().draw(canvas);
        }
        assertTrue(activity.isFinishing());
    }
}
