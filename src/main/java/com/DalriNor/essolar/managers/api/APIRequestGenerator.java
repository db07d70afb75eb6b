/*
 * Builds the RequestData objects for the app's web-service calls, with one public static builder
 * per endpoint. Each builder starts from getBasicRequestData, which fixes the base address, POST,
 * JSON responses, alert flags and the caller's selectors. It then sets its own relative endpoint
 * and calls a private method that turns model.requestObj into a key/value post map. The type
 * requestObj must hold depends on the endpoint: AffiliateModel for account calls, LeadModel for
 * lead calls and FranchiseeModel for the sales rep lookup. Several post maps also read from the
 * SharedPreferenceManager singleton, so those values must be saved before the request is built;
 * nothing is sent here.
 */
package com.DalriNor.essolar.managers.api;

import android.content.Context;
import android.util.Log;

import com.DalriNor.essolar.constants.AppConstant;
import com.DalriNor.essolar.managers.BaseManager;
import com.DalriNor.essolar.managers.SharedPreferenceManager;
import com.DalriNor.essolar.models.AffiliateModel;
import com.DalriNor.essolar.models.FranchiseeModel;
import com.DalriNor.essolar.models.LeadModel;
import com.DalriNor.essolar.models.NotificationModel;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.utility.Utility;

import java.util.HashMap;

/**
 * Has only static builders and no fields, so every method is called without an instance and no
 * state carries over between requests.
 */
public class APIRequestGenerator extends BaseManager {

    /**
     * Common starting point for every builder. Its settings are defaults that the calling builder
     * may override afterwards: each builder overwrites webServiceURL and reassigns requestType,
     * and the sales rep builder also sets network error texts. senderObj and the selector strings
     * are passed through unchanged.
     */
    private static RequestData getBasicRequestData(Context currentContext, String onResponseSelector, String onErrorSelector, Object senderObj) {
        // A new RequestData is made on each call, so two requests never share one object or its
        // postData.
        RequestData requestData = new RequestData(currentContext);
        requestData.baseURL = "https://api.sample-host.example/public/webservice/";
        requestData.requestType = RequestData.RequestType.REQUEST_TYPE_POST;
        requestData.requestSourceType = RequestData.RequestSourceType.REQUEST_DATA_FROM_URL;
        requestData.responseDataType = RequestData.ResponseDataType.RESPONSE_TYPE_JSON;
        requestData.sender = senderObj;
        requestData.isIphoneAlert = false;
        // These flags are set the same way for every endpoint, so changing one here changes all
        // calls built by this class.
        requestData.shouldShowCallFailedAlert = true;
        requestData.isLoaderCancelable = false;
        requestData.parseErrorResponse = false;
        requestData.useVolley = true;
        requestData.setOnResponseSelector(onResponseSelector);
        // The error selector is optional. When it is null the setter is skipped and RequestData
        // keeps whatever error selector its constructor set.
        if (null != onErrorSelector) {
            requestData.setOnErrorSelector(onErrorSelector);
        }
        return requestData;
    }

    /**
     * Login call. requestObj must be an AffiliateModel, or the post builder's cast throws
     * ClassCastException. model.context becomes the request context, and the same AffiliateModel
     * is kept as senderData, so the object that supplied the credentials stays attached to the
     * request.
     */
    public static RequestData getRequestDataForLoginRequest(NotificationModel model, String onResponseSelector, String onErrorSelector, Object senderObj) {
        if (null == model) {
            Utility.LHTLogs("Request data not found for Login. ", true);
        }
        // Defaults are applied first, so the endpoint-specific fields assigned below override
        // them.
        RequestData requestData = getBasicRequestData(model.context, onResponseSelector, onErrorSelector, senderObj);
        // Endpoint paths are relative and carry a ver=5.0 query; the host part comes from baseURL
        // set in getBasicRequestData.
        requestData.webServiceURL = "login?ver=5.0";
        requestData.requestType = RequestData.RequestType.REQUEST_TYPE_POST;

        //Set the class dependent data as senderData.
        requestData.senderData = model.requestObj;

        //Set the data as post data if needed.
        requestData.postData = getPostDataForLoginRequest(model);

        return requestData;
    }

