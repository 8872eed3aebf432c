/*
 * Maps each FilterType to a new AdvancedFilterChain built from adjustment filters with fixed
 * settings. Every call builds new filter objects, so two callers never share a chain or its state.
 * Types without a case of their own get a chain with no filters.
 */
package com.melralin.filter.util;

import android.content.Context;
import android.graphics.PointF;

import com.melralin.filter.advanced.AdvancedFilterChain;
import com.melralin.filter.advanced.VignetteFilter;
import com.melralin.filter.advanced.adjust.BrightnessFilter;
import com.melralin.filter.advanced.adjust.ContrastFilter;
import com.melralin.filter.advanced.adjust.ExposureFilter;
import com.melralin.filter.advanced.adjust.SaturationFilter;
import com.melralin.filter.advanced.adjust.TemperatureFilter;
import com.melralin.filter.core.FilterEffect;

/** Each look, made of the adjustment filters. */
public class FilterFactory {

    public static FilterEffect create(FilterType type, Context context) {
        switch (type) {
            case MONO:
                // MONO sets saturation to 0 and raises contrast; VIVID below uses the same pair
                // with larger saturation and slightly smaller contrast.
                return new AdvancedFilterChain(new SaturationFilter(0f), new ContrastFilter(1.2f));
            case VIVID:
                return new AdvancedFilterChain(new SaturationFilter(1.5f), new ContrastFilter(1.15f));
            case WARM:
                // WARM and COOL differ in the first TemperatureFilter argument (7000 against
                // 4000), and WARM also adds an exposure step.
                return new AdvancedFilterChain(new TemperatureFilter(7000f, 0f), new ExposureFilter(0.1f));
            case COOL:
                return new AdvancedFilterChain(new TemperatureFilter(4000f, 0f));
            case FADE:
                return new AdvancedFilterChain(new ContrastFilter(0.75f), new BrightnessFilter(0.08f), new SaturationFilter(0.7f));
            case VINTAGE:
                // VINTAGE is the only look with three kinds of filter, ending in a VignetteFilter
                // centred at (0.5, 0.5) with colour array {0, 0, 0}.
                return new AdvancedFilterChain(new TemperatureFilter(6500f, 10f), new SaturationFilter(0.6f),
                        new VignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.3f, 0.8f));
            default:
                // NONE lands here and gets an empty chain.
                return new AdvancedFilterChain();
        }
    }
}
