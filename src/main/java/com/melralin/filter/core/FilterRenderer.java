/*
 * Holds an image, an optional effect and an optional chain. render and apply read the bitmap's
 * pixels, run the effect first and then the chain over the same array, and build a new bitmap from
 * the result.
 */
package com.melralin.filter.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.melralin.filter.advanced.AdvancedFilterChain;

/** Renders an image with an effect and then a chain of adjustments, on the bitmap's pixels. */
public class FilterRenderer {
    private Bitmap image;
    private FilterEffect effect;
    private AdvancedFilterChain filterChain;

    public FilterRenderer(Context context) {
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setEffect(FilterEffect effect) {
        this.effect = effect;
    }

    public void setFilterChain(AdvancedFilterChain filterChain) {
        this.filterChain = filterChain;
    }

    public Bitmap render() {
        // setImage must have been called first; after reset the image is null again.
        return apply(image);
    }

    public void reset() {
        image = null;
        effect = null;
        filterChain = null;
    }

    /** A new bitmap: the given one with the effect and the chain applied. */
    public Bitmap apply(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        if (effect != null) {
            effect.apply(pixels, width, height);
        }
        if (filterChain != null) {
            filterChain.apply(pixels, width, height);
        }
        // The source bitmap's pixels are only read; the result is a separate ARGB_8888 bitmap.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
