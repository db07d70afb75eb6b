/*
 * Fills the form from the affiliate model in SharedPreferenceManager, checks the edits and sends
 * save-settings or change-password requests as notifications through shared request observers. The
 * success observers stay registered from onCreate to onDestroy, so a reply that arrives while
 * another screen covers this one is still shown. Validation failures go out through
 * ErrorOccuredObserver rather than a toast of their own.
 */
package com.DalriNor.essolar.modules.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.DalriNor.essolar.AppDelegate;
import com.DalriNor.essolar.R;
import com.DalriNor.essolar.managers.SettingsManager;
import com.DalriNor.essolar.managers.SharedPreferenceManager;
import com.DalriNor.essolar.managers.ValidationManager;
import com.DalriNor.essolar.models.AffiliateModel;
import com.DalriNor.essolar.models.BaseModel;
import com.DalriNor.essolar.models.ErrorModel;
import com.DalriNor.essolar.observers.ChangePasswordRequestObserver;
import com.DalriNor.essolar.observers.ChangePasswordSuccessfullObserver;
import com.DalriNor.essolar.observers.ErrorOccuredObserver;
import com.DalriNor.essolar.observers.SaveSettingsRequestObserver;
import com.DalriNor.essolar.observers.SaveSettingsSuccessfulObserver;
import com.DalriNor.essolar.utility.AppUtility;
import com.ralsavik.utility.Utility;

import java.util.Observable;
import java.util.Observer;

/**
 * Shows the stored profile, saves edits to it and changes the password. Both replies arrive
 * through update from the shared success observers.
 */
