/*
 * Shows a loading animation in a titleless, non-cancelable dialog whose ImageView cycles through
 * twelve drawables, test1 to test12. A background thread started in the constructor advances
 * frameIndex every 40 ms and posts message 1 to a handler, which sets the image for the current
 * index on the handler's thread. The window is transparent and does not dim what lies behind it.
 */
package com.belnovex.iphonephotoalbum.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belnovex.iphonephotoalbum.R;

public class LoadingDialog extends Dialog {

    private ImageView imageView;
    /**
     * The worker thread writes this index and the handler reads it; the modulo step keeps it in
     * the range 0 to 11.
     */
    private int frameIndex;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the dialog must
     * be built on a thread that has one, normally the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Index n selects drawable test(n+1), so 0 shows test1 and 11 shows test12.
                    // The default branch is not reached while the index stays in 0 to 11.
                    switch (frameIndex) {
                        case 0:
                            imageView.setImageResource(R.drawable.test1);
                            break;
                        case 1:
                            imageView.setImageResource(R.drawable.test2);
                            break;
                        case 2:
                            imageView.setImageResource(R.drawable.test3);
                            break;
                        case 3:
                            imageView.setImageResource(R.drawable.test4);
                            break;
                        case 4:
                            imageView.setImageResource(R.drawable.test5);
                            break;
                        case 5:
                            imageView.setImageResource(R.drawable.test6);
                            break;
                        case 6:
                            imageView.setImageResource(R.drawable.test7);
                            break;
                        case 7:
                            imageView.setImageResource(R.drawable.test8);
                            break;
                        case 8:
                            imageView.setImageResource(R.drawable.test9);
                            break;
                        case 9:
                            imageView.setImageResource(R.drawable.test10);
                            break;
                        case 10:
                            imageView.setImageResource(R.drawable.test11);
                            break;
                        case 11:
                            imageView.setImageResource(R.drawable.test12);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.item_loading);
        imageView = (ImageView) findViewById(R.id.iv_test);
        // The thread increments before its first post, so the first frame shown is test2 (index
        // 1), and test1 appears after eleven more steps, when 11 + 1 wraps to 0.
        frameIndex = 0;
        // Advances the loading animation through its 12 frames every 40 ms.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    frameIndex++;
                    // Wrapping 12 back to 0 keeps every posted index inside the handler's cases.
                    frameIndex = frameIndex % 12;
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                    try {
                        // At 40 ms per frame, one full cycle of 12 frames takes about 480 ms.
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Neither outside taps nor the back key close this dialog, so the caller must dismiss it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the transparent window undimmed.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

}
