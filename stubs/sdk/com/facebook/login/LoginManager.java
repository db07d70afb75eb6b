// Stand-in for the Facebook Android SDK (com.facebook.login.LoginManager).
// Instead of opening Facebook's login screen it signs in the identity a test or the
// start command configured: setIdentity(...) in code, or the system properties
// stub.facebook.id / .first_name / .last_name / .email (id required).
// logInWithReadPermissions hands the result, on the main looper, to the calling activity's
// onActivityResult under REQUEST_CODE; the activity forwards it to its own CallbackManager,
// whose registered callback gets onSuccess(LoginResult), or onCancel when no identity is
// configured.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    /** The request code of the login's activity result, as the app's screens match it. */
    public static final int REQUEST_CODE = 64206;

    private static final LoginManager INSTANCE = new LoginManager();

    private static String id;
    private static String firstName;
    private static String lastName;
    private static String email;
    private static boolean set;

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

    /** The login's result data for the configured identity, or null when there is none. */
    private static synchronized Intent signIn() {
        if (!set) {
            id = System.getProperty("stub.facebook.id");
            firstName = System.getProperty("stub.facebook.first_name");
            lastName = System.getProperty("stub.facebook.last_name");
            email = System.getProperty("stub.facebook.email");
        }
        if (id == null) return null;
        return new Intent().putExtra("token", "fb-" + UUID.randomUUID()).putExtra("id", id)
                .putExtra("first_name", firstName).putExtra("last_name", lastName).putExtra("email", email);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Callbacks) callbackManager).register(REQUEST_CODE, new CallbackManager.ResultCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                    return;
                }
                callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra("token"),
                        data.getStringExtra("id"), data.getStringExtra("first_name"),
                        data.getStringExtra("last_name"), data.getStringExtra("email"))));
            }
        });
    }

    public void logInWithReadPermissions(final Activity activity, Collection<String> permissions) {
        final Intent data = signIn();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    result.setAccessible(true);
                    result.invoke(activity, REQUEST_CODE, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
