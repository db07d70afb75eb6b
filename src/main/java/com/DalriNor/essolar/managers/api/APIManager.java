/*
 * Bridges the app's request notifications to web service calls, and turns the replies back into
 * notifications. Once initializeRequestQueue has run, the shared instance listens to thirteen
 * request observers. update picks a handler by the observer's type; the handler casts the argument
 * to a NotificationModel and has APIRequestGenerator build a RequestData naming a success and a
 * failure callback on this object. It then queues that request through ContentManager. Most
 * success callbacks check the reply with APIResponseParser and raise either ErrorOccuredObserver
 * with an ErrorModel or a matching result observer with the parsed model, while failure callbacks
 * at most log.
 */
package com.DalriNor.essolar.managers.api;

import android.content.Context;
import android.util.Log;

import com.DalriNor.essolar.managers.BaseManager;
import com.DalriNor.essolar.models.AffiliateModel;
import com.DalriNor.essolar.models.BaseModel;
import com.DalriNor.essolar.models.ErrorModel;
import com.DalriNor.essolar.models.FranchiseeModel;
import com.DalriNor.essolar.models.NotificationModel;
import com.DalriNor.essolar.modules.authentication.ChooseFranchiseeActivity;
import com.DalriNor.essolar.observers.AddLeadsObserver;
import com.DalriNor.essolar.observers.AllLeadsDataReceivedObserver;
import com.DalriNor.essolar.observers.AllProductsReceivedObserver;
import com.DalriNor.essolar.observers.ChangePasswordRequestObserver;
import com.DalriNor.essolar.observers.ChangePasswordSuccessfullObserver;
import com.DalriNor.essolar.observers.CreateAccountObserver;
import com.DalriNor.essolar.observers.CreateAccountSuccessfullObserver;
import com.DalriNor.essolar.observers.ErrorOccuredObserver;
import com.DalriNor.essolar.observers.ForgetPasswordRequestObserver;
import com.DalriNor.essolar.observers.ForgetPasswordRequestSuccessObserver;
import com.DalriNor.essolar.observers.FranchiseeListRequestObserver;
import com.DalriNor.essolar.observers.FranchiseeListResponseObserver;
import com.DalriNor.essolar.observers.GetAllLeadsDataObserver;
import com.DalriNor.essolar.observers.GetAllProductsObserver;
import com.DalriNor.essolar.observers.GetBonusDataRequestObserver;
import com.DalriNor.essolar.observers.GetBonusDataSuccessfullObserver;
import com.DalriNor.essolar.observers.GetSalesRepRequestObserver;
import com.DalriNor.essolar.observers.GetSalesRepResponseObserver;
import com.DalriNor.essolar.observers.LeadDetailsUpdatedObserver;
import com.DalriNor.essolar.observers.LeadsAddedObserver;
import com.DalriNor.essolar.observers.LoginRequestObserver;
import com.DalriNor.essolar.observers.LoginSuccessfulObserver;
import com.DalriNor.essolar.observers.LogoutRequestObserver;
import com.DalriNor.essolar.observers.LogoutSuccessfulObserver;
import com.DalriNor.essolar.observers.SaveSettingsRequestObserver;
import com.DalriNor.essolar.observers.SaveSettingsSuccessfulObserver;
import com.DalriNor.essolar.observers.UpdateLeadDetailsObserver;
import com.DalriNor.essolar.utility.AppUtility;
import com.ralsavik.cmlibrary.ContentManager;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.utility.Utility;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * One shared object. It hears nothing until initializeRequestQueue has subscribed it to the
 * request observers.
 */
public class APIManager extends BaseManager implements Observer {

    private static final String TAG = null;
    /**
     * Created lazily by getSharedInstance and kept in this static field; the private constructor
     * leaves that method as the only way to get an instance.
     */
    private static APIManager instance;

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static APIManager getSharedInstance() {
        if (instance == null) {
            instance = new APIManager();
            return instance;
        }
        return instance;
    }

    private APIManager() {

    }

