package com.belnovex.iphonephotoalbum.transition.util.image;

import android.graphics.Bitmap;

import com.a.a.h.b.j;
import com.a.a.h.d_2;

/**
 * 图片加载结果的回调，加载成功和失败时都会回调。
 */
abstract class ImageLoadListener implements d_2<String, Bitmap> {

    /**
     * Both hooks do nothing by default; subclasses override only the ones they need.
     */
    public void onLoadSuccess(String url) {

    }

    public void onLoadFailure(String url) {
    }

    @Override
    public boolean a(Exception e, String s, j<Bitmap> j, boolean b) {
        // The string argument is passed through as the url; both overrides return false.
        onLoadFailure(s);
        return false;
    }

    @Override
    public boolean a(Bitmap bitmap, String s, j<Bitmap> j, boolean b, boolean b1) {
        onLoadSuccess(s);
        return false;
    }
}
