/*
 * Shared-preferences store named after the package and opened in private mode, shared as a lazily
 * created singleton whose getters read the file and whose setters write through one reused editor.
 */
package com.belnovex.iphonephotoalbum.iother;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    /**
     * The context from the first call is the one kept.
     */
    public static Preferences getInstance(Context context) {
        if (instance == null) {
            instance = new Preferences(context);
        }

        return instance;
    }

    private static Preferences instance;

    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public Preferences(Context context) {
        this.context = context;
        this.prefs = this.context.getSharedPreferences(this.context.getPackageName(),
                Context.MODE_PRIVATE);

        editor = prefs.edit();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        // commit writes synchronously, so the value is stored by the time putString returns.
        editor.putString(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).commit();
    }
}