    /**
     * Email, password, device type, provider and role come from the AffiliateModel. A fixed
     * application code is added, so login sends the same app identifier whatever the model holds.
     */
    private static HashMap<String, Object> getPostDataForLoginRequest(NotificationModel model) {
        HashMap<String, Object> hashMap = new HashMap<>();
        //Fill the post data.
        AffiliateModel localAffiliateModel = (AffiliateModel) model.requestObj;
        hashMap.put(AppConstant.LoginAPIKeys.EMAIL.getKey(), localAffiliateModel.emailAddress);
        hashMap.put(AppConstant.LoginAPIKeys.PASSWORD.getKey(), localAffiliateModel.password);
        // The device token is read from preferences as the stored GCM registration id, not from
        // the model's deviceToken field as in sign-up and settings. The id must be saved before
        // login for a value to be sent.
        hashMap.put(AppConstant.CommonAPIKeys.DEVICE_TOKEN.getKey(), SharedPreferenceManager.getSharedInstance().getGCMRegisterId());
        hashMap.put(AppConstant.CommonAPIKeys.DEVICE_TYPE.getKey(), localAffiliateModel.deviceType);
        hashMap.put(AppConstant.LoginAPIKeys.PROVIDER_ID.getKey(), localAffiliateModel.providerid);
        hashMap.put(AppConstant.LoginAPIKeys.PROVIDER_NAME.getKey(), localAffiliateModel.providername);
        hashMap.put(AppConstant.CommonAPIKeys.ROLE_ID.getKey(), localAffiliateModel.roleId);
        hashMap.put(AppConstant.APPLICATION_CODE_KEY, "ESS189");


        return hashMap;
    }

    /**
     * Sign-up call, built exactly like login with requestObj as an AffiliateModel; only the
     * endpoint and the post map differ.
     */
    public static RequestData getRequestDataForCreateAccountRequest(NotificationModel model, String onResponseSelector, String onErrorSelector, Object senderObj) {
        if (null == model) {
            Utility.LHTLogs("Request data not found for Login. ", true);
        }
        RequestData requestData = getBasicRequestData(model.context, onResponseSelector, onErrorSelector, senderObj);
        requestData.webServiceURL = "sign-up?ver=5.0";
        requestData.requestType = RequestData.RequestType.REQUEST_TYPE_POST;


        //Set the class dependent data as senderData.
        requestData.senderData = model.requestObj;
        //Set the data as post data if needed.
        requestData.postData = getPostDataForCreateAccountRequest(model);

        return requestData;
    }

