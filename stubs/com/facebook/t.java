/*
 * Stand-in for the Facebook SDK's Graph response: b() is the reply's JSON, null when the request
 * failed.
 */
package com.facebook;

import org.json.JSONObject;

public class t {

    private final JSONObject json;

    t(JSONObject json) {
        this.json = json;
    }

    public JSONObject b() {
        return json;
    }
}
