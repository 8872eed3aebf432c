/*
 * Scales all three channels by one factor taken from the pixel's luminance, so the ratios between
 * channels stay and only brightness moves.
 */
package com.melralin.filter.advanced.adjust;

import com.melralin.filter.core.FilterEffect;

/** Lifts the shadows (0 keeps them, up to 1) and tones down the highlights (1 keeps them, down to 0). */
public class HighlightFilter extends FilterEffect {
    private final float shadows, highlights;

    public HighlightFilter(float shadows, float highlights) {
        this.shadows = shadows;
        this.highlights = highlights;
    }

    @Override
    protected void map(float[] rgb, float u, float v) {
        float luminance = luminance(rgb);
        if (luminance <= 0f) {
            // Black pixels stay as they are, which also keeps the scale below from dividing by
            // zero.
            return;
        }
        double dark = 1.0 / (shadows + 1.0), light = 1.0 / (2.0 - highlights), rest = 1.0 - luminance;
        float shadow = (float) Math.max(0, Math.min(1, Math.pow(luminance, dark) - 0.76 * Math.pow(luminance, 2 * dark) - luminance));
        float highlight = (float) Math.max(-1, Math.min(0, 1 - (Math.pow(rest, light) - 0.8 * Math.pow(rest, 2 * light)) - luminance));
        // With luminance 0.25, shadows 1 and highlights 1: dark is 0.5, shadow is 0.5 - 0.19 -
        // 0.25 = 0.06 and highlight is 0, so scale is 1.24.
        float scale = (luminance + shadow + highlight) / luminance;
        for (int i = 0; i < 3; i++) {
            rgb[i] *= scale;
        }
    }
}
