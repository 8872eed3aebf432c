/*
 * Tests the photo library page over a fake media store: day, month and year grids with sticky date
 * headers, the full-screen viewer and its actions, multi-select copy and delete, a place lookup
 * from EXIF GPS tags, and a broadcast that adds an image. setUp registers four images and one
 * video with fixed times in the app's Pictures folder, sets every image row to 640 by 480, starts
 * MainActivity and waits until its loading dialog closes; page is then the library fragment's
 * view. Grid cells are addressed through cell, which maps a photo index to its grid position past
 * headers and fillers, and settle drains worker threads before each assertion.
 */
package com.belnovex.iphonephotoalbum.photos;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.belnovex.iphonephotoalbum.R;
import com.belnovex.iphonephotoalbum.activity.AlbumActivity;
import com.belnovex.iphonephotoalbum.activity.MainActivity;
import com.belnovex.iphonephotoalbum.sticky_header_grid.StickyGridView;
import com.belnovex.iphonephotoalbum.testutil.FakeMediaStore;
import com.belnovex.iphonephotoalbum.testutil.Touch;
import com.melralin.ui.EditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import static com.belnovex.iphonephotoalbum.testutil.Grids.cell;
import static com.belnovex.iphonephotoalbum.testutil.Grids.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoBrowserFragmentTest {
    private final Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private MainActivity activity;
    private View page;
    private File dir;

    /**
     * Writes 2048 zero bytes, which the details dialog shows as 2.0 KB, and registers the file at
     * a local time built from the parts; Calendar months count from zero, hence m - 1.
     */
    private File media(Uri uri, String name, int y, int m, int d, int h, int min) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        FakeMediaStore.add(uri, file, new GregorianCalendar(y, m - 1, d, h, min).getTimeInMillis());
        return file;
    }

    /** Lets the worker threads finish and runs what they posted. */
    private void settle() throws Exception {
        // Eight rounds of a 30 ms real sleep then 200 ms of looper time.
        for (int i = 0; i < 8; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    @Before
    public void setUp() throws Exception {
        FakeMediaStore.install();
        // The app's own Pictures directory, so the details and delete checks can use known paths.
        dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        media(images, "a.jpg", 2020, 3, 5, 10, 15);
        media(images, "c.jpg", 2019, 11, 20, 8, 0);
        media(images, "d.gif", 2018, 1, 2, 9, 0);
        media(images, "e.jpg", 2017, 6, 1, 9, 0);
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "b.mp4", 2020, 3, 5, 12, 30);
        // With no selection the update sets width and height on every image row; the details
        // dialog later shows these.
        ContentValues size = new ContentValues();
        size.put("width", 640);
        size.put("height", 480);
        RuntimeEnvironment.getApplication().getContentResolver().update(images, size, null, null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // The latest dialog after start is the loading dialog; up to 50 more settle rounds wait
        // for it to close before any test runs.
        Dialog loading = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 50 && loading.isShowing(); i++) {
            settle();
        }
        assertFalse(loading.isShowing());
        page = activity.getHomeFragment().getPagerAdapter().getPictureFragment().getView();
    }

    private StickyGridView grid(int id) {
        return page.findViewById(id);
    }

    private static String header(StickyGridView grid, int position) {
        // Binds a fresh cell at that grid position through the adapter and reads its header text,
        // so rows off screen can be checked too.
        View cell = grid.getAdapter().getView(position, null, grid);
        return ((TextView) cell.findViewById(R.id.tv_header)).getText().toString();
    }

    private static View child(StickyGridView grid, int photo) {
        // getChildAt counts from the first visible cell, so the grid position is offset by
        // getFirstVisiblePosition; the photo's cell must be on screen.
        return grid.getChildAt(cell(grid, photo) - grid.getFirstVisiblePosition());
    }

    private static void tap(StickyGridView grid, int photo) {
        // Passes the visible cell, its grid position and the photo index as the id.
        grid.performItemClick(child(grid, photo), cell(grid, photo), photo);
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Binds every cell of the day grid and counts those that show a selection badge. */
    private static int badges(StickyGridView days) {
        int shown = 0;
        for (int i = 0; i < days.getCount(); i++) {
            // Binding through the adapter reaches every cell, visible or not; a cell with no
            // cv_check counts as no badge.
            View cell = days.getAdapter().getView(i, null, days).findViewById(R.id.cv_check);
            if (cell != null && cell.getVisibility() == View.VISIBLE) {
                shown++;
            }
        }
        return shown;
    }

    @Test
    public void libraryShowsNewestFirstUnderDateHeaders() {
        StickyGridView days = grid(R.id.gv_picture_day);
        // Newest first across media types: the video, taken later the same day, comes before
        // a.jpg.
        assertEquals(Arrays.asList("b.mp4", "a.jpg", "c.jpg", "d.gif", "e.jpg"), names(days));
        // Each day starts a row with its header, and fillers close its last row.
        assertEquals(-1, days.getItemIdAtPosition(0));
        // With three columns the first day's header fills positions 0 to 2, b.mp4 and a.jpg take 3
        // and 4, and a filler takes 5; the next header starts at 6 and c.jpg, item 2, sits at 9.
        assertEquals(0, days.getItemIdAtPosition(3));
        assertEquals("Mar 05, 2020", header(days, 0));
        assertEquals("Nov 20, 2019", header(days, 6));
        assertEquals(2, days.getItemIdAtPosition(9));
        // A positive height shows the sticky header was measured.
        assertTrue(days.getHeaderHeight() > 0);
        // The year grid heads its first section with the year alone.
        assertEquals("2020", header(grid(R.id.gv_picture_year), 0));
    }

    @Test
    public void backCyclesZoomAndTapsLandOnThePhoto() throws Exception {
        StickyGridView days = grid(R.id.gv_picture_day);
        StickyGridView months = grid(R.id.gv_picture_month);
        StickyGridView years = grid(R.id.gv_picture_year);
        // Back on the days grid switches to months instead of leaving; the label then runs Months,
        // Years, Days.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, months.getVisibility());
        assertEquals("Months", text(R.id.tv_back));
        activity.onBackPressed();
        assertEquals(View.VISIBLE, years.getVisibility());
        assertEquals("Years", text(R.id.tv_back));
        activity.onBackPressed();
        assertEquals("Days", text(R.id.tv_back));
        // Two more backs continue the cycle to the years grid, where the next tap is made.
        activity.onBackPressed();
        activity.onBackPressed();
        settle();

        // Photo 4, e.jpg, the oldest, opens the months grid scrolled so that its cell is on
        // screen.
        years.performItemClick(null, cell(years, 4), 4);
        settle();
        assertEquals("Months", text(R.id.tv_back));
        assertTrue(cell(months, 4) <= months.getLastVisiblePosition());
        // Tapping it there opens the days grid with select shown, scrolled down from the top so
        // photo 4 is visible.
        months.performItemClick(null, cell(months, 4), 4);
        settle();
        assertEquals("Days", text(R.id.tv_back));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_select).getVisibility());
        assertEquals(View.VISIBLE, days.getVisibility());
        assertTrue(days.getFirstVisiblePosition() > 0);
        assertTrue(cell(days, 4) <= days.getLastVisiblePosition());
    }

    @Test
    public void viewerShowsTimeDetailsAndSendsShareSetAsAndDelete() throws Exception {
        // Photo 1 is a.jpg, the newest image; the viewer shows its weekday and time.
        tap(grid(R.id.gv_picture_day), 1);
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.advanced_full_background_photo).getVisibility());
        assertEquals("Thursday 10:15", text(R.id.tv_time_photo));

        // A finger's tap: the bars lie above the viewer's photo.
        Touch.tap(page.findViewById(R.id.tv_details_photo));
        settle();
        Dialog details = ShadowDialog.getLatestDialog();
        // The dialog shows time and date, 2048 bytes as "2.0 KB", the full path, and the 640 by
        // 480 set in setUp.
        assertEquals("10:15 Mar 05, 2020", ((TextView) details.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("2.0 KB", ((TextView) details.findViewById(R.id.tv_size)).getText().toString());
        assertEquals(new File(dir, "a.jpg").getPath(), ((TextView) details.findViewById(R.id.tv_path)).getText().toString());
        assertEquals("640", ((TextView) details.findViewById(R.id.tv_width)).getText().toString());
        assertEquals("480", ((TextView) details.findViewById(R.id.tv_height)).getText().toString());
        details.findViewById(R.id.tv_ok).performClick();

        // Share starts a chooser wrapping ACTION_SEND of the file; set-as starts
        // ACTION_ATTACH_DATA directly.
        page.findViewById(R.id.iv_share_photo).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("a.jpg"));
        page.findViewById(R.id.iv_set_as_photo).performClick();
        assertEquals(Intent.ACTION_ATTACH_DATA, shadowOf(activity).getNextStartedActivity().getAction());

        // Edit on a jpg starts EditActivity.
        page.findViewById(R.id.iv_edit_photo).performClick();
        assertEquals(EditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Confirming the delete removes a.jpg from the grid and from the store, and the viewer
        // moves on to c.jpg.
        page.findViewById(R.id.iv_delete_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        settle();
        assertEquals(Arrays.asList("b.mp4", "c.jpg", "d.gif", "e.jpg"), names(grid(R.id.gv_picture_day)));
        assertEquals("Wednesday 08:00", text(R.id.tv_time_photo));
        try (Cursor left = activity.getContentResolver().query(images, null, "_data like '%a.jpg'", null, null)) {
            assertEquals(0, left.getCount());
        }
        // A gif is not edited; a video plays instead of "set as".
        ViewPager pager = activity.findViewById(R.id.advanced_pager_photo);
        // After the delete the pager holds b.mp4, c.jpg, d.gif, e.jpg, so item 2 is the gif and
        // item 0 the video.
        pager.setCurrentItem(2);
        page.findViewById(R.id.iv_edit_photo).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        pager.setCurrentItem(0);
        page.findViewById(R.id.iv_set_as_photo).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // For the video, set-as starts a chooser whose wrapped intent has type video/mp4.
        assertEquals("video/mp4", play.getType());
    }

    @Test
    public void selectedPhotosCopyToAlbumInPickOrder() throws Exception {
        StickyGridView days = grid(R.id.gv_picture_day);
        // A long click on c.jpg starts selection, then a.jpg is tapped; the title counts 2 and
        // a.jpg's badge reads 2, its place in pick order.
        days.getOnItemLongClickListener().onItemLongClick(days, child(days, 2), cell(days, 2), 2);
        settle();
        tap(days, 1);
        settle();
        assertEquals("2", text(R.id.tv_title));
        assertEquals("2", ((TextView) child(days, 1).findViewById(R.id.tv_number)).getText().toString());

        activity.findViewById(R.id.tv_add_to).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AlbumActivity.class.getName(), pick.getComponent().getClassName());
        File album = new File(dir, "Album");
        album.mkdirs();
        // The target folder is created first; the result's "path" extra sends the copy there.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", album.getPath()));
        Dialog copy = ShadowDialog.getLatestDialog();
        settle();
        assertEquals("2 of 2", ((TextView) copy.findViewById(R.id.tv_copy)).getText().toString());
        assertFalse(copy.isShowing());
        List<String> scanned = new ArrayList<>();
        // Each copied file is announced by a media scanner broadcast, in pick order: c.jpg before
        // a.jpg, not grid order.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())) {
                scanned.add(sent.getData().getLastPathSegment());
            }
        }
        assertEquals(Arrays.asList("c.jpg", "a.jpg"), scanned);
        assertTrue(new File(album, "c.jpg").exists() && new File(album, "a.jpg").exists());
        // After the copy, selection ends: the title is empty and no cell shows a badge; select
        // then starts a fresh count at 0.
        assertEquals("", text(R.id.tv_title));
        assertEquals(0, badges(days));
        page.findViewById(R.id.tv_select).performClick();
        assertEquals("0", text(R.id.tv_title));
        assertEquals(0, badges(days));

        // A deleted selection leaves no count behind for the next one.
        tap(days, 1);
        // a.jpg and c.jpg are selected and deleted, leaving three items.
        tap(days, 2);
        activity.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        settle();
        assertEquals(Arrays.asList("b.mp4", "d.gif", "e.jpg"), names(days));
        page.findViewById(R.id.tv_select).performClick();
        settle();
        tap(days, 0);
        // The title reads 1 after a single tap.
        assertEquals("1", text(R.id.tv_title));
    }

    /** A geocoder that answers one address and notes the thread that asked. */
    @Implements(Geocoder.class)
    public static class WorkerGeocoder {
        /**
         * Static so the test can read it after the viewer's lookup; holds whatever thread called
         * getFromLocation last.
         */
        static Thread caller;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            caller = Thread.currentThread();
            // One address whose single line has three comma-separated parts.
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "1 Main St, Springfield, USA");
            return Collections.singletonList(address);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = WorkerGeocoder.class)
    public void viewerLooksUpThePlaceOffTheMainThread() throws Exception {
        File photo = new File(dir, "a.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Native graphics makes this a real JPEG, so ExifInterface can save GPS tags into it.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        // Latitude and longitude are written as EXIF degree, minute and second rationals.
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "40/1,26/1,4614/100");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "79/1,58/1,5600/100");
        exif.saveAttributes();
        tap(grid(R.id.gv_picture_day), 1);
        settle();
        // The shown place is the address line without its last comma-separated part.
        assertEquals("1 Main St, Springfield", text(R.id.tv_location_photo));
        // The lookup ran on a thread other than the main looper's.
        assertNotSame(Looper.getMainLooper().getThread(), WorkerGeocoder.caller);
    }

    @Test
    public void newImageBroadcastPutsItFirstAndSelects() throws Exception {
        // new.jpg gets the oldest time of all, yet the broadcast places it first.
        File image = media(images, "new.jpg", 2016, 1, 1, 0, 0);
        // The broadcast names the file through its "path" extra.
        activity.sendBroadcast(new Intent("action_update_image").putExtra("path", image.getPath()));
        settle();
        StickyGridView days = grid(R.id.gv_picture_day);
        assertEquals("new.jpg", names(days).get(0));
        // Select mode starts with no badge; one tap then shows exactly one.
        page.findViewById(R.id.tv_select).performClick();
        assertEquals(0, badges(days));
        tap(days, 0);
        assertEquals(1, badges(days));
    }
}
