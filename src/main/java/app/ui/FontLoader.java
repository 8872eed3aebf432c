/*
 * Builds a Typeface from the font file found at the given asset path.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {

    public static Typeface loadAssetTypeface(String path, Context context) {
        return Typeface.createFromAsset(context.getAssets(), path);
    }
}