    /**
     * Sends the full profile plus the chosen sales rep and that rep's franchisee. salesRepModel
     * and its franchiseeModel must both be non-null, or building the map throws
     * NullPointerException before a RequestData is returned. The device token comes from the
     * model, so the caller must fill deviceToken.
     */
    private static HashMap<String, Object> getPostDataForCreateAccountRequest(NotificationModel model) {
        HashMap<String, Object> hashMap = new HashMap<>();
        //Fill the post data.
        AffiliateModel localAffiliateModel = (AffiliateModel) model.requestObj;
        hashMap.put(AppConstant.CreateAccountAPIKeys.FIRSTNAME.getKey(), localAffiliateModel.firstName);
        hashMap.put(AppConstant.CreateAccountAPIKeys.LASTNAME.getKey(), localAffiliateModel.lastName);
        hashMap.put(AppConstant.CreateAccountAPIKeys.EMAIL.getKey(), localAffiliateModel.emailAddress);
        hashMap.put(AppConstant.CreateAccountAPIKeys.PASSWORD.getKey(), localAffiliateModel.password);
        hashMap.put(AppConstant.CreateAccountAPIKeys.PHONE_NUMBER.getKey(), localAffiliateModel.phoneNumber);
        hashMap.put(AppConstant.CreateAccountAPIKeys.STREET1.getKey(), localAffiliateModel.street1);
        hashMap.put(AppConstant.CreateAccountAPIKeys.STREET2.getKey(), localAffiliateModel.street2);
        hashMap.put(AppConstant.CreateAccountAPIKeys.CITY.getKey(), localAffiliateModel.city);
        hashMap.put(AppConstant.CreateAccountAPIKeys.STATE.getKey(), localAffiliateModel.state);
        hashMap.put(AppConstant.CreateAccountAPIKeys.ZIP.getKey(), localAffiliateModel.zip);
        // These two keys are literal strings, not AppConstant entries. "franchiseeID" is also
        // spelled out in getPostDataForProductsRequest, so the two must stay in step.
        hashMap.put("salesRepId", localAffiliateModel.salesRepModel.salesRepId);
        hashMap.put("franchiseeID", localAffiliateModel.salesRepModel.franchiseeModel.franchiseeId);
        hashMap.put(AppConstant.CommonAPIKeys.DEVICE_TOKEN.getKey(), localAffiliateModel.deviceToken);
        hashMap.put(AppConstant.CommonAPIKeys.DEVICE_TYPE.getKey(), localAffiliateModel.deviceType);
        hashMap.put(AppConstant.CommonAPIKeys.ROLE_ID.getKey(), localAffiliateModel.roleId);
        hashMap.put(AppConstant.CreateAccountAPIKeys.PROVIDER_ID.getKey(), localAffiliateModel.providerid);
        hashMap.put(AppConstant.CreateAccountAPIKeys.PROVIDER_NAME.getKey(), localAffiliateModel.providername);


        return hashMap;
    }

    /**
     * Lead history call; requestObj must be a LeadModel carrying the session token and the user
     * id.
     */
    public static RequestData getRequestDataForLeadsRequest(NotificationModel model, String onResponseSelector, String onErrorSelector, Object senderObj) {
        if (null == model) {
            Utility.LHTLogs("Request data not found for Leads request. ", true);
        }
        RequestData requestData = getBasicRequestData(model.context, onResponseSelector, onErrorSelector, senderObj);
        requestData.webServiceURL = "get-leads-history?ver=5.0";
        requestData.requestType = RequestData.RequestType.REQUEST_TYPE_POST;

        //Set the class dependent data as senderData.
        requestData.senderData = model.requestObj;

        //Set the data as post data if needed.
        requestData.postData = getPostDataForLeadsHistoryRequest(model);

        return requestData;
    }

    /**
     * Franchisee list call. No post map is built, so postData keeps whatever the RequestData
     * constructor leaves there. requestObj is only stored as senderData, so any type is accepted.
     */
    public static RequestData getRequestDataForFranchiseeList(NotificationModel model, String onResponseSelector, String onErrorSelector, Object senderObj) {
        if (null == model) {
            Utility.LHTLogs("Request data not found for Franchisee list. ", true);
        }
        RequestData requestData = getBasicRequestData(model.context, onResponseSelector, onErrorSelector, senderObj);
        requestData.webServiceURL = "get-franchisee-list?ver=5.0";
        requestData.requestType = RequestData.RequestType.REQUEST_TYPE_POST;

        //Set the class dependent data as senderData.
        requestData.senderData = model.requestObj;

        return requestData;
    }

    /**
     * The session token and user id come from the LeadModel. The product id is read from the
     * product model saved in preferences, and that result is dereferenced directly, so a product
     * must be stored before lead history is requested.
     */
    private static HashMap<String, Object> getPostDataForLeadsHistoryRequest(NotificationModel model) {
        HashMap<String, Object> hashMap = new HashMap<>();
        //Fill the post data.
        LeadModel localLeadModel = (LeadModel) model.requestObj;
        hashMap.put(AppConstant.CommonAPIKeys.SESSION_TOKEN.getKey(), localLeadModel.sessionToken);
        hashMap.put(AppConstant.LoginAPIKeys.USERID.getKey(), localLeadModel.userId);
        hashMap.put(AppConstant.LoginAPIKeys.PRODUCT_ID.getKey(), SharedPreferenceManager.getSharedInstance().getProductModelFromPreferences().productID);
        return hashMap;
    }

