/*
 * Text view that applies the shared Fonts.fontDisplayRegularAlt typeface once each constructor's
 * superclass call has finished, so the font is set the same way whether the view is inflated or
 * built in code.
 */
package com.belnovex.iphonephotoalbum.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belnovex.iphonephotoalbum.fonts.Fonts;

public class CusTextViewEdit extends TextView {

	public CusTextViewEdit(Context context) {
		super(context);
		applyTypeface();
	}

	public CusTextViewEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeface();
	}

	public CusTextViewEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTypeface();
	}

	 private void applyTypeface() {
	        setTypeface(Fonts.fontDisplayRegularAlt);
	    }
}
