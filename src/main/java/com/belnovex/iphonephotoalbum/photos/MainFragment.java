/*
 * Hosts the three-page photo screen: a tab strip, a swipeable pager whose pages come from
 * MainPagerAdapter, and a bottom action bar that starts hidden. onViewCreated binds the views,
 * then initTabs wires the adapter, tabs, icons and click handlers. currentPage is updated by the
 * page listener and decides which page fragment the bar's add, delete and share buttons act on.
 * Activity results are routed by request code to the matching page fragment, and other code
 * reaches the pager, tabs and bar through the public getters.
 */
package com.belnovex.iphonephotoalbum.photos;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovex.iphonephotoalbum.R;
import com.belnovex.iphonephotoalbum.adapter.MainPagerAdapter;
import com.belnovex.iphonephotoalbum.custom.CustomViewPager;

public class MainFragment extends Fragment
        implements View.OnClickListener {

    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    /**
     * Index of the selected page, 0 on start; onPageSelected keeps it current, and onClick treats
     * 0 as the photos page and any other value as the albums page.
     */
    private int currentPage = 0;
    private LinearLayout bottomBar;
    private TextView downloadText,addToText;
    private ImageView deleteIcon,shareIcon;
    private LinearLayout downloadLayout;

    private void initTabs() {
        // The bar starts hidden; getBottomBar hands it out so other code can show it.
        bottomBar.setVisibility(View.GONE);
        addToText.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        downloadText.setOnClickListener(this);

        pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // A limit equal to the page count keeps every page attached while off screen instead of
        // being torn down and recreated as the user swipes.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setCurrentItem(currentPage);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // The listener set here is kept apart from the one added above, so both are called; this
        // one only records the selected position.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Assumes at least three tabs; if getTabAt returns null the exception is swallowed, and
        // tabs after the failing one get no icon.
        try {
            tabLayout.getTabAt(0).setIcon(R.drawable.selector_photo);
            tabLayout.getTabAt(1).setIcon(R.drawable.selector_album);
            tabLayout.getTabAt(2).setIcon(R.drawable.selector_cloud);
        }catch (Exception ex){}

        viewPager.setPagingEnabled(true);

        // This reaches into the tab strip's own child views. Each tab's second child gets the
        // font, when it is a TextView.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        // Reads the tab label font straight from the asset path; if the asset is missing,
        // createFromAsset throws and initTabs stops before the loop.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/SF-UI-Text-Medium.otf");
        for (int i = 0; i < vg.getChildCount(); i++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(i);
            View tabViewChild = vgTab.getChildAt(1);
            if (tabViewChild instanceof TextView) {
                ((TextView) tabViewChild).setTypeface(typeface);
            }
        }
    }

    private void setUpDefaults() {
    }

    /**
     * Must run before initTabs, which dereferences every field set here.
     */
    private void bindViews(View view) {
        tabLayout=(TabLayout)view.findViewById(R.id.tabLayout);
        viewPager=(CustomViewPager) view.findViewById(R.id.viewPager);
        bottomBar=(LinearLayout)view.findViewById(R.id.ll_bot);
        addToText=(TextView)view.findViewById(R.id.tv_add_to);
        deleteIcon=(ImageView)view.findViewById(R.id.iv_delete);
        shareIcon=(ImageView)view.findViewById(R.id.iv_share);
        downloadLayout=(LinearLayout)view.findViewById(R.id.ll_download);
        downloadText=(TextView)view.findViewById(R.id.tv_download);

    }
    
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frm_main, container, false);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 1234, 1235 and 1236 go to the photos, albums and online fragment; any
        // other code also goes to the online fragment, and a getter returning null skips
        // forwarding.
        switch (requestCode) {
            case 1234:
                if (pagerAdapter.getPictureFragment() != null) {
                    pagerAdapter.getPictureFragment().onActivityResult(requestCode, resultCode, data);
                }
                break;

            case 1235:
                if (pagerAdapter.getAlbumFragment() != null) {
                    pagerAdapter.getAlbumFragment().onActivityResult(requestCode, resultCode, data);
                }
                break;

            case 1236:
                if (pagerAdapter.getOnlineFragment() != null) {
                    pagerAdapter.getOnlineFragment().onActivityResult(requestCode, resultCode, data);
                }
                break;

            default:
                if (pagerAdapter.getOnlineFragment() != null) {
                    pagerAdapter.getOnlineFragment().onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: bindViews fills the fields that initTabs reads.
        bindViews(view);
        initTabs();
        setUpDefaults();
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        // Calls straight through to the pager, so it only works after onViewCreated has bound
        // viewPager.
        viewPager.setPagingEnabled(pagingEnabled);
    }

    LinearLayout getDownloadLayout() {
        return downloadLayout;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public LinearLayout getBottomBar() {
        return bottomBar;
    }

    public void addNewPhoto(String path) {
        // Both pages list the photo, so the path is handed to the photos page and then the albums
        // page; both fragments must already exist.
        pagerAdapter.getPictureFragment().addNewPhoto(path);
        pagerAdapter.getAlbumFragment().addNewPhoto(path);
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public MainPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    @Override
    public void onClick(View v) {
        // Add, delete and share go to the photos page when currentPage is 0 and to the albums page
        // for any other index, including 2; download always goes to the online page.
        switch (v.getId()){
            case R.id.tv_add_to:
                if (currentPage==0){
                    pagerAdapter.getPictureFragment().pickAlbumForCopy();
                }else {
                    pagerAdapter.getAlbumFragment().addSelectedTo();
                }
                break;
            case R.id.iv_delete:
                if (currentPage==0){
                    pagerAdapter.getPictureFragment().onDeleteClicked();
                }else {
                    pagerAdapter.getAlbumFragment().deleteSelected();
                }
                break;
            case R.id.iv_share:
                if (currentPage==0){
                    pagerAdapter.getPictureFragment().shareSelected();
                }else {
                    pagerAdapter.getAlbumFragment().shareSelected();
                }
                break;
            case R.id.tv_download:
                pagerAdapter.getOnlineFragment().saveSelectedPhotos();
                break;
        }
    }
}
