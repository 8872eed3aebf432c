/*
 * Robolectric tests of AlbumActivity against FakeMediaStore entries and real folders in the shadow
 * external storage. AsyncTask work goes to a PausedExecutorService, so each test decides when the
 * album load runs. The first test lets the load finish before checking the order, the layout
 * toggle and album creation. The second toggles and creates first and then runs the load, checking
 * that both results survive it. createAlbum drives the add dialog, and title lays the list out so
 * the asked-for row exists as a child.
 */
package com.belnovex.iphonephotoalbum.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.belnovex.iphonephotoalbum.R;
import com.belnovex.iphonephotoalbum.testutil.FakeMediaStore;
import com.quabemex.QuabeMexView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumActivityTest {

    private String title(RecyclerView list, int row) {
        // UNSPECIFIED specs, then a 480 by 4000 layout tall enough for every row to become a
        // child, so getChildAt(row) matches the adapter position.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_title_item_album)).getText().toString();
    }

    private void createAlbum(String name) {
        // Cleared so that getLatestDialog returns the dialog this click opens, not one left by an
        // earlier call.
        ShadowDialog.reset();
        activity.findViewById(R.id.iv_add_album).performClick();
        EditText nameInput = ShadowDialog.getLatestDialog().findViewById(R.id.et_name);
        // OK starts disabled while the name field is empty.
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).isEnabled());
        nameInput.setText(name);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Runs what the OK click posted to the main looper before the caller looks at the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlbumActivity activity;

    @Test
    public void listsTogglesCreatesAndPicks() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        FakeMediaStore.install();
        // The video is stamped later than the image, so Clips must sort above Camera.
        FakeMediaStore.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(root, "DCIM/Camera/a.jpg"), 1500000000000L);
        FakeMediaStore.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new File(root, "Movies/Clips/v.mp4"), 1600000000000L);
        assertTrue(new File(pictures, "Empty").mkdirs());
        File old = new File(pictures, "Old");
        // Old's folder time falls between the image's and the video's timestamps.
        assertTrue(old.mkdirs() && old.setLastModified(1577836800000L));
        PausedExecutorService executor = new PausedExecutorService();
        // AsyncTask work now queues on this executor and runs only when runAll is called.
        ShadowPausedAsyncTask.overrideExecutor(executor);

        activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        // Runs the queued album load, then idle delivers its result to the main thread.
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_album);
        // Four albums, newest first: Empty was just created, then Clips by its video, Old by its
        // set folder time, and Camera by the oldest stamp.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Empty", title(list, 0));
        assertEquals("Clips", title(list, 1));
        assertEquals("Old", title(list, 2));
        assertEquals("Camera", title(list, 3));
        // Checks that the last title was really laid out, not just bound.
        assertTrue(list.getChildAt(3).findViewById(R.id.tv_title_item_album).getWidth() > 0);

        QuabeMexView gridIcon = activity.findViewById(R.id.rpv_grid);
        gridIcon.performClick();
        // Moves the looper clock 600 ms so that delayed work posted by the tap also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // One tap stores view_type 2 and switches the list to a grid.
        assertEquals(2, activity.getSharedPreferences("igallery", Context.MODE_PRIVATE).getInt("view_type", 0));
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        RectF bounds = new RectF();
        gridIcon.findAllPaths()[0].computeBounds(bounds, true);
        // computeBounds reads the path's own geometry, which stays in viewport units because the
        // view scales only the canvas.
        assertEquals(new RectF(3, 3, 21, 21), bounds);

        createAlbum("Trip");
        // The second album of the same name becomes "Trip (1)" and is listed first, while the
        // first folder stays.
        createAlbum("Trip");
        assertTrue(new File(pictures, "Trip").isDirectory());
        assertEquals("Trip (1)", title(list, 0));

        // Picking a row ends the screen with RESULT_OK and the folder's path in the "path" extra.
        list.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(new File(pictures, "Trip (1)").getPath(), shadowOf(activity).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void togglesAndCreatesBeforeTheAlbumsAreIn() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        FakeMediaStore.install();
        FakeMediaStore.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new File(Environment.getExternalStorageDirectory(), "Movies/Clips/v.mp4"), 1600000000000L);
        File older = new File(pictures, "Older");
        assertTrue(older.mkdirs() && older.setLastModified(900000000000L));
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();

        // The toggle and the new album happen while the load is still queued, and the later load
        // result must keep both.
        activity.findViewById(R.id.rpv_grid).performClick();
        createAlbum("Early");
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_album);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        // Three albums: Early, Clips by its video, then Older, whose folder time is set before the
        // video's.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Early", title(list, 0));
        assertEquals("Clips", title(list, 1));
        assertEquals("Older", title(list, 2));
    }
}
