package com.belnovex.iphonephotoalbum.transition.util.image;

import android.view.View;
import android.widget.ImageView;

import com.a.a.d.b.b_2;
import com.a.a.g_2;
import com.a.a.h.a.h;
import com.belnovex.iphonephotoalbum.model.Photo;
import com.belnovex.iphonephotoalbum.photos.OnlinePhoto;

import java.io.File;

/**
 * 把图片加载到ImageView中的工具类
 */
public class PhotoLoader {

    private PhotoLoader() {
    }

    public static void loadPhoto(OnlinePhoto photo, ImageView imageView) {
        // Runs only when assertions are enabled; otherwise a null photo fails with
        // NullPointerException at getPath().
        assert photo != null;
        try {
            // The file's last-modified time goes into the chain as a string, so it changes
            // whenever the file on disk changes. File.lastModified returns 0 for a missing file or
            // a path that is not local.
            g_2.b(imageView.getContext()).a(photo.getPath()).j().c().a(0.1f)
                    .a(b_2.RESULT).a(new com.a.a.i.b_2(String.valueOf(new File(photo.getPath()).lastModified())))
                    .a(new ThrottledImageTarget(imageView));

        } catch (Exception e) {
            // If building the first chain throws, retry the same chain without the b_2.RESULT and
            // timestamp steps.
            g_2.b(imageView.getContext()).a(photo.getPath())
                    .j().c().a(0.1f).a(new ThrottledImageTarget(imageView));
        }
    }

    /**
     * Starts the view fully transparent, then animates alpha back to 1.
     */
    private static final h.a_2 fadeInListener = new h.a_2() {

        @Override
        public void a(final View view) {
            view.setAlpha(0);
            view.animate().alpha(1.0f);

        }
    };

    public interface LoadCallback {
        void onSuccess();

        void onFailure();
    }

    public static void loadPhotoWithCallback(final Photo photo, final ImageView imageView, final LoadCallback callback) {
        try {
            // The view's current drawable is passed into the chain.
            g_2.b(imageView.getContext()).a(photo.getPath())
                    .j().c().a(imageView.getDrawable()).a(0.1f)
                    .a(b_2.RESULT).a(new com.a.a.i.b_2(String.valueOf(new File(photo.getPath()).lastModified())))
                    .a(new ImageLoadListener() {
                        @Override
                        public void onLoadSuccess(String url) {
                            // Success is reported only when the loaded url equals this photo's
                            // path, so a result for any other path stays silent. The callback may
                            // be null.
                            if (url.equals(photo.getPath()) && callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onLoadFailure(String url) {
                            // Failure is reported for any url, with no path check.
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }).a(new ThrottledImageTarget(imageView));

        } catch (Exception e) {
            // Fallback chain without b_2.RESULT and the timestamp; the listener behaves the same.
            g_2.b(imageView.getContext()).a(photo.getPath())
                    .j().c().a(imageView.getDrawable()).a(0.1f)
                    .a(new ImageLoadListener() {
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
                    }).a(new ThrottledImageTarget(imageView));
        }
    }

    public static void loadImageWithCallback(final OnlinePhoto onlinePhoto, final ImageView imageView, final LoadCallback callback) {
        try {
            // Same steps as loadPhotoWithCallback, except that a(0.1f) comes after the timestamp
            // step.
            g_2.b(imageView.getContext()).a(onlinePhoto.getPath()).j().c().a(imageView.getDrawable())
                    .a(b_2.RESULT).a(new com.a.a.i.b_2(String.valueOf(new File(onlinePhoto.getPath()).lastModified())))
                    .a(0.1f)
                    .a(new ImageLoadListener() {
                        @Override
                        public void onLoadSuccess(String url) {
                            if (url.equals(onlinePhoto.getPath()) && callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onLoadFailure(String url) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }).a(new ThrottledImageTarget(imageView));
        } catch (Exception e) {
            // Fallback chain without b_2.RESULT and the timestamp.
            g_2.b(imageView.getContext()).a(onlinePhoto.getPath()).j().c().a(imageView.getDrawable()).a(0.1f)
                    .a(new ImageLoadListener() {
                        @Override
                        public void onLoadSuccess(String url) {
                            if (url.equals(onlinePhoto.getPath()) && callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onLoadFailure(String url) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }).a(new ThrottledImageTarget(imageView));
        }
    }
}
