/*
 * Shows a full-screen four-digit PIN pad that sets, removes, changes or checks a password, chosen
 * by the mode string given to the constructor. Each digit key appends to input and redraws the
 * four dots. The fourth digit starts a short-lived thread that waits 250 ms and then posts a CHECK
 * message to handler. The handler compares the digits against the stored password or against an
 * earlier entry, and it reports results through PasswordListener. The constructor, the click
 * handler and the handler share input, inputCount, firstInput and password, and the handler resets
 * them after a failed attempt.
 */
package com.belnovex.iphonephotoalbum.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnovex.iphonephotoalbum.App;
import com.belnovex.iphonephotoalbum.R;

public class PasswordDialog extends Dialog implements View.OnClickListener {

    /**
     * The first argument is an action name, not the dialog mode: "back" and "exit" pass the mode
     * as the second argument, "set" and "change" pass the new four digits, and "remove" and
     * "check" pass an empty string.
     */
    public interface PasswordListener {
        void onAction(String mode, String password);
    }

    /**
     * The message code that refreshDots posts and the handler reacts to; the handler ignores every
     * other code.
     */
    private final int CHECK = 1;

    private Context context;
    private ImageView backButton;
    private TextView titleText;
    private TextView descText;
    private LinearLayout key0;
    private LinearLayout key1;
    private LinearLayout key2;
    private LinearLayout key3;
    private LinearLayout key4;
    private LinearLayout key5;
    private LinearLayout key6;
    private LinearLayout key7;
    private LinearLayout key8;
    private LinearLayout key9;
    private LinearLayout keyDelete;
    private ImageView passDot1;
    private ImageView passDot2;
    private ImageView passDot3;
    private ImageView passDot4;
    private LinearLayout topLayout;
    private LinearLayout avatarLayout;
    private TextView exitText;

    /**
     * Digits typed so far, held in step with inputCount; the key guards keep both between 0 and 4.
     */
    private String input = "";
    private int inputCount = 0;

    /**
     * One of "set_password", "remove_password", "change_password" or "check_password"; any other
     * value leaves the default layout and makes the check do nothing.
     */
    private String mode;
    /**
     * The current password used for comparison; change mode sets it to "" once it is verified,
     * which moves the flow to the new-password phase.
     */
    private String password;
    /**
     * The first of the two new-password entries in set and change modes; empty means the next four
     * digits are that first entry.
     */
    private String firstInput = "";
    private PasswordListener listener;
    /**
     * Read by the delay thread's loop; the loop ends after it sends its message.
     */
    private boolean running = true;

    public PasswordDialog(Context context, String mode, String password) {
        super(context);
        this.context = context;

        // Android requires window features to be requested before content is added, so this call
        // has to stay ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_password);

        this.mode = mode;
        this.password = password;

        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        descText = findViewById(R.id.tv_des);
        key0 = findViewById(R.id.ll_0);
        key1 = findViewById(R.id.ll_1);
        key2 = findViewById(R.id.ll_2);
        key3 = findViewById(R.id.ll_3);
        key4 = findViewById(R.id.ll_4);
        key5 = findViewById(R.id.ll_5);
        key6 = findViewById(R.id.ll_6);
        key7 = findViewById(R.id.ll_7);
        key8 = findViewById(R.id.ll_8);
        key9 = findViewById(R.id.ll_9);
        keyDelete = findViewById(R.id.ll_del);

        passDot1 = findViewById(R.id.iv_pass_1);
        passDot2 = findViewById(R.id.iv_pass_2);
        passDot3 = findViewById(R.id.iv_pass_3);
        passDot4 = findViewById(R.id.iv_pass_4);
        exitText = findViewById(R.id.tv_exit);
        topLayout = findViewById(R.id.ll_top);
        avatarLayout = findViewById(R.id.ll_avatar);

        key0.setOnClickListener(this);
        key1.setOnClickListener(this);
        key2.setOnClickListener(this);
        key3.setOnClickListener(this);
        key4.setOnClickListener(this);
        key5.setOnClickListener(this);
        key6.setOnClickListener(this);
        key7.setOnClickListener(this);
        key8.setOnClickListener(this);
        key9.setOnClickListener(this);
        keyDelete.setOnClickListener(this);
        exitText.setOnClickListener(this);

        exitText.setVisibility(View.GONE);

        // Moves the top bar down by the status bar height, because onCreate stretches the window
        // over the whole screen.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
            params.topMargin = getStatusBarHeight();
            topLayout.setLayoutParams(params);
        }

