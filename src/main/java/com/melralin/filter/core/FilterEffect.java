/*
 * Supplies the default per-pixel loop and shared helpers for effects: apply unpacks each pixel
 * into rgb, calls map, and packs the clamped result back in place.
 */
package com.melralin.filter.core;

/**
 * An effect on an image's ARGB pixels, row after row. An effect that changes one pixel at a time
 * overrides {@link #map}: red, green and blue come and go from 0 to 1, with the pixel's place
 * (u, v) from 0 to 1 across and down the image. Alpha is kept.
 */
public abstract class FilterEffect {

    public void apply(int[] pixels, int width, int height) {
        float[] rgb = new float[3];
        // Walks the whole array, so pixels must hold width × height entries in row order.
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            rgb[0] = (pixel >> 16 & 255) / 255f;
            rgb[1] = (pixel >> 8 & 255) / 255f;
            rgb[2] = (pixel & 255) / 255f;
            // Samples pixel centres: with width 4, x 0 gives u 0.125 and x 3 gives 0.875.
            map(rgb, (i % width + 0.5f) / width, (i / width + 0.5f) / height);
            pixels[i] = pixel & 0xff000000 | channel(rgb[0]) << 16 | channel(rgb[1]) << 8 | channel(rgb[2]);
        }
    }

    protected void map(float[] rgb, float u, float v) {
    }

    protected static int channel(float value) {
        // Clamps, then rounds: 1.2 gives 255 and 0.5 gives 128.
        return Math.round(Math.max(0f, Math.min(1f, value)) * 255f);
    }

    protected static float luminance(float[] rgb) {
        return 0.2125f * rgb[0] + 0.7154f * rgb[1] + 0.0721f * rgb[2];
    }

    /** The overlay blend: darks multiply, lights screen. */
    protected static float overlay(float base, float blend) {
        return base < 0.5f ? 2f * base * blend : 1f - 2f * (1f - base) * (1f - blend);
    }
}
