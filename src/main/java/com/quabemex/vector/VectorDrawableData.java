/*
 * Holds the root attributes of a vector drawable and the flat list of its paths; inflate fills the
 * fields from the vector tag, while AttributeParser.parseVector adds the paths.
 */
package com.quabemex.vector;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.quabemex.QuabeMex;
import com.quabemex.util.AttributeParser;

import java.util.ArrayList;
import java.util.List;

public class VectorDrawableData {

    private String name;
    private int tint;
    private float width, height;
    private float alpha;
    private boolean autoMirrored;

    private float viewportWidth;
    private float viewportHeight;

    /**
     * Viewport size that can change through the setters, separate from the declared viewport;
     * inflate resets it to the declared one.
     */
    private float currentViewportWidth;
    private float currentViewportHeight;

    /**
     * Public, and filled from outside in document order.
     */
    public List<QuabeMex> paths;

    public float getViewportWidth() {
        return viewportWidth;
    }

    public void setCurrentViewportWidth(float currentViewportWidth) {
        this.currentViewportWidth = currentViewportWidth;
    }

    public VectorDrawableData() {
        paths = new ArrayList<>();
    }

    /**
     * Each field is passed as its own default, so attributes missing from the tag keep the current
     * value, which on the first inflate is the Java default.
     */
    public void inflate(XmlResourceParser parser, Context context) {
        name = AttributeParser.getStringAttribute(context, parser, "name", name);
        tint = AttributeParser.getColorAttribute(context, parser, "tint", tint);
        // Stored in pixels, because getDimensionAttribute has already applied the density.
        width = AttributeParser.getDimensionAttribute(context, parser, "width", width);
        height = AttributeParser.getDimensionAttribute(context, parser, "height", height);
        alpha = AttributeParser.getFloatAttribute(parser, "alpha", alpha);
        autoMirrored = AttributeParser.getBooleanAttribute(parser, "autoMirrored", autoMirrored);
        viewportWidth = AttributeParser.getFloatAttribute(parser, "viewportWidth", viewportWidth);
        viewportHeight = AttributeParser.getFloatAttribute(parser, "viewportHeight", viewportHeight);
        // Copied after both viewport sizes are read, so the current viewport starts equal to the
        // declared one.
        currentViewportWidth = viewportWidth;
        currentViewportHeight = viewportHeight;
    }

    public float getViewportHeight() {
        return viewportHeight;
    }

    public void setCurrentViewportHeight(float currentViewportHeight) {
        this.currentViewportHeight = currentViewportHeight;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    public float getCurrentViewportWidth() {
        return currentViewportWidth;
    }

    public float getCurrentViewportHeight() {
        return currentViewportHeight;
    }
}
