/*
 * Mixes each pixel towards a fixed colour along a smooth ramp of its distance from a centre, all
 * measured in the 0-to-1 u, v space.
 */
package com.melralin.filter.advanced;

import android.graphics.PointF;

import com.melralin.filter.core.FilterEffect;

/** Fades the image into a colour from start to end, distances from the centre (0 to 1 across the image). */
public class VignetteFilter extends FilterEffect {
    private final PointF center;
    private final float[] color;
    private final float start, end;

    public VignetteFilter(PointF center, float[] color, float start, float end) {
        this.center = center;
        this.color = color;
        this.start = start;
        this.end = end;
    }

    @Override
    protected void map(float[] rgb, float u, float v) {
        float distance = (float) Math.hypot(u - center.x, v - center.y);
        float t = Math.max(0f, Math.min(1f, (distance - start) / (end - start)));
        // Smoothstep of t: with start 0.3 and end 0.7, a distance of 0.5 gives t 0.5 and percent
        // 0.5. Because u and v are scaled separately, the ramp is an ellipse in pixels on a
        // non-square image.
        float percent = t * t * (3f - 2f * t);
        for (int i = 0; i < 3; i++) {
            rgb[i] += (color[i] - rgb[i]) * percent;
        }
    }
}
