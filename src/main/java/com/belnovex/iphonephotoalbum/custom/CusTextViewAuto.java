/*
 * Thin subclass of the autofit text view that only forwards each of its three constructors to the
 * superclass, adding no behavior or typeface of its own.
 */
package com.belnovex.iphonephotoalbum.custom;

import android.content.Context;
import android.util.AttributeSet;

import me.grantland.widget.AutofitTextView;

public class CusTextViewAuto extends AutofitTextView {

	public CusTextViewAuto(Context context) {
		super(context);
	}

	public CusTextViewAuto(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CusTextViewAuto(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
