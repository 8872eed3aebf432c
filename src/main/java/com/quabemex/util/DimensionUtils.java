/*
 * Converts dp values to pixels using the display density, and strips units from dimension strings.
 */
package com.quabemex.util;

import android.content.Context;

public class DimensionUtils
{
    public static float dpToPixels( Context context, float dp)
    {
        return context.getResources().getDisplayMetrics().density * dp;
    }

    public static float parseDimension( String value)
    {
        // "24.0dip" has 'd' third from the end, so three letters are removed; "24.0dp" loses two.
        char unit1 = value.charAt(value.length() - 3);
        return Float.parseFloat(value.substring(0, value.length() - ((unit1 == 'd') ? 3 : 2)));
    }
}
