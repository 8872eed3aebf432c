/*
 * Stand-in for com.alexvasilkov:android-commons (not served): the two Views helpers the app calls.
 */
package com.alexvasilkov.android.commons.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class Views {

    private Views() {
    }

    /** Finds a view in the activity, cast to the type the caller expects. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    /** Inflates a layout with the parent's layout params, without attaching it. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T inflate(ViewGroup parent, int layoutId) {
        return (T) LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }
}
