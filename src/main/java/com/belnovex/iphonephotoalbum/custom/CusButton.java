/*
 * Button that replaces its typeface with the shared Fonts.fontDisplayRegular after the superclass
 * constructor runs, so XML inflation and direct construction through any of the three constructors
 * give the same font.
 */
package com.belnovex.iphonephotoalbum.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.belnovex.iphonephotoalbum.fonts.Fonts;

public class CusButton extends Button {

	public CusButton(Context context) {
		super(context);
		applyTypeface();
	}

	public CusButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeface();
	}

	public CusButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTypeface();
	}

	 private void applyTypeface() {
	        setTypeface(Fonts.fontDisplayRegular);
	    }
}
