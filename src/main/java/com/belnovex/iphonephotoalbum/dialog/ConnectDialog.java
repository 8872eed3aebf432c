/*
 * Offers Facebook and Google login in one dialog and reports each outcome to a LoginListener as an
 * event string paired with a LoginProvider. Facebook results reach the LoginButton callbacks
 * through the CallbackManager, and Google results reach the subscriber built in onActivityResult,
 * so the host must forward its activity results there. When the dialog is shown, and after a
 * Facebook success, a background thread polls the access token and posts to the handler once it is
 * gone. setListener must be called first, because every callback uses listener without a null
 * check.
 */
package com.belnovex.iphonephotoalbum.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.belnovex.iphonephotoalbum.R;

import java.util.Arrays;

import rx.CompletableSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ConnectDialog extends Dialog {

    /**
     * The strings sent by this class are "success", "cancel", "error", "logout", "completed" and
     * "subscribe".
     */
    public interface LoginListener {

        void onLoginEvent(String event, LoginProvider provider);
    }

    public enum LoginProvider {
        FACEBOOK,
        GOOGLE,
        INSTAGRAM
    }

    private LoginListener listener;
    private Context context;
    private LoginButton loginButton;
    private LinearLayout googleLayout;
    private TextView googleText;
    private CallbackManager callbackManager;
    /**
     * Set by a tap on the Google row that starts sign-in and cleared once onActivityResult has
     * handled a result. Only results that follow such a tap reach the Google handler.
     */
    private boolean awaitingGoogleResult;
    /**
     * Built with Handler(Callback), so it runs on the Looper of the thread that constructs the
     * dialog. That lets the polling thread reach listener and googleText only through messages.
     * Code 1 becomes a Facebook logout event, code 2 a Google logout event that also sets the
     * label to log_out, and any other code is ignored.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    listener.onLoginEvent("logout", LoginProvider.FACEBOOK);
                    break;
                case 2:
                    listener.onLoginEvent("logout", LoginProvider.GOOGLE);
                    googleText.setText(context.getString(R.string.log_out));
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    public ConnectDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_connect);
        loginButton = (LoginButton) findViewById(R.id.login_button);
        googleLayout = (LinearLayout) findViewById(R.id.ll_connect_google);
        googleText = (TextView) findViewById(R.id.tv_connect_google);
        callbackManager = CallbackManager.Factory.create();
        loginButton.setReadPermissions(Arrays.asList("email", "user_posts"));
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                listener.onLoginEvent("cancel", LoginProvider.FACEBOOK);
            }

            @Override
            public void onError(FacebookException exception) {
                listener.onLoginEvent("error", LoginProvider.FACEBOOK);
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                // Polling starts only after a successful login, so a later logout while the dialog
                // is open is reported.
                listener.onLoginEvent("success", LoginProvider.FACEBOOK);
                watchFacebookLogout();
            }
        });
        googleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If a_2.a().d() is true, the row calls a(null), resets the label to
                // connect_with_google and reports a logout. Otherwise it sets the flag and calls
                // c(), and the result arrives later through onActivityResult.
                if (com.c.a.a_2.a().d()) {
                    com.c.a.a_2.a().a((String) null);
                    googleText.setText(context.getString(R.string.connect_with_google));
                    listener.onLoginEvent("logout", LoginProvider.GOOGLE);
                } else {
                    awaitingGoogleResult = true;
                    com.c.a.a_2.a().c();
                }
            }
        });

    }

    // Polls while the dialog is shown and reports a Facebook logout once the session is gone.
    private void watchFacebookLogout() {
        // With no token at this point no thread starts, so a logout is reported only for a session
        // that existed when watching began.
        if (AccessToken.getCurrentAccessToken() != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isLoggedOut;
                    // Checks every 100 ms until the dialog is hidden; once the session is gone, one
                    // logout message is sent and polling stops.
                    while (isShowing()) {
                        isLoggedOut = AccessToken.getCurrentAccessToken() == null;
                        if (isLoggedOut) {
                            Message message = new Message();
                            // Code 1 matches the Facebook logout case in the handler.
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Every result goes to the Facebook CallbackManager. The Google branch runs only while
     * awaitingGoogleResult is set.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (awaitingGoogleResult) {
            // The call returns a Completable observed on the main thread, so the callbacks below
            // can update googleText.
            com.c.a.a_2.a().a(requestCode, resultCode, data).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableSubscriber() {

                @Override
                public void onCompleted() {
                    listener.onLoginEvent("completed", LoginProvider.GOOGLE);
                    // The label changes to log_out only when e() returns non-null after
                    // completion.
                    if (com.c.a.a_2.a().e() != null) {
                        googleText.setText(context.getString(R.string.log_out));
                    }
                }

                @Override
                public void onError(Throwable e) {
                    listener.onLoginEvent("error", LoginProvider.GOOGLE);
                }

                @Override
                public void onSubscribe(Subscription s) {
                    listener.onLoginEvent("subscribe", LoginProvider.GOOGLE);
                }
            });
            // The flag is cleared as soon as the subscription is made, without waiting for
            // completion, so the next unrelated result skips this branch.
            awaitingGoogleResult = false;
        }
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A tap outside the dialog or the back key dismisses it.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background, so only the layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void show() {
        // super.show() must run first, because the polling loop exits as soon as isShowing() is
        // false.
        super.show();
        watchFacebookLogout();
        if (com.c.a.a_2.a().d()) {
            googleText.setText(context.getString(R.string.log_out));
        } else {
            googleText.setText(context.getString(R.string.connect_with_google));
        }
    }
}
