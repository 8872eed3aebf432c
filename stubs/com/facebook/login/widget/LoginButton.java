/*
 * Stand-in for the Facebook SDK's login button (a sign-in service, not rebuilt): a click when
 * signed out asks the front activity for a result from the platform's account chooser (handled
 * by CallbackManager); a click when signed in signs out.
 */
package com.facebook.login.widget;

import android.accounts.AccountManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.lifecycle.tracker.ActivityTracker;

import java.util.List;

public class LoginButton extends Button {

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (AccessToken.getCurrentAccessToken() != null) {
                CallbackManager.logOut();
            } else {
                ActivityTracker.getInstance().getCurrentActivity().startActivityForResult(
                        AccountManager.newChooseAccountIntent(null, null, new String[]{"com.facebook.auth.login"},
                                false, null, null, null, null), CallbackManager.LOGIN_REQUEST_CODE);
            }
        });
    }

    /**
     * Ignored in this stub; the SDK's button asks for these permissions at sign-in.
     */
    public void setReadPermissions(List<String> permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerLoginCallback(callback);
    }
}
