/*
 * Drives EditActivity in Robolectric on a 120x80 gradient PNG. The flow goes through rotation,
 * filter choice, adjustment panels, clean and save, and checks both the views' bitmaps and the
 * files written under Pictures/iGallery. The helpers open the editor and wait for its background
 * loading. They read the bitmap an ImageView shows, summarise its colours, move an adjustment bar,
 * and compare a saved JPEG with an expected bitmap within a small tolerance.
 */
package com.melralin.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.melralin.R;
import com.melralin.data.FilterNames;
import com.melralin.filter.advanced.AdvancedFilterChain;
import com.melralin.filter.advanced.adjust.BrightnessFilter;
import com.melralin.filter.core.FilterRenderer;
import com.melralin.filter.util.FilterFactory;
import com.melralin.filter.util.FilterType;
import com.melralin.util.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics mode makes bitmaps hold and draw real pixels. All the pixel reads and Canvas
 * drawing here rely on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {

    /**
     * Runs up to 500 rounds of main-looper idle plus a 10 ms sleep, about 5 s in all. This lets
     * background work post its results. The final assert fails the test if the condition never
     * holds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Bitmap shown(EditActivity activity, int id) {
        // Returns the shown bitmap object itself, so assertSame can check which bitmap a view
        // holds.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    /** Sums of red, green, blue over the image, and the largest gap between a pixel's channels. */
    private static long[] stats(Bitmap bitmap) {
        // A grey pixel has a gap of 0 in stats[3], and (200, 100, 50) has a gap of 100. So a gap
        // of 1 or less means the whole image is grey apart from rounding.
        long[] stats = new long[4];
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int c = bitmap.getPixel(x, y), r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                stats[0] += r;
                stats[1] += g;
                stats[2] += b;
                stats[3] = Math.max(stats[3], Math.max(Math.abs(r - g), Math.abs(g - b)));
            }
        }
        return stats;
    }

    /** Opens the tool's panel and moves its bar, which broadcasts the value. */
    private static void adjust(EditActivity activity, int tool, int value) {
        activity.findViewById(tool).performClick();
        // Advances the main looper by a second so that delayed work from opening the panel has run
        // before the bar is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((SeekBar) activity.findViewById(R.id.seekEdit)).setProgress(value);
        // Delivers the value the bar sends, so the shown image is updated before adjust returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The editor on a 120x80 picture of gradients, its crop view loaded. */
    private static EditActivity open() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "photo.png");
        Bitmap source = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 80; y++) {
                // Red runs 40..159 and blue 200..81 across the width, and green runs 60..218 down
                // the height. Neighbouring channels therefore differ a lot, which gives a large
                // stats gap, and a rotation shows as swapped width and height.
                source.setPixel(x, y, Color.rgb(40 + x, 60 + y * 2, 200 - x));
            }
        }
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the editor starts from exactly these pixels.
        source.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        EditActivity activity = Robolectric.buildActivity(EditActivity.class,
                new Intent().putExtra("path", file.getPath())).setup().visible().get();
        // The crop view loads the picture in the background, so it is polled until a drawable
        // appears.
        waitFor(() -> ((ImageView) activity.findViewById(R.id.cropImageView)).getDrawable() != null);
        return activity;
    }

    /** Saves, reads the one file back, deletes it and checks its pixels against the expected ones. */
    private static void assertSaved(EditActivity activity, Bitmap expected) {
        activity.findViewById(R.id.tvSave).performClick();
        // Takes the single file in the folder and deletes it after reading. A later save in the
        // same test then again leaves exactly one file.
        File file = new File(Environment.getExternalStorageDirectory(), "Pictures/iGallery").listFiles()[0];
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertTrue(file.delete());
        assertEquals(expected.getWidth(), saved.getWidth());
        for (int x = 0; x < expected.getWidth(); x++) {
            for (int y = 0; y < expected.getHeight(); y++) {
                int e = expected.getPixel(x, y), a = saved.getPixel(x, y);
                // The summed channel difference must stay under 12 per pixel, which allows for
                // JPEG loss.
                assertTrue(Math.abs(Color.red(e) - Color.red(a)) + Math.abs(Color.green(e) - Color.green(a))
                        + Math.abs(Color.blue(e) - Color.blue(a)) < 12);
            }
        }
    }

    @Test
    public void cropsFiltersAdjustsCleansAndSaves() throws Exception {
        EditActivity activity = open();
        assertEquals(120, shown(activity, R.id.cropImageView).getWidth());

        // iv_rr swaps the picture's sides, which is why the filter screen then shows it 80 wide
        // and 120 high.
        activity.findViewById(R.id.iv_rr).performClick();
        activity.findViewById(R.id.btn_next).performClick();
        RecyclerView filters = activity.findViewById(R.id.rcvFilter);
        // Waits for every filter type to be in the adapter and at least three rows to be laid out,
        // because rows 0–2 are read below.
        waitFor(() -> filters.getAdapter().getItemCount() == FilterNames.filterTypes.length && filters.getChildCount() > 2);
        Bitmap original = shown(activity, R.id.imgOriginal);
        assertEquals(80, original.getWidth());
        assertEquals(120, original.getHeight());
        Bitmap none = ((BitmapDrawable) ((ImageView) filters.getChildAt(0).findViewById(R.id.imgFilterPreview)).getDrawable()).getBitmap();
        Bitmap mono = ((BitmapDrawable) ((ImageView) filters.getChildAt(1).findViewById(R.id.imgFilterPreview)).getDrawable()).getBitmap();
        // Row 0 is FilterType.NONE and keeps the gradient's colour gaps. Row 1's preview is grey
        // throughout.
        assertTrue(stats(none)[3] > 50);
        assertTrue(stats(mono)[3] <= 1);

        filters.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing row 2 must change the filtered view's colour gap from the original's.
        assertNotEquals(stats(original)[3], stats(shown(activity, R.id.imgBitmapFilter))[3]);

        activity.findViewById(R.id.imgEdit).performClick();
        long[] before = stats(shown(activity, R.id.imgShow));
        adjust(activity, R.id.imgBrightness, 80);
        long[] lighter = stats(shown(activity, R.id.imgShow));
        for (int i = 0; i < 3; i++) {
            // Bar value 80 on brightness must raise the red, green and blue sums alike.
            assertTrue(lighter[i] > before[i]);
        }
        // Back closes the brightness panel so the saturation tool can be opened. A saturation of 0
        // must then turn the shown image grey.
        activity.onBackPressed();
        adjust(activity, R.id.imgSaturation, 0);
        assertTrue(stats(shown(activity, R.id.imgShow))[3] <= 1);

        activity.findViewById(R.id.imgClean).performClick();
        // Clean puts the original bitmap object itself back in both views.
        assertSame(original, shown(activity, R.id.imgShow));
        assertSame(original, shown(activity, R.id.imgBitmapFilter));

        activity.findViewById(R.id.tvSave).performClick();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Pictures/iGallery").listFiles();
        assertEquals(1, saved.length);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), options);
        // Saves are JPEG files, and their width of 80 shows the rotation is kept.
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(80, options.outWidth);
    }

    @Test
    public void savesTheFilterAtItsStrengthAdjustedUnderTheOverlayAndNoneAfterClean() throws Exception {
        EditActivity activity = open();
        activity.findViewById(R.id.btn_next).performClick();
        RecyclerView filters = activity.findViewById(R.id.rcvFilter);
        waitFor(() -> filters.getAdapter().getItemCount() == FilterNames.filterTypes.length && filters.getChildCount() > 3);
        Bitmap original = shown(activity, R.id.imgOriginal);
        // The expected image below is built with FilterType.WARM, so this test relies on row 3
        // being that type.
        filters.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(128);
        activity.findViewById(R.id.imgEdit).performClick();
        adjust(activity, R.id.imgBrightness, 60);
        activity.onBackPressed();
        adjust(activity, R.id.imgOverlay, 200);
        ((LinearLayout) activity.findViewById(R.id.layoutTexture)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The original, the warm filter at half strength over it, brightened, then the texture stretched over all
        FilterRenderer renderer = new FilterRenderer(activity);
        // Filtered over the original at alpha 128, which gives half strength.
        renderer.setEffect(FilterFactory.create(FilterType.WARM, activity));
        Bitmap expected = original.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(128);
        new Canvas(expected).drawBitmap(renderer.apply(original), 0, 0, paint);
        // Clears the effect so the second pass applies only the brightness chain. Bar value 60 is
        // expected to equal BrightnessFilter(0.1).
        renderer.setEffect(null);
        renderer.setFilterChain(new AdvancedFilterChain(new BrightnessFilter(0.1f)));
        // Copied to a mutable bitmap because a Canvas can only draw into a mutable one.
        expected = renderer.apply(expected).copy(Bitmap.Config.ARGB_8888, true);
        paint.setAlpha(200);
        Bitmap texture = ImageUtils.loadBitmap(activity, "texture/" + activity.getAssets().list("texture")[1]);
        // A null source rect with this destination stretches the whole texture over the 120x80
        // image at alpha 200, with bitmap filtering from the paint flag.
        new Canvas(expected).drawBitmap(texture, null, new Rect(0, 0, 120, 80), paint);
        assertSaved(activity, expected);

        activity.findViewById(R.id.imgClean).performClick();
        // After clean the saved file must match the original with no filter, adjustment or
        // texture.
        assertSaved(activity, original);
    }

    @Test
    public void ignoresBroadcastsFromOutsideTheApp() throws Exception {
        EditActivity activity = open();
        activity.findViewById(R.id.btn_next).performClick();
        waitFor(() -> ((ImageView) activity.findViewById(R.id.imgShow)).getDrawable() != null);
        Bitmap before = shown(activity, R.id.imgShow);
        // Sends the editor's own action and extras from the application context. The shown bitmap
        // must stay the same object, so nothing from this broadcast is applied.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("broardcast_send_process")
                .putExtra("type_edit", 2).putExtra("send_process", 80));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, shown(activity, R.id.imgShow));
    }

    @Test
    public void tellsWhenThePictureCannotBeSaved() throws Exception {
        EditActivity activity = open();
        activity.findViewById(R.id.btn_next).performClick();
        waitFor(() -> ((ImageView) activity.findViewById(R.id.imgShow)).getDrawable() != null);
        // A plain file where the folder should be
        File blocker = new File(Environment.getExternalStorageDirectory(), "Pictures/iGallery");
        blocker.getParentFile().mkdirs();
        assertTrue(blocker.createNewFile());
        activity.findViewById(R.id.tvSave).performClick();
        // Removes the blocker straight after the click, before any assertion can fail.
        assertTrue(blocker.delete());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A failed save must close its dialog and show the save_failed toast.
        assertEquals(activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
    }
}
