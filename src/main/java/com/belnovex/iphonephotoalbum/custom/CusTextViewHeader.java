/*
 * Text view fixed to the shared Fonts.fontTextMedium typeface, set after the superclass
 * constructor so it replaces whatever typeface the XML attributes or default style gave.
 */
package com.belnovex.iphonephotoalbum.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belnovex.iphonephotoalbum.fonts.Fonts;

public class CusTextViewHeader extends TextView {

	public CusTextViewHeader(Context context) {
		super(context);
		applyTypeface();
	}

	public CusTextViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeface();
	}

	public CusTextViewHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTypeface();
	}

	 private void applyTypeface() {
	        setTypeface(Fonts.fontTextMedium);
	    }
}
