/*
 * Backs a ViewPager with one zoomable GestureImageView per OnlinePhoto, and each image is loaded
 * through PhotoLoader when its page is bound. setTransitionEnabled flips the count between 0 and
 * the list size and makes the pager rebuild. getImage hands a page holder's image to outside code,
 * since ViewHolder itself is package-private.
 */
package com.belnovex.iphonephotoalbum.transition.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.belnovex.iphonephotoalbum.photos.OnlinePhoto;
import com.belnovex.iphonephotoalbum.transition.util.image.PhotoLoader;

import java.util.List;

/**
 * Full-screen pager of online photos for the grid-to-pager transition. It shows no pages until
 * transitions are enabled, so nothing loads while the pager is hidden.
 */
public class TransitionPagerAdapter extends RecyclePagerAdapter<TransitionPagerAdapter.ViewHolder> {
    private final ViewPager viewPager;
    private final List<OnlinePhoto> photos;
    private final Context context;
    /**
     * Starts false, so a new adapter reports no pages.
     */
    private boolean transitionEnabled;

    public TransitionPagerAdapter(ViewPager viewPager, List<OnlinePhoto> photos, Context context) {
        this.viewPager = viewPager;
        this.photos = photos;
        this.context = context;
    }

    public void setTransitionEnabled(boolean transitionEnabled) {
        // Notifies only when the flag changes; setting the same value twice leaves the pages as
        // they are.
        if (this.transitionEnabled != transitionEnabled) {
            this.transitionEnabled = transitionEnabled;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return transitionEnabled ? photos.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup container) {
        ViewHolder holder = new ViewHolder(new GestureImageView(context));
        // Lets a pan that reaches the edge of a zoomed image hand over to the pager's page swipe.
        holder.image.getController().enableScrollInViewPager(viewPager);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PhotoLoader.loadImageWithCallback(photos.get(position), holder.image, null);
    }

    public static GestureImageView getImage(RecyclePagerAdapter.ViewHolder holder) {
        // Throws ClassCastException for a holder that did not come from this adapter.
        return ((ViewHolder) holder).image;
    }

    static class ViewHolder extends RecyclePagerAdapter.ViewHolder {
        final GestureImageView image;

        ViewHolder(GestureImageView image) {
            super(image);
            this.image = image;
        }
    }
}
