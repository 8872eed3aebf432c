/*
 * Drives the launcher activity through Robolectric: the flash screen, the PIN lock, the lock
 * settings screen and the exit prompt. All tests share one Preferences instance, so the lock flag
 * and PIN written in one test are still there in the next, and unlock clears the flag after each
 * test. Tests reach the activity through start or by building it themselves, then answer PIN
 * dialogs with enter, which taps digit keys and then waits on both the wall clock and the main
 * looper before the dialog is checked.
 */
package com.belnovex.iphonephotoalbum.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belnovex.iphonephotoalbum.R;
import com.belnovex.iphonephotoalbum.iother.Preferences;
import com.belnovex.iphonephotoalbum.testutil.Touch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Starts the launcher as Android does and runs the main looper past the flash screen. The lock
     * is always stored: Preferences keeps its first instance across tests.
     */
    private MainActivity start(boolean locked) {
        Preferences prefs = Preferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.putBoolean("isLock", locked);
        prefs.putString("isPassword", "2580");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advancing the looper 1600 ms runs the posted end of the flash screen; the first test
        // checks that the flash view is gone afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return activity;
    }

    /** Taps four digits on the PIN check and lets its delayed check run. */
    private void enter(Dialog pinCheck, String pin) throws InterruptedException {
        // Indexed by digit, so a char minus '0' picks its key: '2' gives index 2 and R.id.ll_2.
        int[] keys = {R.id.ll_0, R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.ll_4, R.id.ll_5, R.id.ll_6,
                R.id.ll_7, R.id.ll_8, R.id.ll_9};
        for (char c : pin.toCharArray())
            pinCheck.findViewById(keys[c - '0']).performClick();
        // A real sleep comes first and a 100 ms looper advance second; callers assert on the
        // dialog only after both.
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Preferences keeps its first instance for the whole run: leave the lock off for the next test. */
    @After
    public void unlock() {
        Preferences.getInstance(RuntimeEnvironment.getApplication()).putBoolean("isLock", false);
    }

    @Test
    public void startShowsHomeWithThreeTabs() {
        MainActivity activity = start(false);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_flash).getVisibility());
        assertTrue(activity.getHomeFragment().isAdded());
        assertEquals(3, activity.getHomeFragment().getTabLayout().getTabCount());
    }

    @Test
    public void lockAsksPinBeforeHome() throws Exception {
        MainActivity activity = start(true);
        // With the lock on, the latest dialog after the flash screen is the PIN check, and home is
        // not yet added.
        Dialog pinCheck = ShadowDialog.getLatestDialog();
        assertTrue(pinCheck.isShowing());
        // A wrong PIN leaves the dialog up and home unadded; only the stored "2580" dismisses it
        // and adds home.
        enter(pinCheck, "1111");
        assertTrue(pinCheck.isShowing());
        assertFalse(activity.getHomeFragment().isAdded());
        enter(pinCheck, "2580");
        assertFalse(pinCheck.isShowing());
        assertTrue(activity.getHomeFragment().isAdded());
    }

    @Test
    public void passcodeOpensLockSettingsWhosePinGuardsTheNextStart() throws Exception {
        MainActivity activity = start(false);
        Touch.tap(activity.findViewById(R.id.tv_lock));
        // Robolectric records the started LockActivity intent without launching it, so the test
        // builds LockActivity itself from that intent.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), settings.getComponent().getClassName());
        // Turning the switch on asks for a new PIN; the two enter calls give it and confirm it, so
        // "1397" replaces the "2580" that start stored.
        Robolectric.buildActivity(LockActivity.class, settings).setup().get().findViewById(R.id.sb_ios).performClick();
        enter(ShadowDialog.getLatestDialog(), "1397");
        enter(ShadowDialog.getLatestDialog(), "1397");

        // Built without start, so the lock flag and PIN it reads are the ones LockActivity saved;
        // the @After method clears the flag afterwards.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Dialog pinCheck = ShadowDialog.getLatestDialog();
        assertTrue(pinCheck.isShowing());
        enter(pinCheck, "1397");
        assertFalse(pinCheck.isShowing());
    }

    @Test
    public void backFromOnlineTopAsksThenExits() {
        MainActivity activity = start(false);
        // Tab index 2 is the online page; idling lets the pager settle before the page index is
        // checked.
        activity.getHomeFragment().getTabLayout().getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.getHomeFragment().getCurrentPage());
        // On that page back does not finish at once: it shows a confirm dialog, and only its
        // positive button finishes the activity.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
