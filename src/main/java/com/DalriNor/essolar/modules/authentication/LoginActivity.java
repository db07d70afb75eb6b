/*
 * Logs the user in by raising a login request through a shared observer, built either from the
 * typed email and password or from a social identity: a Graph "me" request after a Facebook login,
 * or the PlusClient profile after a Google connect. The Google client connects in onStart and
 * disconnects in onStop, and a click on the Google button arms onConnected to send the login. A
 * connect failure is kept so the next click can start its resolution. Success arrives through
 * LoginSuccessfulObserver while the screen is resumed and opens the home screen; validation
 * failures go out through ErrorOccuredObserver.
 */
package com.DalriNor.essolar.modules.authentication;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.DalriNor.essolar.AppDelegate;
import com.DalriNor.essolar.R;
import com.DalriNor.essolar.managers.SettingsManager;
import com.DalriNor.essolar.managers.SharedPreferenceManager;
import com.DalriNor.essolar.managers.ValidationManager;
import com.DalriNor.essolar.models.AffiliateModel;
import com.DalriNor.essolar.models.ErrorModel;
import com.DalriNor.essolar.modules.lead.HomeActivity;
import com.DalriNor.essolar.observers.ErrorOccuredObserver;
import com.DalriNor.essolar.observers.LoginRequestObserver;
import com.DalriNor.essolar.observers.LoginSuccessfulObserver;
import com.DalriNor.essolar.utility.AppUtility;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.model.people.Person;
import com.ralsavik.utility.Utility;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

/**
 * Logs in with email and password, or with Facebook or Google. A social login the server does not
 * know yet is routed by AppDelegate to ChooseFranchiseeActivity with the request model.
 */
