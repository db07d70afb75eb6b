// Stand-in for the Facebook Android SDK (com.facebook.login.LoginManager).
// Instead of opening Facebook's login screen it signs in the identity a test or the
// start command configured: setIdentity(...) in code, or the system properties
// stub.facebook.id / .first_name / .last_name / .email (id required).
// logInWithReadPermissions posts onSuccess(LoginResult) to the registered callback on
// the main looper, or onCancel when no identity is configured.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private static String id;
    private static String firstName;
    private static String lastName;
    private static String email;
    private static boolean set;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {}

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Sets the identity the next logins return (stand-in only). */
    public static synchronized void setIdentity(String id, String firstName, String lastName, String email) {
        LoginManager.id = id;
        LoginManager.firstName = firstName;
        LoginManager.lastName = lastName;
        LoginManager.email = email;
        LoginManager.set = true;
    }

    /** Forgets the identity: later logins are cancelled (stand-in only). */
    public static synchronized void clearIdentity() {
        id = firstName = lastName = email = null;
        set = true;
    }

    private static synchronized AccessToken signIn() {
        if (!set) {
            id = System.getProperty("stub.facebook.id");
            firstName = System.getProperty("stub.facebook.first_name");
            lastName = System.getProperty("stub.facebook.last_name");
            email = System.getProperty("stub.facebook.email");
        }
        if (id == null) return null;
        return new AccessToken("fb-" + UUID.randomUUID(), id, firstName, lastName, email);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> cb = callback;
        final AccessToken token = signIn();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cb == null) return;
                if (token == null) cb.onCancel();
                else cb.onSuccess(new LoginResult(token));
            }
        });
    }
}