        // Only the labels and visible views change here; what each mode does with the digits is
        // decided later in the handler.
        switch (mode) {
            case "set_password":
                titleText.setText(context.getString(R.string.set_password));
                descText.setText(context.getString(R.string.enter_new_password));
                break;
            case "remove_password":
                titleText.setText(context.getString(R.string.remove_password));
                descText.setText(context.getString(R.string.enter_current_password));
                break;
            case "change_password":
                titleText.setText(context.getString(R.string.change_password));
                descText.setText(context.getString(R.string.enter_current_password));
                break;
            // Check mode has no title or back bar; it shows the avatar and an exit link, and the
            // exit link is the only way to reach the "exit" action.
            case "check_password":
                exitText.setVisibility(View.VISIBLE);
                descText.setText(context.getString(R.string.enter_password));
                topLayout.setVisibility(View.GONE);
                avatarLayout.setVisibility(View.VISIBLE);
                break;
        }

        backButton.setOnClickListener(this);
    }

    /**
     * Fills the first inputCount dots and leaves the rest as outlines, so inputCount 2 fills dots
     * 1 and 2 and leaves 3 and 4 empty.
     */
    private void refreshDots() {
        switch (inputCount) {
            case 0:
                passDot1.setImageResource(R.drawable.shape_pass_border);
                passDot2.setImageResource(R.drawable.shape_pass_border);
                passDot3.setImageResource(R.drawable.shape_pass_border);
                passDot4.setImageResource(R.drawable.shape_pass_border);
                break;
            case 1:
                passDot1.setImageResource(R.drawable.shape_pass);
                passDot2.setImageResource(R.drawable.shape_pass_border);
                passDot3.setImageResource(R.drawable.shape_pass_border);
                passDot4.setImageResource(R.drawable.shape_pass_border);
                break;
            case 2:
                passDot1.setImageResource(R.drawable.shape_pass);
                passDot2.setImageResource(R.drawable.shape_pass);
                passDot3.setImageResource(R.drawable.shape_pass_border);
                passDot4.setImageResource(R.drawable.shape_pass_border);
                break;
            case 3:
                passDot1.setImageResource(R.drawable.shape_pass);
                passDot2.setImageResource(R.drawable.shape_pass);
                passDot3.setImageResource(R.drawable.shape_pass);
                passDot4.setImageResource(R.drawable.shape_pass_border);
                break;
            case 4:
                passDot1.setImageResource(R.drawable.shape_pass);
                passDot2.setImageResource(R.drawable.shape_pass);
                passDot3.setImageResource(R.drawable.shape_pass);
                passDot4.setImageResource(R.drawable.shape_pass);
                break;
        }

        // Once four digits are entered, check them after a short delay on the handler
        if (inputCount == 4) {
            // Only the fourth digit reaches this point, because the key guards stop at 4, so each
            // complete entry starts one thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop runs again only when the sleep is interrupted; then it sleeps
                    // again, so one message is still sent.
                    while (running) {
                        try {
                            Thread.sleep(250);
                            Message msg = new Message();
                            msg.what = CHECK;
                            // Widgets must not be touched from this worker thread, so the check
                            // runs in the handler on its own thread.
                            handler.sendMessage(msg);
                            break;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Looks up the platform dimension "status_bar_height" by name and returns its pixel size, or 0
     * when no such resource exists (getIdentifier returns 0).
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = App.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            result = App.getContext().getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * Needs to be called before the user can press back, exit or finish four digits, since those
     * paths call the listener with no null check.
     */
    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBackPressed() {
        // The dialog base class closes the dialog here, and the listener is told afterwards.
        super.onBackPressed();

        listener.onAction("back", mode);
    }

    @Override
    public void onClick(View view) {
        // Digit and delete keys only edit input; the four-digit check is started from refreshDots.
        switch (view.getId()) {
            case R.id.iv_back:
                // The on-screen back arrow only notifies the listener and does not close the
                // dialog, unlike the system back key.
                listener.onAction("back", mode);
                break;
            case R.id.ll_0:
                // A fifth press is ignored, so input never grows past four characters while a
                // check is pending.
                if (inputCount < 4) {
                    input += "0";
                    inputCount++;
                    refreshDots();
                }
                break;
            case R.id.ll_1:
                if (inputCount < 4) {
                    input += "1";
                    inputCount++;
                    refreshDots();
                }
                break;
            case R.id.ll_2:
                if (inputCount < 4) {
                    input += "2";
                    inputCount++;
                    refreshDots();
                }
                break;
            case R.id.ll_3:
                if (inputCount < 4) {
                    input += "3";
                    inputCount++;
                    refreshDots();
                }
                break;
            case R.id.ll_4:
                if (inputCount < 4) {
                    input += "4";
                    inputCount++;
                    refreshDots();
                }
                break;
            case R.id.ll_5:
                if (inputCount < 4) {
                    input += "5";
                    inputCount++;
                    refreshDots();
                }
                break;
            case R.id.ll_6:
                if (inputCount < 4) {
                    input += "6";
                    inputCount++;
                    refreshDots();
                }
                break;
            case R.id.ll_7:
                if (inputCount < 4) {
                    input += "7";
                    inputCount++;
                    refreshDots();
                }
                break;
            case R.id.ll_8:
                if (inputCount < 4) {
                    input += "8";
                    inputCount++;
                    refreshDots();
                }
                break;
            case R.id.ll_9:
                if (inputCount < 4) {
                    input += "9";
                    inputCount++;
                    refreshDots();
                }
                break;
            case R.id.ll_del:
                // A guard for the empty case. It keeps input and inputCount in step when delete is
                // pressed with nothing typed. With four digits the check is already on its way.
                if (inputCount > 0 && inputCount < 4) {
                    input = input.substring(0, input.length() - 1);
                    inputCount--;
                    refreshDots();
                }
                break;
            case R.id.tv_exit:
                // Reports the mode with the action, and leaves closing or leaving the screen to
                // the listener.
                listener.onAction("exit", mode);
                break;
        }
    }

    // Validates the entered digits according to the dialog mode
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // A Handler built without an explicit Looper runs on the Looper of the thread that
            // constructs this dialog, and that thread is where these view updates happen.
            switch (msg.what) {
                case CHECK:
                    switch (mode) {
                        case "set_password":
                            // The prompt switches to the re-enter text on the first entry and
                            // stays there for every later attempt.
                            descText.setText(context.getString(R.string.re_enter_password));
                            // For example, 1234 is stored here and the dots clear. Entering 1234
                            // again reports "set" with "1234", while entering 1243 takes the
                            // mismatch branch.
                            if (firstInput.length() == 0) {
                                firstInput = input;
                                input = "";
                                inputCount = 0;
                                passDot1.setImageResource(R.drawable.shape_pass_border);
                                passDot2.setImageResource(R.drawable.shape_pass_border);
                                passDot3.setImageResource(R.drawable.shape_pass_border);
                                passDot4.setImageResource(R.drawable.shape_pass_border);
                            } else {
                                // A mismatch clears only the second entry, and firstInput is kept,
                                // so the user retries just the confirmation, not both entries.
                                if (input.equals(firstInput)) {
                                    // On success input stays at four digits, so the keypad ignores
                                    // more presses until the listener closes or replaces the
                                    // dialog.
                                    listener.onAction("set", input);
                                    Toast.makeText(getContext(), context.getString(R.string.password_set_successfully), Toast.LENGTH_SHORT).show();
                                } else {
                                    Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                    // Java assertions are normally disabled on Android, so this
                                    // line does not stop a null service from reaching vibrate.
                                    assert v != null;
                                    // Vibrates for 500 ms as the error signal, the same length
                                    // used by every failure branch.
                                    v.vibrate(500);
                                    input = "";
                                    inputCount = 0;
                                    passDot1.setImageResource(R.drawable.shape_pass_border);
                                    passDot2.setImageResource(R.drawable.shape_pass_border);
                                    passDot3.setImageResource(R.drawable.shape_pass_border);
                                    passDot4.setImageResource(R.drawable.shape_pass_border);
                                    Toast.makeText(getContext(), context.getString(R.string.re_enter_password_not_match), Toast.LENGTH_SHORT).show();
                                }
                            }
                            break;
                        case "remove_password":
                            // A removal needs one matching entry, and the listener gets an empty
                            // string as the new value.
                            if(input.equals(password)) {
                                listener.onAction("remove", "");
                                Toast.makeText(getContext(), context.getString(R.string.password_removed), Toast.LENGTH_SHORT).show();
                            } else {
                                Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                v.vibrate(500);
                                input = "";
                                inputCount = 0;
                                passDot1.setImageResource(R.drawable.shape_pass_border);
                                passDot2.setImageResource(R.drawable.shape_pass_border);
                                passDot3.setImageResource(R.drawable.shape_pass_border);
                                passDot4.setImageResource(R.drawable.shape_pass_border);
                                Toast.makeText(getContext(), context.getString(R.string.wrong_password), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case "change_password":
                            // Change runs in two phases: while password is non-empty the digits
                            // must match it, and after that the same two-entry confirmation as set
                            // mode runs.
                            if(password.length() > 0) {
                                if (input.equals(password)) {
                                    input = "";
                                    inputCount = 0;
                                    passDot1.setImageResource(R.drawable.shape_pass_border);
                                    passDot2.setImageResource(R.drawable.shape_pass_border);
                                    passDot3.setImageResource(R.drawable.shape_pass_border);
                                    passDot4.setImageResource(R.drawable.shape_pass_border);
                                    descText.setText(context.getString(R.string.enter_new_password));
                                    // Clearing password is what sends the next CHECK into the else
                                    // branch below; if the dialog was opened with an empty
                                    // password, verification is skipped entirely.
                                    password = "";
                                } else {
                                    Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                    v.vibrate(500);
                                    input = "";
                                    inputCount = 0;
                                    passDot1.setImageResource(R.drawable.shape_pass_border);
                                    passDot2.setImageResource(R.drawable.shape_pass_border);
                                    passDot3.setImageResource(R.drawable.shape_pass_border);
                                    passDot4.setImageResource(R.drawable.shape_pass_border);
                                    Toast.makeText(getContext(), "Wrong password", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                descText.setText(context.getString(R.string.re_enter_password));
                                // This mirrors the set flow: 5678 is stored first, and only a
                                // second 5678 reports "change" with "5678".
                                if (firstInput.length() == 0) {
                                    firstInput = input;
                                    input = "";
                                    inputCount = 0;
                                    passDot1.setImageResource(R.drawable.shape_pass_border);
                                    passDot2.setImageResource(R.drawable.shape_pass_border);
                                    passDot3.setImageResource(R.drawable.shape_pass_border);
                                    passDot4.setImageResource(R.drawable.shape_pass_border);
                                } else {
                                    if (input.equals(firstInput)) {
                                        listener.onAction("change", input);
                                        Toast.makeText(getContext(), context.getString(R.string.password_changed), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                        v.vibrate(500);
                                        input = "";
                                        inputCount = 0;
                                        passDot1.setImageResource(R.drawable.shape_pass_border);
                                        passDot2.setImageResource(R.drawable.shape_pass_border);
                                        passDot3.setImageResource(R.drawable.shape_pass_border);
                                        passDot4.setImageResource(R.drawable.shape_pass_border);
                                        Toast.makeText(getContext(), context.getString(R.string.re_enter_password_not_match), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            break;
                        case "check_password":
                            // A match only notifies the listener; the dialog stays open with four
                            // digits entered until the listener acts.
                            if (input.equals(password)) {
                                listener.onAction("check", "");
                            } else {
                                Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                assert v != null;
                                v.vibrate(500);
                                input = "";
                                inputCount = 0;
                                passDot1.setImageResource(R.drawable.shape_pass_border);
                                passDot2.setImageResource(R.drawable.shape_pass_border);
                                passDot3.setImageResource(R.drawable.shape_pass_border);
                                passDot4.setImageResource(R.drawable.shape_pass_border);
                                Toast.makeText(getContext(), context.getString(R.string.wrong_password), Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                    break;
            }
            // Returning true marks the message as handled, including message codes other than
            // CHECK.
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touches outside the window cannot close the PIN pad, and the transparent background with
        // full-screen size lets the layout cover the whole display.
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
