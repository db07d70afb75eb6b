// Stand-in for the Facebook Android SDK (com.facebook.GraphResponse).
// Wraps the JSON the stand-in GraphRequest built locally; no network involved.
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    public String toString() {
        return "{Response: responseCode: 200, graphObject: " + jsonObject + ", error: null}";
    }
}
