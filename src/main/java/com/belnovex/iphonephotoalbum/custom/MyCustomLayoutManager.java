/*
 * LinearLayoutManager whose smooth scrolling runs at a slower, density-scaled speed; each call
 * builds a fresh scroller that targets the requested position and asks this manager for the scroll
 * direction.
 */
package com.belnovex.iphonephotoalbum.custom;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSmoothScroller;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class MyCustomLayoutManager extends LinearLayoutManager {

    private Context context;

    public MyCustomLayoutManager(Context context) {
        super(context);
        // Kept because the smooth scroller built in smoothScrollToPosition needs a Context.
        this.context=context;
    }

    public MyCustomLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context=context;
    }

    public MyCustomLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context=context;
    }

    // Smoothly scrolls to the given position
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {

        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(context) {

            // Scroll speed per pixel, scaled by the screen density
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: at densityDpi 480 this is 50/480, about 0.104 ms, so a
                // 1000 px scroll takes roughly 104 ms; denser screens get a smaller time per
                // pixel, keeping the physical speed similar.
                return 50f / displayMetrics.densityDpi;
            }

            //This controls the direction in which smoothScroll looks for your view
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Delegating lets the scroll direction follow this manager's orientation and
                // reverseLayout setting.
                return MyCustomLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);

    }
}
