/*
 * Static geometry helpers for android.graphics.Path: hit testing, measuring, and transforms that
 * rewrite the path in place through a Matrix. Several of them pivot on, or are anchored to, the
 * path's bounding box.
 */
package com.quabemex.util;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.quabemex.pathparser.PathDataNode;

public class PathGeometry {
    public static boolean containsPoint(Path path, final float x, final float y) {
        // The path becomes a Region clipped to its own bounds, with coordinates truncated to
        // integers, and the hit test allows 10 px of slack: the point or any of its four diagonal
        // neighbours 10 px away counts. Example: a point at (5, 5), just outside a square from 10
        // to 50, still hits through (15, 15).
        Region r = new Region();
        RectF r1 = new RectF();
        path.computeBounds(r1, true);
        r.setPath(path, new Region((int) r1.left, (int) r1.top, (int) r1.right, (int)
                r1.bottom));
        if (r.contains((int) x, (int) y) || r.contains((int) x + 10, (int) y + 10) ||
                r.contains((int) x + 10, (int) y - 10) || r.contains((int) x - 10, (int) y -
                10) || r.contains((int) x - 10, (int) y + 10)) {
            return true;
        } else {
            return false;
        }
    }

    public static float measureWidth(Path path) {
        RectF r = new RectF();
        path.computeBounds(r, true);
        return r.width();
    }

    public static float measureHeight(Path path) {
        RectF r = new RectF();
        path.computeBounds(r, true);
        return r.height();
    }

    public static void scaleHeightTo(Path path, float height) {
        RectF r = new RectF();
        path.computeBounds(r, true);
        Matrix transform = new Matrix();
        // Left, top and right stay the same and bottom becomes top + height; FILL then scales only
        // y about the top edge, so a path 50 tall given height 100 doubles vertically.
        transform.setRectToRect(r, new RectF(r.left, r.top, r.right, r.top +
                height), Matrix.ScaleToFit.FILL);
        path.transform(transform);
    }

    public static void scaleWidthTo(Path path, float width) {
        RectF r = new RectF();
        path.computeBounds(r, true);
        Matrix transform = new Matrix();
        // Same as scaleHeightTo but for width: the left edge stays, and x scales to the new width.
        transform.setRectToRect(r, new RectF(r.left, r.top, r.left + width, r.bottom),
                Matrix.ScaleToFit.FILL);
        path.transform(transform);
    }

    public static void translateX(Path path, float x) {
        Matrix transform = new Matrix();
        // On a fresh matrix, postTranslate and setTranslate both yield a pure translation.
        transform.postTranslate(x, 0);
        path.transform(transform);
    }

    public static void translateY(Path path, float y) {
        Matrix transform = new Matrix();
        transform.setTranslate(0, y);
        path.transform(transform);
    }

    public static void rotatePath(Path path, float rotation, float
            pivotX, float pivotY) {
        Matrix transform = new Matrix();
        // Rotation is in degrees about the given pivot; positive values turn clockwise on screen.
        transform.setRotate(rotation, pivotX, pivotY);
        path.transform(transform);
    }

    public static void rotateAroundCenter(Path path, float rotation) {
        RectF rect = new RectF();
        path.computeBounds(rect, true);
        // Pivots on the centre of the bounding box, so that centre stays fixed.
        rotatePath(path, rotation, rect.centerX(), rect.centerY());
    }

    public static void scaleXPath(Path path, float scaleX, float pivotX, float pivotY) {
        Matrix transform = new Matrix();
        // Scales x only; points on the vertical line through pivotX stay put, and pivotY has no
        // effect.
        transform.setScale(scaleX, 1, pivotX, pivotY);
        path.transform(transform);
    }

    public static void scaleYPath(Path path, float scaleY, float pivotX, float pivotY) {
        Matrix transform = new Matrix();
        transform.setScale(1, scaleY, pivotX, pivotY);
        path.transform(transform);
    }

    public static void scaleXAroundCenter(Path path, float scaleX) {
        RectF rect = new RectF();
        path.computeBounds(rect, true);
        scaleXPath(path, scaleX, rect.centerX(), rect.centerY());
    }

    public static void scaleYAroundCenter(Path path, float scaleY) {
        RectF rect = new RectF();
        path.computeBounds(rect, true);
        scaleYPath(path, scaleY, rect.centerX(), rect.centerY());
    }

    public static void setPathNodes(Path path, PathDataNode[] pathNodes) {
        // The path is reset first so the nodes replace the previous contour instead of being
        // appended to it.
        path.reset();
        PathDataNode.nodesToPath(pathNodes, path);
    }
}