    /**
     * Forgot-password call; requestObj must be an AffiliateModel with its email filled.
     */
    public static RequestData getRequestDataForForgetPasswordRequest(NotificationModel model, String onResponseSelector, String onErrorSelector, Object senderObj) {
        if (null == model) {
            Utility.LHTLogs("Request data not found for Franchisee list. ", true);
        }
        RequestData requestData = getBasicRequestData(model.context, onResponseSelector, onErrorSelector, senderObj);
        requestData.webServiceURL = "forget-password?ver=5.0";
        requestData.requestType = RequestData.RequestType.REQUEST_TYPE_POST;


        //Set the class dependent data as senderData.
        requestData.senderData = model.requestObj;
        //Set the data as post data if needed.
        requestData.postData = getPostDataForForgetPasswordRequest(model);

        return requestData;
    }

    /**
     * Only the email is sent, under the sign-up EMAIL key rather than a key group of its own, so
     * changing that sign-up key also changes this request.
     */
    private static HashMap<String, Object> getPostDataForForgetPasswordRequest(NotificationModel model) {

        HashMap<String, Object> hashMap = new HashMap<>();
        //Fill the post data.
        AffiliateModel localAffiliateModel = (AffiliateModel) model.requestObj;
        hashMap.put(AppConstant.CreateAccountAPIKeys.EMAIL.getKey(), localAffiliateModel.emailAddress);

        return hashMap;
    }

    /**
     * Logout call; requestObj must be an AffiliateModel holding the user id and session token of
     * the session to end.
     */
    public static RequestData getRequestDataForLogoutRequest(NotificationModel model, String onResponseSelector, String onErrorSelector, Object senderObj) {
        if (null == model) {
            Utility.LHTLogs("Request data not found for Logout. ", true);
        }
        RequestData requestData = getBasicRequestData(model.context, onResponseSelector, onErrorSelector, senderObj);
        requestData.webServiceURL = "logout?ver=5.0";
        requestData.requestType = RequestData.RequestType.REQUEST_TYPE_POST;


        //Set the class dependent data as senderData.
        requestData.senderData = model.requestObj;
        //Set the data as post data if needed.
        requestData.postData = getPostDataForLogoutRequest(model);

        return requestData;
    }

    private static HashMap<String, Object> getPostDataForLogoutRequest(NotificationModel model) {

        HashMap<String, Object> hashMap = new HashMap<>();
        //Fill the post data.
        AffiliateModel localAffiliateModel = (AffiliateModel) model.requestObj;
        hashMap.put(AppConstant.LogoutAPIKeys.USER_ID.getKey(), localAffiliateModel.userId);
        hashMap.put(AppConstant.LogoutAPIKeys.SESSION_TOKEN.getKey(), localAffiliateModel.sessionToken);

        return hashMap;
    }

    /**
     * Change-password call; requestObj must be an AffiliateModel holding both the current and the
     * new password.
     */
    public static RequestData getRequestDataForChangePasswordRequest(NotificationModel model, String onResponseSelector, String onErrorSelector, Object senderObj) {
        if (null == model) {
            Utility.LHTLogs("Request data not found for Logout. ", true);
        }
        RequestData requestData = getBasicRequestData(model.context, onResponseSelector, onErrorSelector, senderObj);
        requestData.webServiceURL = "change-password?ver=5.0";
        requestData.requestType = RequestData.RequestType.REQUEST_TYPE_POST;


        //Set the class dependent data as senderData.
        requestData.senderData = model.requestObj;
        //Set the data as post data if needed.
        requestData.postData = getPostDataForChangePasswordRequest(model);

        return requestData;
    }

