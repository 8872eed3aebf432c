/*
 * Shows a single text string in a titleless, non-cancelable dialog with a transparent window
 * background; the text is set in the constructor and can be replaced with setCopyText.
 */
package com.belnovex.iphonephotoalbum.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.belnovex.iphonephotoalbum.R;

public class CopyDialog extends Dialog {

    private TextView copyText;

    public CopyDialog(Context context, String textContent) {
        super(context);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.item_copy);
        copyText = (TextView) findViewById(R.id.tv_copy);
        copyText.setText(textContent);
    }

    public void setCopyText(String content) {
        copyText.setText(content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Neither outside taps nor the back key close this dialog, so the caller must dismiss it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

}
