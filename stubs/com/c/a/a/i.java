/*
 * Stand-in for the Google user feed: a() lists the album entries of {"entry": [...]}.
 */
package com.c.a.a;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class i {

    private final List<a_2> albums = new ArrayList<>();

    public i(JSONObject json) {
        JSONArray entries = json.optJSONArray("entry");
        for (int n = 0; n < entries.length(); n++) {
            albums.add(new a_2(entries.optJSONObject(n)));
        }
    }

    public List<a_2> a() {
        return albums;
    }

    static List<d_2> media(JSONObject entry) {
        List<d_2> media = new ArrayList<>();
        JSONArray items = entry.optJSONArray("media");
        for (int n = 0; items != null && n < items.length(); n++) {
            media.add(new d_2(items.optJSONObject(n)));
        }
        return media;
    }
}
