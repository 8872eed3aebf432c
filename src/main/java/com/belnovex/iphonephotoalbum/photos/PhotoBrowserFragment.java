/*
 * Shows the device's images and videos in three zoomable grids (by day, month and year), plus a
 * full-screen pager viewer, with multi-select for share, copy and delete. The image and video
 * cursor callbacks each append rows into one shared photos list. Once both have arrived, the
 * handler sorts the list newest first and LoadPhotosTask sizes the selection arrays and refreshes
 * the adapters. The three grid adapters and the pager adapter all hold that same list, so every
 * add or remove is followed by notifying them. Pick state lives in selectedFlags and
 * selectionOrder, indexed like photos, and worker threads hand view updates to the handler.
 */
package com.belnovex.iphonephotoalbum.photos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ads.interstitial.InterstitialAds;
import com.alexvasilkov.android.commons.ui.Views;
import com.alexvasilkov.gestures.animation.ViewPositionAnimator;
import com.alexvasilkov.gestures.commons.DepthPageTransformer;
import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.transition.GestureTransitions;
import com.alexvasilkov.gestures.transition.ViewsTransitionAnimator;
import com.alexvasilkov.gestures.transition.tracker.SimpleTracker;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melralin.ui.EditActivity;
import com.belnovex.iphonephotoalbum.App;
import com.belnovex.iphonephotoalbum.R;
import com.belnovex.iphonephotoalbum.activity.AlbumActivity;
import com.belnovex.iphonephotoalbum.activity.LockActivity;
import com.belnovex.iphonephotoalbum.activity.MainActivity;
import com.belnovex.iphonephotoalbum.custom.CusButton;
import com.belnovex.iphonephotoalbum.custom.CusTextViewEdit;
import com.belnovex.iphonephotoalbum.dialog.CopyDialog;
import com.belnovex.iphonephotoalbum.dialog.DetailDialogFragment;
import com.belnovex.iphonephotoalbum.dialog.LoadingDialog;
import com.belnovex.iphonephotoalbum.iother.Navigator;
import com.belnovex.iphonephotoalbum.loader.ImageCursorLoader;
import com.belnovex.iphonephotoalbum.loader.VideoCursorLoader;
import com.belnovex.iphonephotoalbum.model.Photo;
import com.belnovex.iphonephotoalbum.sticky_header_grid.PhotoGridAdapter;
import com.belnovex.iphonephotoalbum.sticky_header_grid.StickyGridView;
import com.belnovex.iphonephotoalbum.transition.adapter.PhotoPagerAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, item-click and long-click listener; each handler switches on the view id
 * to choose the action.
 */
public class PhotoBrowserFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {


    /**
     * Request codes for startActivityForResult: the album picker used for copying, and the editor.
     */
    final int ALBUM_REQUEST_CODE = 115;
    final int PHOTO_SELECT_FILTER_CODE = 1234;
    /**
     * Message codes read by handler. The loading-dialog dismissal uses the bare number 10 instead
     * of a named constant.
     */
    final int MESS_YEARS = 110;
    final int MESS_SCROLL_DAYS = 5;
    final int MESS_SCROLL_MONTHS = 6;
    final int MESS_LOAD_IMG_DONE = 3;
    final int MESS_COPY_COMPLETE = 113;
    final int MESS_COPY_PROGRESS = 114;
    /**
     * Zoom levels stored in viewMode.
     */
    private final int VIEW_DAYS = 1;
    private final int VIEW_MONTHS = 2;
    private final int VIEW_YEARS = 3;
    /**
     * Runs each message on the looper of the thread that constructs the fragment, so worker
     * threads (cursor callbacks, the copy loop, delayed scrolls) send messages here instead of
     * touching views. Returning true marks every message handled, including codes that match no
     * case.
     */
    private final Handler handler = new Handler(msg -> {
        switch (msg.what) {
        case MESS_YEARS:
            this.yearGrid.setVisibility(View.VISIBLE);
            break;

        case MESS_LOAD_IMG_DONE:
            // Orders newest first by comparing the dateAdded strings. The fixed-width "yyyy - MM -
            // dd - HH - mm - ss" pattern makes text order equal time order: for example, an hour
            // of "09" sorts before "10" on the same day. A null entry compares as equal to
            // anything.
            Collections.sort(this.photos, new Comparator<Photo>() {
                private int compareByDateDesc(Photo photo1, Photo photo2) {
                    if (photo1 != null && photo2 != null) {
                        return photo2.getDateAdded().compareTo(photo1.getDateAdded());
                    }
                    return 0;
                }

                @Override
                public int compare(Photo lhs, Photo rhs) {
                    return compareByDateDesc(lhs, rhs);

                }
            });

            ((MainActivity) this.activityContext).hideFlash();

            // Continues on the main thread in LoadPhotosTask, which sizes the selection arrays to
            // the now complete list.
            new LoadPhotosTask().execute();
            break;

        // arg1 is a day-grid adapter position; using the header height as the top offset leaves
        // room for the sticky header above the target cell.
        case MESS_SCROLL_DAYS:
            this.dayGrid.smoothScrollToPositionFromTop(
                    msg.arg1, this.dayGrid.getHeaderHeight());
            break;

        case MESS_SCROLL_MONTHS:
            this.monthGrid.smoothScrollToPositionFromTop(
                    msg.arg1, this.monthGrid.getHeaderHeight());
            break;

        case MESS_COPY_COMPLETE:
            this.progressDialog.dismiss();
            // Flips selection mode through the adapter's own flag, so it ends copying with
            // selection turned off and cleared.
            selectionMode = !this.dayAdapter.isSelectionMode();
            this.selectedCount = 0;
            this.selectedFlags = new boolean[this.selectedFlags.length];
            this.selectionOrder = new int[this.selectionOrder.length];

            this.dayAdapter.setSelectionMode(this.selectionMode);
            this.dayAdapter.setCounts(this.selectionOrder);
            this.dayAdapter.setSelection(this.selectedFlags, this.selectedCount);
            this.dayAdapter.notifyDataSetChanged();
            setSelectionMode(this.selectionMode);

            break;

        // arg1 is the 1-based pick number just handled and arg2 the total, so the dialog reads for
        // example "3 of 7".
        case MESS_COPY_PROGRESS:
            int val = msg.arg1;
            int total = msg.arg2;

            String progress = val + " of " + total;
            this.progressDialog.setCopyText(progress);
            break;

        // Sent only from LoadPhotosTask.onPostExecute; it closes the dialog that loadPhotos
        // opened.
        case 10:
            if (this.loadingDialog != null) {
                this.loadingDialog.dismiss();
            }
            break;
        }
        return true;

    });
    /**
     * Kept as a field so confirmDeletePhoto can re-run page selection after the shown photo is
     * removed.
     */
    private ViewPager.OnPageChangeListener pageListener;
    /**
     * One list shared by the three grid adapters and the pager adapter; its index is the photo
     * index used by currentIndex and both selection arrays.
     */
    private ArrayList<Photo> photos;
    private Context activityContext;
    /**
     * navigateBack cycles this from days to months to years and back to days; month and year cell
     * clicks set it directly.
     */
    private int viewMode = VIEW_DAYS;
    private StickyGridView dayGrid;
    private StickyGridView monthGrid;
    private StickyGridView yearGrid;
    private PhotoGridAdapter dayAdapter;
    private PhotoGridAdapter monthAdapter;
    private PhotoGridAdapter yearAdapter;
    private ViewsTransitionAnimator<Integer> transitionAnimator;
    private ViewerHolder viewerHolder;
    private PhotoPagerAdapter viewerAdapter;
    /**
     * Photo index of the page last selected in the viewer; every viewer button acts on
     * photos.get(currentIndex).
     */
    private int currentIndex;
    private boolean selectionMode;
    /**
     * Parallel to photos: true where that photo is picked. Reset by replacing the array with a new
     * one of the same length, not by clearing it.
     */
    private boolean[] selectedFlags;
    private Animation dayZoomIn;
    private Animation monthZoomIn;
    private Animation yearZoomIn;
    private Animation dayZoomOut;
    private Animation monthZoomOut;
    private Animation yearZoomOut;
    /**
     * Same animation resource as yearZoomOut but with an empty listener, so scrollToMonthPosition
     * can animate the year grid without yearZoomOut's visibility swap.
     */
    private Animation yearZoomOutQuiet;
    private boolean stopped;
    /**
     * Set after the first dayZoomIn end, so the delayed MESS_YEARS is sent once per fragment
     * instance.
     */
    private boolean scaleOutDone;
    /**
     * Counts finished cursor callbacks (image and video); reaching 2 triggers the sort and
     * refresh.
     */
    private int loadedCursors;
    private int selectedCount;
    /**
     * Parallel to photos: the 1-based order in which each photo was picked, 0 when it is not
     * picked. onDayItemClick keeps the values contiguous from 1 to selectedCount, and the copy
     * loop depends on that.
     */
    private int[] selectionOrder;
    /**
     * Created for each copy in onActivityResult and dismissed by MESS_COPY_COMPLETE.
     */
    private CopyDialog progressDialog;
    private TextView backText;
    private LinearLayout backLayout;
    private TextView titleText;
    private TextView selectText;
    private CardView topCard;
    private LinearLayout bottomBar;
    private ImageView shareButton;
    private TextView detailsButton;
    private ImageView deleteButton;
    private ImageView backPhotoButton;
    private ImageView editButton;
    private ImageView setAsButton;
    private TextView photoTimeView;
    private TextView locationText;
    private LoadingDialog loadingDialog;
    /**
     * One queue, with its own dispatcher threads, for every online address lookup while the view
     * lives.
     */
    private RequestQueue queue;

