package com.ralsavik.cmlibrary;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers every authentication request with one user name and password.
 */
public class PasswordAuthenticator extends Authenticator {

    private String user;
    private String password;

    public PasswordAuthenticator(String user, String password) {

        this.user = user;
        this.password = password;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {

        return new PasswordAuthentication(user, password.toCharArray());
    }
}
