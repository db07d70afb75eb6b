// Stand-in for the Facebook Android SDK (com.facebook.CallbackManager).
// Each screen creates its own: the stand-in LoginManager registers the screen's login callback
// in it under the login's request code, and the login's result, which the screen's
// onActivityResult forwards here, reaches that callback.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** Takes the activity result of one request code (stand-in only). */
    interface ResultCallback {
        void onActivityResult(int resultCode, Intent data);
    }

    class Factory {
        private Factory() {}

        public static CallbackManager create() {
            return new Callbacks();
        }
    }

    /** The CallbackManager that Factory creates: one screen's callbacks by request code (stand-in only). */
    final class Callbacks implements CallbackManager {
        private final Map<Integer, ResultCallback> callbacks = new HashMap<>();

        public void register(int requestCode, ResultCallback callback) {
            callbacks.put(requestCode, callback);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            ResultCallback callback = callbacks.get(requestCode);
            if (callback == null) return false;
            callback.onActivityResult(resultCode, data);
            return true;
        }
    }
}
