/*
 * Settings screen that turns a password lock on or off and changes the password. Preferences keeps
 * the lock flag under "isLock" and the password under "isPassword". Flipping the switch opens a
 * PasswordDialog in set or remove mode, and the dialog reports back through onAction. The
 * promptOnToggle flag lets code move the switch without reopening a dialog. The change-password
 * row is clickable only while the lock is on, and swiping from the left edge closes the screen
 * while fading the window background.
 */
package com.belnovex.iphonephotoalbum.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belnovex.iphonephotoalbum.R;
import com.belnovex.iphonephotoalbum.dialog.PasswordDialog;
import com.belnovex.iphonephotoalbum.iother.Preferences;
import com.belnovex.iphonephotoalbum.swipeback.SwipeBackActivity;
import com.belnovex.iphonephotoalbum.swipeback.SwipeBackLayout;
import com.kyleduo.switchbutton.SwitchButton;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class LockActivity extends SwipeBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PasswordDialog.PasswordListener
{
    //region Declare variables
    private RelativeLayout layoutRoot;
    /**
     * The on/off switch; its listener is onCheckedChanged.
     */
    private SwitchButton passwordSwitch;
    /**
     * promptOnToggle false means the next switch change comes from code. onCheckedChanged then
     * opens no dialog and sets the flag back to true.
     */
    private boolean isLocked, promptOnToggle;
    /**
     * Holds whichever dialog was opened last, so that onAction can dismiss it.
     */
    private PasswordDialog passwordDialog;
    /**
     * The current password; it is loaded from preferences only when the lock is on.
     */
    private String password;
    private LinearLayout changePasswordLayout, backGalleryLayout;
    private TextView changePasswordText;
    //endregion

    //region Methods


    private void bindViews()
    {
        layoutRoot = findViewById(R.id.relative_layout);
        passwordSwitch = findViewById(R.id.sb_ios);
        changePasswordLayout = findViewById(R.id.ll_change_password);
        changePasswordText = findViewById(R.id.tv_change_password);
        backGalleryLayout = findViewById(R.id.ll_back_gallery);
    }

    private void bindListeners()
    {
        passwordSwitch.setOnCheckedChangeListener(this);
        changePasswordLayout.setOnClickListener(this);
        backGalleryLayout.setOnClickListener(this);
    }

    private void initState()
    {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            // On API 21 and up the root is pushed below the status bar; the cast expects the
            // root's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) layoutRoot.getLayoutParams();
            lp.topMargin = getStatusBarHeight();
            layoutRoot.setLayoutParams(lp);
        }

        setupSwipeBack();
        OverScrollDecoratorHelper.setUpOverScroll((ScrollView) findViewById(R.id.scroll_view));

        // The field default is false, so a missing preference means unlocked.
        isLocked = Preferences.getInstance(this).getBoolean("isLock",isLocked);
        if(isLocked)
        {
            // Cleared before setChecked, so the change that setChecked causes reaches
            // onCheckedChanged without opening the set dialog.
            promptOnToggle = false;
            password = Preferences.getInstance(this).getString("isPassword", password);
            passwordSwitch.setChecked(isLocked);
            changePasswordLayout.setClickable(true);
            changePasswordLayout.setEnabled(true);
            changePasswordText.setTextColor(Color.parseColor("#000000"));
        }
        else
        {
            promptOnToggle = true;
            changePasswordLayout.setClickable(false);
            changePasswordLayout.setEnabled(false);
            changePasswordText.setTextColor(Color.parseColor("#757575"));
        }
    }

    private void setupSwipeBack()
    {
        setSwipeBackEdge(SwipeBackLayout.EdgeFlag.LEFT);
        getSwipeBackLayout().setOnSwipeBackListener(new SwipeBackLayout.OnSwipeBackListener()
        {
            @Override
            public void onSwipeBack(float offset, float percent)
            {
                if(percent > 0)
                {
                    // Example: percent 0.3 gives 99 - 30 = 69, then 69 / 100 * 255 = 175, which is
                    // "af" and colour "#af000000". Percent 1.0 gives -1, clamped to 1, which
                    // yields 2 and, padded, "02".
                    int alpha = 99 - (int)(percent * 100);
                    alpha = alpha > 0 ? alpha : 1;
                    int finalAlpha = (int)(((float)alpha / 100) * 255);
                    String hex = Integer.toHexString(finalAlpha);
                    hex = hex.length() < 2 ? "0" + Integer.toHexString(finalAlpha) : hex;
                    getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#" + hex + "000000")));
                    layoutRoot.setAlpha(1);
                }
                else if(percent == 0)
                {
                    layoutRoot.setAlpha(1);
                    // With no swipe in progress the background returns to opaque black.
                    getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
                }
            }
        });
    }

    @Override
    public void onAction(String action, String password)
    {
        switch (action)
        {
            case "set":
                passwordDialog.dismiss();
                this.password = password;
                isLocked = true;
                // Also persists the new state and enables the change-password row.
                passwordSwitch.setChecked(isLocked);
                Preferences.getInstance(this).putBoolean("isLock",isLocked);
                Preferences.getInstance(this).putString("isPassword",this.password);
                changePasswordLayout.setEnabled(true);
                changePasswordLayout.setClickable(true);
                changePasswordText.setTextColor(Color.parseColor("#000000"));
                break;
            case "remove":
                passwordDialog.dismiss();
                isLocked = false;
                passwordSwitch.setChecked(isLocked);
                Preferences.getInstance(this).putBoolean("isLock",isLocked);
                changePasswordLayout.setEnabled(false);
                changePasswordLayout.setClickable(false);
                changePasswordText.setTextColor(Color.parseColor("#757575"));
                break;
            case "back":
                passwordDialog.dismiss();
                // Unless the password argument equals "change_password", the switch is flipped
                // back to its previous state. promptOnToggle is cleared first, so the revert opens
                // no new dialog.
                if(!password.equals("change_password"))
                {
                    isLocked = !isLocked;
                    promptOnToggle = false;
                    passwordSwitch.setChecked(isLocked);
                }
                break;
            case "change":
                passwordDialog.dismiss();
                this.password = password;
                // Only the password changes; the lock flag stays as it was.
                Preferences.getInstance(this).putString("isPassword",this.password);
                break;
        }
    }

    public int getStatusBarHeight()
    {
        int result = 0;
        // Looks up the platform status_bar_height dimension; if it is not found, the method
        // returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    //endregion

    //region Overriding methods
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        switch (buttonView.getId())
        {
            case R.id.sb_ios:
                // isLocked follows the switch before any dialog confirms the change; onAction's
                // "back" case restores it if the dialog is cancelled.
                isLocked = isChecked;
                if(isLocked)
                {
                    if (promptOnToggle)
                    {
                        // The set dialog gets an empty password, since none exists yet.
                        passwordDialog = new PasswordDialog(LockActivity.this, "set_password", "");
                        passwordDialog.setListener(LockActivity.this);
                        passwordDialog.show();
                    }
                    else
                        promptOnToggle = true;
                }
                else
                {
                    if (promptOnToggle)
                    {
                        // The remove dialog gets the current password to check against.
                        passwordDialog = new PasswordDialog(LockActivity.this, "remove_password", password);
                        passwordDialog.setListener(LockActivity.this);
                        passwordDialog.show();
                    }
                    else
                        promptOnToggle = true;
                }
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_change_password:
                // Opened only while the row is enabled, which initState and onAction allow only
                // when the lock is on.
                passwordDialog = new PasswordDialog(LockActivity.this, "change_password", password);
                passwordDialog.setListener(LockActivity.this);
                passwordDialog.show();
                break;
            case R.id.ll_back_gallery:
                onBackPressed();
                break;
        }
    }
    //endregion

    //region Initial
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        bindViews();
        bindListeners();
        initState();
    }
    //endregion
}
