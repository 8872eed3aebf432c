/*
 * Checks, under Robolectric with native graphics so Path bounds are really computed, that
 * QuabeMexView loads a vector drawable's single path, QuabeMex parses relative arcs and smooth
 * curves, PathGeometry treats points near an edge as inside, and AttributeParser scales a present
 * dimension by density but returns the default when it is absent.
 */
package com.quabemex;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Path;
import android.graphics.RectF;

import com.belnovex.iphonephotoalbum.R;
import com.quabemex.util.AttributeParser;
import com.quabemex.util.PathGeometry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.xmlpull.v1.XmlPullParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuabeMexViewTest {

    private static RectF bounds(Path path) {
        RectF bounds = new RectF();
        // Path.computeBounds ignores the exact flag and boxes the control points too, so the
        // smooth-curve case expects y=10 from its control points rather than the curve's lower
        // peak of 7.5.
        path.computeBounds(bounds, true);
        return bounds;
    }

    @Test
    public void vectorDrawablePathsKeepTheirViewportBounds() {
        QuabeMexView view = new QuabeMexView(RuntimeEnvironment.getApplication(), null);
        view.setVectorDrawable(R.drawable.ic_list);
        assertEquals(1, view.findAllPaths().length);
        // The box is in the drawable's viewport units, so findAllPaths must return the paths
        // unscaled.
        assertEquals(new RectF(3, 5, 21, 19), bounds(view.findAllPaths()[0]));
    }

    @Test
    public void parserFollowsRelativeArcsAndSmoothCurves() {
        // A half circle over (0,0)-(20,0) bulging upwards
        assertEquals(new RectF(0, -10, 20, 0), bounds(new QuabeMex("M0,0 a10,10 0 0 1 20,0 z")));
        // "s" mirrors the last control point (10,10) about (10,0) to (10,-10)
        assertEquals(new RectF(0, -10, 20, 10), bounds(new QuabeMex("M0,0c0,10 10,10 10,0s10,0 10,0")));
    }

    @Test
    public void hitTestCountsPointsWithinTenUnits() {
        Path square = new QuabeMex("M0,0h100v100h-100z");
        // x=105 is 5 outside the edge at 100 and counts as inside; x=115 is 15 outside and does
        // not.
        assertTrue(PathGeometry.containsPoint(square, 105, 50));
        assertFalse(PathGeometry.containsPoint(square, 115, 50));
    }

    @Test
    public void dimensionAttributeFallsBackToItsDefaultWhenAbsent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        XmlResourceParser parser = context.getResources().getXml(R.drawable.ic_list);
        while (parser.next() != XmlPullParser.START_TAG) {
        }
        assertEquals("vector", parser.getName());
        float density = context.getResources().getDisplayMetrics().density;
        assertEquals(24 * density, AttributeParser.getDimensionAttribute(context, parser, "width", 7f), 0f);
        while (parser.next() != XmlPullParser.START_TAG) {
        }
        assertEquals("path", parser.getName());
        // The path tag has no width, so the default 7 comes back unscaled.
        assertEquals(7f, AttributeParser.getDimensionAttribute(context, parser, "width", 7f), 0f);
    }
}
