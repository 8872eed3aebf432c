/*
 * Checks each pixel filter on small ARGB arrays whose expected values are worked out by hand. It
 * also checks the FilterRenderer order (effect first, then chain) and that every FilterType has a
 * name and a visible effect. Colours are checked exactly where the arithmetic is simple and by
 * direction (lighter, warmer, smaller gap) where it is not.
 */
package com.melralin.filter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.melralin.data.FilterNames;
import com.melralin.filter.advanced.AdvancedFilterChain;
import com.melralin.filter.advanced.OverlayFilter;
import com.melralin.filter.advanced.VignetteFilter;
import com.melralin.filter.advanced.adjust.BrightnessFilter;
import com.melralin.filter.advanced.adjust.ContrastFilter;
import com.melralin.filter.advanced.adjust.ExposureFilter;
import com.melralin.filter.advanced.adjust.HighlightFilter;
import com.melralin.filter.advanced.adjust.SaturationFilter;
import com.melralin.filter.advanced.adjust.SharpenFilter;
import com.melralin.filter.advanced.adjust.TemperatureFilter;
import com.melralin.filter.core.FilterEffect;
import com.melralin.filter.core.FilterRenderer;
import com.melralin.filter.util.FilterFactory;
import com.melralin.filter.util.FilterType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

    /**
     * Works on a copy, so the caller's array stays as the input. Height is length / width, so four
     * pixels at width 2 form a 2x2 image.
     */
    private static int[] run(FilterEffect filter, int width, int... pixels) {
        int[] out = pixels.clone();
        filter.apply(out, width, pixels.length / width);
        return out;
    }

    /**
     * Treats the pixel as a 1x1 image and returns the filtered value.
     */
    private static int one(FilterEffect filter, int pixel) {
        return run(filter, 1, pixel)[0];
    }

    @Test
    public void adjustmentsMoveChannelsAsNamedClampAndKeepAlpha() {
        // 0.5 adds about 0.5 × 255. The channel 0xc0 = 192 then goes past 255 and clamps to 255,
        // while alpha 0x80 is unchanged. In the next line, -0.5 pushes 100, 50 and 20 below 0, so
        // all clamp to 0.
        assertEquals(0x80ffffff, one(new BrightnessFilter(0.5f), 0x80c0c0c0));
        assertEquals(Color.rgb(0, 0, 0), one(new BrightnessFilter(-0.5f), Color.rgb(100, 50, 20)));
        // The expected values fit (c − 128) × 1.5 + 128: 128 stays 128, 230 gives 281 and clamps
        // to 255, and 20 gives −34 and clamps to 0. Factor 0 flattens every channel to 128.
        assertEquals(Color.rgb(128, 255, 0), one(new ContrastFilter(1.5f), Color.rgb(128, 230, 20)));
        assertEquals(Color.rgb(128, 128, 128), one(new ContrastFilter(0f), Color.rgb(10, 200, 90)));
        // Exposure 1 doubles each channel: 100 → 200 and 50 → 100, while 200 → 400 clamps to 255.
        assertEquals(Color.rgb(200, 100, 255), one(new ExposureFilter(1f), Color.rgb(100, 50, 200)));
        // Luminance of (200, 100, 50) is 42.5 + 71.54 + 3.605 = 117.645, which rounds to 118.
        int grey = Math.round(0.2125f * 200 + 0.7154f * 100 + 0.0721f * 50);
        assertEquals(Color.rgb(grey, grey, grey), one(new SaturationFilter(0f), Color.rgb(200, 100, 50)));
        assertEquals(Color.rgb(200, 100, 50), one(new SaturationFilter(1f), Color.rgb(200, 100, 50)));
    }

    @Test
    public void neutralValuesKeepThePicture() {
        int[] pixels = {Color.rgb(250, 240, 230), Color.rgb(5, 10, 20), Color.rgb(128, 60, 200), Color.rgb(90, 90, 90)};
        // These arguments are the neutral settings of each filter. A chain with no filters also
        // leaves the picture as it is.
        assertArrayEquals(pixels, run(new TemperatureFilter(5000f, 0f), 2, pixels));
        assertArrayEquals(pixels, run(new HighlightFilter(0f, 1f), 2, pixels));
        assertArrayEquals(pixels, run(new SharpenFilter(0f), 2, pixels));
        assertArrayEquals(pixels, run(new AdvancedFilterChain(), 2, pixels));
    }

    @Test
    public void temperatureWarmsOrCoolsAndHighlightOnlyTonesDownLights() {
        // Compared with the neutral 5000, 12000 raises red and lowers blue on mid grey, and 2000
        // does the opposite.
        int warm = one(new TemperatureFilter(12000f, 0f), Color.rgb(128, 128, 128));
        int cool = one(new TemperatureFilter(2000f, 0f), Color.rgb(128, 128, 128));
        assertTrue(Color.red(warm) > 128 && Color.blue(warm) < 128);
        assertTrue(Color.red(cool) < 128 && Color.blue(cool) > 128);
        // Dropping the second argument to 0 darkens a light grey (240) but leaves a dark one (20)
        // as it is. Raising the first argument to 1 lifts a dark grey (40).
        assertTrue(Color.red(one(new HighlightFilter(0f, 0f), Color.rgb(240, 240, 240))) < 235);
        assertEquals(Color.rgb(20, 20, 20), one(new HighlightFilter(0f, 0f), Color.rgb(20, 20, 20)));
        assertTrue(Color.red(one(new HighlightFilter(1f, 1f), Color.rgb(40, 40, 40))) > 40);
    }

    @Test
    public void sharpenSetsEdgesApartAndBlurBelowZeroSmoothsThem() {
        int dark = Color.rgb(100, 100, 100), light = Color.rgb(150, 150, 150);
        int[] row = {dark, dark, light, light};
        // A single row of four pixels, so only left and right neighbours differ. The two pixels
        // beside the edge are pushed apart by the 50 step: 100 → 50 and 150 → 200. Pixel 0 has
        // only dark around it and stays as it is.
        int[] sharp = run(new SharpenFilter(1f), 4, row);
        assertEquals(dark, sharp[0]);
        assertEquals(Color.rgb(50, 50, 50), sharp[1]);
        assertEquals(Color.rgb(200, 200, 200), sharp[2]);
        // A negative strength moves the edge pixel toward its neighbour by 0.2 × 50 = 10, giving
        // 100 → 110. Pixel 3 sits among light pixels only and does not change.
        int[] soft = run(new SharpenFilter(-0.2f), 4, row);
        assertEquals(Color.rgb(110, 110, 110), soft[1]);
        assertEquals(light, soft[3]);
    }

    @Test
    public void vignetteDarkensCornersAndOverlayStretchesItsTexture() {
        int[] grey = new int[25];
        java.util.Arrays.fill(grey, Color.rgb(200, 200, 200));
        // A 5x5 grey image with a black vignette centred at (0.5, 0.5). The centre pixel (index
        // 12) is untouched while the corner is pushed close to black.
        int[] vignette = run(new VignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.2f, 0.6f), 5, grey);
        assertEquals(grey[12], vignette[12]);
        assertTrue(Color.red(vignette[0]) < 60);
        // A 2x1 texture that is opaque black on the left and fully transparent on the right. When
        // stretched over four pixels, pixels 0–1 take the black half and pixels 2–3 the
        // transparent half.
        Bitmap texture = Bitmap.createBitmap(new int[]{Color.BLACK, 0x00ffffff}, 2, 1, Bitmap.Config.ARGB_8888);
        OverlayFilter overlay = new OverlayFilter();
        overlay.setBitmap(texture);
        int[] blended = run(overlay, 4, grey[0], grey[0], grey[0], grey[0]);
        // 145 fits an overlay blend of base 200 with black: because 200 is above the midpoint, 255
        // − 2 × 55 × 255 / 255 = 145. The transparent half leaves pixel 2 at its grey.
        assertEquals(Color.rgb(145, 145, 145), blended[1]);
        assertEquals(grey[0], blended[2]);
    }

    @Test
    public void rendererAppliesEffectThenChainAndEveryLookHasANameAndChangesColour() {
        Bitmap image = Bitmap.createBitmap(new int[]{Color.rgb(200, 100, 50)}, 1, 1, Bitmap.Config.ARGB_8888);
        FilterRenderer renderer = new FilterRenderer(RuntimeEnvironment.getApplication());
        renderer.setImage(image);
        renderer.setEffect(new SaturationFilter(0f));
        renderer.setFilterChain(new AdvancedFilterChain(new BrightnessFilter(0.2f)));
        // The effect runs first (saturation 0 gives 118) and the chain second (brightness 0.2 ×
        // 255 = 51), so the result is 169. The reverse order would give a different grey.
        int grey = Math.round(0.2125f * 200 + 0.7154f * 100 + 0.0721f * 50) + 51;
        assertEquals(Color.rgb(grey, grey, grey), renderer.render().getPixel(0, 0));
        // Rendering must leave the source bitmap's pixels unchanged.
        assertEquals(Color.rgb(200, 100, 50), image.getPixel(0, 0));
        // After reset neither the effect nor the chain applies, so apply returns the colours as
        // they were.
        renderer.reset();
        assertEquals(Color.rgb(200, 100, 50), renderer.apply(image).getPixel(0, 0));

        assertEquals(FilterType.NONE, FilterNames.filterTypes[0]);
        int pixel = Color.rgb(200, 100, 50);
        for (FilterType type : FilterNames.filterTypes) {
            assertFalse(RuntimeEnvironment.getApplication().getString(FilterNames.getNameResId(type)).isEmpty());
            // Every non-NONE type must change this one coloured pixel, and its type name is used
            // as the failure message.
            int out = one(FilterFactory.create(type, RuntimeEnvironment.getApplication()), pixel);
            if (type == FilterType.NONE) {
                assertEquals(pixel, out);
            } else {
                assertNotEquals(type.name(), pixel, out);
            }
        }
    }
}