    /**
     * Sets up ContentManager's request queue with the given context, then subscribes to the
     * request observers. It has to run before any request notification is raised, because a
     * notification raised earlier reaches no listener here and starts no call.
     */
    public void initializeRequestQueue(Context context) {
        ContentManager.getSharedInstance().initiateRequestQueue(context);
        addObservers();
    }

    /**
     * Registers with the same thirteen observer types that update tests for. An observer added
     * here without a branch in update would be ignored, and a branch in update without a
     * registration here would never fire.
     */
    private void addObservers() {
        LoginRequestObserver.getSharedInstance().addObserver(this);
        CreateAccountObserver.getSharedInstance().addObserver(this);
        GetAllLeadsDataObserver.getSharedInstance().addObserver(this);
        FranchiseeListRequestObserver.getSharedInstance().addObserver(this);
        ForgetPasswordRequestObserver.getSharedInstance().addObserver(this);
        LogoutRequestObserver.getSharedInstance().addObserver(this);
        ChangePasswordRequestObserver.getSharedInstance().addObserver(this);
        SaveSettingsRequestObserver.getSharedInstance().addObserver(this);
        AddLeadsObserver.getSharedInstance().addObserver(this);
        GetBonusDataRequestObserver.getSharedInstance().addObserver(this);
        UpdateLeadDetailsObserver.getSharedInstance().addObserver(this);
        GetSalesRepRequestObserver.getSharedInstance().addObserver(this);
        GetAllProductsObserver.getSharedInstance().addObserver(this);
    }

    /**
     * Hands the built request to ContentManager's shared queue. The reply comes back later through
     * the success or failure callback named when the request was built, not as a return value.
     */
    public void callWebservice(RequestData requestData) {
        ContentManager.getSharedInstance().getContentForRequestObject(requestData);
    }

    /**
     * Dispatches on the concrete type of the notifying observer. The branches exclude one another,
     * so each notification starts at most one request, and arg is passed on unchanged to the
     * chosen handler.
     */
    @Override
    public void update(Observable o, Object arg) {
        // Login
        if (o instanceof LoginRequestObserver) {
            onLoginRequest(arg);
        }else if (o instanceof CreateAccountObserver) {
            onCreateAccountRequest(arg);
        }else if (o instanceof GetAllLeadsDataObserver) {
            onGetLeadsRequest(arg);
        }else if (o instanceof FranchiseeListRequestObserver) {
            onFranchiseeListRequest(arg);
        }else if (o instanceof ForgetPasswordRequestObserver) {
            onForgetPasswordRequest(arg);
        }else if (o instanceof LogoutRequestObserver) {
            onLogoutRequest(arg);
        }else if (o instanceof ChangePasswordRequestObserver) {
            onChangePasswordRequest(arg) ;
        }else if (o instanceof SaveSettingsRequestObserver) {
            onSaveSettingsRequest(arg) ;
        }else if (o instanceof GetBonusDataRequestObserver) {
            onGetBonusDataRequest(arg);
        }else if (o instanceof AddLeadsObserver) {
            onAddLeadRequest(arg);
        }else if (o instanceof UpdateLeadDetailsObserver) {
            onUpdateLeadDetailsRequest(arg);
        }else if (o instanceof GetSalesRepRequestObserver) {
            onGetSalesRepRequest(arg);
        }else if (o instanceof GetAllProductsObserver) {
            onGetAllProductsRequest(arg);
        }
    }


      /*
     *-- Get All products Handling and Response delegate related methods and callbacks below--
     */

    private void onGetAllProductsRequest(Object arg) {

        // The two strings are the names of the public callbacks below, passed together with this
        // as their target. The compiler does not check them against those methods, so renaming a
        // callback means changing its string here too. The cast accepts a null arg, which then
        // goes to the generator as null.
        RequestData requestData = APIRequestGenerator.getRequestDataForGetAllProducts((NotificationModel) arg, "onGetAllProductsSuccess", "onGetAllProductsFailure", this);
        callWebservice(requestData);
    }


