/*
 * Shifts all three channels by the same amount; channel() clamps the sums later, so with
 * brightness 0.1 a channel at 0.95 ends at 255.
 */
package com.melralin.filter.advanced.adjust;

import com.melralin.filter.core.FilterEffect;

/** Adds the brightness (-1 to 1; 0 keeps the image) to every channel. */
public class BrightnessFilter extends FilterEffect {
    private final float brightness;

    public BrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    @Override
    protected void map(float[] rgb, float u, float v) {
        for (int i = 0; i < 3; i++) {
            rgb[i] += brightness;
        }
    }
}
