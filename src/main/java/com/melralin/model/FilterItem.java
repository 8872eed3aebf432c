/*
 * One entry of a filter list, pairing a fixed FilterType with a preview Bitmap and a display name.
 * The type is set once at construction, while the bitmap and name can be replaced later through
 * their setters.
 */
package com.melralin.model;

import android.graphics.Bitmap;

import com.melralin.filter.util.FilterType;

/** One look in the filter list: its preview and its name. */
public class FilterItem {
    private Bitmap bitmap;
    private final FilterType filterType;
    private String name;

    public FilterItem(Bitmap bitmap, FilterType filterType, String name) {
        this.bitmap = bitmap;
        this.filterType = filterType;
        this.name = name;
    }

    /**
     * Leaves bitmap and name null until the setters fill them, so readers of a type-only item must
     * accept null from both getters.
     */
    public FilterItem(FilterType filterType) {
        this.filterType = filterType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