public class LoginActivity extends Activity implements Observer,
        GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {

    /**
     * Request code given to startResolutionForResult; onActivityResult matches it to clear the
     * stored failure and connect again.
     */
    private static final int REQUEST_CODE_RESOLVE_ERR = 9000;
    /**
     * Request code for the GET_ACCOUNTS prompt, checked in onRequestPermissionsResult before
     * Google sign-in starts.
     */
    private static final int PERMISSIONS_REQUEST_ACCESS_ACCOUNT = 100;

    /**
     * Created in onCreate, connected in onStart and disconnected in onStop, so it is only live
     * while the screen is visible.
     */
    private PlusClient mPlusClient;
    /**
     * Last failure from onConnectionFailed. While it is set, a Google click starts its resolution
     * instead of waiting for a connect; it is cleared when that resolution returns.
     */
    private ConnectionResult mConnectionResult;
    /**
     * Shown while a Google connect is awaited after a click; onConnected and onConnectionFailed
     * both dismiss it.
     */
    private ProgressDialog mConnectionProgressDialog;
    /**
     * Receives Facebook login results, but only because onActivityResult forwards every result to
     * it.
     */
    private CallbackManager callbackManager;
    // Set by a click on the Google button, so the connect made in onStart does not log in by
    // itself.
    private boolean firstTime = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        SettingsManager.setLoginScreenTheme(this, getWindow().getDecorView(),
                AppDelegate.getAppTheme());
        getActionBar().setTitle(R.string.login);

        mConnectionProgressDialog = new ProgressDialog(this);
        mConnectionProgressDialog.setMessage(getString(R.string.txt_please_wait));
        // This activity is passed as both the connection callbacks and the failure listener, so
        // the client's outcome arrives in onConnected or onConnectionFailed below.
        mPlusClient = new PlusClient.Builder(this, this, this)
                .setActions("http://schemas.google.com/AddActivity", "http://schemas.google.com/BuyActivity")
                .build();

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The login result carries only an access token, so a Graph "me" request fetches
                // the id and names that are sent to the server.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // A null object means the Graph call returned no profile; nothing
                                // is sent and no error is shown.
                                if (object == null) return;
                                socialLogin(object.optString("id"), "facebook",
                                        object.optString("first_name"), object.optString("last_name"),
                                        object.optString("email"));
                            }
                        });
                Bundle parameters = new Bundle();
                // Only these fields are requested. optString gives "" for any field missing from
                // the reply, for example a user who shares no email.
                parameters.putString("fields", "id, first_name, last_name, email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            // Cancel and error are dropped silently; the user stays on this screen.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
            }
        });

        findViewById(R.id.btnfacebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outcome comes back through onActivityResult into callbackManager, then to
                // the registered callback.
                LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this,
                        Arrays.asList("public_profile", "email"));
            }
        });
        findViewById(R.id.btngplus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android M on, GET_ACCOUNTS must be granted before sign-in; on older
                // versions sign-in starts at once.
                checkPermission();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connecting on every start lets a later click use a ready connection. Because firstTime
        // is still true, onConnected does not log in for this connect alone.
        mPlusClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resetting here means a connect that completes after the user comes back does not log in
        // without a new click.
        firstTime = true;
        mPlusClient.disconnect();
    }

    /**
     * Observed only while this screen is in front, so a login made from CreateAccountActivity
     * (which opens the home screen itself) is not handled here as well.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LoginSuccessfulObserver.getSharedInstance().addObserver(this);
    }

    @Override
    protected void onPause() {
        // Removed before super so that a login result does not open the home screen from a paused
        // screen.
        LoginSuccessfulObserver.getSharedInstance().deleteObserver(this);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook manager first; it reacts only to the login it started.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Whatever the resolution's outcome, the stored failure is dropped and a new connect made.
        // A fresh failure returns to onConnectionFailed.
        if (requestCode == REQUEST_CODE_RESOLVE_ERR) {
            mConnectionResult = null;
            mPlusClient.connect();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only LoginSuccessfulObserver is registered here, and the check keeps any other
        // notification from opening the home screen.
        if (observable instanceof LoginSuccessfulObserver) {
            onLoginSuccessFull();
        }
    }

    private void onLoginSuccessFull() {
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP removes screens above an existing home screen, and finish removes this one, so
        // Back from home does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Call when Login button is clicked
     */
    public void onLoginClicked(View view) {
        // The email is trimmed but the password is not, so spaces in a password are kept.
        String email = ((EditText) findViewById(R.id.email_address)).getText().toString().trim();
        String password = ((EditText) findViewById(R.id.password_text)).getText().toString();
        // An invalid input has already been reported through raiseError, so returning is enough.
        if (!isRequestValid(email, password)) return;

        AppUtility.hideSoftKeyboard(this, view);
        AffiliateModel affiliate = new AffiliateModel();
        affiliate.emailAddress = email;
        affiliate.password = password;
        raiseLoginRequest(affiliate);
    }

    public void onForgetPasswordClicked(View view) {
        startActivity(new Intent(this, ForgetPasswordActivity.class));
    }

    public void onCreateAccountClicked(View view) {
        startActivity(new Intent(this, ChooseFranchiseeActivity.class));
    }

    /**
     * Logs in with a Facebook or Google identity. The names travel with the request so that
     * sign-up can use them if the server does not know this identity yet.
     */
    private void socialLogin(String providerId, String providerName, String firstName,
                             String lastName, String email) {
        // No password exists for a social account; the provider id and provider name identify it
        // instead.
        AffiliateModel affiliate = new AffiliateModel();
        // A request holding a null is dropped by the content manager, so absent names go as "".
        affiliate.firstName = firstName == null ? "" : firstName;
        affiliate.lastName = lastName == null ? "" : lastName;
        affiliate.emailAddress = email == null ? "" : email;
        affiliate.password = "";
        affiliate.providerid = providerId;
        affiliate.providername = providerName;
        raiseLoginRequest(affiliate);
    }

    private void raiseLoginRequest(AffiliateModel affiliate) {
        // Every login request, whether by email or social, carries the device type and the stored
        // GCM registration id.
        affiliate.deviceType = "Android";
        affiliate.deviceToken = SharedPreferenceManager.getSharedInstance().getGCMRegisterId();
        // Sent as a notification; this screen learns the outcome only through
        // LoginSuccessfulObserver or the error observer.
        LoginRequestObserver.getSharedInstance().raiseNotification(
                AppUtility.getNotificationModel(this, affiliate, null));
    }

    private boolean isRequestValid(String email, String password) {
        // Checks run in order and the first failure reports its message and stops. For example, an
        // empty email with an empty password reports only usernameRequired.
        if (ValidationManager.isEmptyString(email)) {
            raiseError(R.string.usernameRequired);
            return false;
        } else if (!Utility.isEmailValid(email)) {
            raiseError(R.string.emailInvalid);
            return false;
        } else if (ValidationManager.isEmptyString(password)) {
            raiseError(R.string.passwordRequired);
            return false;
        }
        return true;
    }

    private void raiseError(int messageResId) {
        ErrorModel errorModel = new ErrorModel();
        // A locally raised error carries code 0 and a message read from resources.
        errorModel.errorCode = 0;
        errorModel.errorMessage = getResources().getString(messageResId);
        ErrorOccuredObserver.getSharedInstance().raiseNotification(
                AppUtility.getNotificationModel(this, null, errorModel));
    }

    /*
     * Google sign-in, as on the create account screen.
     */
    void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, PERMISSIONS_REQUEST_ACCESS_ACCOUNT);
        } else {
            gPlusSignIn();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denied request, or an empty grantResults from a cancelled prompt, leaves the user here
        // with no message.
        if (requestCode == PERMISSIONS_REQUEST_ACCESS_ACCOUNT && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            gPlusSignIn();
        }
    }

    private void gPlusSignIn() {
        // Arms onConnected so that the next connect it reports is treated as this click's sign-in.
        firstTime = false;
        if (!mPlusClient.isConnected()) {
            // With no failure recorded, the connect started in onStart is left to finish; the
            // dialog waits for onConnected or onConnectionFailed.
            if (mConnectionResult == null) {
                mConnectionProgressDialog.show();
            } else {
                try {
                    // Opens the resolution screen; its result returns to onActivityResult with
                    // REQUEST_CODE_RESOLVE_ERR, which connects again.
                    mConnectionResult.startResolutionForResult(this, REQUEST_CODE_RESOLVE_ERR);
                } catch (IntentSender.SendIntentException e) {
                    // Try connecting again.
                    mConnectionResult = null;
                    mConnectionProgressDialog.show();
                    mPlusClient.connect();
                }
            }
        } else {
            mConnectionResult = null;
            mPlusClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        if (mConnectionProgressDialog.isShowing()) {
            mConnectionProgressDialog.dismiss();
        }
        if (!firstTime) {
            // Disarmed before the login is sent, so a later connect does not send a second login
            // for the same click.
            firstTime = true;
            Person currentPerson = mPlusClient.getCurrentPerson();
            // Without the profile there is no Google id or name to sign in with.
            if (currentPerson == null) {
                return;
            }
            // The Google account name is sent as the email address.
            socialLogin(currentPerson.getId(), "google", currentPerson.getName().getGivenName(),
                    currentPerson.getName().getFamilyName(), mPlusClient.getAccountName());
        }
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (mConnectionProgressDialog.isShowing()) {
            mConnectionProgressDialog.dismiss();
        }
        // Kept rather than resolved at once, so the resolution screen only appears after the user
        // clicks the Google button.
        mConnectionResult = result;
    }
}
