/*
 * Holds one static Context in a public field that any code can set, read or replace.
 */
package com.melralin.filter.util;

import android.content.Context;

/** The editor screen that is open, for dialogs and toasts the editor shows. */
public class AppContextHolder {
    public static Context context;
}
