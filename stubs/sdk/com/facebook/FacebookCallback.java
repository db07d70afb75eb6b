// Stand-in for the Facebook Android SDK (com.facebook.FacebookCallback).
// Same shape as the real callback; the stand-in LoginManager calls it.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