    /**
     * Get All Products Success Response from Server
     */
    public void onGetAllProductsSuccess(RequestData data) {
        // Returns without notifying anyone when no RequestData came back, so no listener hears
        // about this request at all.
        if (data == null) {
            Log.v("onGetAllProductsSuccess", "Request data is null");
            return;
        }

        // validateResponse picks the path. On the error path, the sender data of the original
        // request is attached to the ErrorModel notification; on the success path the parser's
        // result is sent instead.
        Boolean validResponse = APIResponseParser.validateResponse(data);
        ErrorModel errorModel;
        NotificationModel notificationModel;

        if (!validResponse) {
            errorModel = APIResponseParser.getErrorModel(data);
            notificationModel = AppUtility.getNotificationModel(null, data.senderData, errorModel);
            ErrorOccuredObserver.getSharedInstance().raiseNotification(notificationModel);
        } else {

            // The products notification carries only the parsed result, with no sender data.
            notificationModel = AppUtility.getNotificationModel(null, null, APIResponseParser.getResponseForProducts(data));
            AllProductsReceivedObserver.getSharedInstance().raiseNotification(notificationModel);
        }

    }

    /**
     * Get All Products response failure when something went wrong
     */
    public void onGetAllProductsFailure(RequestData data) {
        // Only logs; no observer is told of this failure.
        Utility.LHTLogs("Data not found on Get All products success response.",true);
    }

    /*
     *-- Get Sales Rep Handling and Response delegate related methods and callbacks below--
     */

    private void onGetSalesRepRequest(Object arg) {
        // Builds the sales rep request in the same way as the products request, with its own pair
        // of callback names.
        RequestData requestData = APIRequestGenerator.getRequestDataForGetSalesRep((NotificationModel) arg, "onGetSalesRepSuccess", "onGetSalesRepFailure", this);
        callWebservice(requestData);
    }


    /**
     * Get Sales Rep Success Response from Server
     */
    public void onGetSalesRepSuccess(RequestData data) {
        // A missing RequestData ends the call with a log line and no notification.
        if (data == null) {
            Log.v("onGetSalesRepSuccess", "Request data is null");
            return;
        }

        Boolean validResponse = APIResponseParser.validateResponse(data);
        ErrorModel errorModel;
        NotificationModel notificationModel;

        if (!validResponse) {
            errorModel = APIResponseParser.getErrorModel(data);
            notificationModel = AppUtility.getNotificationModel(null, data.senderData, errorModel);
            ErrorOccuredObserver.getSharedInstance().raiseNotification(notificationModel);
            // After the error notification is raised, an error code of 0 also opens the company
            // code alert. data.context must be a ChooseFranchiseeActivity for this to work, or the
            // cast throws ClassCastException.
            if (errorModel.errorCode == 0) {
               ((ChooseFranchiseeActivity)data.context).showCompanyCodeAlert();
            }
        } else {

            // On a valid reply, the parsed sales rep details go out with no sender data.
            notificationModel = AppUtility.getNotificationModel(null, null, APIResponseParser.getResponseForSalesRepDetails(data));
            GetSalesRepResponseObserver.getSharedInstance().raiseNotification(notificationModel);
        }

    }

    /**
     * Get Sales rep response failure when something went wrong
     */
    public void onGetSalesRepFailure(RequestData data) {
        // Only logs; no listener is notified.
        Utility.LHTLogs("Data not found on update lead info success response.",true);
    }

    /*
     *-- Update Lead Info Handling and Response delegate related methods and callbacks below--
     */

    private void onUpdateLeadDetailsRequest(Object arg) {
        // Sends the lead update, naming the update lead callbacks below.
        RequestData requestData = APIRequestGenerator.getRequestDataForUpdateLeadInfo((NotificationModel) arg, "onUpdateLeadDetailsSuccess", "onUpdateLeadDetailsFailure", this);
        callWebservice(requestData);
    }


