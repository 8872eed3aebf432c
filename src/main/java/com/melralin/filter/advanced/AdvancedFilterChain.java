/*
 * Composes FilterEffects into one: apply passes the same pixel array through each filter in list
 * order, each working on the previous one's output.
 */
package com.melralin.filter.advanced;

import com.melralin.filter.core.FilterEffect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Filters applied one after another, in the order they were added. */
public class AdvancedFilterChain extends FilterEffect {
    private final List<FilterEffect> filters = new ArrayList<>();

    public AdvancedFilterChain(FilterEffect... filters) {
        this.filters.addAll(Arrays.asList(filters));
    }

    public void addFilter(FilterEffect filter) {
        filters.add(filter);
    }

    public int size() {
        return filters.size();
    }

    @Override
    public void apply(int[] pixels, int width, int height) {
        for (FilterEffect filter : filters) {
            // Order changes the result. Each step writes 8-bit channels back, so clamping or
            // rounding done by one filter carries into the next.
            filter.apply(pixels, width, height);
        }
    }
}
