/*
 * Reads attributes of vector-drawable XML in the Android namespace and builds a VectorDrawableData
 * from the document. parseVector walks the parser's events once. The vector tag fills the
 * drawable's own fields. Each group is pushed on a stack after taking its parent's transform, and
 * each path takes the innermost open group before joining one flat list. The typed getters return
 * the given default when an attribute is absent; for colors and strings, resource references are
 * resolved before literal values.
 */
package com.quabemex.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.quabemex.QuabeMex;
import com.quabemex.vector.VectorDrawableData;
import com.quabemex.vector.VectorGroup;

import java.io.IOException;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AttributeParser {
    /**
     * Get dimension attribute and convert it from dp to px
     */
    public static float getDimensionAttribute(Context ctx, XmlResourceParser parser, String attrib, float defaultValue) {
        // The unit is stripped and the number is taken as dp; at density 2, "24.0dip" gives 24 and
        // then 48.0.
        String value = getRawAttribute(parser, attrib);
        if (value != null) {
            value = String.valueOf(DimensionUtils.dpToPixels(ctx, DimensionUtils.parseDimension(value)));
            defaultValue = Float.parseFloat(value);
        }

        return defaultValue;
    }

    /**
     * Get float attribute.
     */
    public static float getFloatAttribute(XmlResourceParser parser, String attrib, float defaultValue) {
        String value = getRawAttribute(parser, attrib);

        if (value != null) {
            // Float.parseFloat throws NumberFormatException on a malformed value instead of
            // falling back to the default.
            defaultValue = Float.parseFloat(value);
        }

        return defaultValue;
    }

    /**
     * Get color attribute.
     */
    public static int getColorAttribute(Context context, XmlResourceParser parser, String attrib, int defaultValue) {
        // Replace with a color value
        int resId = getResourceIdAttribute(parser, attrib);

        // A resource reference takes priority; only when the attribute is not a reference is its
        // text parsed as a color.
        if (resId != -1) {
            defaultValue = android.support.v4.content.ContextCompat.getColor(context, resId);
        } else {
            // Parse color value
            String value = getRawAttribute(parser, attrib);

            if (value != null) {
                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException on text it cannot parse.
                defaultValue = Color.parseColor(value);
            }
        }

        return defaultValue;
    }

    /**
     * Converts an integer to a Cap.
     */
    private static Paint.Cap toStrokeCap(int id, Paint.Cap defaultValue) {
        // Numbers 0 to 2 map to butt, round and square caps; any other number keeps the default.
        switch (id) {
            case 0:
                return Paint.Cap.BUTT;
            case 1:
                return Paint.Cap.ROUND;
            case 2:
                return Paint.Cap.SQUARE;
            default:
                return defaultValue;
        }

    }

    /**
     * Get stroke cap attribute.
     */
    public static Paint.Cap getStrokeCapAttribute(XmlResourceParser parser, String attrib, Paint.Cap defaultValue) {
        String value = getRawAttribute(parser, attrib);

        if (value != null) {
            // The raw value must be an integer string; otherwise Integer.parseInt throws
            // NumberFormatException.
            defaultValue = toStrokeCap(Integer.parseInt(value), defaultValue);
        }

        return defaultValue;
    }

    /**
     * Converts an integer to a Join.
     */
    private static Paint.Join toStrokeJoin(int id, Paint.Join defaultValue) {
        // Numbers 0 to 2 map to miter, round and bevel joins; other numbers keep the default.
        switch (id) {
            case 0:
                return Paint.Join.MITER;
            case 1:
                return Paint.Join.ROUND;
            case 2:
                return Paint.Join.BEVEL;
            default:
                return defaultValue;
        }
    }

    /**
     * Get stroke join attribute.
     */
    public static Paint.Join getStrokeJoinAttribute(XmlResourceParser parser, String attrib, Paint.Join defaultValue) {
        String value = getRawAttribute(parser, attrib);

        if (value != null) {
            defaultValue = toStrokeJoin(Integer.parseInt(value), defaultValue);
        }

        return defaultValue;
    }

    /**
     * Converts an integer to a FillType.
     */
    private static Path.FillType toFillType(int id, Path.FillType defaultValue) {
        // Numbers 0 to 3 map to the four fill types in this order; other numbers keep the default.
        switch (id) {
            case 0:
                return Path.FillType.WINDING;
            case 1:
                return Path.FillType.EVEN_ODD;
            case 2:
                return Path.FillType.INVERSE_WINDING;
            case 3:
                return Path.FillType.INVERSE_EVEN_ODD;
            default:
                return defaultValue;
        }
    }

    /**
     * Get fill type attribute.
     */
    public static Path.FillType getFillTypeAttribute(XmlResourceParser parser, String attrib, Path.FillType defaultValue) {
        String value = getRawAttribute(parser, attrib);

        if (value != null) {
            defaultValue = toFillType(Integer.parseInt(value), defaultValue);
        }

        return defaultValue;
    }

    /**
     * Get string attribute.
     */
    public static String getStringAttribute(Context context, XmlResourceParser parser, String attrib, String defaultValue) {
        // Get string from resources
        String value = "";
        // A reference is resolved through the context's string resources; otherwise the literal
        // text is used.
        int resId = getResourceIdAttribute(parser, attrib);

        if (resId != -1) {
            value = context.getString(resId);
        } else {
            // Get plain string
            value = getRawAttribute(parser, attrib);
        }

        // An absent attribute makes getRawAttribute return null, so the default is returned.
        return value != null ? value : defaultValue;
    }

    /**
     * Get resource id value used as a value.
     */
    private static int getResourceIdAttribute(XmlResourceParser parser, String attrib) {
        String namespace = "http://schemas.android.com/apk/res/android";
        // Returns -1 when the attribute is missing or is not a resource reference, and callers
        // then fall back to the raw value.
        return parser.getAttributeResourceValue(namespace, attrib, -1);
    }

    /**
     * Get plain value from xml without a reference.
     */
    private static String getRawAttribute(XmlResourceParser parser, String attrib) {
        // Null when the attribute is absent; every typed getter relies on this to keep its
        // default.
        return parser.getAttributeValue("http://schemas.android.com/apk/res/android", attrib);
    }

    /**
     * Get boolean attribute.
     */
    public static boolean getBooleanAttribute(XmlResourceParser parser, String attrib, boolean defaultValue) {
        String value = getRawAttribute(parser, attrib);

        if (value != null) {
            // Boolean.parseBoolean is true only for "true" in any letter case; any other text that
            // is present gives false, not the default.
            defaultValue = Boolean.parseBoolean(value);
        }

        return defaultValue;
    }

    public static void parseVector(VectorDrawableData vectorData,
                                   XmlResourceParser parser, Context ctx) throws IOException, XmlPullParserException {
        // The walk starts from the parser's current event, not from the start of the document.
        int eventType = parser.getEventType();
        // Holds the groups open at this point of the walk, with the innermost group on top.
        Stack<VectorGroup> currentGroupStack = new Stack<>();

        try {
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();

                if (eventType == XmlPullParser.START_TAG) {
                    // Only start tags reach this switch, where getName is not null; tags other
                    // than vector, group and path are skipped.
                    switch (name) {
                        case "vector": {
                            AttributeParser.inflateVector(vectorData, parser, ctx);
                            break;
                        }
                        case "group": {
                            VectorGroup group = createGroup(ctx, parser);

                            // A nested group receives the transform of the group that encloses it;
                            // a top-level group receives none.
                            if (!currentGroupStack.empty()) {
                                VectorGroup parent = currentGroupStack.peek();
                                // Take inherited properties
                                group.applyParentTransform(parent.getTransform());
                            }

                            // The group is pushed after the parent transform is applied, so its
                            // children receive the updated group.
                            currentGroupStack.push(group);
                            break;
                        }
                        case "path": {
                            final QuabeMex path = AttributeParser.createPath(ctx, parser);

                            // Only the innermost open group is applied to the path; paths outside
                            // any group are added unchanged.
                            if (!currentGroupStack.empty()) {
                                VectorGroup parent = currentGroupStack.peek();
                                // Take inherited properties
                                path.applyGroup(parent);
                            }

                            // Paths from every nesting level join one flat list in document order.
                            vectorData.paths.add(path);
                            break;
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if ("group".equals(name)) {
                        // An unmatched closing group tag does nothing instead of throwing
                        // EmptyStackException.
                        if (!currentGroupStack.empty()) {
                            currentGroupStack.pop();
                        }
                    }
                }

                eventType = parser.next();
            }
        } finally {
            // The parser is closed here, also when parsing throws; callers must not read from it
            // afterwards.
            parser.close();
        }
    }

    /**
     * Create a vector group.
     */
    private static VectorGroup createGroup(Context context, XmlResourceParser parser) {
        return new VectorGroup(context, parser);
    }

    /**
     * Create a path object.
     */
    private static QuabeMex createPath(Context context, XmlResourceParser parser) {
        // pathData is null when the attribute is absent, and QuabeMex receives that null as is
        // before inflate reads the other attributes.
        String pathData = getStringAttribute(context, parser, "pathData", null);
        QuabeMex quabeMex = new QuabeMex(pathData);
        quabeMex.inflate(context, parser);
        return quabeMex;
    }

    /**
     * Process a vector tag.
     */
    private static void inflateVector(VectorDrawableData vectorData,
                                      XmlResourceParser parser, Context ctx) {
        vectorData.inflate(parser, ctx);
    }
}
