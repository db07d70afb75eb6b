// Stand-in for Google Play services (com.google.android.gms.plus.PlusClient).
// Instead of signing in through Google it uses the identity a test or the start
// command configured: setIdentity(...) in code, or the system properties
// stub.google.id / .given_name / .family_name / .display_name / .account (id or account required).
// connect() posts onConnected on the main looper when an identity is configured
// (an account without an id connects with no profile: getCurrentPerson() is null),
// else onConnectionFailed with a ConnectionResult without resolution.
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.model.people.Person;

public class PlusClient {

    private static String id;
    private static String givenName;
    private static String familyName;
    private static String displayName;
    private static String accountName;
    private static boolean set;

    /** Sets the identity the next connects sign in (stand-in only). */
    public static synchronized void setIdentity(String id, String givenName, String familyName,
                                                String displayName, String accountName) {
        PlusClient.id = id;
        PlusClient.givenName = givenName;
        PlusClient.familyName = familyName;
        PlusClient.displayName = displayName;
        PlusClient.accountName = accountName;
        PlusClient.set = true;
    }

    /** Forgets the identity: later connects fail (stand-in only). */
    public static synchronized void clearIdentity() {
        id = givenName = familyName = displayName = accountName = null;
        set = true;
    }

    public static class Builder {
        private final Context context;
        private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
        private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;

        public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
                       GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
            this.context = context;
            this.callbacks = callbacks;
            this.failedListener = failedListener;
        }

        /**
         * Ignores the requested actions and returns the builder unchanged, whereas the Google Play
         * services builder records them as the app's activity types.
         */
        public Builder setActions(String... actions) {
            return this;
        }

        /**
         * The stored context is never passed on; the built client does not contact Google Play
         * services at all.
         */
        public PlusClient build() {
            return new PlusClient(callbacks, failedListener);
        }
    }

    private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
    private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;
    private String currentAccount;
    private Person currentPerson;

    private PlusClient(GooglePlayServicesClient.ConnectionCallbacks callbacks,
                       GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    /**
     * Rereads the stub.google system properties on each connect until setIdentity or clearIdentity
     * has been called; after either, the properties are no longer read.
     */
    public void connect() {
        final String account;
        final Person person;
        synchronized (PlusClient.class) {
            if (!set) {
                id = System.getProperty("stub.google.id");
                givenName = System.getProperty("stub.google.given_name");
                familyName = System.getProperty("stub.google.family_name");
                displayName = System.getProperty("stub.google.display_name");
                accountName = System.getProperty("stub.google.account");
            }
            account = accountName;
            person = id == null ? null
                    : new Person(id, displayName, new Person.Name(givenName, familyName));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (person == null && account == null) {
                    connected = false;
                    currentAccount = null;
                    currentPerson = null;
                    failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null));
                } else {
                    connected = true;
                    currentAccount = account;
                    currentPerson = person;
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
        currentAccount = null;
        currentPerson = null;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getAccountName() {
        return currentAccount;
    }

    public Person getCurrentPerson() {
        return currentPerson;
    }
}