    /**
     * The model's password field is sent as the current password and newPassword as the
     * replacement. The email, user id and session token identify the account and session being
     * changed.
     */
    private static HashMap<String, Object> getPostDataForChangePasswordRequest(NotificationModel model) {

        HashMap<String, Object> hashMap = new HashMap<>();
        //Fill the post data.
        AffiliateModel localAffiliateModel = (AffiliateModel) model.requestObj;
        hashMap.put(AppConstant.ChangePasswordAPIKeys.USER_ID.getKey(), localAffiliateModel.userId);
        hashMap.put(AppConstant.ChangePasswordAPIKeys.SESSION_TOKEN.getKey(), localAffiliateModel.sessionToken);
        hashMap.put(AppConstant.ChangePasswordAPIKeys.EMAIL.getKey(), localAffiliateModel.emailAddress);
        hashMap.put(AppConstant.ChangePasswordAPIKeys.CURRENT_PASSWORD.getKey(), localAffiliateModel.password);
        hashMap.put(AppConstant.ChangePasswordAPIKeys.NEW_PASSWORD.getKey(), localAffiliateModel.newPassword);

        return hashMap;
    }

    /**
     * Save-settings call with requestObj as an AffiliateModel. Unlike sign-up, its post map
     * carries no sales rep, franchisee or provider fields, so salesRepModel may be null here.
     */
    public static RequestData getRequestDataForSaveSettingsRequest(NotificationModel model, String onResponseSelector, String onErrorSelector, Object senderObj) {
        if (null == model) {
            Utility.LHTLogs("Request data not found for save settings. ", true);
        }
        RequestData requestData = getBasicRequestData(model.context, onResponseSelector, onErrorSelector, senderObj);
        requestData.webServiceURL = "update-user-info?ver=5.0";
        requestData.requestType = RequestData.RequestType.REQUEST_TYPE_POST;


        //Set the class dependent data as senderData.
        requestData.senderData = model.requestObj;
        //Set the data as post data if needed.
        requestData.postData = getPostDataForSaveSettingsRequest(model);

        return requestData;
    }

    /**
     * requestObj must be an AffiliateModel. Settings reuse the sign-up keys, add the user id and
     * session token, and send the model's password field (empty, as none is stored) with the rest
     * of the profile.
     */
    private static HashMap<String, Object> getPostDataForSaveSettingsRequest(NotificationModel model) {
        HashMap<String, Object> hashMap = new HashMap<>();
        //Fill the post data.
        AffiliateModel localAffiliateModel = (AffiliateModel) model.requestObj;
        hashMap.put(AppConstant.CreateAccountAPIKeys.FIRSTNAME.getKey(), localAffiliateModel.firstName);
        hashMap.put(AppConstant.CreateAccountAPIKeys.USER_ID.getKey(), localAffiliateModel.userId);
        hashMap.put(AppConstant.CreateAccountAPIKeys.LASTNAME.getKey(), localAffiliateModel.lastName);
        hashMap.put(AppConstant.CreateAccountAPIKeys.EMAIL.getKey(), localAffiliateModel.emailAddress);
        hashMap.put(AppConstant.CreateAccountAPIKeys.PASSWORD.getKey(), localAffiliateModel.password);
        hashMap.put(AppConstant.CreateAccountAPIKeys.PHONE_NUMBER.getKey(), localAffiliateModel.phoneNumber);
        hashMap.put(AppConstant.CreateAccountAPIKeys.STREET1.getKey(), localAffiliateModel.street1);
        hashMap.put(AppConstant.CreateAccountAPIKeys.STREET2.getKey(), localAffiliateModel.street2);
        hashMap.put(AppConstant.CreateAccountAPIKeys.CITY.getKey(), localAffiliateModel.city);
        hashMap.put(AppConstant.CreateAccountAPIKeys.STATE.getKey(), localAffiliateModel.state);
        hashMap.put(AppConstant.CreateAccountAPIKeys.ZIP.getKey(), localAffiliateModel.zip);
        hashMap.put(AppConstant.CreateAccountAPIKeys.SESSION_TOKEN.getKey(), localAffiliateModel.sessionToken);
        hashMap.put(AppConstant.CommonAPIKeys.DEVICE_TOKEN.getKey(), localAffiliateModel.deviceToken);
        hashMap.put(AppConstant.CommonAPIKeys.DEVICE_TYPE.getKey(), localAffiliateModel.deviceType);
        hashMap.put(AppConstant.CommonAPIKeys.ROLE_ID.getKey(), localAffiliateModel.roleId);

        return hashMap;
    }