    /**
     * Day-only text in the default time zone and locale, stored as the photo's dateTaken.
     */
    private String formatDate(long millis) {
        Date date = new Date(millis);
        return new SimpleDateFormat("yyyy - MM - dd").format(date);
    }


    /**
     * In selection mode a tap toggles that photo; otherwise it opens the viewer on it. position is
     * used directly as the index into photos and both selection arrays.
     */
    @SuppressLint("SetTextI18n")
    private void onDayItemClick(int position, View imageView) {
        if (selectionMode) {
            selectedFlags[position] = !selectedFlags[position];
            if (selectedFlags[position]) {
                selectedCount++;
                selectionOrder[position] = selectedCount;
            } else {

                // Deselecting closes the gap in the pick order. With three photos picked as 1, 2
                // and 3, removing the one holding 2 sets it to 0 and drops the count to 2. The one
                // holding 3 becomes 2.
                int currentOrder = selectionOrder[position];
                selectedCount--;
                selectionOrder[position] = 0;

                for (int i = 0; i < selectionOrder.length; i++) {
                    if (selectionOrder[i] > currentOrder) {
                        selectionOrder[i]--;
                    }
                }
            }
            if (selectedFlags[position]) {
                assert imageView != null;
                imageView.startAnimation(AnimationUtils.loadAnimation(App.getContext(), R.anim.scale_in));
            } else {
                assert imageView != null;
                imageView.startAnimation(AnimationUtils.loadAnimation(App.getContext(), R.anim.scale_out));
            }
            // Removing the last pick leaves selection mode by flipping the adapter's own flag,
            // then restores the normal header.
            if (selectedCount == 0) {
                selectionMode = !dayAdapter.isSelectionMode();

                dayAdapter.setSelectionMode(selectionMode);
                dayAdapter.notifyDataSetChanged();

                backText.setText(getString(R.string.text_days));

                setSelectionMode(selectionMode);
            } else {
                // The adapter gets the flags, count and orders on every change; setActivePosition
                // marks the tapped cell.
                dayAdapter.setSelection(selectedFlags, selectedCount);
                dayAdapter.setCounts(selectionOrder);

                dayAdapter.setActivePosition(position);
                dayAdapter.notifyDataSetChanged();
                titleText.setText(selectedCount + "");
            }
        } else {
            // Fills the info bar for the tapped photo, activates the pager adapter and animates
            // from the grid cell to that page. It then requests an interstitial ad with ids read
            // from resources.
            showPhotoInfo(photos.get(position));

            viewerAdapter.setActivated(true);
            transitionAnimator.enter(position, true);
            InterstitialAds.show(getResources().getString(R.string.app_id), getResources().getString(R.string.unit_id_full), activityContext, 2, 4);

        }
    }

    /**
     * Turns each image row into a Photo with precomputed titles and appends it to photos, then
     * closes the cursor. The order is unsorted until both cursors are done. Columns are looked up
     * by name, so the loader's projection must include _data, datetaken, bucket_display_name,
     * _size and, on API 16 and up, width and height.
     */
    private void addImages(Cursor cursor) {
        while (cursor.moveToNext()) {
            String imgPath = cursor.getString(cursor.getColumnIndex("_data"));
            long dateTaken = cursor.getLong(cursor.getColumnIndex("datetaken"));
            String bucket = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
            String fileSize = cursor.getString(cursor.getColumnIndex("_size"));


            Photo photo = new Photo();
            photo.setPath(imgPath);
            // Both texts come from the same datetaken milliseconds: one to the day, and one to the
            // second, which is used for sorting and the shown time.
            photo.setDateTaken(formatDate(dateTaken));
            photo.setDateAdded(formatDateTime(dateTaken));
            photo.setBucketName(bucket);
            photo.setChecked(false);
            photo.setVideo(false);
            photo.setSize(fileSize);

            String photoWidth = null;
            String photoHeight = null;
            // width and height are read only on API 16 and up; below that the Photo gets null for
            // both.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                photoWidth = cursor.getString(cursor.getColumnIndex("width"));
                photoHeight = cursor.getString(cursor.getColumnIndex("height"));
            }
            photo.setWidth(photoWidth);
            photo.setHeight(photoHeight);

            String day = (String) DateFormat.format("dd", dateTaken);
            String month = (String) DateFormat.format("MMM", dateTaken);
            String year = (String) DateFormat.format("yyyy", dateTaken);
            // The locale's order of day, month and year fields, such as {'d','M','y'}, decides
            // below how the titles are arranged.
            char[] a = android.text.format.DateFormat.getDateFormatOrder(getActivity());
            String day_name = (String) DateFormat.format("EEEE", dateTaken);

            photo.setDateFormatOrder(a);
            photo.setDayOfMonth(day);
            photo.setMonth(month);
            photo.setYear(year);


            // The year is appended only when it differs from the current year, so day titles for
            // this year show just day and month.
            String suffix = "";

            if (!year.equals(DateFormat.format("yyyy", new Date()))) {
                suffix = ", " + year;
            }


            String dayStr;
            // The day comes first only when the order starts with d then M; every other order puts
            // the month before the day.
            if (String.valueOf(a[0]).contains("d") && String.valueOf(a[1]).contains("M")) {
                // DMY
                dayStr = day + " " + month + suffix;
            } else {
                // month before day
                dayStr = month + " " + day + suffix;
            }
            String monthStr;
            // The year goes first when y then M fill the first two slots or the last two; all
            // other orders put the month first.
            if (String.valueOf(a[0]).contains("y") && String.valueOf(a[1]).contains("M")
                    || String.valueOf(a[1]).contains("y") && String.valueOf(a[2]).contains("M")) {
                // YMD, DYM
                monthStr = year + " " + month;
            } else {
                // month before year
                monthStr = month + " " + year;
            }


            photo.setDayOfWeek(day_name);
            photo.setDayTitle(dayStr);
            photo.setMonthTitle(monthStr);
            photo.setYearTitle(year);

            photos.add(photo);
        }
        cursor.close();

