/*
 * Stand-in for a Google album entry: {"id", "title", "timestamp" (ms), "numphotos", "media": [{"url"}]}.
 */
package com.c.a.a;

import org.json.JSONObject;

import java.util.List;

public final class a_2 {

    private final JSONObject json;

    a_2(JSONObject json) {
        this.json = json;
    }

    /** The media group: a() lists the cover's media. */
    public Holder<List<d_2>> a() {
        return new Holder<>(i.media(json));
    }

    public String b() {
        return json.optString("title");
    }

    public long c() {
        return json.optLong("id");
    }

    public long d() {
        return json.optLong("timestamp");
    }

    /** The photo count. */
    public Holder<Integer> e() {
        return new Holder<>(json.optInt("numphotos"));
    }
}
