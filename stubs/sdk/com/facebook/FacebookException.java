// Stand-in for the Facebook Android SDK (com.facebook.FacebookException).
// A plain RuntimeException; the stand-ins never raise it themselves.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException() {}

    public FacebookException(String message) {
        super(message);
    }

    public FacebookException(String message, Throwable cause) {
        super(message, cause);
    }
}
