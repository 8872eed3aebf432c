/*
 * Shifts the channels along a fixed tint vector, then overlay-mixes them with a warm colour by a
 * weight taken from the kelvin value.
 */
package com.melralin.filter.advanced.adjust;

import com.melralin.filter.core.FilterEffect;

/**
 * White balance: a temperature in kelvin (5000 keeps the image; higher is warmer, lower cooler)
 * and a tint (0 keeps the image; above 0 towards magenta, below towards green).
 */
public class TemperatureFilter extends FilterEffect {
    private static final float[] WARM = {0.93f, 0.54f, 0f};
    private final float temperature;
    private final float tint;

    public TemperatureFilter(float temperature, float tint) {
        // The slope is steeper below 5000: 4000 K gives -0.4, which pushes away from the warm
        // colour, while 6000 K gives only 0.06. A tint of 100 gives 0.05226.
        this.temperature = temperature < 5000 ? 0.0004f * (temperature - 5000) : 0.00006f * (temperature - 5000);
        this.tint = tint / 100f * 0.05226f;
    }

    @Override
    protected void map(float[] rgb, float u, float v) {
        rgb[0] += 0.621f * tint;
        rgb[1] -= 0.647f * tint;
        rgb[2] += 1.702f * tint;
        for (int i = 0; i < 3; i++) {
            rgb[i] += (overlay(rgb[i], WARM[i]) - rgb[i]) * temperature;
        }
    }
}
