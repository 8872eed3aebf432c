/*
 * Stand-in for a Google photo entry: {"id", "timestamp" (ms), "media": [{"url"}]}.
 */
package com.c.a.a;

import org.json.JSONObject;

import java.util.List;

public final class f_2 {

    private final JSONObject json;

    f_2(JSONObject json) {
        this.json = json;
    }

    /** The media group: a() lists the photo's media. */
    public Holder<List<d_2>> a() {
        return new Holder<>(i.media(json));
    }

    public long b() {
        return json.optLong("id");
    }

    public long c() {
        return json.optLong("timestamp");
    }
}
