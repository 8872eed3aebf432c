/*
 * Turns a vector group tag's pivot, scale, rotation and translation attributes into one Matrix,
 * and lets a parent group's matrix be appended so that nested groups combine.
 */
package com.quabemex.vector;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Matrix;

import com.quabemex.util.AttributeParser;

/**
 * A group tag of a vector: its rotation, scale and translation about the pivot, as one matrix.
 */
public class VectorGroup {
    private final Matrix transform = new Matrix();

    public VectorGroup(Context context, XmlResourceParser parser) {
        float pivotX = AttributeParser.getFloatAttribute(parser, "pivotX", 0);
        float pivotY = AttributeParser.getFloatAttribute(parser, "pivotY", 0);
        // Moves the pivot to the origin, scales, rotates, then moves back and translates, so
        // scaling and rotation happen about the pivot, e.g. pivot (12, 12) with rotation 90 sends
        // (12, 0) to (24, 12).
        transform.postTranslate(-pivotX, -pivotY);
        transform.postScale(AttributeParser.getFloatAttribute(parser, "scaleX", 1),
                AttributeParser.getFloatAttribute(parser, "scaleY", 1));
        transform.postRotate(AttributeParser.getFloatAttribute(parser, "rotation", 0));
        transform.postTranslate(AttributeParser.getFloatAttribute(parser, "translateX", 0) + pivotX,
                AttributeParser.getFloatAttribute(parser, "translateY", 0) + pivotY);
    }

    public Matrix getTransform() {
        return transform;
    }

    public void applyParentTransform(Matrix parentTransform) {
        // The parent's matrix is applied after this group's own, and each call appends again.
        transform.postConcat(parentTransform);
    }
}
