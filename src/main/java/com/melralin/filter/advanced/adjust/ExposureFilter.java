/*
 * Multiplies each channel by a factor fixed in the constructor: exposure 1 doubles, -1 halves, and
 * values pushed above 1 clip to white.
 */
package com.melralin.filter.advanced.adjust;

import com.melralin.filter.core.FilterEffect;

/** Scales every channel by 2 to the power of the exposure, in stops (0 keeps the image). */
public class ExposureFilter extends FilterEffect {
    private final float scale;

    public ExposureFilter(float exposure) {
        this.scale = (float) Math.pow(2, exposure);
    }

    @Override
    protected void map(float[] rgb, float u, float v) {
        for (int i = 0; i < 3; i++) {
            rgb[i] *= scale;
        }
    }
}
