/*
 * Hosts MainFragment behind an optional password check and routes back presses to the current
 * page. onCreate shows a splash layout, loads a banner ad and schedules two tasks. After 100 ms
 * setupContent registers the "action_update_image" receiver and then either shows a check dialog
 * or the fragment. After 1.5 s the splash is hidden. Back presses go to the fragment of the
 * current pager page. exitApp or any failure sends the press through ExitDialog instead.
 */
package com.belnovex.iphonephotoalbum.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.ads.banner.BannerLoader;
import com.google.android.gms.ads.AdView;
import com.belnovex.iphonephotoalbum.R;
import com.belnovex.iphonephotoalbum.dialog.PasswordDialog;
import com.belnovex.iphonephotoalbum.iother.Preferences;
import com.belnovex.iphonephotoalbum.photos.MainFragment;
import com.lifecycle.tracker.ActivityTracker;

import exit.dialog.ExitDialog;

public class MainActivity extends AppCompatActivity implements PasswordDialog.PasswordListener
{
    //region Declare variables
    private LinearLayout flashLayout;
    /**
     * exitRequested sends the next back press to the exit branch; it is cleared after that one
     * press.
     */
    private boolean isLockEnabled, exitRequested;
    private String password;
    private PasswordDialog passwordDialog;
    private MainFragment homeFragment;
    /**
     * Forwards the path of each new image to homeFragment.addNewPhoto once the fragment exists.
     */
    private BroadcastUpdate updateReceiver;
    private ExitDialog exitDialog;
    private Handler handler;
    //endregion

    //region Methods
    public class BroadcastUpdate extends  BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("action_update_image"))
            {
                String path = intent.getStringExtra("path");
                if (homeFragment != null && path != null)
                    homeFragment.addNewPhoto(path);
            }
        }
    }

    private void replaceFragment(int container, Fragment homeFragment)
    {
        try
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // commit() throws IllegalStateException once the activity state is saved; the catch
            // retries with commitAllowingStateLoss, accepting that this change can be lost.
            transaction.replace(container, homeFragment, "");
            transaction.commit();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(container, homeFragment, "");
            transaction.commitAllowingStateLoss();
        }
    }

    private void bindViews()
    {
        flashLayout = findViewById(R.id.ll_flash);
    }

    private void initExtras()
    {
    }

    private void setupContent()
    {
        homeFragment = new MainFragment();
        updateReceiver = new BroadcastUpdate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_update_image");
        // On API 33 and up the receiver is not exported; below that, senders must hold the app's
        // UPDATE_IMAGE permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(updateReceiver, filter, RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(updateReceiver, filter, getPackageName() + ".permission.UPDATE_IMAGE", null);

        isLockEnabled = Preferences.getInstance(this).getBoolean("isLock", isLockEnabled);
        if(isLockEnabled)
        {
            // "1111" is used when lock is on but no password has been stored.
            password = Preferences.getInstance(this).getString("isPassword", "1111");
            // The null check keeps a second check dialog from opening while one is already up.
            if(passwordDialog == null)
            {
                passwordDialog = new PasswordDialog(this, "check_password", password);
                passwordDialog.setListener(this);
                passwordDialog.show();
            }
        }
        else
            showHomeFragment();
    }

    private void showHomeFragment()
    {
        replaceFragment(R.id.rl_main, homeFragment);
    }

    @Override
    public void onAction(String action, String password)
    {
        switch (action)
        {
            // A correct password closes the dialog and shows the content; "back" or "exit" closes
            // the activity instead.
            case "check":
                passwordDialog.dismiss();
                passwordDialog = null;
                showHomeFragment();
                break;
            case "back":
                finish();
                break;
            case "exit":
                finish();
                break;
        }
    }

    public void hideFlash() {
        if (flashLayout.getVisibility() == View.VISIBLE) {
            flashLayout.setVisibility(View.GONE);
        }
    }

    public void exitApp()
    {
        // Sets the flag before calling onBackPressed, so that call takes the exit branch.
        exitRequested = true;
        onBackPressed();
    }

    public MainFragment getHomeFragment()
    {
        return homeFragment;
    }
    //endregion

    //region Overriding methods
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the fragment, which may have started the activity that returned
        // them.
        if (homeFragment != null)
            homeFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        if (exitRequested)
        {
            // The exit dialog is shown unless canExit() is true, in which case the default back
            // action closes the activity.
            if (!exitDialog.canExit())
                exitDialog.show();
            else
                super.onBackPressed();
            exitRequested = false;
        }
        else
        {
            // Let the fragment of the current page handle the back press
            try
            {
                // Page 0 is photos, 1 albums, 2 online; any other page falls back to photos.
                switch (homeFragment.getCurrentPage())
                {
                    case 0:
                        homeFragment.getPagerAdapter().getPictureFragment().navigateBack();
                        break;
                    case 1:
                        homeFragment.getPagerAdapter().getAlbumFragment().handleBackPress();
                        break;
                    case 2:
                        homeFragment.getPagerAdapter().getOnlineFragment().onBackPressed();
                        break;
                    default:
                        homeFragment.getPagerAdapter().getPictureFragment().navigateBack();
                        break;
                }
            }
            catch (Exception ex)
            {
                // Any failure, such as homeFragment still being null before setupContent has run,
                // falls through to the exit path.
                ex.printStackTrace();
                exitApp();
            }
        }
    }
    //endregion

    //region Initial
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActivityTracker.getInstance().attach(this);
        int pageColor = ResourcesCompat.getColor(getResources(), R.color.colorBlue, null);
        exitDialog = new ExitDialog(this, "", R.drawable.ic144, pageColor);
        bindViews();
        initExtras();
        handler = new Handler();
        // setupContent runs 100 ms after onCreate; until then homeFragment and updateReceiver are
        // null.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setupContent();
            }
        }, 100);
        // The splash layout stays visible for 1.5 s.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideFlash();
            }
        }, 1500);

        BannerLoader.load((AdView) findViewById(R.id.ad_view), getResources().getString(R.string.app_id), this);
    }
    //endregion

    //region Finishing
    @Override
    protected void onPause() {
        // The exit dialog is dismissed when the activity pauses.
        if (exitDialog != null && exitDialog.isShowing())
            exitDialog.dismiss();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A destroyed activity sets up no content and registers no receiver.
        handler.removeCallbacksAndMessages(null);
        // The receiver is null if the activity is destroyed before setupContent ran.
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
        ActivityTracker.getInstance().detach();
    }
    //endregion
}
