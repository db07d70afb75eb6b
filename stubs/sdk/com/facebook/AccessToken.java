// Stand-in for the Facebook Android SDK (com.facebook.AccessToken).
// Instead of a server-issued token it carries the profile of the identity the
// stand-in LoginManager signed in, so GraphRequest.newMeRequest can answer from it.
package com.facebook;

public final class AccessToken {
    private final String token;
    private final String userId;
    final String firstName;
    final String lastName;
    final String email;

    public AccessToken(String token, String userId, String firstName, String lastName, String email) {
        this.token = token;
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
