/*
 * Keeps the signed-in affiliate's profile, company details, bonus figures, device token and a few
 * screen selections in the default SharedPreferences, and reads them back as model objects. One
 * lazily created instance is shared. initializeSharedPreferences must run before any getter or
 * setter, because it opens the preferences and registers the instance with five success
 * observables. Their notifications arrive in update, which routes by observable type: login and
 * settings save write profile fields, bonus data writes amounts and messages, a password change
 * blanks the password, and logout clears all keys except the device token. Getters return an empty
 * string or zero for keys never written.
 */
package com.DalriNor.essolar.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.DalriNor.essolar.constants.AppConstant;
import com.DalriNor.essolar.models.AffiliateModel;
import com.DalriNor.essolar.models.FranchiseeModel;
import com.DalriNor.essolar.models.ProductModel;
import com.DalriNor.essolar.observers.ChangePasswordSuccessfullObserver;
import com.DalriNor.essolar.observers.GetBonusDataSuccessfullObserver;
import com.DalriNor.essolar.observers.LoginSuccessfulObserver;
import com.DalriNor.essolar.observers.LogoutSuccessfulObserver;
import com.DalriNor.essolar.observers.SaveSettingsSuccessfulObserver;
import com.DalriNor.essolar.utility.AppUtility;

import java.util.Observable;
import java.util.Observer;

/**
 * Manager class for shared preferences
 *
 *
 */
public class SharedPreferenceManager extends BaseManager implements Observer {

    /**
     * The single shared instance, created on the first getSharedInstance call.
     */
    private static SharedPreferenceManager instance = null;
    /**
     * Null until initializeSharedPreferences runs. Every read and write in this class goes through
     * it.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Creates the instance on first use. The constructor is private, so this is the only way to
     * obtain one.
     */
    public static SharedPreferenceManager getSharedInstance() {
        if (instance == null) {
            instance = new SharedPreferenceManager();
        }
        return instance;
    }

    private SharedPreferenceManager() {
    }

