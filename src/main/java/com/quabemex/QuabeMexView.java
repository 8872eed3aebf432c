/*
 * A View that loads a vector drawable resource into VectorDrawableData and links every parsed path
 * back to itself, so that a path change causes a redraw. It draws each path after scaling the
 * canvas from the drawable's viewport to the view's size. Nothing is drawn before
 * setVectorDrawable is called.
 */
package com.quabemex;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.quabemex.util.AttributeParser;
import com.quabemex.vector.VectorDrawableData;

/**
 * Draws the paths of a vector drawable, scaled from its viewport to the view, so that they can be
 * changed one by one.
 */
public class QuabeMexView extends View {
    private VectorDrawableData vectorData;

    public QuabeMexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVectorDrawable(int resId) {
        vectorData = new VectorDrawableData();
        try {
            AttributeParser.parseVector(vectorData, getResources().getXml(resId), getContext());
        } catch (Exception e) {
            // Parse failures reach the caller of setVectorDrawable as unchecked exceptions, and no
            // path gets linked to this view.
            throw new RuntimeException(e);
        }
        for (QuabeMex path : vectorData.paths) {
            path.view = this;
        }
        invalidate();
    }

    /**
     * All paths of the drawable, in document order.
     */
    public QuabeMex[] findAllPaths() {
        // A new array on each call, but it holds the live QuabeMex objects that onDraw paints, so
        // editing them changes what is shown; vectorData is null before setVectorDrawable.
        return vectorData.paths.toArray(new QuabeMex[0]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (vectorData == null) {
            return;
        }
        canvas.save();
        // The paths stay in viewport units and only the canvas is scaled, e.g. a 24 by 24 viewport
        // in a 48 by 96 view draws at scale 2 by 4.
        canvas.scale(getWidth() / vectorData.getCurrentViewportWidth(), getHeight() / vectorData.getCurrentViewportHeight());
        for (QuabeMex path : vectorData.paths) {
            path.draw(canvas);
        }
        canvas.restore();
    }
}