    /**
     * Update Lead Success Response from Server
     */
    public void onUpdateLeadDetailsSuccess(RequestData data) {
        // Returns silently when data is null, and also when the reply has no responseData, before
        // any validation is done.
        if (data == null || data.responseData == null) {
            Utility.LHTLogs("Data not found on update lead info success response.", true);
            return;
        }

        Boolean validResponse = APIResponseParser.validateResponse(data);
        ErrorModel errorModel;
        NotificationModel notificationModel;

        if (!validResponse) {
            errorModel = APIResponseParser.getErrorModel(data);
            notificationModel = AppUtility.getNotificationModel(null, data.senderData, errorModel);
            ErrorOccuredObserver.getSharedInstance().raiseNotification(notificationModel);
        } else {

            // The parsed update result is raised with no sender data.
            notificationModel = AppUtility.getNotificationModel(null, null, APIResponseParser.getResponseForUpdateLeadInfo(data));
            LeadDetailsUpdatedObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    /**
     * Update Lead info response failure when something went wrong
     */
    public void onUpdateLeadDetailsFailure(RequestData data) {
        // Only logs; no listener is notified.
        Utility.LHTLogs("Update Lead Info web service failure.", true);
    }


    /*
     *-- Add Lead Handling and Response delegate related methods and callbacks below--
     */

    private void onAddLeadRequest(Object arg) {
        // Sends the new lead, naming the add lead callbacks below.
        RequestData requestData = APIRequestGenerator.getRequestDataForAddLead((NotificationModel) arg, "onAddLeadSuccess", "onAddLeadFailure", this);
        callWebservice(requestData);
    }


    /**
     * Add Lead Success Response from Server
     */
    public void onAddLeadSuccess(RequestData data) {
        // Returns with only a log line when data or its responseData is null, so neither error nor
        // result is raised.
        if (data == null || data.responseData == null) {
            Utility.LHTLogs("Data not found on login response success response.", true);
            return;
        }

        Boolean validResponse = APIResponseParser.validateResponse(data);
        ErrorModel errorModel;
        NotificationModel notificationModel;

        if (!validResponse) {
            errorModel = APIResponseParser.getErrorModel(data);
            notificationModel = AppUtility.getNotificationModel(null, data.senderData, errorModel);
            ErrorOccuredObserver.getSharedInstance().raiseNotification(notificationModel);
        } else {

            // The parsed add lead result is raised with no sender data.
            notificationModel = AppUtility.getNotificationModel(null, null, APIResponseParser.getResponseForAddLead(data));
            LeadsAddedObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    /**
     * Add Lead response failure when something went wrong
     */
    public void onAddLeadFailure(RequestData data) {
        // Only logs; no listener is notified.
        Utility.LHTLogs("Add lead web service failure.", true);
    }

    /*
     *-- Franchisee List Handling and Response delegate related methods and callbacks below--
     */

    private void onFranchiseeListRequest(Object arg) {
        // Requests the franchisee list, naming the franchisee list callbacks below.
        RequestData requestData = APIRequestGenerator.getRequestDataForFranchiseeList((NotificationModel) arg, "onFranchiseeListSuccess", "onFranchiseeListFailure", this);
        callWebservice(requestData);
    }


    /**
     * Franchisee List Success Response from Server
     */
    public void onFranchiseeListSuccess(RequestData data) {
        // Same early return as the other guarded callbacks: a null reply raises nothing.
        if (data == null || data.responseData == null) {
            Utility.LHTLogs("Data not found on login response success response.", true);
            return;
        }

        Boolean validResponse = APIResponseParser.validateResponse(data);
        ErrorModel errorModel;
        NotificationModel notificationModel;

        if (!validResponse) {
            errorModel = APIResponseParser.getErrorModel(data);
            notificationModel = AppUtility.getNotificationModel(null, data.senderData, errorModel);
            ErrorOccuredObserver.getSharedInstance().raiseNotification(notificationModel);
        } else {
            // A valid reply can still yield a null list. In that case the method stops after a log
            // line, and neither an error nor a result notification goes out.
            ArrayList<FranchiseeModel> franchiseeModels = APIResponseParser.getFranchiseeList(data);
            if (franchiseeModels == null) {
                Utility.LHTLogs("Data not found on franchiseeList response.", true);
                return;
            }

            // Unlike most success paths, the list notification keeps the request's sender data, as
            // the error path does.
            notificationModel = AppUtility.getNotificationModel(null, data.senderData, franchiseeModels);
            FranchiseeListResponseObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    /**
     * Franchisee List response failure when something went wrong
     */
    public void onFranchiseeListFailure(RequestData data) {
    }

    /*
     *-- Leads Request Handling and Response delegate related methods and callbacks below--
     */
    private void onGetLeadsRequest(Object arg) {
        // A null argument is dropped before any request is built, so no callback ever runs for it.
        // The login, create account, password, logout, settings and bonus handlers all start with
        // the same check.
        if (arg == null) {
            return;
        }

        // The callbacks named here are the lead history pair further down.
        RequestData requestData = APIRequestGenerator.getRequestDataForLeadsRequest((NotificationModel) arg, "onLeadHistorySuccess", "onLeadHistoryFailure", this);
        callWebservice(requestData);
    }

    /*
     *-- Login Handling and Response delegate related methods and callbacks below--
     */
    private void onLoginRequest(Object arg) {
        // A null argument ends the call before any request is built.
        if (arg == null) {
            return;
        }

        // Names the login callbacks below.
        RequestData requestData = APIRequestGenerator.getRequestDataForLoginRequest((NotificationModel) arg, "onLoginSuccess", "onLoginFailure", this);
        callWebservice(requestData);
    }
    /**
     * Login Success Response from Server
     */
    public void onLoginSuccess(RequestData data) {

        // Goes straight to validateResponse on whatever RequestData arrived, with no null check on
        // data first.
        Boolean validResponse = APIResponseParser.validateResponse(data);
        ErrorModel errorModel;
        NotificationModel notificationModel;

        if (!validResponse) {
            errorModel = APIResponseParser.getErrorModel(data);
            notificationModel = AppUtility.getNotificationModel(null, data.senderData, errorModel);
            ErrorOccuredObserver.getSharedInstance().raiseNotification(notificationModel);
        } else {
            // The login reply is parsed into an AffiliateModel and sent with the request's sender
            // data.
            AffiliateModel baseModel = APIResponseParser.getAffiliateDataFromLoginResponse(data);
            notificationModel = AppUtility.getNotificationModel(null, data.senderData, baseModel);
            LoginSuccessfulObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    /**
     * Login response failure when something went wrong
     */
    public void onLoginFailure(RequestData data) {
        // Only logs; no listener is notified.
        Utility.LHTLogs("Login request web service failed.", true);
    }

    /*
     *-- Create Account Handling and Response delegate related methods and callbacks below--
     */
    private void onCreateAccountRequest(Object arg) {
        // A null argument ends the call before any request is built.
        if (arg == null) {
            return;
        }

        RequestData requestData = APIRequestGenerator.getRequestDataForCreateAccountRequest((NotificationModel) arg, "onCreateAccountSuccess", "onCreateAccountFailure", this);
        callWebservice(requestData);
    }
    /**
     * Create account Success Response from Server
     */
    public void onCreateAccountSuccess(RequestData data) {

        // Follows the same validate-then-raise steps as login.
        Boolean validResponse = APIResponseParser.validateResponse(data);
        ErrorModel errorModel;
        NotificationModel notificationModel;

        if (!validResponse) {
            errorModel = APIResponseParser.getErrorModel(data);
            notificationModel = AppUtility.getNotificationModel(null, data.senderData, errorModel);
            ErrorOccuredObserver.getSharedInstance().raiseNotification(notificationModel);
        } else {
            // The account reply is parsed into an AffiliateModel and keeps the sender data, as in
            // login.
            AffiliateModel baseModel = APIResponseParser.getAffiliateDataFromCreateAccountResponse(data);
            notificationModel = AppUtility.getNotificationModel(null, data.senderData, baseModel);
            CreateAccountSuccessfullObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    /**
     * Create account response failure when something went wrong
     */
    public void onCreateAccountFailure(RequestData data) {
        // Only logs; no listener is notified.
        Utility.LHTLogs("Create account request web service failed.", true);
    }


    /**
     * Skips validateResponse altogether. Any reply that has responseData is parsed by
     * getLeadHistoryResponse and raised as received leads, so this path never raises
     * ErrorOccuredObserver.
     */
    public void onLeadHistorySuccess(RequestData data) {
        if (data == null || data.responseData == null) {
            Utility.LHTLogs("Data not found on lead history response success response.", true);
            return;
        }

        NotificationModel notificationModel;

        // The leads notification carries no sender data.
        notificationModel = AppUtility.getNotificationModel(null, null, APIResponseParser.getLeadHistoryResponse(data));
        AllLeadsDataReceivedObserver.getSharedInstance().raiseNotification(notificationModel);

    }

    /**
     * Only logs; no listener is notified.
     */
    public void onLeadHistoryFailure(RequestData data) {
        Utility.LHTLogs("Get leads history request web service failed.", true);
    }

    /*
     *-- Forget password Handling and Response delegate related methods and callbacks below--
     */
    private void onForgetPasswordRequest(Object arg) {
        // A null argument ends the call before any request is built.
        if (arg == null) {
            return;
        }

        RequestData requestData = APIRequestGenerator.getRequestDataForForgetPasswordRequest((NotificationModel) arg, "onForgetPasswordSuccess", "onForgetPasswordFailure", this);
        callWebservice(requestData);
    }
    /**
     * ForgetPassword Success Response from Server
     */
    public void onForgetPasswordSuccess(RequestData data) {

        // The same validate-then-raise steps as the other account requests.
        Boolean validResponse = APIResponseParser.validateResponse(data);
        ErrorModel errorModel;
        NotificationModel notificationModel;

        if (!validResponse) {
            errorModel = APIResponseParser.getErrorModel(data);
            notificationModel = AppUtility.getNotificationModel(null, data.senderData, errorModel);
            ErrorOccuredObserver.getSharedInstance().raiseNotification(notificationModel);
        } else {
            // The reply is parsed into a plain BaseModel, and the notification carries no sender
            // data.
            BaseModel baseModel = APIResponseParser.getForgetPasswordResponse(data);
            notificationModel = AppUtility.getNotificationModel(null, null, baseModel);
            ForgetPasswordRequestSuccessObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    /**
     * ForgetPassword response failure when something went wrong
     */
    public void onForgetPasswordFailure(RequestData data) {
        // Logs the error text carried in data with the flag false, rather than a fixed message.
        // data must not be null here, since its error field is read directly.
        Utility.LHTLogs(data.error, false);
    }

    /*
     *-- Logout Handling and Response delegate related methods and callbacks below--
     */
    private void onLogoutRequest(Object arg) {
        // A null argument ends the call before any request is built.
        if (arg == null) {
            return;
        }

        RequestData requestData = APIRequestGenerator.getRequestDataForLogoutRequest((NotificationModel) arg, "onLogoutSuccess", "onLogoutFailure", this);
        callWebservice(requestData);
    }
    /**
     * Logout Success Response from Server
     */
    public void onLogoutSuccess(RequestData data) {

        // The same validate-then-raise steps as the other account requests.
        Boolean validResponse = APIResponseParser.validateResponse(data);
        ErrorModel errorModel;
        NotificationModel notificationModel;

        if (!validResponse) {
            errorModel = APIResponseParser.getErrorModel(data);
            notificationModel = AppUtility.getNotificationModel(null, data.senderData, errorModel);
            ErrorOccuredObserver.getSharedInstance().raiseNotification(notificationModel);
        } else {
            // A valid logout reply becomes a plain BaseModel, sent with no sender data.
            BaseModel baseModel = APIResponseParser.getLogoutResponse(data);
            notificationModel = AppUtility.getNotificationModel(null, null, baseModel);
            LogoutSuccessfulObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    /**
     * Logout response failure when something went wrong
     */
    public void onLogoutFailure(RequestData data) {
        // Logs the error text from data; data must not be null.
        Utility.LHTLogs(data.error, false);
    }

    /*
     *-- Change Password Request Handling and Response delegate related methods and callbacks below--
     */
    private void onChangePasswordRequest(Object arg) {
        // A null argument ends the call before any request is built.
        if (arg == null) {
            return;
        }

        RequestData requestData = APIRequestGenerator.getRequestDataForChangePasswordRequest((NotificationModel) arg, "onChangePasswordSuccess", "onChangePasswordFailure", this);
        callWebservice(requestData);
    }
    /**
     * Change Password Success Response from Server
     */
    public void onChangePasswordSuccess(RequestData data) {

        // The same validate-then-raise steps as the other account requests.
        Boolean validResponse = APIResponseParser.validateResponse(data);
        ErrorModel errorModel;
        NotificationModel notificationModel;

        if (!validResponse) {
            errorModel = APIResponseParser.getErrorModel(data);
            notificationModel = AppUtility.getNotificationModel(null, data.senderData, errorModel);
            ErrorOccuredObserver.getSharedInstance().raiseNotification(notificationModel);
        } else {
            // Change password, save settings and bonus data all parse their reply into an
            // AffiliateModel and send it with no sender data.
            AffiliateModel baseModel = APIResponseParser.getChangePasswordResponse(data);
            notificationModel = AppUtility.getNotificationModel(null, null, baseModel);
            ChangePasswordSuccessfullObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    /**
     * Change Password response failure when something went wrong
     */
    public void onChangePasswordFailure(RequestData data) {
        // Logs the error text from data; data must not be null.
        Utility.LHTLogs(data.error, false);
    }


    /*
     *-- Save Settings Request Handling and Response delegate related methods and callbacks below--
     */
    private void onSaveSettingsRequest(Object arg) {
        // A null argument ends the call before any request is built.
        if (arg == null) {
            return;
        }

        RequestData requestData = APIRequestGenerator.getRequestDataForSaveSettingsRequest((NotificationModel) arg, "onSaveSettingsSuccess", "onSaveSettingsFailure", this);
        callWebservice(requestData);
    }
    /**
     * Save Settings Success Response from Server
     */
    public void onSaveSettingsSuccess(RequestData data) {

        Boolean validResponse = APIResponseParser.validateResponse(data);
        ErrorModel errorModel;
        NotificationModel notificationModel;

        if (!validResponse) {
            errorModel = APIResponseParser.getErrorModel(data);
            notificationModel = AppUtility.getNotificationModel(null, data.senderData, errorModel);
            ErrorOccuredObserver.getSharedInstance().raiseNotification(notificationModel);
        } else {
            // The parsed settings reply is raised with no sender data.
            AffiliateModel baseModel = APIResponseParser.getSaveSettingsResponse(data);
            notificationModel = AppUtility.getNotificationModel(null, null, baseModel);
            SaveSettingsSuccessfulObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    /**
     * SaveSettings response failure when something went wrong
     */
    public void onSaveSettingsFailure(RequestData data) {
        // Logs the error text from data; data must not be null.
        Utility.LHTLogs(data.error, false);
    }


    /*
     *-- Get Bonus Data Request Handling and Response delegate related methods and callbacks below--
     */
    private void onGetBonusDataRequest(Object arg) {
        // A null argument ends the call before any request is built.
        if (arg == null) {
            return;
        }

        RequestData requestData = APIRequestGenerator.getRequestDataForGetBonusDataRequest((NotificationModel) arg, "onGetBonusDataSuccess", "onGetBonusDataFailure", this);
        callWebservice(requestData);
    }
    /**
     * Get bonus Success Response from Server
     */
    public void onGetBonusDataSuccess(RequestData data) {

        // The same validate-then-raise steps as the other account requests.
        Boolean validResponse = APIResponseParser.validateResponse(data);
        ErrorModel errorModel;
        NotificationModel notificationModel;

        if (!validResponse) {
            errorModel = APIResponseParser.getErrorModel(data);
            notificationModel = AppUtility.getNotificationModel(null, data.senderData, errorModel);
            ErrorOccuredObserver.getSharedInstance().raiseNotification(notificationModel);
        } else {
            // The parsed bonus data is raised with no sender data.
            AffiliateModel baseModel = APIResponseParser.getGetBonusDataResponse(data);
            notificationModel = AppUtility.getNotificationModel(null, null, baseModel);
            GetBonusDataSuccessfullObserver.getSharedInstance().raiseNotification(notificationModel);
        }
    }

    /**
     * Get bonus response failure when something went wrong
     */
    public void onGetBonusDataFailure(RequestData data) {
        // Logs the error text from data, like the other failure callbacks that log data.error; no
        // observer is notified.
        Utility.LHTLogs(data.error, false);
    }
}