    /**
     * Add-lead call; requestObj must be a LeadModel filled from the lead's contact, address and
     * note fields.
     */
    public static RequestData getRequestDataForAddLead(NotificationModel model, String onResponseSelector, String onErrorSelector, Object senderObj) {
        if (null == model) {
            Utility.LHTLogs("Request data not found for add lead. ", true);
        }
        RequestData requestData = getBasicRequestData(model.context, onResponseSelector, onErrorSelector, senderObj);
        requestData.webServiceURL = "add-lead?ver=5.0";
        requestData.requestType = RequestData.RequestType.REQUEST_TYPE_POST;

        //Set the class dependent data as senderData.
        requestData.senderData = model.requestObj;

        //Set the data as post data if needed.
        requestData.postData = getPostDataForAddLeadsRequest(model);

        return requestData;
    }

    /**
     * Each lead field goes under its AddLeadAPIKeys key, and USER_ID is filled from the
     * LeadModel's userId. As in the history call, the product id comes from the saved product
     * model, so a product must be in preferences before a lead can be added.
     */
    private static HashMap<String, Object> getPostDataForAddLeadsRequest(NotificationModel model) {
        LeadModel localLeadModel = (LeadModel) model.requestObj;
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put(AppConstant.AddLeadAPIKeys.FIRST_NAME.getKey(), localLeadModel.firstName);
        hashMap.put(AppConstant.AddLeadAPIKeys.LAST_NAME.getKey(), localLeadModel.lastName);
        hashMap.put(AppConstant.AddLeadAPIKeys.PHONE_NUMBER.getKey(), localLeadModel.phoneNumber);
        hashMap.put(AppConstant.AddLeadAPIKeys.EMAIL.getKey(), localLeadModel.emailAddress);
        hashMap.put(AppConstant.AddLeadAPIKeys.PREFERRED_CONTACT_TIME.getKey(), localLeadModel.preferredTimeToBeContacted);
        hashMap.put(AppConstant.AddLeadAPIKeys.STREET1.getKey(), localLeadModel.street1);
        hashMap.put(AppConstant.AddLeadAPIKeys.STREET2.getKey(),localLeadModel.street2);
        hashMap.put(AppConstant.AddLeadAPIKeys.CITY.getKey(), localLeadModel.city);
        hashMap.put(AppConstant.AddLeadAPIKeys.STATE.getKey(), localLeadModel.state);
        hashMap.put(AppConstant.AddLeadAPIKeys.ZIP.getKey(), localLeadModel.zip);
        hashMap.put(AppConstant.AddLeadAPIKeys.NOTE_DESC.getKey(), localLeadModel.notes);
        hashMap.put(AppConstant.AddLeadAPIKeys.SESSION_TOKEN.getKey(), localLeadModel.sessionToken);
        hashMap.put(AppConstant.AddLeadAPIKeys.USER_ID.getKey(), localLeadModel.userId);
        hashMap.put(AppConstant.LoginAPIKeys.PRODUCT_ID.getKey(), SharedPreferenceManager.getSharedInstance().getProductModelFromPreferences().productID);

        return hashMap;


    }

    /**
     * Bonus call; requestObj must be an AffiliateModel. The post data is built before the log
     * lines, because the second one reads postData's key set.
     */
    public static RequestData getRequestDataForGetBonusDataRequest(NotificationModel model, String onResponseSelector, String onErrorSelector, Object senderObj) {
        if (null == model) {
            Utility.LHTLogs("Request data not found for Logout. ", true);
        }
        RequestData requestData = getBasicRequestData(model.context, onResponseSelector, onErrorSelector, senderObj);
        requestData.webServiceURL = "get-bonus?ver=5.0";
        requestData.requestType = RequestData.RequestType.REQUEST_TYPE_POST;


        //Set the class dependent data as senderData.
        requestData.senderData = model.requestObj;
        //Set the data as post data if needed.
        requestData.postData = getPostDataForGetBonusDataRequest(model);
        Log.e("TAG", " web call: " + " " + "get-bonus?ver=5.0" + " Request: " + " " + RequestData.RequestType.REQUEST_TYPE_POST.toString() + " Sender Data: " + model.requestObj.toString());
        // Only the post data keys are logged, the values hold the session token.
        Log.e("TAG", "getRequestDataForGetBonusDataRequest: " + requestData.toString()+ "sadnasnd: "+ requestData.postData.keySet().toString());

        return requestData;
    }

