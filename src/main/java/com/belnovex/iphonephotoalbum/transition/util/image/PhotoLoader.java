/*
 * Static helpers that start Glide loads of photos into an ImageView. Each load is a bitmap without
 * Glide's own animation, is preceded by a thumbnail at a tenth of the size, and is delivered
 * through a ThrottledImageTarget. The disk cache keeps transformed results and is keyed by the
 * source file's last-modified time, so an edited file is loaded again. If building that chain
 * throws, each method retries the same load without the caching steps. The callback variants also
 * keep the view's current drawable on screen until the bitmap arrives, and report the outcome
 * through LoadCallback.
 */
package com.belnovex.iphonephotoalbum.transition.util.image;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;
import com.bumptech.glide.signature.StringSignature;
import com.belnovex.iphonephotoalbum.model.Photo;
import com.belnovex.iphonephotoalbum.photos.OnlinePhoto;

import java.io.File;

/**
 * 把图片加载到ImageView中的工具类
 */
public class PhotoLoader {

    /**
     * Only static methods are used; the class is never instantiated.
     */
    private PhotoLoader() {
    }

    public static void loadPhoto(OnlinePhoto photo, ImageView imageView) {
        // Runs only when assertions are enabled; otherwise a null photo fails with
        // NullPointerException at getUrl().
        assert photo != null;
        try {
            // File.lastModified returns 0 for a path that is not an existing local file, so for a
            // web URL the signature is the constant "0" and the cache entry is keyed by the URL
            // alone.
            Glide.with(imageView.getContext()).load(photo.getUrl()).asBitmap().dontAnimate().thumbnail(0.1f)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT).signature(new StringSignature(String.valueOf(new File(photo.getUrl()).lastModified())))
                    .into(new ThrottledImageTarget(imageView));

        } catch (Exception e) {
            // If building the first chain throws, retry the same chain without the DiskCacheStrategy.RESULT and
            // timestamp steps.
            Glide.with(imageView.getContext()).load(photo.getUrl())
                    .asBitmap().dontAnimate().thumbnail(0.1f).into(new ThrottledImageTarget(imageView));
        }
    }

    private static final ViewPropertyAnimation.Animator fadeInAnimator = new ViewPropertyAnimation.Animator() {

        @Override
        public void animate(final View view) {
            view.setAlpha(0);
            view.animate().alpha(1.0f);

        }
    };

    /**
     * Outcome of a load started by loadPhotoWithCallback or loadImageWithCallback; a null callback
     * is allowed and simply receives no calls.
     */
    public interface LoadCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Loads a local Photo by its path; unlike loadPhoto, the view's current drawable serves as the
     * placeholder, so the previous image stays visible while loading.
     */
    public static void loadPhotoWithCallback(final Photo photo, final ImageView imageView, final LoadCallback callback) {
        try {
            Glide.with(imageView.getContext()).load(photo.getPath())
                    .asBitmap().dontAnimate().placeholder(imageView.getDrawable()).thumbnail(0.1f)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT).signature(new StringSignature(String.valueOf(new File(photo.getPath()).lastModified())))
                    .listener(new ImageLoadListener() {
                        @Override
                        public void onLoadSuccess(String url) {
                            // Success is reported only when the model Glide passes back equals the
                            // photo's path; results for any other model are ignored.
                            if (url.equals(photo.getPath()) && callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onLoadFailure(String url) {
                            // Failure is reported for any model, without the path check that
                            // success uses.
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }).into(new ThrottledImageTarget(imageView));

        } catch (Exception e) {
            // Fallback chain without DiskCacheStrategy.RESULT and the timestamp; the listener behaves the same.
            Glide.with(imageView.getContext()).load(photo.getPath())
                    .asBitmap().dontAnimate().placeholder(imageView.getDrawable()).thumbnail(0.1f)
                    .listener(new ImageLoadListener() {
                        @Override
                        public void onLoadSuccess(String url) {
                            if (url.equals(photo.getPath()) && callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onLoadFailure(String url) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }).into(new ThrottledImageTarget(imageView));
        }
    }

    /**
     * Loads an OnlinePhoto by URL with the same placeholder, caching and callback rules as
     * loadPhotoWithCallback; success is matched against the URL instead of a path.
     */
    public static void loadImageWithCallback(final OnlinePhoto onlinePhoto, final ImageView imageView, final LoadCallback callback) {
        try {
            // Same steps as loadPhotoWithCallback, except that thumbnail(0.1f) comes after the timestamp
            // step.
            Glide.with(imageView.getContext()).load(onlinePhoto.getUrl()).asBitmap().dontAnimate().placeholder(imageView.getDrawable())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT).signature(new StringSignature(String.valueOf(new File(onlinePhoto.getUrl()).lastModified())))
                    .thumbnail(0.1f)
                    .listener(new ImageLoadListener() {
                        @Override
                        public void onLoadSuccess(String url) {
                            if (url.equals(onlinePhoto.getUrl()) && callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onLoadFailure(String url) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }).into(new ThrottledImageTarget(imageView));
        } catch (Exception e) {
            // Fallback chain without DiskCacheStrategy.RESULT and the timestamp.
            Glide.with(imageView.getContext()).load(onlinePhoto.getUrl()).asBitmap().dontAnimate().placeholder(imageView.getDrawable()).thumbnail(0.1f)
                    .listener(new ImageLoadListener() {
                        @Override
                        public void onLoadSuccess(String url) {
                            if (url.equals(onlinePhoto.getUrl()) && callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onLoadFailure(String url) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }).into(new ThrottledImageTarget(imageView));
        }
    }
}
