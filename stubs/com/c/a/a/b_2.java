/*
 * Stand-in for a Google album feed: a() lists the photo entries of {"entry": [...]}.
 */
package com.c.a.a;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class b_2 {

    private final List<f_2> photos = new ArrayList<>();

    public b_2(JSONObject json) {
        JSONArray entries = json.optJSONArray("entry");
        for (int n = 0; n < entries.length(); n++) {
            photos.add(new f_2(entries.optJSONObject(n)));
        }
    }

    public List<f_2> a() {
        return photos;
    }
}
