/*
 * Overlay-blends each pixel with the texture pixel at the same relative place; setBitmap must load
 * the texture before apply runs.
 */
package com.melralin.filter.advanced;

import android.graphics.Bitmap;

import com.melralin.filter.core.FilterEffect;

/** Overlay-blends a texture, stretched over the image, weighted by the texture's alpha. */
public class OverlayFilter extends FilterEffect {
    private int[] texture;
    private int textureWidth, textureHeight;

    public void setBitmap(Bitmap bitmap) {
        textureWidth = bitmap.getWidth();
        textureHeight = bitmap.getHeight();
        texture = new int[textureWidth * textureHeight];
        bitmap.getPixels(texture, 0, textureWidth, 0, 0, textureWidth, textureHeight);
    }

    @Override
    protected void map(float[] rgb, float u, float v) {
        // Nearest-pixel lookup; u and v stay below 1, so the row and column stay inside the
        // texture.
        int pixel = texture[(int) (v * textureHeight) * textureWidth + (int) (u * textureWidth)];
        float alpha = (pixel >>> 24) / 255f;
        for (int i = 0; i < 3; i++) {
            float blend = (pixel >> (16 - 8 * i) & 255) / 255f;
            // With base 0.25, blend 0.8 and alpha 0.5, overlay gives 0.4 and the channel becomes
            // 0.325.
            rgb[i] += (overlay(rgb[i], blend) - rgb[i]) * alpha;
        }
    }
}
