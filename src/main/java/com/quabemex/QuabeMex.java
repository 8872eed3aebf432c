/*
 * A Path subclass that rebuilds its own geometry from parsed SVG path-data nodes and carries the
 * paint settings of one vector path element. The constructor parses the data string, inflate
 * replaces the fill, stroke and fill-type values with the XML tag's attributes, and applyGroup
 * stores a group matrix and applies it to the geometry. Each time nodes are replaced, the path is
 * rebuilt, the stored matrix is applied again and the owning view, once linked, is invalidated.
 * draw makes a fill pass and, only for a positive stroke width, a stroke pass, both with one
 * shared Paint.
 */
package com.quabemex;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.quabemex.pathparser.PathDataNode;
import com.quabemex.util.AttributeParser;
import com.quabemex.util.PathGeometry;
import com.quabemex.vector.VectorGroup;

/**
 * A path of a vector drawable, built from SVG path data, with its own fill and stroke.
 */
public class QuabeMex extends Path {
    /**
     * Transparent by default, so nothing shows until the XML gives colours; a stroke width of 0
     * means the stroke pass is skipped.
     */
    private int fillColor = Color.TRANSPARENT, strokeColor = Color.TRANSPARENT;
    private float fillAlpha = 1, strokeAlpha = 1, strokeWidth, strokeMiterLimit = 4;
    private Paint.Cap strokeLineCap = Paint.Cap.BUTT;
    private Paint.Join strokeLineJoin = Paint.Join.MITER;
    /**
     * Reused for both passes; draw sets every value a pass depends on each time, so nothing from
     * the previous pass leaks into the next.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Identity until applyGroup, kept so that setPathDataNodes can place new geometry back into
     * the group's space.
     */
    private final Matrix groupTransform = new Matrix();
    private PathDataNode[] pathDataNodes;
    /**
     * The view that draws this path, redrawn when the path data changes.
     */
    View view;

    public QuabeMex(String pathData) {
        // view is still null here, so building the path invalidates nothing.
        setPathDataNodes(PathDataNode.createNodesFromPathData(pathData));
    }

    /**
     * Each attribute falls back to the current field value, so attributes missing from the tag
     * keep the defaults above.
     */
    public void inflate(Context context, XmlResourceParser parser) {
        fillColor = AttributeParser.getColorAttribute(context, parser, "fillColor", fillColor);
        strokeColor = AttributeParser.getColorAttribute(context, parser, "strokeColor", strokeColor);
        fillAlpha = AttributeParser.getFloatAttribute(parser, "fillAlpha", fillAlpha);
        strokeAlpha = AttributeParser.getFloatAttribute(parser, "strokeAlpha", strokeAlpha);
        strokeWidth = AttributeParser.getFloatAttribute(parser, "strokeWidth", strokeWidth);
        strokeMiterLimit = AttributeParser.getFloatAttribute(parser, "strokeMiterLimit", strokeMiterLimit);
        strokeLineCap = AttributeParser.getStrokeCapAttribute(parser, "strokeLineCap", strokeLineCap);
        strokeLineJoin = AttributeParser.getStrokeJoinAttribute(parser, "strokeLineJoin", strokeLineJoin);
        setFillType(AttributeParser.getFillTypeAttribute(parser, "fillType", getFillType()));
    }

    public void applyGroup(VectorGroup group) {
        // Matrix.set copies the values, so later changes to the group's matrix reach this path
        // only through another applyGroup call.
        groupTransform.set(group.getTransform());
        transform(groupTransform);
    }

    public PathDataNode[] getPathDataNodes() {
        return pathDataNodes;
    }

    public void setPathDataNodes(PathDataNode[] pathDataNodes) {
        // Keeps the caller's array itself; changing its nodes afterwards rebuilds nothing until
        // this setter is called again.
        this.pathDataNodes = pathDataNodes;
        PathGeometry.setPathNodes(this, pathDataNodes);
        transform(groupTransform);
        if (view != null) {
            view.invalidate();
        }
    }

    void draw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        // setColor also sets the alpha, so setAlpha must follow it; the colour's own alpha is
        // scaled, e.g. 255 with fillAlpha 0.5 gives 127 after truncation.
        paint.setAlpha((int) (Color.alpha(fillColor) * fillAlpha));
        canvas.drawPath(this, paint);
        // A zero width skips the outline even when strokeColor is set.
        if (strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            paint.setAlpha((int) (Color.alpha(strokeColor) * strokeAlpha));
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(strokeLineCap);
            paint.setStrokeJoin(strokeLineJoin);
            paint.setStrokeMiter(strokeMiterLimit);
            canvas.drawPath(this, paint);
        }
    }
}
