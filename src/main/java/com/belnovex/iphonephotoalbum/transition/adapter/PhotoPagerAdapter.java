/*
 * Adapts the photos list to a ViewPager of zoomable GestureImageViews. The views are created in
 * onCreateViewHolder and filled by PhotoLoader in onBindViewHolder. setActivated switches the page
 * count between 0 and the list size and tells the pager to rebuild. getImageView lets other code
 * reach the image of a holder this adapter created.
 */
package com.belnovex.iphonephotoalbum.transition.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.belnovex.iphonephotoalbum.model.Photo;
import com.belnovex.iphonephotoalbum.transition.util.image.PhotoLoader;

import java.util.List;

/**
 * The full-screen viewer's pages over the photos list. It shows no pages until activated, so the
 * pager is empty while the viewer is closed.
 */
public class PhotoPagerAdapter extends RecyclePagerAdapter<PhotoPagerAdapter.ViewHolder> {

    private final ViewPager viewPager;
    private final List<Photo> photos;
    private final Context context;
    private boolean activated;

    public PhotoPagerAdapter(ViewPager viewPager, List<Photo> photos, Context context) {
        this.viewPager = viewPager;
        this.photos = photos;
        this.context = context;
    }

    public void setActivated(boolean activated) {
        // Only a real change notifies, so repeated calls with the same value do not make the pager
        // rebuild its pages.
        if (this.activated != activated) {
            this.activated = activated;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return activated ? photos.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup container) {
        // The view is built in code from the context; the container argument is not used.
        ViewHolder holder = new ViewHolder(new GestureImageView(context));
        // Lets a swipe at the edge of a zoomed image turn the page.
        holder.image.getController().enableScrollInViewPager(viewPager);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PhotoLoader.loadPhotoWithCallback(photos.get(position), holder.image, null);
    }

    public static GestureImageView getImageView(RecyclePagerAdapter.ViewHolder holder) {
        // The cast requires a holder made by this adapter; any other holder throws
        // ClassCastException.
        return ((ViewHolder) holder).image;
    }

    public static class ViewHolder extends RecyclePagerAdapter.ViewHolder {
        final GestureImageView image;

        ViewHolder(GestureImageView image) {
            super(image);
            this.image = image;
        }
    }
}
