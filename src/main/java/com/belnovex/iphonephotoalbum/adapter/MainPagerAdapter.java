/*
 * Fragment pager adapter for three pages: local pictures, albums and online albums. getItem builds
 * a new fragment for a position and also stores it in a field, so each getter returns the instance
 * most recently built for that page. A getter returns null if the page has not been built. Page
 * titles come from string resources through the static App.getContext().
 */
package com.belnovex.iphonephotoalbum.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belnovex.iphonephotoalbum.App;
import com.belnovex.iphonephotoalbum.R;
import com.belnovex.iphonephotoalbum.photos.AlbumFragment;
import com.belnovex.iphonephotoalbum.photos.OnlineAlbumFragment;
import com.belnovex.iphonephotoalbum.photos.PhotoBrowserFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    private PhotoBrowserFragment pictureFragment;
    private AlbumFragment albumFragment;
    private OnlineAlbumFragment onlineFragment;

    /**
     * FragmentPagerAdapter calls getItem only when it holds no fragment for that position, so
     * after a restore these getters can stay null even while the page is showing.
     */
    public AlbumFragment getAlbumFragment() {
        return albumFragment;
    }

    public PhotoBrowserFragment getPictureFragment() {
        return pictureFragment;
    }

    public OnlineAlbumFragment getOnlineFragment() {
        return onlineFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 to 2 builds and stores a picture fragment, the same as
        // position 0.
        switch (position) {
            case 0:
                pictureFragment = new PhotoBrowserFragment();
                return pictureFragment;
            case 1:
                albumFragment = new AlbumFragment();
                return albumFragment;
            case 2:
                onlineFragment = new OnlineAlbumFragment();
                return onlineFragment;
            default:
                pictureFragment = new PhotoBrowserFragment();
                return pictureFragment;
        }
    }

    @Override
    public int getCount() {
        // This count must match the cases handled in getItem and getPageTitle.
        return 3;
    }

    @Override
    public int getItemPosition(Object object) {
        // The default answer is POSITION_UNCHANGED, so notifyDataSetChanged does not replace
        // existing pages.
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions beyond 2 fall back to the picture title, mirroring getItem(int).
        switch (position) {
            case 0:
                return App.getContext().getResources().getString(R.string.text_picture);
            case 1:
                return App.getContext().getResources().getString(R.string.text_album);
            case 2:
                return App.getContext().getResources().getString(R.string.text_online);
            default:
                return App.getContext().getResources().getString(R.string.text_picture);
        }
    }
}
