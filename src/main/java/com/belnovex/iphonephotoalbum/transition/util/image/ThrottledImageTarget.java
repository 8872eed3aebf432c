/*
 * Bitmap target that shows fast loads without animation: the load start time is recorded, and a
 * bitmap arriving within MIN_LOAD_DURATION of it, or with no recorded start, is shown directly.
 */
package com.belnovex.iphonephotoalbum.transition.util.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * 加载时间短于最短时间时不显示加载动画，直接显示图片。
 */
class ThrottledImageTarget extends BitmapImageViewTarget {

    private final static long MIN_LOAD_DURATION = 150L;

    private long lastDrawTime = 0;

    ThrottledImageTarget(ImageView view) {
        super(view);
    }

    @Override
    public void onResourceReady(final Bitmap resource, final GlideAnimation<? super Bitmap> glideAnimation) {
        GlideAnimation<? super Bitmap> animation = glideAnimation;
        // Example: a load started at 1000 ms and ready at 1100 ms gives 100 < 150, so there is no
        // animation; ready at 1200 ms, the animation is kept.
        if (lastDrawTime == 0 || (SystemClock.uptimeMillis() - lastDrawTime) < MIN_LOAD_DURATION) {
            // Reset so that a later result without a new onLoadStarted also skips the animation.
            lastDrawTime = 0;
            animation = null;
        }
        super.onResourceReady(resource, animation);
    }

    @Override
    public void onLoadStarted(final Drawable placeholder) {
        super.onLoadStarted(placeholder);
        lastDrawTime = SystemClock.uptimeMillis();
    }

    @Override
    public void onLoadCleared(final Drawable placeholder) {
        super.onLoadCleared(placeholder);
        lastDrawTime = 0;
    }
}
