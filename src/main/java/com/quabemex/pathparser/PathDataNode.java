/*
 * Parses SVG path data into command nodes, blends two node lists and replays nodes onto an android
 * Path. createNodesFromPathData splits the text with one regex into command letters and numbers
 * and groups the numbers under the letter before them. nodesToPath cuts each command's numbers
 * into repeated commands, and addCommand draws each one while a shared six-float array tracks the
 * current point, the last control point and the contour start. Elliptical arcs are turned into
 * centre form by arcTo and added as oval arcs under a rotation.
 */
package com.quabemex.pathparser;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One command of SVG path data with its numbers, e.g. "l 2,3 4,5" is type 'l' with four params.
 */
public class PathDataNode {
    /**
     * Numbers may carry a sign, a fraction and an exponent; commas, spaces and other unmatched
     * characters only separate tokens, so "10-5" gives 10 and -5, and "1.5.5" gives 1.5 and .5.
     */
    private static final Pattern TOKEN = Pattern.compile("[MmLlHhVvCcSsQqTtAaZz]|[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
    private final char type;
    private final float[] params;

    private PathDataNode(char type, float[] params) {
        this.type = type;
        this.params = params;
    }

    /**
     * The node a fraction of the way from one node to another of the same command.
     */
    public PathDataNode(PathDataNode from, PathDataNode to, float fraction) {
        // The command letter comes from from alone, so both nodes must share a command, and to
        // needs at least as many params or the loop throws.
        this(from.type, new float[from.params.length]);
        for (int i = 0; i < params.length; i++) {
            // Linear blend per number, e.g. 0 to 8 at fraction 0.25 gives 2; fraction 0 reproduces
            // from and 1 reproduces to.
            params[i] = from.params[i] + (to.params[i] - from.params[i]) * fraction;
        }
    }

    public static PathDataNode[] createNodesFromPathData(String pathData) {
        ArrayList<PathDataNode> nodes = new ArrayList<>();
        // null gives no nodes at all.
        if (pathData == null) {
            return new PathDataNode[0];
        }
        Matcher matcher = TOKEN.matcher(pathData);
        // 0 means no command yet; numbers before the first letter are collected but thrown away
        // when that letter arrives.
        char type = 0;
        ArrayList<Float> params = new ArrayList<>();
        while (true) {
            boolean found = matcher.find();
            // A letter or the end of input closes the pending command, so "M1 2L3 4z" gives M with
            // 1 and 2, L with 3 and 4, and z with none.
            if (!found || Character.isLetter(matcher.group().charAt(0))) {
                if (type != 0) {
                    float[] values = new float[params.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = params.get(i);
                    }
                    nodes.add(new PathDataNode(type, values));
                }
                if (!found) {
                    break;
                }
                type = matcher.group().charAt(0);
                params.clear();
            } else {
                params.add(Float.parseFloat(matcher.group()));
            }
        }
        return nodes.toArray(new PathDataNode[0]);
    }

    public static void nodesToPath(PathDataNode[] nodes, Path path) {
        // Current point, last control point and start of the current contour
        float[] current = new float[6];
        // Starts as a move so that a leading s or t finds no earlier curve to reflect.
        char previous = 'm';
        for (PathDataNode node : nodes) {
            // Numbers each command takes; longer lists repeat the command
            int count = new int[]{0, 1, 1, 2, 2, 2, 4, 4, 6, 7}["zhvmltsqca".indexOf(Character.toLowerCase(node.type))];
            // e.g. L with six numbers draws three lines at k = 0, 2 and 4; the first pass always
            // runs, so a command with fewer numbers than its count throws in addCommand.
            int k = 0;
            do {
                addCommand(path, current, previous, node.type, node.params, k);
                // Updated on every repetition, so the second group of an S reflects the curve
                // drawn by the first.
                previous = node.type;
                k += count;
            } while (count > 0 && k + count <= node.params.length);
        }
    }

    private static void addCommand(Path path, float[] current, char previous, char type, float[] p, int k) {
        float x = current[0], y = current[1];
        // Relative commands add the point reached so far; for absolute ones the offsets are 0.
        float dx = Character.isLowerCase(type) ? x : 0, dy = Character.isLowerCase(type) ? y : 0;
        // Commands other than curves store their start point as the control point; it is only read
        // after c, s, q or t.
        float controlX = x, controlY = y;
        switch (Character.toLowerCase(type)) {
            case 'z':
                path.close();
                // Closing moves the current point back to the contour start saved by the last
                // moveTo.
                x = current[4];
                y = current[5];
                break;
            case 'm':
                x = p[k] + dx;
                y = p[k + 1] + dy;
                // Pairs after the first are lines
                if (k > 0) {
                    path.lineTo(x, y);
                } else {
                    path.moveTo(x, y);
                    // Only the first pair of a move sets the contour start that z returns to.
                    current[4] = x;
                    current[5] = y;
                }
                break;
            case 'l':
                x = p[k] + dx;
                y = p[k + 1] + dy;
                path.lineTo(x, y);
                break;
            case 'h':
                x = p[k] + dx;
                path.lineTo(x, y);
                break;
            case 'v':
                y = p[k] + dy;
                path.lineTo(x, y);
                break;
            case 'c':
            case 's':
                int i = k;
                // For an s that does not follow c or s, the first control point is the current
                // point.
                float x1 = x, y1 = y;
                if (Character.toLowerCase(type) == 'c') {
                    x1 = p[i++] + dx;
                    y1 = p[i++] + dy;
                } else if ("cCsS".indexOf(previous) >= 0) {
                    // Reflects the previous second control point about the current point, e.g.
                    // current (10, 10) and last control (6, 8) give (14, 12).
                    x1 = 2 * x - current[2];
                    y1 = 2 * y - current[3];
                }
                controlX = p[i] + dx;
                controlY = p[i + 1] + dy;
                x = p[i + 2] + dx;
                y = p[i + 3] + dy;
                path.cubicTo(x1, y1, controlX, controlY, x, y);
                break;
            case 'q':
                controlX = p[k] + dx;
                controlY = p[k + 1] + dy;
                x = p[k + 2] + dx;
                y = p[k + 3] + dy;
                path.quadTo(controlX, controlY, x, y);
                break;
            case 't':
                if ("qQtT".indexOf(previous) >= 0) {
                    // t reflects the previous quadratic control; otherwise the control stays at
                    // the current point, which draws a straight segment, and the control is stored
                    // so a chain of t commands keeps reflecting.
                    controlX = 2 * x - current[2];
                    controlY = 2 * y - current[3];
                }
                x = p[k] + dx;
                y = p[k + 1] + dy;
                path.quadTo(controlX, controlY, x, y);
                break;
            case 'a':
                // Arc numbers are rx, ry, x-axis rotation, large-arc flag, sweep flag and the end
                // x, y; a flag counts as set when it is non-zero.
                arcTo(path, x, y, p[k + 5] + dx, p[k + 6] + dy, p[k], p[k + 1], p[k + 2], p[k + 3] != 0, p[k + 4] != 0);
                x = p[k + 5] + dx;
                y = p[k + 6] + dy;
                break;
        }
        current[0] = x;
        current[1] = y;
        current[2] = controlX;
        current[3] = controlY;
    }

    /**
     * SVG elliptical arc from (x1,y1) to (x2,y2), through its centre form.
     */
    private static void arcTo(Path path, float x1, float y1, float x2, float y2, float rx, float ry, float angle,
                              boolean largeArc, boolean sweep) {
        // A zero radius falls back to a straight line to the end point.
        if (rx == 0 || ry == 0) {
            path.lineTo(x2, y2);
            return;
        }
        double phi = Math.toRadians(angle), cos = Math.cos(phi), sin = Math.sin(phi);
        // Half the chord from end to start, turned into the ellipse's own axes.
        double px = (cos * (x1 - x2) + sin * (y1 - y2)) / 2, py = (-sin * (x1 - x2) + cos * (y1 - y2)) / 2;
        rx = Math.abs(rx);
        ry = Math.abs(ry);
        // lambda above 1 means the radii cannot span both points, and scaling by its root makes
        // them just fit, e.g. rx = ry = 1 across a chord of 4 gives lambda 4 and radii 2.
        double lambda = px * px / (rx * rx) + py * py / (ry * ry);
        if (lambda > 1) {
            rx *= Math.sqrt(lambda);
            ry *= Math.sqrt(lambda);
        }
        double den = rx * rx * py * py + ry * ry * px * px;
        // The sign chooses between the two possible centres; max(0, …) keeps rounding from
        // producing a negative root after the radii were scaled to fit.
        double coef = (largeArc == sweep ? -1 : 1) * Math.sqrt(Math.max(0, (rx * rx * ry * ry - den) / den));
        double cxp = coef * rx * py / ry, cyp = -coef * ry * px / rx;
        float cx = (float) (cos * cxp - sin * cyp + (x1 + x2) / 2), cy = (float) (sin * cxp + cos * cyp + (y1 + y2) / 2);
        // Start and end angles are taken from the centre in the ellipse's unrotated frame, after
        // dividing by each radius.
        double start = Math.atan2((py - cyp) / ry, (px - cxp) / rx);
        double sweepAngle = Math.atan2((-py - cyp) / ry, (-px - cxp) / rx) - start;
        // A full turn is added or removed so the sign of the sweep matches the flag, e.g. -90
        // degrees with sweep set becomes 270.
        if (sweep && sweepAngle < 0) {
            sweepAngle += 2 * Math.PI;
        } else if (!sweep && sweepAngle > 0) {
            sweepAngle -= 2 * Math.PI;
        }
        // The arc is added with the ellipse's axes upright, then the path is turned back
        Matrix matrix = new Matrix();
        matrix.setRotate(-angle, cx, cy);
        // The whole path is turned, so segments drawn earlier are rotated by -angle and then back
        // by angle, and the two cancel for them.
        path.transform(matrix);
        // forceMoveTo false joins the arc to the current point with a line if they differ.
        path.arcTo(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), (float) Math.toDegrees(start),
                (float) Math.toDegrees(sweepAngle), false);
        matrix.setRotate(angle, cx, cy);
        path.transform(matrix);
    }
}
