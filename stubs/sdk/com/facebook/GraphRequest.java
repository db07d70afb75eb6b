// Stand-in for the Facebook Android SDK (com.facebook.GraphRequest).
// Instead of calling the Graph API, a "me" request answers from the profile the
// AccessToken carries (id, first_name, last_name, name, email), delivered on the
// main looper. Requested "fields" parameters are accepted but not filtered on.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final JSONObject me = new JSONObject();
        try {
            me.put("id", accessToken.getUserId());
            if (accessToken.firstName != null) me.put("first_name", accessToken.firstName);
            if (accessToken.lastName != null) me.put("last_name", accessToken.lastName);
            String name = ((accessToken.firstName == null ? "" : accessToken.firstName) + " "
                    + (accessToken.lastName == null ? "" : accessToken.lastName)).trim();
            me.put("name", name);
            if (accessToken.email != null) me.put("email", accessToken.email);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        final GraphResponse response = new GraphResponse(me);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onCompleted(me, response);
            }
        });
    }
}
