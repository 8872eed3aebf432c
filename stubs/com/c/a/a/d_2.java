/*
 * Stand-in for a Google photo feed's media content: a() is its url.
 */
package com.c.a.a;

import org.json.JSONObject;

public final class d_2 {

    private final String url;

    d_2(JSONObject json) {
        url = json.optString("url");
    }

    public String a() {
        return url;
    }
}