    /**
     * Only the user id and session token are sent, under the GetBonusAPIKeys names.
     */
    private static HashMap<String, Object> getPostDataForGetBonusDataRequest(NotificationModel model) {

        HashMap<String, Object> hashMap = new HashMap<>();
        //Fill the post data.
        AffiliateModel localAffiliateModel = (AffiliateModel) model.requestObj;
        hashMap.put(AppConstant.GetBonusAPIKeys.USER_ID.getKey(), localAffiliateModel.userId);
        hashMap.put(AppConstant.GetBonusAPIKeys.SESSION_TOKEN.getKey(), localAffiliateModel.sessionToken);

        return hashMap;
    }

    /**
     * Update-lead call; requestObj must be a LeadModel describing an existing lead.
     */
    public static RequestData getRequestDataForUpdateLeadInfo(NotificationModel model, String onResponseSelector, String onErrorSelector, Object senderObj) {
        if (null == model) {
            Utility.LHTLogs("Request data not found for Update Lead Info. ", true);
        }
        RequestData requestData = getBasicRequestData(model.context, onResponseSelector, onErrorSelector, senderObj);
        requestData.webServiceURL = "update-lead-details?ver=5.0";
        requestData.requestType = RequestData.RequestType.REQUEST_TYPE_POST;

        //Set the class dependent data as senderData.
        requestData.senderData = model.requestObj;

        //Set the data as post data if needed.
        requestData.postData = getPostDataForUpdateLeadDetailRequest(model);

        return requestData;
    }

    /**
     * The key mapping differs from add-lead. The lead id key takes the LeadModel's userId field,
     * while USER_ID takes affiliateId, so for an update userId must hold the lead's id and
     * affiliateId the user's. It also sends avgElectricityBill, which add-lead leaves out, and
     * reads the product id from saved preferences.
     */
    private static HashMap<String, Object> getPostDataForUpdateLeadDetailRequest(NotificationModel model) {
        LeadModel localLeadModel = (LeadModel) model.requestObj;
        HashMap<String, Object> leadMap = new HashMap<>();
        leadMap.put(AppConstant.AddLeadAPIKeys.STREET2.getKey(), localLeadModel.street2);
        leadMap.put(AppConstant.AddLeadAPIKeys.NOTE_DESC.getKey(), localLeadModel.notes);
        leadMap.put(AppConstant.AddLeadAPIKeys.ZIP.getKey(), localLeadModel.zip);
        leadMap.put(AppConstant.AddLeadAPIKeys.STREET1.getKey(), localLeadModel.street1);
        leadMap.put(AppConstant.AddLeadAPIKeys.LAST_NAME.getKey(), localLeadModel.lastName);
        leadMap.put(AppConstant.GetLeadHistoryAPIKeys.LEAD_ID.getKey(), localLeadModel.userId);
        leadMap.put(AppConstant.AddLeadAPIKeys.SESSION_TOKEN.getKey(), localLeadModel.sessionToken);
        leadMap.put(AppConstant.AddLeadAPIKeys.FIRST_NAME.getKey(), localLeadModel.firstName);
        leadMap.put(AppConstant.AddLeadAPIKeys.PHONE_NUMBER.getKey(), localLeadModel.phoneNumber);
        leadMap.put(AppConstant.AddLeadAPIKeys.EMAIL.getKey(), localLeadModel.emailAddress);
        leadMap.put(AppConstant.AddLeadAPIKeys.PREFERRED_CONTACT_TIME.getKey(), localLeadModel.preferredTimeToBeContacted);
        leadMap.put(AppConstant.AddLeadAPIKeys.AVERAGE_ELECTRICITY_BILL.getKey(), localLeadModel.avgElectricityBill);
        leadMap.put(AppConstant.AddLeadAPIKeys.CITY.getKey(), localLeadModel.city);
        leadMap.put(AppConstant.AddLeadAPIKeys.STATE.getKey(), localLeadModel.state);
        leadMap.put(AppConstant.AddLeadAPIKeys.USER_ID.getKey(), localLeadModel.affiliateId);
        leadMap.put(AppConstant.LoginAPIKeys.PRODUCT_ID.getKey(), SharedPreferenceManager.getSharedInstance().getProductModelFromPreferences().productID);

        return leadMap;

    }

