/*
 * Drives a ViewDragHelper over the first child. Touch events reach the helper through
 * onInterceptTouchEvent and onTouchEvent, and an edge drag captures the child. The child's
 * position is clamped and reported to the listener. On release the helper settles the child either
 * at the full width or back at 0, and computeScroll advances that settle each frame. When the
 * child comes to rest at the full width the hosting activity finishes, so the context must be an
 * Activity.
 */
package com.belnovex.iphonephotoalbum.swipeback;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds an activity's content. A drag from the tracked edge moves the content; released past the
 * middle of the width (or flung) it slides out and the activity finishes, otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout
{
    public enum EdgeFlag
    {
        LEFT(ViewDragHelper.EDGE_LEFT);

        final int dragEdge;

        EdgeFlag(int dragEdge)
        {
            this.dragEdge = dragEdge;
        }
    }

    public interface OnSwipeBackListener
    {
        void onSwipeBack(float offset, float percent);
    }

    private final ViewDragHelper dragHelper;
    private OnSwipeBackListener listener;

    public SwipeBackLayout(Context context)
    {
        super(context);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback()
        {
            @Override
            public boolean tryCaptureView(View child, int pointerId)
            {
                // Only a drag that starts at the edge moves the content.
                return false;
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId)
            {
                // Captures child 0 whatever view is under the finger, so the layout must hold its
                // content as its first child.
                dragHelper.captureChildView(getChildAt(0), pointerId);
            }

            @Override
            public int getViewHorizontalDragRange(View child)
            {
                return getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx)
            {
                // Keeps the content between resting (0) and fully off to the right (the width), so
                // a leftward drag stops at 0.
                return Math.max(0, Math.min(left, getWidth()));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy)
            {
                // The percent is left over width: left 270 on a 1080-wide layout reports 0.25.
                if (listener != null)
                    listener.onSwipeBack(left, (float) left / getWidth());
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel)
            {
                // A rightward fling faster than the helper's minimum velocity closes whatever the
                // position. Otherwise the content must be past half the width: left 600 on 1080
                // (half 540) closes, while 500 slides back.
                boolean close = xvel > dragHelper.getMinVelocity() || releasedChild.getLeft() > getWidth() / 2;
                dragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
                // Starts the redraw loop in which computeScroll moves the settle forward.
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int state)
            {
                // Idle at the full width means the content slid out; idle at 0 after sliding back
                // does nothing.
                if (state == ViewDragHelper.STATE_IDLE && getChildAt(0).getLeft() >= getWidth())
                    ((Activity) getContext()).finish();
            }
        });
    }

    void setSwipeBackEdge(EdgeFlag edge)
    {
        dragHelper.setEdgeTrackingEnabled(edge.dragEdge);
    }

    public void setOnSwipeBackListener(OnSwipeBackListener listener)
    {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout after the down event.
        return true;
    }

    @Override
    public void computeScroll()
    {
        if (dragHelper.continueSettling(true))
            ViewCompat.postInvalidateOnAnimation(this);
    }
}
