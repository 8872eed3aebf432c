/*
 * Wraps every content layout in a SwipeBackLayout: setContentView(int) inflates the layout into a
 * new SwipeBackLayout and installs that as the real content. setSwipeBackEdge and
 * getSwipeBackLayout only work after setContentView(int) has run.
 */
package com.belnovex.iphonephotoalbum.swipeback;

import android.support.v7.app.AppCompatActivity;

/**
 * An activity whose content sits in a SwipeBackLayout, so a drag from the chosen edge closes it.
 */
public class SwipeBackActivity extends AppCompatActivity
{
    private SwipeBackLayout swipeBackLayout;

    @Override
    public void setContentView(int layoutResID)
    {
        swipeBackLayout = new SwipeBackLayout(this);
        getLayoutInflater().inflate(layoutResID, swipeBackLayout);
        super.setContentView(swipeBackLayout);
    }

    public void setSwipeBackEdge(SwipeBackLayout.EdgeFlag edge)
    {
        swipeBackLayout.setSwipeBackEdge(edge);
    }

    public SwipeBackLayout getSwipeBackLayout()
    {
        return swipeBackLayout;
    }
}
