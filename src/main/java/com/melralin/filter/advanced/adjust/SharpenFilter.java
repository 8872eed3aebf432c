/*
 * Overrides apply rather than map, since each output pixel needs its four neighbours.
 */
package com.melralin.filter.advanced.adjust;

import com.melralin.filter.core.FilterEffect;

/** Sets each pixel apart from its four neighbours by the sharpness (0 keeps the image, below 0 blurs). */
public class SharpenFilter extends FilterEffect {
    private final float sharpness;

    public SharpenFilter(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    public void apply(int[] pixels, int width, int height) {
        // All reads come from this copy, so every neighbour is read unsharpened even after its own
        // pixel has been rewritten.
        int[] source = pixels.clone();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                // At the image border the missing neighbour is replaced by the pixel itself.
                int left = y * width + Math.max(x - 1, 0), right = y * width + Math.min(x + 1, width - 1);
                int top = Math.max(y - 1, 0) * width + x, bottom = Math.min(y + 1, height - 1) * width + x;
                int pixel = source[i] & 0xff000000;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    int edges = (source[left] >> shift & 255) + (source[right] >> shift & 255)
                            + (source[top] >> shift & 255) + (source[bottom] >> shift & 255);
                    // This equals centre + sharpness × (4 × centre − neighbours), so a flat area
                    // stays unchanged. A centre of 100 with neighbours of 80 each and sharpness
                    // 0.5 gives 140.
                    float value = (source[i] >> shift & 255) * (1 + 4 * sharpness) - sharpness * edges;
                    pixel |= channel(value / 255f) << shift;
                }
                pixels[i] = pixel;
            }
        }
    }
}