        // The image and video loaders each call back once, and the second to finish sends the
        // load-done message. onStop resets the count so a later load again waits for both.
        loadedCursors++;
        if (loadedCursors == 2) {
            Message mes = new Message();
            mes.what = MESS_LOAD_IMG_DONE;
            handler.sendMessage(mes);
        }
    }


    /**
     * Passes resolveLocation's result, which is an empty string on every path, so the location
     * line hides until an asynchronous lookup calls showLocation again. For the time, characters
     * 17 to 23 of the dateAdded text are the "HH - mm" part: hour 09 and minute 30 give "09 - 30",
     * which becomes "09:30". A short dateAdded makes substring throw, and the time line then keeps
     * its old text.
     */
    private void showPhotoInfo(Photo photo) {
        showLocation(resolveLocation(photo.getPath()));

        try {
            String s = photo.getDayOfWeek() + " " + photo.getDateAdded().substring(17, 24).replace(" - ", ":");
            photoTimeView.setText(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the content resolver to delete the rows of the external files table whose data column
     * equals the file's path. The canonical path is tried first. If that matches nothing and the
     * absolute path differs (for example because of a symbolic link), the absolute path is tried
     * as well. Called on worker threads from both delete flows.
     */
    private void removeFromMediaStore(File originalFile) {
        ContentResolver contentResolver = getActivity().getContentResolver();
        Uri filesUri = MediaStore.Files.getContentUri("external");

        String path;
        try {
            path = originalFile.getCanonicalPath();
        } catch (IOException e) {
            // FAIL SILENTLY
            path = originalFile.getAbsolutePath();
        }

        int result = contentResolver.delete(filesUri,
                MediaStore.Files.FileColumns.DATA + "=?",
                new String[]{path});

        if (result == 0) {
            String absolutePath = originalFile.getAbsolutePath();
            if (!absolutePath.equals(path)) {
                contentResolver.delete(filesUri,
                        MediaStore.Files.FileColumns.DATA + "=?",
                        new String[]{absolutePath});
            }
        }
    }

    /**
     * Copies file into folder under its own name or, when that is taken, with _1, _2 and so on
     * before the extension: "IMG.jpg" becomes "IMG_1.jpg", then "IMG_2.jpg". Runs on the copy
     * worker thread. An IO error is printed, and that item is skipped while the loop continues.
     */
    private void copyToFolder(String folder, File file) {
        try {
            File newFile = new File(folder + "/" + file.getName());
            int i = 1;
            while (newFile.exists()) {
                String nm = file.getName();
                String[] nms = nm.split("\\.");

                newFile = new File(folder + "/" + nms[0] + "_" + i + "." + nms[1]);
                i++;
            }

            // Both streams close at the end of the block, also when the copy fails.
            try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(newFile)) {

                byte[] buffer = new byte[1048576]; // 1024*1024*1
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                // Asks the media scanner to pick up the new file once every byte has been written.
                scanFile(getActivity(), newFile.getAbsolutePath());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the on-screen parts for the given mode: this fragment's title, back text and
     * select button, and the home fragment's bottom bar, download layout, tabs and paging. It
     * touches neither the adapter nor the selection arrays, so callers update those themselves.
     */
    @SuppressLint("SetTextI18n")
    private void setSelectionMode(boolean selectionMode) {
        if (selectionMode) {

            titleText.setText(selectedCount + "");

            backText.setText(getString(R.string.text_cancel));
            selectText.setVisibility(View.GONE);

            ((MainActivity) getActivity()).getHomeFragment().getBottomBar().setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).getHomeFragment().getDownloadLayout().setVisibility(View.GONE);
            ((MainActivity) getActivity()).getHomeFragment().getTabLayout().setVisibility(View.GONE);
            ((MainActivity) getActivity()).getHomeFragment().setPagingEnabled(false);

        } else {

            titleText.setText("");

            backText.setText(getString(R.string.text_days));
            selectText.setVisibility(View.VISIBLE);

            ((MainActivity) getActivity()).getHomeFragment().getBottomBar().setVisibility(View.GONE);
            ((MainActivity) getActivity()).getHomeFragment().getDownloadLayout().setVisibility(View.GONE);
            ((MainActivity) getActivity()).getHomeFragment().getTabLayout().setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).getHomeFragment().setPagingEnabled(true);

        }
    }

    /**
     * Every view routes to this fragment's onClick or onItemClick; only the day grid takes long
     * clicks.
     */
    private void bindClickListeners() {
        backLayout.setOnClickListener(this);
        selectText.setOnClickListener(this);

        dayGrid.setOnItemClickListener(this);
        monthGrid.setOnItemClickListener(this);
        yearGrid.setOnItemClickListener(this);
        dayGrid.setOnItemLongClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        setAsButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        detailsButton.setOnClickListener(this);
        backPhotoButton.setOnClickListener(this);
    }

    /**
     * Creates the shared photos list and gives it to the three grid adapters, each with its own
     * cell layout and 3, 6 or 9 columns for days, months and years. The list must exist before
     * loadPhotos fills it and before setupViewer builds the pager adapter on it.
     */
    private void setupGrids() {

        dayGrid.setBackgroundColor(Color.WHITE);
        monthGrid.setBackgroundColor(Color.WHITE);
        yearGrid.setBackgroundColor(Color.WHITE);

        photos = new ArrayList<>();
        //Create Adapter
        dayAdapter = new PhotoGridAdapter<>(activityContext,
                photos,
                R.layout.view_header,
                R.layout.item_gv_picture_day,
                VIEW_DAYS);

        dayGrid.setAdapter(dayAdapter);
        dayGrid.setNumColumns(3);

        monthAdapter = new PhotoGridAdapter<>(activityContext,
                photos,
                R.layout.view_header,
                R.layout.item_gv_picture_month,
                VIEW_MONTHS);
        monthGrid.setAdapter(monthAdapter);
        monthGrid.setNumColumns(6);

        yearAdapter = new PhotoGridAdapter<>(activityContext,
                photos,
                R.layout.view_header,
                R.layout.item_gv_picture_year,
                VIEW_YEARS);
        yearGrid.setAdapter(yearAdapter);
        yearGrid.setNumColumns(9);
        dayGrid.setVerticalSpacing(1);
        dayGrid.setHorizontalSpacing(1);
        monthGrid.setVerticalSpacing(1);
        monthGrid.setHorizontalSpacing(1);
        yearGrid.setVerticalSpacing(1);
        yearGrid.setHorizontalSpacing(1);

        loadPhotos();
        setupViewer();
    }

    /**
     * The pager and its backdrop are found in the activity layout; the pager adapter must be set
     * up before the transition is wired to the pager.
     */
    private void setupViewer() {
        viewerHolder = new ViewerHolder(getActivity());

        setupViewPager();
        setupTransitions();
    }

    private void setupTransitions() {
        // Maps a photo index to its image view in the day grid, or null when that cell is off
        // screen. Grid positions and photo indexes differ, so it scans positions until the item id
        // equals the index, giving up past six times the photo count. It then turns the position
        // into a child index by subtracting the first visible position.
        SimpleTracker gridTracker = new SimpleTracker() {
            @Override
            public View getViewAt(int position) {

                int firstPos = 0;
                while (dayGrid.getItemIdAtPosition(firstPos) != position) {
                    firstPos++;
                    if (firstPos > photos.size() * 6) {
                        break;
                    }
                }

                int startIndex = dayGrid.getFirstVisiblePosition();
                int endIndex = dayGrid.getLastVisiblePosition();

                if (firstPos < startIndex || firstPos > endIndex) {
                    return null; // View is not visible
                }

                View itemView = dayGrid.getChildAt(firstPos - startIndex);
                return PhotoGridAdapter.getImageView(itemView);
            }
        };

        // Returns the image view of the pager page for that index, or null when the adapter holds
        // no view holder for it.
        SimpleTracker pagerTracker = new SimpleTracker() {
            @Override
            public View getViewAt(int position) {
                RecyclePagerAdapter.ViewHolder holder = viewerAdapter.getViewHolder(position);
                return holder == null ? null : PhotoPagerAdapter.getImageView(holder);
            }
        };

        // The library tracks ListViews and RecyclerViews only, so the grid hands over its cell here.
        transitionAnimator = GestureTransitions.from(new ViewsTransitionAnimator.RequestListener<Integer>() {
            @Override
            public void onRequestView(Integer id) {
                View view = gridTracker.getViewById(id);
                // With no visible grid cell the viewer opens without a from-view animation.
                if (view == null) getAnimator().setFromNone(id); else getAnimator().setFromView(id, view);
            }
        }).into(viewerHolder.pager, pagerTracker);

        transitionAnimator.addPositionUpdateListener(new ViewPositionAnimator.PositionUpdateListener() {
            @Override
            public void onPositionUpdate(float state, boolean isLeaving) {
                // state runs from 0, viewer closed, to 1, fully open. The backdrop alpha follows
                // it, so 0.5 gives 127. At exactly 0 the viewer bars hide and the home tabs and
                // paging return.
                viewerHolder.background.setVisibility(state == 0f ? View.INVISIBLE : View.VISIBLE);
                viewerHolder.background.getBackground().setAlpha((int) (255 * state));
                topCard.setVisibility(state != 0f ? View.VISIBLE : View.INVISIBLE);
                bottomBar.setVisibility(state == 0f ? View.GONE : View.VISIBLE);

                ((MainActivity) getActivity()).getHomeFragment().getTabLayout().setVisibility(state == 0f ? View.VISIBLE : View.GONE);
                ((MainActivity) getActivity()).getHomeFragment().setPagingEnabled(state == 0f);

                // Deactivate the pager adapter once the exit animation has finished
                if (isLeaving && state == 0f) viewerAdapter.setActivated(false);
            }
        });

    }

    /**
     * Builds the pager adapter on the shared list. Its page listener keeps currentIndex, the edit
     * and set-as icons, the info bar and the day-grid scroll in step with the shown page.
     */
    private void setupViewPager() {
        viewerAdapter = new PhotoPagerAdapter(viewerHolder.pager, photos, activityContext);

        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                currentIndex = position;
                try {
                    // Videos get a play icon in the set-as slot and the plain edit icon. GIFs keep
                    // the plain edit icon, and only other images get the active one, matching what
                    // the edit click accepts.
                    if (photos.get(currentIndex).isVideo()) {
                        setAsButton.setImageResource(R.drawable.ic_play);
                        editButton.setImageResource(R.drawable.ic_edit);
                    } else {
                        setAsButton.setImageResource(R.drawable.ic_setas);
                        if (photos.get(currentIndex).getPath().endsWith(".gif")) {
                            editButton.setImageResource(R.drawable.ic_edit);
                        } else {
                            editButton.setImageResource(R.drawable.ic_edit_on);
                        }

                    }
                    showPhotoInfo(photos.get(currentIndex));

                    // Finds the day-grid position of this photo the same way the grid tracker
                    // does, here bounded by three times the photo count.
                    int firstPos = 0;
                    while (dayGrid.getItemIdAtPosition(firstPos) != position) {
                        firstPos++;
                        if (firstPos > photos.size() * 3) {
                            break;
                        }
                    }
                    int startIndex = dayGrid.getFirstVisiblePosition();
                    int endIndex = dayGrid.getLastVisiblePosition();
                    // Each end of the visible window moves in by three cells, one row of the
                    // three-column grid, when the window is wide enough. A photo on the first or
                    // last visible row then also triggers a scroll: visible 10 to 30 becomes 13 to
                    // 27.
                    if (startIndex + 3 < endIndex) {
                        startIndex += 3;
                    }

                    if (endIndex - 3 > startIndex) {
                        endIndex -= 3;
                    }
                    if ((firstPos < startIndex) || (firstPos > endIndex)) {
                        dayGrid.smoothScrollToPositionFromTop(
                                firstPos, dayGrid.getHeaderHeight());
                    }
                } catch (Exception e) {
                }
            }
        };
        viewerHolder.pager.setAdapter(viewerAdapter);
        viewerHolder.pager.addOnPageChangeListener(pageListener);

        // DepthPageTransformer animates page swipes; true reverses the drawing order of pages.
        viewerHolder.pager.setPageTransformer(true, new DepthPageTransformer());
    }

    /**
     * Shows the loading dialog, then starts both cursor loaders. Their callbacks append to photos
     * and count toward loadedCursors, and the dialog is dismissed by message 10 only after both
     * have reported.
     */
    private void loadPhotos() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();

        new ImageCursorLoader(getActivity()).loadImages(new ImageCursorLoader.CursorCallback() {
            @Override
            public void onCursorLoaded(Cursor cursor) {
                addImages(cursor);
            }
        });

        new VideoCursorLoader(getActivity()).loadVideos(new VideoCursorLoader.VideoCursorCallback() {
            @Override
            public void onCursorLoaded(Cursor cursor) {
                addVideos(cursor);
            }
        });
    }

    /**
     * Loads the zoom animations once and sets the end listeners that switch grid visibility. Each
     * zoom-in hides the level it leaves, yearZoomOut swaps the year grid for the month grid, and
     * monthZoomOut hides the month grid. Animations that share a resource are still separate
     * objects, so each keeps its own listener.
     */
    private void setupAnimations() {
        dayZoomIn = AnimationUtils.loadAnimation(getActivity(), R.anim.set_zoom_rv_in_1);
        monthZoomIn = AnimationUtils.loadAnimation(getActivity(), R.anim.set_zoom_rv_in_1);
        yearZoomIn = AnimationUtils.loadAnimation(getActivity(), R.anim.set_zoom_rv_in_2);

        dayZoomIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the day grid once the zoom to months ends. On the first such end only, a
                // worker thread waits 100 ms and sends MESS_YEARS, which makes the year grid
                // visible.
                dayGrid.setVisibility(View.GONE);
                if (!scaleOutDone) {
                    Thread runner = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }

                            Message mes = new Message();
                            mes.what = MESS_YEARS;

                            handler.sendMessage(mes);
                        }
                    });
                    runner.start();
                    scaleOutDone = true;
                }
            }
        });

        monthZoomIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Ends a months-to-years zoom with the month grid hidden behind the year grid.
                monthGrid.setVisibility(View.GONE);
            }
        });

        dayZoomOut = AnimationUtils.loadAnimation(getActivity(), R.anim.set_zoom_rv_out_1);
        yearZoomOut = AnimationUtils.loadAnimation(getActivity(), R.anim.set_zoom_rv_out_2);
        monthZoomOut = AnimationUtils.loadAnimation(getActivity(), R.anim.set_zoom_rv_out_2);
        yearZoomOutQuiet = AnimationUtils.loadAnimation(getActivity(), R.anim.set_zoom_rv_out_2);

        yearZoomOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Ends a years-to-days zoom: the year grid is hidden and the month grid shown.
                yearGrid.setVisibility(View.GONE);

                monthGrid.setVisibility(View.VISIBLE);
            }
        });

        monthZoomOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                monthGrid.setVisibility(View.GONE);
            }
        });

        yearZoomOutQuiet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
    }

    /**
     * Sends every photo whose flag is set as file URIs in one multi-item share. The loop runs to
     * photos.size(), so selectedFlags must be at least that long.
     */
    private void sharePhotos() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
        shareIntent.setType("image/*");

        String imgPath;
        ArrayList<Uri> files = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            if (selectedFlags[i]) {
                imgPath = photos.get(i).getPath();
                File file = new File(imgPath);
                Uri uri = Uri.fromFile(file);
                files.add(uri);
            }
        }
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        startActivity(shareIntent);
    }

    /**
     * Walks from the end, so removing index i never shifts an index not yet visited. For each
     * flagged photo whose file exists, it drops the photo and its flag together so selectedFlags
     * stays aligned with photos. It then removes the media store entry on a new thread. A flagged
     * photo whose file is missing stays in the list.
     */
    private void deleteSelectedFiles() {
        String photopath;
        for (int i = photos.size() - 1; i >= 0; i--) {
            if (selectedFlags[i]) {
                photopath = photos.get(i).getPath();
                File file = new File(photopath);
                if (file.exists()) {
                    photos.remove(i);

                    removeSelectionAt(i);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            removeFromMediaStore(file);
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Fixed-width, second-precision text; the newest-first sort and the substring(17, 24) time
     * extraction both depend on this exact pattern.
     */
    private String formatDateTime(long dateTaken) {
        Date date = new Date(dateTaken);
        return new SimpleDateFormat("yyyy - MM - dd - HH - mm - ss").format(date);
    }

    /**
     * Broadcasts a media-scanner request for one file URI.
     */
    private static void scanFile(Context context, String path) {

        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        i.setData(uri);
        context.sendBroadcast(i);
    }

    /**
     * Same as addImages for video rows, except that rows are marked as video and width and height
     * are never read, so they stay unset. It shares the same loadedCursors count.
     */
    private void addVideos(Cursor cursor) {
        while (cursor.moveToNext()) {
            String vdoPath = cursor.getString(cursor.getColumnIndex("_data"));
            long dateTaken = cursor.getLong(cursor.getColumnIndex("datetaken"));
            String bucket = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
            String fileSize = cursor.getString(cursor.getColumnIndex("_size"));

            Photo photo = new Photo();
            photo.setPath(vdoPath);
            photo.setDateTaken(formatDate(dateTaken));
            photo.setDateAdded(formatDateTime(dateTaken));
            photo.setBucketName(bucket);
            photo.setChecked(false);
            photo.setSize(fileSize);
            photo.setVideo(true);

            String day = (String) DateFormat.format("dd", dateTaken);
            String month = (String) DateFormat.format("MMM", dateTaken);
            String year = (String) DateFormat.format("yyyy", dateTaken);
            char[] a = android.text.format.DateFormat.getDateFormatOrder(getActivity());
            String day_name = (String) DateFormat.format("EEEE", dateTaken);

            photo.setDateFormatOrder(a);
            photo.setDayOfMonth(day);
            photo.setMonth(month);
            photo.setYear(year);

            String suffix = "";

            if (!year.equals(DateFormat.format("yyyy", new Date()))) {
                suffix = ", " + year;
            }

            String dayStr;
            if (String.valueOf(a[0]).contains("d") && String.valueOf(a[1]).contains("M")) {
                // DMY
                dayStr = day + " " + month + suffix;
            } else {
                // month before day
                dayStr = month + " " + day + suffix;
            }
            String monthStr;
            if (String.valueOf(a[0]).contains("y") && String.valueOf(a[1]).contains("M")
                    || String.valueOf(a[1]).contains("y") && String.valueOf(a[2]).contains("M")) {
                // YMD, DYM
                monthStr = year + " " + month;
            } else {
                // month before year
                monthStr = month + " " + year;
            }

            photo.setDayOfWeek(day_name);
            photo.setDayTitle(dayStr);
            photo.setMonthTitle(monthStr);
            photo.setYearTitle(year);

            photos.add(photo);
        }
        cursor.close();

        loadedCursors++;
        if (loadedCursors == 2) {
            Message mes = new Message();
            mes.what = MESS_LOAD_IMG_DONE;

            handler.sendMessage(mes);
        }
    }

    /**
     * Looks up the views by id. The lock text gets its click listener here, the rest in
     * bindClickListeners, so this must run first in onViewCreated.
     */
    private void bindViews(View v) {
        backText = (TextView) v.findViewById(R.id.tv_back);
        selectText = (TextView) v.findViewById(R.id.tv_select);
        backLayout = (LinearLayout) v.findViewById(R.id.ll_back_photo);
        titleText = (TextView) v.findViewById(R.id.tv_title);

        dayGrid = (StickyGridView) v.findViewById(R.id.gv_picture_day);
        monthGrid = (StickyGridView) v.findViewById(R.id.gv_picture_month);
        yearGrid = (StickyGridView) v.findViewById(R.id.gv_picture_year);

        bottomBar = (LinearLayout) v.findViewById(R.id.ll_bot_photo);
        topCard = (CardView) v.findViewById(R.id.cv_top_photo);
        photoTimeView = (TextView) v.findViewById(R.id.tv_time_photo);
        locationText = (TextView) v.findViewById(R.id.tv_location_photo);
        deleteButton = (ImageView) v.findViewById(R.id.iv_delete_photo);
        setAsButton = (ImageView) v.findViewById(R.id.iv_set_as_photo);
        editButton = (ImageView) v.findViewById(R.id.iv_edit_photo);
        shareButton = (ImageView) v.findViewById(R.id.iv_share_photo);
        detailsButton = (TextView) v.findViewById(R.id.tv_details_photo);
        backPhotoButton = (ImageView) v.findViewById(R.id.iv_back_photo);
        v.findViewById(R.id.tv_lock).setOnClickListener(this);
    }

    private void shareFile(File file) {
        Intent intent = new Intent();
        Uri uri = Uri.parse("file://" + file.getPath());
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent = Intent.createChooser(intent, "Share " + "\"" + file.getName() + "\"" + " with");
        startActivity(intent);
    }

    /**
     * Builds the detail dialog's arguments from the photo at currentIndex, with photopath used
     * only for the path entry. The arguments are the time plus a day title arranged like
     * addImages' day title, the size, and the pixel dimensions. The size is bytes shown in KB with
     * one decimal, or in MB with two decimals above 1024 KB.
     */
    private void showDetails(String photopath) {

        Photo photo = photos.get(currentIndex);
        char[] a = photo.getDateFormatOrder();
        String suffix = "";

        if (!photo.getYear().equals(DateFormat.format("yyyy", new Date()))) {
            suffix = ", " + photo.getYear();
        }

        String dayTitle;
        if (String.valueOf(a[0]).contains("d") && String.valueOf(a[1]).contains("M")) {
            // DMY
            dayTitle = photo.getDayOfMonth() + " " + photo.getMonth() + suffix;
        } else {
            // month before day
            dayTitle = photo.getMonth() + " " + photo.getDayOfMonth() + suffix;
        }

        String photoTime = photo.getDateAdded().substring(17, 24).replace(" - ", ":");

        // 250000 bytes: 250000 / 102.4 truncates to 2441 tenths, and / 10 gives 244.1 KB. 3000000
        // bytes gives 2929.6 KB, which is over 1024, so 2929.6 / 10.24 truncates to 286 and / 100
        // gives 2.86 MB.
        float photoSize = Float.parseFloat(photo.getSize());
        photoSize = (int) ((int) photoSize / 102.4);
        photoSize = photoSize / 10;
        String unit = "KB";

        if (photoSize > 1024) {
            photoSize = (int) (photoSize / 10.24);
            photoSize = photoSize / 100;
            unit = "MB";
        }

        Bundle args = new Bundle();
        args.putString("time", photoTime + " " + dayTitle);
        args.putString("size", photoSize + " " + unit);

        args.putString("path", photopath);

        args.putString("height", photo.getHeight());
        args.putString("width", photo.getWidth());


        DetailDialogFragment dialog = DetailDialogFragment.newInstance(args);

        dialog.show(getActivity().getSupportFragmentManager(), "");
        // The listener is set after show. Every option dismisses the dialog, and option 2 also
        // opens a fixed web page through Navigator.
        dialog.setActionListener(new DetailDialogFragment.DetailActionListener() {
            @Override
            public void onOptionSelected(int position) {

                dialog.dismiss();
                if (position == 2) {
                    Navigator.getInstance(activityContext)
                            .openUrl("https://policy.example/");
                }
            }
        });
    }

    /**
     * Zooms from the month grid back to days at the clicked item. pos, the month grid's click
     * position, is matched against day-grid item ids, scanning up to six times the photo count.
     * setSelection jumps at once; a worker thread then sends MESS_SCROLL_DAYS after 50 ms so the
     * handler smooth-scrolls to the same position below the header.
     */
    private void scrollToDayPosition(final int pos) {

        backText.setText(getString(R.string.text_days));
        viewMode = VIEW_DAYS;
        dayGrid.setVisibility(View.VISIBLE);
        selectText.setVisibility(View.VISIBLE);

        int firstPos = 0;
        do {
            if (dayGrid.getItemIdAtPosition(firstPos) == pos) {
                // Perform scroll
                dayGrid.setSelection(firstPos);

                final int firstPosF = firstPos;
                Thread runner = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        Message mes = new Message();
                        mes.what = MESS_SCROLL_DAYS;
                        mes.arg1 = firstPosF;
                        handler.sendMessage(mes);
                    }
                });
                runner.start();
                break;
            }
            firstPos++;
        } while (firstPos <= photos.size() * 6);

        // dayZoomOut brings the day grid in, and monthZoomOut's end listener hides the month grid.
        dayGrid.startAnimation(dayZoomOut);
        monthGrid.startAnimation(monthZoomOut);
    }

    /**
     * Confirms, then removes the photo shown in the viewer. On OK, if its file still exists,
     * photos[currentIndex] is dropped and all four adapters are refreshed. The page listener is
     * then re-run for the pager's current item so the icons and info follow the photo now in that
     * slot. The media store entry is cleared on a worker thread.
     */
    private void confirmDeletePhoto(final String path) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activityContext);
        View view = LayoutInflater.from(activityContext).inflate(R.layout.item_delete, null);

        final CusTextViewEdit des = (CusTextViewEdit) view.findViewById(R.id.tv_des);
        des.setText(getString(R.string.delete_photo));

        final CusButton cancel = (CusButton) view.findViewById(R.id.btn_cancel);
        final CusButton ok = (CusButton) view.findViewById(R.id.btn_ok);

        builder.setView(view);
        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                final File file = new File(path);
                if (file.exists()) {
                    photos.remove(currentIndex);
                    dayAdapter.notifyDataSetChanged();
                    monthAdapter.notifyDataSetChanged();
                    yearAdapter.notifyDataSetChanged();
                    viewerAdapter.notifyDataSetChanged();
                    pageListener.onPageSelected(viewerHolder.pager.getCurrentItem());
                    des.setText((currentIndex + 1) + "/" + photos.size());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            removeFromMediaStore(file);
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * One level above scrollToDayPosition: a year-grid click position is matched against
     * month-grid item ids, bounded by twelve times the photo count, followed by a delayed
     * MESS_SCROLL_MONTHS.
     */
    private void scrollToMonthPosition(final int pos) {

        // Scrolls the month grid to the given position

        backText.setText(getString(R.string.text_months));
        viewMode = VIEW_MONTHS;

        monthGrid.setVisibility(View.VISIBLE);

        // Find the view position
        int firstPos = 0;
        do {
            if (monthGrid.getItemIdAtPosition(firstPos) == pos) {
                // Perform scroll
                monthGrid.setSelection(firstPos);

                final int firstPosF = firstPos;
                Thread runner = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        Message mes = new Message();
                        mes.what = MESS_SCROLL_MONTHS;
                        mes.arg1 = firstPosF;

                        handler.sendMessage(mes);
                    }
                });
                runner.start();
                break;
            }
            firstPos++;
        } while (firstPos <= photos.size() * 12);

        // dayZoomOut has no listener, so the month grid stays visible; yearZoomOutQuiet's empty
        // listener leaves the year grid's visibility unchanged.
        monthGrid.startAnimation(dayZoomOut);
        yearGrid.startAnimation(yearZoomOutQuiet);
    }

    private void setAsPhoto(String path) {
        Uri uri = Uri.parse("file://" + path);
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("jpg", "image/*");
        startActivity(intent);
    }

    /**
     * Returns selectedFlags one shorter, dropping index position and shifting later flags down:
     * [a, b, c] with position 1 becomes [a, c].
     */
    private void removeSelectionAt(int position) {
        boolean[] resizedFlags = new boolean[selectedFlags.length - 1];
        System.arraycopy(selectedFlags, 0, resizedFlags, 0, position);
        System.arraycopy(selectedFlags, position + 1, resizedFlags,
                position, selectedFlags.length - 1 - position);
        selectedFlags = resizedFlags;
    }

    /**
     * The editor's answer returns through onActivityResult under PHOTO_SELECT_FILTER_CODE.
     */
    private void openEditor(String path) {
        Intent intent = new Intent(getActivity(), EditActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, PHOTO_SELECT_FILTER_CODE);
    }

    /**
     * Opens the file through a chooser of apps that view the type video/mp4.
     */
    private void playVideo(String path) {
        Uri uri = Uri.parse("file://" + path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/mp4");
        intent = Intent.createChooser(intent, null);
        startActivity(intent);
    }

    /**
     * Reads the GPS tags from the file's EXIF data. When both coordinates parse, it starts an
     * asynchronous address lookup, first with Geocoder and, if Geocoder throws IOException, with
     * the online service. Missing tags, malformed values and read errors end with no lookup.
     */
    private String resolveLocation(String filePath) {

        try {
            ExifInterface e = new ExifInterface(filePath);
            String latitude = e.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String longitude = e.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);

            if (latitude == null || longitude == null) {
                return "";
            }

            String[] latMinSec;
            String[] lonMinSec;

            // Each EXIF coordinate is three rationals for degrees, minutes and seconds, written as
            // "num/den,num/den,num/den".
            latMinSec = latitude.split(",");
            lonMinSec = longitude.split(",");

            float latitudeFinal;
            float longitudeFinal;

            try {
                String[] lastDegree = latMinSec[0].split("/");
                String[] lastMinute = latMinSec[1].split("/");
                String[] lastSecond = latMinSec[2].split("/");

                float latDeg = Float.parseFloat(lastDegree[0]) / Float.parseFloat(lastDegree[1]);
                float latMin = (Float.parseFloat(lastMinute[0]) / Float.parseFloat(lastMinute[1])) / 60;
                float latSec = (Float.parseFloat(lastSecond[0]) / Float.parseFloat(lastSecond[1])) / 3600;

                // Decimal degrees: "51/1,30/1,36/1" gives 51 + 30/60 + 36/3600 = 51.51.
                latitudeFinal = latDeg + latMin + latSec;

                lastDegree = lonMinSec[0].split("/");
                lastMinute = lonMinSec[1].split("/");
                lastSecond = lonMinSec[2].split("/");

                float lonDeg = Float.parseFloat(lastDegree[0]) / Float.parseFloat(lastDegree[1]);
                float lonMin = (Float.parseFloat(lastMinute[0]) / Float.parseFloat(lastMinute[1])) / 60;
                float lonSec = (Float.parseFloat(lastSecond[0]) / Float.parseFloat(lastSecond[1])) / 3600;

                longitudeFinal = lonDeg + lonMin + lonSec;

                // Southern latitudes and western longitudes are negative
                if ("S".equals(e.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF))) {
                    latitudeFinal = -latitudeFinal;
                }
                if ("W".equals(e.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF))) {
                    longitudeFinal = -longitudeFinal;
                }

                // Geocoder waits on the network, so the lookup runs on a background thread and
                // its answer is shown from the main thread.
                final float latitudeFinal_ = latitudeFinal;
                final float longitudeFinal_ = longitudeFinal;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Asks for at most one address. A null or empty result still calls
                        // showLocation with "", which hides the line.
                        Geocoder gcd = new Geocoder(activityContext);
                        List<Address> addresses;
                        try {
                            addresses = gcd.getFromLocation(latitudeFinal_, longitudeFinal_, 1);
                            final String address = addresses == null || addresses.isEmpty() ? "" : addresses.get(0).getAddressLine(0);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showLocation(address);
                                }
                            });
                        } catch (IOException e1) {
                            // When Geocoder throws IOException, the online geocoding service is
                            // asked instead.
                            fetchAddressOnline(latitudeFinal_ + "," + longitudeFinal_);
                        }
                    }
                }).start();
                // The location is hidden until the lookup answers.
                return "";
            } catch (NullPointerException e1) {
                return "";
            } catch (IndexOutOfBoundsException e1) {
                return "";
            } catch (NumberFormatException e1) {
                return "";
            }

        } catch (IOException e) {
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * latLng is "lat,lon". Only the first result's formatted_address is shown. JSON or network errors
     * leave the location text unchanged.
     */
    private void fetchAddressOnline(String latLng) {

        String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latLng;

        // Volley delivers both listeners on the main thread, so showLocation can set the view
        // directly. A missing results array or an empty one throws JSONException, which is
        // swallowed.
        queue.add(new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    String r = response.getJSONArray("results").getJSONObject(0).getString("formatted_address");
                    showLocation(r);
                    return;

                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                return;
            }
        }));
    }

    /**
     * Null changes nothing and empty text hides the line. Other text is cut at its last comma, so
     * "A, B, C" shows "A, B". Text with no comma makes substring throw, and the catch then shows
     * it whole.
     */
    private void showLocation(String s) {
        if (s != null) {
            if (s.length() > 0) {
                try {
                    locationText.setText(s.substring(0, s.lastIndexOf(",")));
                } catch (Exception e) {
                    locationText.setText(s);
                }
            }
            locationText.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frm_picture, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Other result codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            // The chosen album folder arrives as the path extra. The copy runs on a worker thread
            // while the dialog shows progress.
            if (requestCode == ALBUM_REQUEST_CODE) {
                String folder = data.getStringExtra("path");

                progressDialog = new CopyDialog(getActivity(), "1 of " + selectedCount);
                progressDialog.show();

                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // Copies in pick order, not list order: if index 5 holds pick 1 and index
                        // 2 holds pick 2, index 5 is copied first. Progress is reported for each
                        // pick even when its file is missing, and MESS_COPY_COMPLETE then closes
                        // the dialog and ends selection.
                        for (int j = 1; j <= selectedCount; j++) {
                            for (int i = 0; i < selectionOrder.length; i++) {
                                if (selectionOrder[i] == j) {
                                    String imgPath = photos.get(i).getPath();
                                    File f = new File(imgPath);
                                    if (f.exists()) {
                                        copyToFolder(folder, f);
                                    }

                                    Message mes = new Message();
                                    mes.what = MESS_COPY_PROGRESS;
                                    mes.arg1 = j;
                                    mes.arg2 = selectedCount;
                                    handler.sendMessage(mes);
                                }
                            }
                        }
                        Message mes = new Message();
                        mes.what = MESS_COPY_COMPLETE;
                        handler.sendMessage(mes);
                    }
                });

                thread.start();

            } else {

                if (requestCode == PHOTO_SELECT_FILTER_CODE) {
                    if (data != null) {
                        String r = data.getStringExtra("path");
                        Photo photo = new Photo();
                    }

                }
            }
        }
    }

    /**
     * Order matters: the context and request queue exist before any lookup, and views are bound
     * before listeners and animations use them. setupGrids comes last because it starts loading
     * and builds the viewer on the bound views.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        activityContext = getActivity();
        queue = Volley.newRequestQueue(activityContext);

        bindViews(v);
        bindClickListeners();
        setupAnimations();
        setupGrids();
    }

    /**
     * Does nothing without a selection.
     */
    void onShareClicked() {
        if (selectedCount > 0) {
            shareSelected();
        }
    }

    /**
     * Nothing happens with no selection. The album choice comes back through the result handler,
     * keyed by ALBUM_REQUEST_CODE.
     */
    void pickAlbumForCopy() {
        if (selectedCount > 0) {
            Intent intent = new Intent(getActivity(), AlbumActivity.class);
            startActivityForResult(intent, ALBUM_REQUEST_CODE);
        }
    }

    /**
     * Does nothing without a selection; otherwise asks for confirmation first.
     */
    void onDeleteClicked() {
        if (selectedCount > 0) {
            confirmDeleteSelected();
        }
    }

    /**
     * Back works in three layers. It first closes the full-screen viewer unless the animator is
     * already leaving, otherwise leaves selection mode, otherwise zooms out one grid level. Each
     * zoom case makes the target grid visible first and lets the animation end listeners hide the
     * old one.
     */
    public void navigateBack() {

        if (!transitionAnimator.isLeaving()) {
            transitionAnimator.exit(true);
        } else if (selectionMode) {
            selectionMode = !dayAdapter.isSelectionMode();
            dayAdapter.setSelectionMode(selectionMode);
            dayAdapter.notifyDataSetChanged();

            backText.setText(getString(R.string.text_days));

            setSelectionMode(selectionMode);
        } else {
            switch (viewMode) {
            case VIEW_DAYS:

                // Days to months: dayZoomIn's listener hides the day grid when it ends.
                viewMode = VIEW_MONTHS;
                monthGrid.setVisibility(View.VISIBLE);

                dayGrid.startAnimation(dayZoomIn);
                monthGrid.startAnimation(yearZoomIn);

                backText.setText(getString(R.string.text_months));
                selectText.setVisibility(View.GONE);

                break;
            case VIEW_MONTHS:
                // Months to years: monthZoomIn's listener hides the month grid when it ends.
                viewMode = VIEW_YEARS;

                yearGrid.setVisibility(View.VISIBLE);

                monthGrid.startAnimation(monthZoomIn);
                yearGrid.startAnimation(yearZoomIn);

                backText.setText(getString(R.string.text_years));
                selectText.setVisibility(View.GONE);

                break;
            case VIEW_YEARS:
                // Years back to days: yearZoomOut's listener hides the year grid and shows the
                // month grid.
                viewMode = VIEW_DAYS;

                dayGrid.setVisibility(View.VISIBLE);

                dayGrid.startAnimation(dayZoomOut);
                yearGrid.startAnimation(yearZoomOut);

                backText.setText(getString(R.string.text_days));
                selectText.setVisibility(View.VISIBLE);

                break;
            }
        }
    }

    /**
     * Adds one image by path, taking its metadata from a media store query; a path with no
     * matching row adds nothing. The Photo is built as in addImages and inserted at the front.
     * selectedCount stays the same, since existing picks only move up by one index.
     */
    void addNewPhoto(String path) {
        ContentResolver contentResolver = activityContext.getContentResolver();

        Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.TITLE
        };

        String selection = MediaStore.Images.Media.DATA + " = ?";

        String[] selectionArgs = {path};
        String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";

        Cursor cursor = contentResolver.query(mediaUri, projection, selection, selectionArgs, sortOrder);
        if (cursor != null && cursor.getCount() > 0) {
            // Only the first matching row is used.
            cursor.moveToFirst();
            long dateTaken = cursor.getLong(cursor.getColumnIndex("datetaken"));
            String bucket = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
            String fileSize = cursor.getString(cursor.getColumnIndex("_size"));


            Photo photo = new Photo();
            photo.setPath(path);
            photo.setDateTaken(formatDate(dateTaken));
            photo.setDateAdded(formatDateTime(dateTaken));
            photo.setBucketName(bucket);
            photo.setChecked(false);
            photo.setVideo(false);
            photo.setSize(fileSize);

            String photoWidth = null;
            String photoHeight = null;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                photoWidth = cursor.getString(cursor.getColumnIndex("width"));
                photoHeight = cursor.getString(cursor.getColumnIndex("height"));
            }
            photo.setWidth(photoWidth);
            photo.setHeight(photoHeight);


            String day = (String) DateFormat.format("dd", dateTaken);
            String month = (String) DateFormat.format("MMM", dateTaken);
            String year = (String) DateFormat.format("yyyy", dateTaken);
            char[] a = android.text.format.DateFormat.getDateFormatOrder(getActivity());
            String day_name = (String) DateFormat.format("EEEE", dateTaken);

            photo.setDateFormatOrder(a);
            photo.setDayOfMonth(day);
            photo.setMonth(month);
            photo.setYear(year);

            String suffix = "";

            if (!year.equals(DateFormat.format("yyyy", new Date()))) {
                suffix = ", " + year;
            }

            String dayStr;
            if (String.valueOf(a[0]).contains("d") && String.valueOf(a[1]).contains("M")) {
                // DMY
                dayStr = day + " " + month + suffix;
            } else {
                // month before day
                dayStr = month + " " + day + suffix;
            }
            String monthStr;
            if (String.valueOf(a[0]).contains("y") && String.valueOf(a[1]).contains("M")
                    || String.valueOf(a[1]).contains("y") && String.valueOf(a[2]).contains("M")) {
                // YMD, DYM
                monthStr = year + " " + month;
            } else {
                // month before year
                monthStr = month + " " + year;
            }


            photo.setDayOfWeek(day_name);
            photo.setDayTitle(dayStr);
            photo.setMonthTitle(monthStr);
            photo.setYearTitle(year);

            // Index 0 keeps the newest-first order that MESS_LOAD_IMG_DONE set up. Both selection
            // arrays grow by one at index 0 too, so they keep matching photos.
            photos.add(0, photo);
            boolean[] flags = new boolean[selectedFlags.length + 1];
            System.arraycopy(selectedFlags, 0, flags, 1, selectedFlags.length);
            selectedFlags = flags;
            int[] order = new int[selectionOrder.length + 1];
            System.arraycopy(selectionOrder, 0, order, 1, selectionOrder.length);
            selectionOrder = order;
            dayAdapter.setSelection(selectedFlags, selectedCount);
            dayAdapter.setCounts(selectionOrder);
            viewerAdapter.notifyDataSetChanged();
            dayAdapter.notifyDataSetChanged();
            monthAdapter.notifyDataSetChanged();
            yearAdapter.notifyDataSetChanged();
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Public entry point for sharing the current selection.
     */
    public void shareSelected() {
        sharePhotos();
    }

    /**
     * Confirms with a message carrying the selected count. On OK, deletion runs before the reset,
     * so the new arrays are sized from selectedFlags after deleteSelectedFiles has shrunk it.
     */
    public void confirmDeleteSelected() {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_delete, null);

        final CusTextViewEdit des = (CusTextViewEdit) view.findViewById(R.id.tv_des);
        des.setText(getString(R.string.delete_count_photo, selectedCount));

        final CusButton cancel = (CusButton) view.findViewById(R.id.btn_cancel);
        final CusButton ok = (CusButton) view.findViewById(R.id.btn_ok);

        builder.setView(view);
        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteSelectedFiles();
                // The selection ends with the delete: no count, and arrays as long as the photos left.
                selectedCount = 0;
                selectedFlags = new boolean[selectedFlags.length];
                selectionOrder = new int[selectedFlags.length];
                dayAdapter.setCounts(selectionOrder);
                dayAdapter.setSelection(selectedFlags, selectedCount);

                // Leaves selection mode by flipping the adapter's flag, as the other exit paths
                // do, then refreshes every adapter.
                selectionMode = !dayAdapter.isSelectionMode();
                dayAdapter.setSelectionMode(selectionMode);
                dayAdapter.notifyDataSetChanged();
                monthAdapter.notifyDataSetChanged();
                yearAdapter.notifyDataSetChanged();
                viewerAdapter.notifyDataSetChanged();

                backText.setText(getString(R.string.text_days));
                setSelectionMode(selectionMode);
            }
        });
    }

    /**
     * Viewer buttons act on currentIndex, which the page listener sets; the header buttons switch
     * selection mode, zoom level or open the lock screen.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        case R.id.tv_select:
            selectionMode = !dayAdapter.isSelectionMode();

            dayAdapter.setSelectionMode(selectionMode);
            dayAdapter.notifyDataSetChanged();

            setSelectionMode(selectionMode);
            break;

        case R.id.ll_back_photo:
            navigateBack();
            break;

        case R.id.tv_lock:
            startActivity(new Intent(getActivity(), LockActivity.class));
            break;

        case R.id.iv_share_photo:
            String photopath = photos.get(currentIndex).getPath();
            File file = new File(photopath);
            shareFile(file);
            break;

        case R.id.tv_details_photo:
            showDetails(photos.get(currentIndex).getPath());
            break;

        case R.id.iv_delete_photo:
            confirmDeletePhoto(photos.get(currentIndex).getPath());
            break;

        case R.id.iv_back_photo:
            navigateBack();
            break;

        // Editing is offered only for still images that are not GIFs, the same rule the page
        // listener uses to choose the edit icon.
        case R.id.iv_edit_photo:
            String path = photos.get(currentIndex).getPath();
            if (!photos.get(currentIndex).isVideo() && !path.endsWith(".gif")) {
                openEditor(path);
            }
            break;

        // For videos this slot plays the file; for images it offers set-as.
        case R.id.iv_set_as_photo:
            String p = photos.get(currentIndex).getPath();
            if (photos.get(currentIndex).isVideo()) {
                playVideo(p);
            } else {
                setAsPhoto(p);
            }
            break;
        }
    }

    /**
     * Day cells go to onDayItemClick with the cell's image view for the pick animation; month and
     * year cells zoom in one level at the clicked position.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {
        case R.id.gv_picture_day:
            onDayItemClick(position, view.findViewById(R.id.iv_picture));
            break;

        case R.id.gv_picture_month:
            scrollToDayPosition(position);
            break;

        case R.id.gv_picture_year:
            scrollToMonthPosition(position);
            break;
        }
    }

    /**
     * A long press on a day cell toggles selection mode. Entering starts a fresh selection holding
     * only this photo, with pick order 1; leaving resets the count and both arrays. Returning true
     * consumes the press, so no item click follows it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
        case R.id.gv_picture_day:
            selectionMode = !dayAdapter.isSelectionMode();
            if (selectionMode) {
                selectedCount = 1;

                view.findViewById(R.id.iv_picture).startAnimation(AnimationUtils.loadAnimation(App.getContext(), R.anim.scale_in));
                selectedFlags = new boolean[selectedFlags.length];
                selectionOrder = new int[selectionOrder.length];
                selectionOrder[position] = selectedCount;
            } else {
                selectedCount = 0;
                selectedFlags = new boolean[selectedFlags.length];
                selectionOrder = new int[selectionOrder.length];

                view.findViewById(R.id.iv_picture).startAnimation(AnimationUtils.loadAnimation(App.getContext(), R.anim.scale_out));
            }
            selectedFlags[position] = !selectedFlags[position];

            dayAdapter.setSelectionMode(selectionMode);
            dayAdapter.setCounts(selectionOrder);
            dayAdapter.setSelection(selectedFlags, selectedCount);

            dayAdapter.setActivePosition(position);
            dayAdapter.notifyDataSetChanged();
            setSelectionMode(selectionMode);
            break;
        }

        return true;
    }

    /**
     * Stops the request queue made for this view; onViewCreated creates a new one each time.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        queue.stop();
    }

    /**
     * Resets the cursor counter so a later load again waits for both callbacks before the
     * load-done message.
     */
    @Override
    public void onStop() {
        super.onStop();

        loadedCursors = 0;
        stopped = true;
    }

    /**
     * doInBackground does nothing, so the task only defers onPostExecute, which runs on the main
     * thread. It sizes the selection arrays to the full list, resets or refreshes the adapters and
     * hides the year grid. Message 10 then dismisses the loading dialog.
     */
    private class LoadPhotosTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            int totalFiles = photos.size();
            // New arrays clear any earlier selection; every later index into them relies on their
            // length matching photos.
            selectionOrder = new int[totalFiles];
            selectedFlags = new boolean[totalFiles];

            dayAdapter.reset(totalFiles);
            monthAdapter.notifyDataSetChanged();
            yearAdapter.notifyDataSetChanged();
            viewerAdapter.notifyDataSetChanged();
            yearGrid.setVisibility(View.GONE);

            Message mes = new Message();
            mes.what = 10;
            handler.sendMessage(mes);
        }
    }

    /**
     * Holds the full-screen pager and its backdrop, both found in the activity's layout rather
     * than this fragment's view.
     */
    private class ViewerHolder {

        final ViewPager pager;
        final View background;

        ViewerHolder(Activity activity) {

            pager = Views.find(activity, R.id.advanced_pager_photo);
            background = Views.find(activity, R.id.advanced_full_background_photo);
        }

    }
}
