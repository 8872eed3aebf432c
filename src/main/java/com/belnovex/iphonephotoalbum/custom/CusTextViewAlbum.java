/*
 * Text view that sets the shared Fonts.fontDisplayBold typeface at the end of each constructor,
 * after the superclass has applied any XML attributes, so a typeface given in the layout is
 * overridden.
 */
package com.belnovex.iphonephotoalbum.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belnovex.iphonephotoalbum.fonts.Fonts;

public class CusTextViewAlbum extends TextView {

	public CusTextViewAlbum(Context context) {
		super(context);
		applyTypeface();
	}

	public CusTextViewAlbum(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeface();
	}

	public CusTextViewAlbum(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTypeface();
	}

	 private void applyTypeface() {
	        setTypeface(Fonts.fontDisplayBold);
	    }
}
