/*
 * Stand-in for the Facebook SDK's callback manager (a sign-in service, not rebuilt): the host
 * passes its activity results here; the result of the account chooser that LoginButton started
 * signs in with the chosen account (onSuccess) or cancels (onCancel).
 */
package com.facebook;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {

    public static final int LOGIN_REQUEST_CODE = 64206;

    private FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    /** Signs out: the current token becomes null. */
    public static void logOut() {
        AccessToken.current = null;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || loginCallback == null) {
            return false;
        }
        String accountName = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (resultCode == Activity.RESULT_OK && accountName != null) {
            // Here the token is the account name and other results all cancel; the SDK keeps its
            // own token and reports failures via onError.
            AccessToken.current = new AccessToken(accountName);
            loginCallback.onSuccess(new LoginResult());
        } else {
            loginCallback.onCancel();
        }
        return true;
    }
}
