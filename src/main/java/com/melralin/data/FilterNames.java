/*
 * Maps each FilterType to its name string by ordinal, so NAMES must have one entry per enum
 * constant, in the enum's declared order.
 */
package com.melralin.data;

import com.melralin.R;
import com.melralin.filter.util.FilterType;

/** The looks the filter list shows, NONE first, and their names. */
public class FilterNames {
    public static FilterType[] filterTypes = FilterType.values();

    private static final int[] NAMES = {R.string.filter_none, R.string.filter_mono, R.string.filter_vivid,
            R.string.filter_warm, R.string.filter_cool, R.string.filter_fade, R.string.filter_vintage};

    public static int getNameResId(FilterType type) {
        return NAMES[type.ordinal()];
    }
}
