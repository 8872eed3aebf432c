/*
 * Moves each channel away from or towards the pixel's luminance: with saturation 2, red 0.6 over a
 * grey of 0.4 becomes 0.8.
 */
package com.melralin.filter.advanced.adjust;

import com.melralin.filter.core.FilterEffect;

/** Mixes each pixel with its grey: saturation 0 is grey, 1 keeps the image, more is more vivid. */
public class SaturationFilter extends FilterEffect {
    private final float saturation;

    public SaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    @Override
    protected void map(float[] rgb, float u, float v) {
        float grey = luminance(rgb);
        for (int i = 0; i < 3; i++) {
            rgb[i] = grey + (rgb[i] - grey) * saturation;
        }
    }
}
