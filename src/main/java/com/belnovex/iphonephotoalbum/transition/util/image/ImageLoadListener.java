/*
 * Turns a Glide request's outcome for a String model and Bitmap result into two optional hooks
 * that receive the model; subclasses override only the hooks they need.
 */
package com.belnovex.iphonephotoalbum.transition.util.image;

import android.graphics.Bitmap;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 图片加载结果的回调，加载成功和失败时都会回调。
 */
abstract class ImageLoadListener implements RequestListener<String, Bitmap> {

    public void onLoadSuccess(String url) {

    }

    public void onLoadFailure(String url) {
    }

    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
        onLoadFailure(model);
        // Returning false leaves Glide's own handling in place, so the target still gets the
        // bitmap or the error drawable.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap bitmap, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        onLoadSuccess(model);
        return false;
    }
}
