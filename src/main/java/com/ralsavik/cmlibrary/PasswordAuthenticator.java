package com.ralsavik.cmlibrary;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;

/**
 * Answers the authentication requests of one server (host and port, -1 for the scheme's default)
 * with one user name and password, and no other's.
 */
public class PasswordAuthenticator extends Authenticator {

    private String user;
    private String password;
    private String host;
    private int port;

    public PasswordAuthenticator(String user, String password, String host, int port) {

        this.user = user;
        this.password = password;
        this.host = host;
        this.port = port;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {

        URL url = getRequestingURL();
        if (getRequestorType() != RequestorType.SERVER || url == null
                || !url.getHost().equalsIgnoreCase(host) || url.getPort() != port) {

            return null;
        }
        return new PasswordAuthentication(user, password.toCharArray());
    }
}
