/*
 * Stand-in for the activity-tracker library (not served): MainActivity attaches itself on create
 * and detaches on destroy; the sign-in stand-ins start their account chooser from the activity
 * held here.
 */
package com.lifecycle.tracker;

import android.app.Activity;

public final class ActivityTracker {

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private Activity currentActivity;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
        currentActivity = activity;
    }

    public void detach() {
        currentActivity = null;
    }

    /** The attached activity in front, or null when none is attached. */
    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