public class SettingsActivity extends Activity implements Observer {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        SettingsManager.setSettingsScreenTheme(this, getWindow().getDecorView(),
                AppDelegate.getAppTheme());
        getActionBar().setTitle(R.string.settings_title);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // The form starts from the stored profile, so unsaved edits are lost when the screen is
        // recreated.
        setProfileOnView(SharedPreferenceManager.getSharedInstance().getAffiliateModel());
        // Added in onCreate and removed in onDestroy. Moving one call without the other would
        // leave the shared observers holding a finished activity, or drop replies.
        addObservers();
    }

    private void addObservers() {
        SaveSettingsSuccessfulObserver.getSharedInstance().addObserver(this);
        ChangePasswordSuccessfullObserver.getSharedInstance().addObserver(this);
    }

    private void deleteObservers() {
        SaveSettingsSuccessfulObserver.getSharedInstance().deleteObserver(this);
        ChangePasswordSuccessfullObserver.getSharedInstance().deleteObserver(this);
    }

    @Override
    protected void onDestroy() {
        deleteObservers();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The keyboard is hidden using the focused view before the screen closes.
            AppUtility.hideSoftKeyboard(this, this.getCurrentFocus());
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Both replies show the message from the server. Only a password change also empties the
        // two password fields, so repeating the click fails validation instead of resending.
        if (observable instanceof SaveSettingsSuccessfulObserver) {
            showMessage(data);
        } else if (observable instanceof ChangePasswordSuccessfullObserver) {
            setEditTextValue(R.id.current_password_text, "");
            setEditTextValue(R.id.new_password_text, "");
            showMessage(data);
        }
    }

    private void showMessage(Object data) {
        // The response model is taken from the notification, and its message is shown as a short
        // toast.
        BaseModel model = (BaseModel) AppUtility.getResponseDataFromNotification(data);
        Utility.LHTToast(this, model.message, Toast.LENGTH_SHORT);
    }

    private void setProfileOnView(AffiliateModel model) {
        setEditTextValue(R.id.first_name, model.firstName);
        setEditTextValue(R.id.last_name, model.lastName);
        setEditTextValue(R.id.email_text, model.emailAddress);
        setEditTextValue(R.id.phone_text, model.phoneNumber);
        setEditTextValue(R.id.street_top_text, model.street1);
        setEditTextValue(R.id.street_bottom_text, model.street2);
        setEditTextValue(R.id.city_text, model.city);
        setEditTextValue(R.id.state_text, model.state);
        setEditTextValue(R.id.zip_text, model.zip);
    }

    /**
     * Call when Save Settings is clicked. The stored model is sent with the edited fields, so its
     * user id and bonus values go along unchanged; no password is stored, so it goes empty.
     */
    public void onSaveSettingsClicked(View view) {
        AffiliateModel affiliate = SharedPreferenceManager.getSharedInstance().getAffiliateModel();
        affiliate.firstName = getEditTextValue(R.id.first_name);
        affiliate.lastName = getEditTextValue(R.id.last_name);
        affiliate.emailAddress = getEditTextValue(R.id.email_text);
        affiliate.phoneNumber = getEditTextValue(R.id.phone_text);
        affiliate.street1 = getEditTextValue(R.id.street_top_text);
        affiliate.street2 = getEditTextValue(R.id.street_bottom_text);
        affiliate.city = getEditTextValue(R.id.city_text);
        affiliate.state = getEditTextValue(R.id.state_text);
        affiliate.zip = getEditTextValue(R.id.zip_text);

        // Checks run in order and the first failure reports and stops. An empty email gives
        // usernameRequired and a malformed one gives emailInvalid; phone, street, city, state and
        // zip are not checked and may be sent empty.
        if (ValidationManager.isEmptyString(affiliate.firstName)) {
            raiseError(R.string.firstNameRequired);
            return;
        }
        if (ValidationManager.isEmptyString(affiliate.lastName)) {
            raiseError(R.string.lastNameRequired);
            return;
        }
        if (ValidationManager.isEmptyString(affiliate.emailAddress)) {
            raiseError(R.string.usernameRequired);
            return;
        }
        if (!Utility.isEmailValid(affiliate.emailAddress)) {
            raiseError(R.string.emailInvalid);
            return;
        }

        // Sent only after every check has passed; the reply arrives later in update.
        AppUtility.hideSoftKeyboard(this, view);
        SaveSettingsRequestObserver.getSharedInstance().raiseNotification(
                AppUtility.getNotificationModel(this, affiliate, null));
    }

    /**
     * Call when Change Password is clicked. The request sends password as the current one and
     * newPassword as the replacement.
     */
    public void onChangePasswordClicked(View view) {
        String currentPassword = getEditTextValue(R.id.current_password_text);
        String newPassword = getEditTextValue(R.id.new_password_text);

        // Either field empty gives the same passwordRequired message. There is no check on length,
        // or that the new password differs from the current one.
        if (ValidationManager.isEmptyString(currentPassword) || ValidationManager.isEmptyString(newPassword)) {
            raiseError(R.string.passwordRequired);
            return;
        }

        // The stored model supplies the user id for the request; only the two password fields are
        // set on it.
        AffiliateModel affiliate = SharedPreferenceManager.getSharedInstance().getAffiliateModel();
        affiliate.password = currentPassword;
        affiliate.newPassword = newPassword;

        AppUtility.hideSoftKeyboard(this, view);
        ChangePasswordRequestObserver.getSharedInstance().raiseNotification(
                AppUtility.getNotificationModel(this, affiliate, null));
    }

    private void raiseError(int messageResId) {
        ErrorModel errorModel = new ErrorModel();
        // A locally raised error carries code 0 and a message read from resources.
        errorModel.errorCode = 0;
        errorModel.errorMessage = getResources().getString(messageResId);
        ErrorOccuredObserver.getSharedInstance().raiseNotification(
                AppUtility.getNotificationModel(this, null, errorModel));
    }

    private String getEditTextValue(int id) {
        // Returns the text as typed, without trimming, unlike the login email.
        return ((EditText) findViewById(id)).getText().toString();
    }

    private void setEditTextValue(int id, String value) {
        ((EditText) findViewById(id)).setText(value);
    }
}
