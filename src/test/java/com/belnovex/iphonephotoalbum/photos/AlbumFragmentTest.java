/*
 * Runs the albums page end to end: media registered in a fake media store is grouped into folder
 * albums, an album opens into a photo grid, selected photos are copied into a folder picked
 * through AlbumActivity, a photo is deleted, and back steps from grid to list to the exit prompt.
 * Loading and copying run on other threads and post back, so each step that starts them is
 * followed by settle. The album list needs an explicit measure and layout before its rows exist as
 * children for row to read.
 */
package com.belnovex.iphonephotoalbum.photos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belnovex.iphonephotoalbum.R;
import com.belnovex.iphonephotoalbum.activity.AlbumActivity;
import com.belnovex.iphonephotoalbum.activity.MainActivity;
import com.belnovex.iphonephotoalbum.sticky_header_grid.StickyGridView;
import com.belnovex.iphonephotoalbum.testutil.FakeMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import static com.belnovex.iphonephotoalbum.testutil.Grids.cell;
import static com.belnovex.iphonephotoalbum.testutil.Grids.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumFragmentTest {
    private final File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);

    /** Lets the loader and copy threads finish and runs what they posted. */
    private static void settle() throws Exception {
        // Ten rounds of a 30 ms real sleep then 200 ms of looper time: the sleep gives a worker
        // thread time to finish, the idle runs what it posted.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    private File media(Uri uri, String path, long time) throws Exception {
        File file = new File(dir, path);
        FakeMediaStore.add(uri, file, time);
        return file;
    }

    /**
     * Joins the title and photo count of the row-th child, giving strings such as "Trips 3".
     */
    private static String row(RecyclerView list, int row) {
        View item = list.getChildAt(row);
        return ((TextView) item.findViewById(R.id.tv_title_item_album)).getText() + " "
                + ((TextView) item.findViewById(R.id.tv_number_item_album)).getText();
    }

    @Test
    public void listsOpensCopiesDeletesAndGoesBack() throws Exception {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Installed before any media is added and before the activity starts and loads albums.
        FakeMediaStore.install();
        media(images, "Trips/t1.jpg", 1590000000000L);
        File newest = media(images, "Trips/t2.jpg", 1610000000000L);
        media(images, "Trips/t3.jpg", 1570000000000L);
        media(images, "Family/f.jpg", 1500000000000L);
        // A video forms an album of its own folder, Clips, beside the image folders.
        media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Clips/v.mp4", 1400000000000L);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        View page = activity.getHomeFragment().getPagerAdapter().getAlbumFragment().getView();

        RecyclerView list = page.findViewById(R.id.rv_album_page);
        list.measure(0, 0);
        // Without a layout the RecyclerView has no children; 4000 px of height fits all three
        // rows.
        list.layout(0, 0, 480, 4000);
        assertEquals(3, list.getAdapter().getItemCount());
        // Trips holds three images; Family and Clips hold one each.
        assertEquals(Arrays.asList("Trips 3", "Family 1", "Clips 1"), Arrays.asList(row(list, 0), row(list, 1), row(list, 2)));

        list.getChildAt(0).performClick();
        settle();
        StickyGridView grid = page.findViewById(R.id.gv_album_photo);
        // Newest first by the times given: t2 has the largest time, then t1, then t3.
        assertEquals(Arrays.asList("t2.jpg", "t1.jpg", "t3.jpg"), names(grid));

        // t3 then t1 are selected and copied to the folder the picker returns
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, cell(grid, 2), 2);
        // cell maps a photo index to its grid position; the long click on t3 has started
        // selection, so this tap selects t1 instead of opening it.
        grid.performItemClick(null, cell(grid, 1), 1);
        activity.findViewById(R.id.tv_add_to).performClick();
        // Add-to asks AlbumActivity for a folder by result; the reply's "path" extra names the
        // target, which the test creates before delivering it.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), pick.intent.getComponent().getClassName());
        File target = new File(dir, "Target");
        target.mkdirs();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("path", target.getPath()));
        Dialog copy = ShadowDialog.getLatestDialog();
        settle();
        // Progress reads "n of m"; after both copies it shows "2 of 2" and the dialog has closed.
        assertEquals("2 of 2", ((TextView) copy.findViewById(R.id.tv_copy)).getText().toString());
        assertFalse(copy.isShowing());
        assertTrue(new File(target, "t1.jpg").exists() && new File(target, "t3.jpg").exists());

        // Selecting t2, the newest, and confirming on btn_ok removes its file and its cell.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, cell(grid, 0), 0);
        activity.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertFalse(newest.exists());
        assertEquals(Arrays.asList("t1.jpg", "t3.jpg"), names(grid));

        // The first back closes the open album and shows the list again.
        activity.onBackPressed();
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        // Reopened after the copy reloaded the albums, the album keeps the delete
        list.measure(0, 0);
        // Laid out again so the reloaded list has children to click.
        list.layout(0, 0, 480, 4000);
        list.getChildAt(0).performClick();
        assertEquals(Arrays.asList("t1.jpg", "t3.jpg"), names(grid));
        // Back from the album returns to the list; back on the list then shows the exit
        // AlertDialog.
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
