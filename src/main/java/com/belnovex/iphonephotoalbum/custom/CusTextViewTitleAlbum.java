/*
 * Text view that applies the shared Fonts.fontTextSemibold typeface after each superclass
 * constructor; the typeface object comes from Fonts rather than being loaded here, so every
 * instance reuses the same one.
 */
package com.belnovex.iphonephotoalbum.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belnovex.iphonephotoalbum.fonts.Fonts;

public class CusTextViewTitleAlbum extends TextView {

    private String fontFile = "SF-UI-Text-Semibold.otf";
	public CusTextViewTitleAlbum(Context context) {
		super(context);
		applyTypeface();
	}

	public CusTextViewTitleAlbum(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeface();
	}

	public CusTextViewTitleAlbum(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		applyTypeface();
	}

	 private void applyTypeface() {
	        setTypeface(Fonts.fontTextSemibold);
	 }
}