    /**
     * Must be called before any getter, setter or notification is handled, since all of them use
     * the preferences opened here.
     */
    public void initializeSharedPreferences(Context applicationContext) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(applicationContext);
        addObservers();
    }

    /**
     * Subscribes to the five success observables whose notifications update dispatches to the
     * handlers below.
     */
    private void addObservers() {
        LoginSuccessfulObserver.getSharedInstance().addObserver(this);
        LogoutSuccessfulObserver.getSharedInstance().addObserver(this);
        SaveSettingsSuccessfulObserver.getSharedInstance().addObserver(this);
        ChangePasswordSuccessfullObserver.getSharedInstance()
                .addObserver(this);
        GetBonusDataSuccessfullObserver.getSharedInstance().addObserver(this);
    }



    /**
     * commit writes the change at once and returns whether it was saved. The other setters follow
     * the same edit-put-commit pattern.
     */
    private boolean setStringInPreferences(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    private boolean setIntInPreferences(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    private boolean setFloatInPreferences(String key, float value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }


    private boolean setLongInPreferences(String key, long value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        return editor.commit();
    }


    /**
     * A missing key reads as an empty string, so callers cannot tell an unset value from a stored
     * empty one.
     */
    private String getStringFromPreferances(String key) {
        return sharedPreferences.getString(key, "");
    }

    /**
     * A missing key reads as 0, so a stored 0 and an absent value look the same.
     */
    private int getIntFromPreferances(String key) {
        return sharedPreferences.getInt(key, 0);
    }


    private float getFloatFromPreferances(String key) {
        return sharedPreferences.getFloat(key, 0);
    }

    /**
     * Returns a boxed Long from getLong, which is 0 when the key is absent. The key must have been
     * written as a long.
     */
    private Long getLongFromPreferances(String key) {
        return sharedPreferences.getLong(key, 0);
    }

    /**
     * Routes each notification by the type of observable that sent it, passing the data object on
     * unchanged for the handler to unwrap. Notifications from any other observable are ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof LoginSuccessfulObserver) {
            onSuccessfulLogin(data);
        } else if (observable instanceof LogoutSuccessfulObserver) {
            onSuccessfulLogout(data);
        } else if (observable instanceof SaveSettingsSuccessfulObserver) {
            onSuccessfulSettingsSave(data);
        } else if (observable instanceof ChangePasswordSuccessfullObserver) {
            onSuccessfulPasswordChange(data);
        } else if (observable instanceof GetBonusDataSuccessfullObserver) {
            onSuccessfulBonusData(data);
        }

    }

    /**
     * Bonus notifications touch only the four bonus keys and leave the stored profile and company
     * details as they are.
     */
    private void onSuccessfulBonusData(Object data) {
        setBonusDataInSharedPreference(data);

    }


    /**
     * Unwraps the notification payload as an AffiliateModel, then stores the paid and to-be-paid
     * amounts as floats and the bonus amount and message as strings. This runs for bonus-data
     * notifications and again after a settings save.
     */
    private void setBonusDataInSharedPreference(Object data) {
        Log.i("REFER IT", "BONUS DETAILS STORED IN SHARED");
        AffiliateModel affiliateModel = (AffiliateModel) AppUtility
                .getResponseDataFromNotification(data);
        setFloatInPreferences(AppConstant.SharedPreferenceKeys.AMOUNT_PAID.getKey(),
                affiliateModel.amountPaid);
        setFloatInPreferences(AppConstant.SharedPreferenceKeys.AMOUNT_TO_BE_PAID.getKey(),
                affiliateModel.amountToBePaid);
        setStringInPreferences(AppConstant.SharedPreferenceKeys.BONUS_AMOUNT.getKey(),
                affiliateModel.bonusAmount);
        setStringInPreferences(AppConstant.SharedPreferenceKeys.BONUS_MESSAGE.getKey(),
                affiliateModel.bonusMessage);
    }

    /**
     * Writes the full login profile: user id, session token, name, contact and address fields. It
     * then writes the company details from the nested franchisee model, which must therefore be
     * non-null.
     */
    private void setAffiliateDataInSharedPreference(Object data) {
        AffiliateModel affiliateModel = (AffiliateModel) AppUtility
                .getResponseDataFromNotification(data);
        setIntInPreferences(AppConstant.SharedPreferenceKeys.USERID.getKey(),
                affiliateModel.userId);
        setStringInPreferences(AppConstant.SharedPreferenceKeys.SESSION_TOKEN
                        .getKey(),
                affiliateModel.sessionToken);
        setStringInPreferences(AppConstant.SharedPreferenceKeys.FIRSTNAME
                        .getKey(),
                affiliateModel.firstName);
        setStringInPreferences(AppConstant.SharedPreferenceKeys.LASTNAME
                        .getKey(),
                affiliateModel.lastName);

        setStringInPreferences(AppConstant.SharedPreferenceKeys.PHONE_NUMBER
                        .getKey(),
                affiliateModel.phoneNumber);

        setStringInPreferences(AppConstant.SharedPreferenceKeys.EMAIL_ADDRESS
                        .getKey(),
                affiliateModel.emailAddress);

        setStringInPreferences(AppConstant.SharedPreferenceKeys.STREET1
                        .getKey(),
                affiliateModel.street1);

        setStringInPreferences(AppConstant.SharedPreferenceKeys.STREET2
                        .getKey(),
                affiliateModel.street2);

        setStringInPreferences(AppConstant.SharedPreferenceKeys.STATE
                        .getKey(),
                affiliateModel.state);

        setStringInPreferences(AppConstant.SharedPreferenceKeys.CITY
                        .getKey(),
                affiliateModel.city);

        setStringInPreferences(AppConstant.SharedPreferenceKeys.ZIP
                        .getKey(),
                affiliateModel.zip);
        setCompanyDetailsInSharedPreferences(affiliateModel.franchiseeModel);

        Log.i("REFER IT", "AFFILIATE DATA STORED IN SHARED");

    }

    /**
     * Stores the franchisee's name, id, code and in-app name under the franchisee API key names.
     * getCompanyDetailsFromPreferences reads these keys back into a model.
     */
    private void setCompanyDetailsInSharedPreferences(FranchiseeModel franchiseeModel) {

        setStringInPreferences(AppConstant.GetFranchiseeAPIKeys.FRANCHISEE_NAME.getKey(),
                franchiseeModel.franchiseeName);
        setIntInPreferences(AppConstant.GetFranchiseeAPIKeys.FRANCHISEE_ID.getKey(),
                franchiseeModel.franchiseeId);
        // The value is written from franchiseeCode, but getCompanyDetailsFromPreferences reads it
        // back into the model's companyCode field.
        setIntInPreferences(AppConstant.GetFranchiseeAPIKeys.COMPANY_CODE.getKey(),
                franchiseeModel.franchiseeCode);
        setStringInPreferences(AppConstant.GetFranchiseeAPIKeys.NAME_IN_APP.getKey(),
                franchiseeModel.franchiseeNameinApp);


        Log.i("REFER IT", "COMPANY DETAILS STORED IN SHARED");
    }

    /**
     * Builds a new model from the stored company keys on every call. Fields never saved come back
     * as empty strings or 0.
     */
    public FranchiseeModel getCompanyDetailsFromPreferences() {

        FranchiseeModel franchiseeModel = new FranchiseeModel();

        franchiseeModel.franchiseeName = getStringFromPreferances(AppConstant.GetFranchiseeAPIKeys.FRANCHISEE_NAME.getKey());
        franchiseeModel.franchiseeNameinApp = getStringFromPreferances(AppConstant.GetFranchiseeAPIKeys.NAME_IN_APP.getKey());
        franchiseeModel.franchiseeEmail = getStringFromPreferances(AppConstant.GetFranchiseeAPIKeys.EMAIL.getKey());
        franchiseeModel.companyCode = getIntFromPreferances(AppConstant.GetFranchiseeAPIKeys.COMPANY_CODE.getKey());
        franchiseeModel.franchiseeId = getIntFromPreferances(AppConstant.GetFranchiseeAPIKeys.FRANCHISEE_ID.getKey());
        return franchiseeModel;
    }

    private void setPasswordInSharedPrefernce(Object data) {
        // The password is not kept on the device: an empty value replaces any stored one.
        setStringInPreferences(AppConstant.SharedPreferenceKeys.PASSWORD
                        .getKey(),
                "");

    }

    /**
     * Login stores the profile and company details first, then blanks the password entry.
     */
    private void onSuccessfulLogin(Object data) {
        setAffiliateDataInSharedPreference(data);
        setPasswordInSharedPrefernce(data);
    }

    /**
     * A settings save rewrites the profile fields and then the bonus fields from the same payload,
     * so that payload must be an AffiliateModel carrying both.
     */
    private void onSuccessfulSettingsSave(Object data) {
        setModifiedAffiliateDataInSharedPreference(data);
        setBonusDataInSharedPreference(data);
    }

    /**
     * Writes the same profile fields as after login, but leaves the stored company details
     * untouched.
     */
    private void setModifiedAffiliateDataInSharedPreference(Object data) {
        AffiliateModel affiliateModel = (AffiliateModel) AppUtility
                .getResponseDataFromNotification(data);

        setIntInPreferences(AppConstant.SharedPreferenceKeys.USERID.getKey(),
                affiliateModel.userId);
        setStringInPreferences(AppConstant.SharedPreferenceKeys.SESSION_TOKEN
                        .getKey(),
                affiliateModel.sessionToken);
        setStringInPreferences(AppConstant.SharedPreferenceKeys.FIRSTNAME
                        .getKey(),
                affiliateModel.firstName);
        setStringInPreferences(AppConstant.SharedPreferenceKeys.LASTNAME
                        .getKey(),
                affiliateModel.lastName);

        setStringInPreferences(AppConstant.SharedPreferenceKeys.PHONE_NUMBER
                        .getKey(),
                affiliateModel.phoneNumber);

        setStringInPreferences(AppConstant.SharedPreferenceKeys.EMAIL_ADDRESS
                        .getKey(),
                affiliateModel.emailAddress);

        setStringInPreferences(AppConstant.SharedPreferenceKeys.STREET1
                        .getKey(),
                affiliateModel.street1);

        setStringInPreferences(AppConstant.SharedPreferenceKeys.STREET2
                        .getKey(),
                affiliateModel.street2);

        setStringInPreferences(AppConstant.SharedPreferenceKeys.STATE
                        .getKey(),
                affiliateModel.state);

        setStringInPreferences(AppConstant.SharedPreferenceKeys.CITY
                        .getKey(),
                affiliateModel.city);

        setStringInPreferences(AppConstant.SharedPreferenceKeys.ZIP
                        .getKey(),
                affiliateModel.zip);

    }

    /**
     * Reads the device token, clears every key, then puts the token back in the same commit.
     * Within one commit the clear is applied before the put, so the token survives logout while
     * profile, session, badge and product values are wiped.
     */
    private boolean onSuccessfulLogout(Object data) {
        String gcmRegisterId = getGCMRegisterId();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.putString(AppConstant.SharedPreferenceKeys.DEVICE_TOKEN.getKey(), gcmRegisterId);
        return editor.commit();

    }

    private void onSuccessfulPasswordChange(Object data) {
        // The new password is not kept either.
        setStringInPreferences(AppConstant.SharedPreferenceKeys.PASSWORD
                        .getKey(),
                "");

    }

    /**
     * Reads the password key, which the handlers in this class only ever set to an empty string.
     */
    public String getUserPassword() {
        return getStringFromPreferances(AppConstant.SharedPreferenceKeys.PASSWORD
                .getKey());
    }

    /**
     * Rebuilds the profile from the stored keys, including the bonus figures and the password
     * entry, and attaches company data from getCompanyModel. The session token is not copied into
     * the model; getSessionToken returns it separately.
     */
    public AffiliateModel getAffiliateModel() {
        AffiliateModel affiliateModel = new AffiliateModel();
        affiliateModel.userId = getIntFromPreferances(AppConstant.SharedPreferenceKeys.USERID
                .getKey());
        affiliateModel.firstName = getStringFromPreferances(AppConstant.SharedPreferenceKeys.FIRSTNAME
                .getKey());
        affiliateModel.lastName = getStringFromPreferances(AppConstant.SharedPreferenceKeys.LASTNAME
                .getKey());
        affiliateModel.phoneNumber = getStringFromPreferances(AppConstant.SharedPreferenceKeys.PHONE_NUMBER
                .getKey());
        affiliateModel.emailAddress = getStringFromPreferances(AppConstant.SharedPreferenceKeys.EMAIL_ADDRESS
                .getKey());
        affiliateModel.street1 = getStringFromPreferances(AppConstant.SharedPreferenceKeys.STREET1
                .getKey());
        affiliateModel.street2 = getStringFromPreferances(AppConstant.SharedPreferenceKeys.STREET2
                .getKey());
        affiliateModel.state = getStringFromPreferances(AppConstant.SharedPreferenceKeys.STATE
                .getKey());
        affiliateModel.city = getStringFromPreferances(AppConstant.SharedPreferenceKeys.CITY
                .getKey());
        affiliateModel.zip = getStringFromPreferances(AppConstant.SharedPreferenceKeys.ZIP
                .getKey());
        affiliateModel.password = getStringFromPreferances(AppConstant.SharedPreferenceKeys.PASSWORD
                .getKey());
        affiliateModel.amountPaid = getFloatFromPreferances(AppConstant.SharedPreferenceKeys.AMOUNT_PAID
                .getKey());
        affiliateModel.amountToBePaid = getFloatFromPreferances(AppConstant.SharedPreferenceKeys.AMOUNT_TO_BE_PAID
                .getKey());
        affiliateModel.bonusAmount = getStringFromPreferances(AppConstant.SharedPreferenceKeys.BONUS_AMOUNT
                .getKey());
        affiliateModel.bonusMessage = getStringFromPreferances(AppConstant.SharedPreferenceKeys.BONUS_MESSAGE
                .getKey());
        affiliateModel.franchiseeModel = getCompanyModel();

        return affiliateModel;
    }

    /**
     * Builds a company model from the company keys. Keys that are unset yield 0 and empty strings.
     */
    private FranchiseeModel getCompanyModel() {

        FranchiseeModel franchiseeModel = new FranchiseeModel();
        franchiseeModel.franchiseeId = getIntFromPreferances(AppConstant.SharedPreferenceKeys.COMPANY_ID.getKey());
        franchiseeModel.franchiseeName = getStringFromPreferances(AppConstant.SharedPreferenceKeys.COMPANY_NAME.getKey());
        franchiseeModel.franchiseePhoneNumber = getStringFromPreferances(AppConstant.SharedPreferenceKeys.COMPANY_LOGO.getKey());
        return franchiseeModel;
    }

    /**
     * Stays empty until setDeviceRegistrationId stores a value. Logout keeps it.
     */
    public String getGCMRegisterId() {
        return getStringFromPreferances(AppConstant.SharedPreferenceKeys.DEVICE_TOKEN.getKey());
    }

    public void setDeviceRegistrationId(String registrationId) {
        setStringInPreferences(AppConstant.SharedPreferenceKeys.DEVICE_TOKEN.getKey(), registrationId);
    }

    public String getSessionToken() {
        return getStringFromPreferances(AppConstant.SharedPreferenceKeys.SESSION_TOKEN.getKey());
    }

    /**
     * Widens the int id to a long and stores it under a literal key. getFranchiseeID reads it with
     * getLong, so both sides must keep the long type, because getLong on a value stored as an int
     * throws.
     */
    public void saveFranchiseID(int franchiseeID) {
        setLongInPreferences("FRANCHISEE_ID", franchiseeID);
    }

    /**
     * The badge count is kept under a literal key. It reads as 0 until set and is cleared on
     * logout.
     */
    public void setBadgeCount(int badgeCount) {
        setIntInPreferences("BADGE_COUNT", badgeCount);
    }

    public int getBadgeCount() {
        return getIntFromPreferances("BADGE_COUNT");
    }

    /**
     * Returns 0 when no id has been saved or after logout.
     */
    public long getFranchiseeID() {
        return getLongFromPreferances("FRANCHISEE_ID");
    }

    /**
     * Stored under a literal key. It reads back empty until saved and is cleared on logout.
     */
    public void saveFranchiseNameInApp(String franchisee_name) {
        setStringInPreferences("FRANCHISEE_NAME", franchisee_name);

    }

    public String getFranchiseNameInApp() {

        return getStringFromPreferances("FRANCHISEE_NAME");
    }

    /**
     * Keeps only the product id, as a long, and the product name. getProductModelFromPreferences
     * rebuilds a model holding just these two fields.
     */
    public void saveProductModelInPreferences(ProductModel productModel) {
        setLongInPreferences("PRODUCT_ID", productModel.productID);
        setStringInPreferences("PRODUCT_NAME", productModel.productName);

    }

    /**
     * Creates a fresh model on each call. The id is 0 and the name is empty when nothing has been
     * saved.
     */
    public ProductModel getProductModelFromPreferences() {
        ProductModel productModel = new ProductModel();
        productModel.productID = getLongFromPreferances("PRODUCT_ID");
        productModel.productName = getStringFromPreferances("PRODUCT_NAME");
        return productModel;
    }

    /**
     * Writes the same profile and company fields as the login handler, but from a model passed in
     * directly rather than a notification payload. The nested franchisee model must be non-null,
     * and the bonus and password keys are left unchanged.
     */
    public void setAffiliateModelInSharedPreference(AffiliateModel affiliateModel) {
        setIntInPreferences(AppConstant.SharedPreferenceKeys.USERID.getKey(),
                affiliateModel.userId);
        setStringInPreferences(AppConstant.SharedPreferenceKeys.SESSION_TOKEN
                        .getKey(),
                affiliateModel.sessionToken);
        setStringInPreferences(AppConstant.SharedPreferenceKeys.FIRSTNAME
                        .getKey(),
                affiliateModel.firstName);
        setStringInPreferences(AppConstant.SharedPreferenceKeys.LASTNAME
                        .getKey(),
                affiliateModel.lastName);

        setStringInPreferences(AppConstant.SharedPreferenceKeys.PHONE_NUMBER
                        .getKey(),
                affiliateModel.phoneNumber);

        setStringInPreferences(AppConstant.SharedPreferenceKeys.EMAIL_ADDRESS
                        .getKey(),
                affiliateModel.emailAddress);

        setStringInPreferences(AppConstant.SharedPreferenceKeys.STREET1
                        .getKey(),
                affiliateModel.street1);

        setStringInPreferences(AppConstant.SharedPreferenceKeys.STREET2
                        .getKey(),
                affiliateModel.street2);

        setStringInPreferences(AppConstant.SharedPreferenceKeys.STATE
                        .getKey(),
                affiliateModel.state);

        setStringInPreferences(AppConstant.SharedPreferenceKeys.CITY
                        .getKey(),
                affiliateModel.city);

        setStringInPreferences(AppConstant.SharedPreferenceKeys.ZIP
                        .getKey(),
                affiliateModel.zip);
        setCompanyDetailsInSharedPreferences(affiliateModel.franchiseeModel);

        Log.i("REFER IT", "AFFILIATE DATA STORED IN SHARED");
    }

}
