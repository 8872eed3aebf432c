/*
 * The fixed set of looks that FilterFactory builds chains for.
 */
package com.melralin.filter.util;

/** The looks of the filter list; NONE keeps the image. */
public enum FilterType {
    NONE, MONO, VIVID, WARM, COOL, FADE, VINTAGE
}
