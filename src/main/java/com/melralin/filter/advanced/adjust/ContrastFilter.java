/*
 * Scales each channel's distance from 0.5 by the contrast: with 1.5, 0.8 becomes 0.95 and 0.2
 * becomes 0.05. Results past 0 or 1 are clamped by channel().
 */
package com.melralin.filter.advanced.adjust;

import com.melralin.filter.core.FilterEffect;

/** Stretches the channels away from mid-grey by the contrast (1 keeps the image, 0 is flat grey). */
public class ContrastFilter extends FilterEffect {
    private final float contrast;

    public ContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected void map(float[] rgb, float u, float v) {
        for (int i = 0; i < 3; i++) {
            rgb[i] = (rgb[i] - 0.5f) * contrast + 0.5f;
        }
    }
}