    /**
     * Sales rep lookup by company code; requestObj must be a FranchiseeModel holding
     * franchiseeCode and appCode.
     */
    public static RequestData getRequestDataForGetSalesRep(NotificationModel model, String onResponseSelector, String onErrorSelector, Object senderObj) {
        if (null == model) {
            Utility.LHTLogs("Request data not found for Get Sales Rep Request ", true);
        }
        RequestData requestData = getBasicRequestData(model.context, onResponseSelector, onErrorSelector, senderObj);
        requestData.webServiceURL = "get-sales-rep-for-company?ver=5.0";
        requestData.requestType = RequestData.RequestType.REQUEST_TYPE_POST;

        //Set the class dependent data as senderData.
        requestData.senderData = model.requestObj;
        //Set the data as post data if needed.
        requestData.postData = getPostDataForSalesRepRequest(model);
        // Only this builder sets these two fields. Their text words a failure of this call as an
        // invalid company code; every other builder leaves them at the RequestData defaults.
        requestData.titleForNetworkError = "Alert";
        requestData.messageForNetworkError = "Company code is not valid.";

        return requestData;
    }

    /**
     * Login sends a fixed application code, but this request takes it from the FranchiseeModel, so
     * the caller decides which code is sent alongside the company code.
     */
    private static HashMap<String, Object> getPostDataForSalesRepRequest(NotificationModel model) {
        FranchiseeModel localFranchiseeModel = (FranchiseeModel) model.requestObj;
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put(AppConstant.COMPANY_CODE_KEY, localFranchiseeModel.franchiseeCode);
        hashMap.put(AppConstant.APPLICATION_CODE_KEY, localFranchiseeModel.appCode);

        return hashMap;
    }

    /**
     * Product list for the saved company. requestObj is stored as senderData but not read by the
     * post builder, so the body depends only on what preferences hold.
     */
    public static RequestData getRequestDataForGetAllProducts(NotificationModel model, String onResponseSelector, String onErrorSelector, Object senderObj) {

        if (null == model) {
            Utility.LHTLogs("Request data not found for Get Sales Rep Request ", true);
        }
        RequestData requestData = getBasicRequestData(model.context, onResponseSelector, onErrorSelector, senderObj);
        requestData.webServiceURL = "get-products-for-company?ver=5.0";
        requestData.requestType = RequestData.RequestType.REQUEST_TYPE_POST;

        //Set the class dependent data as senderData.
        requestData.senderData = model.requestObj;
        //Set the data as post data if needed.
        requestData.postData = getPostDataForProductsRequest(model);

        return requestData;
    }

    /**
     * Reads the saved affiliate's user id, the saved session token and the saved company's
     * franchiseeId. The affiliate model and company details are dereferenced directly, so both
     * must be stored first. The session token comes from getSessionToken rather than from an
     * AffiliateModel, as it does in the logout and bonus calls.
     */
    private static HashMap<String, Object> getPostDataForProductsRequest(NotificationModel model) {

        HashMap<String, Object> hashMap = new HashMap<>();
        //Fill the post data.
        hashMap.put("userID", SharedPreferenceManager.getSharedInstance().getAffiliateModel().userId);
        hashMap.put("sessionToken", SharedPreferenceManager.getSharedInstance().getSessionToken());
        hashMap.put("franchiseeID", SharedPreferenceManager.getSharedInstance().getCompanyDetailsFromPreferences().franchiseeId);
        return hashMap;
    }
}
