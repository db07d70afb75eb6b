// Stand-in for the Facebook Android SDK (com.facebook.login.LoginResult).
// Holds the AccessToken the stand-in LoginManager made for the configured identity.
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
