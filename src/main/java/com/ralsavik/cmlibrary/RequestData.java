package com.ralsavik.cmlibrary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.Request;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Holds the settings and the result of a single request in public fields. Callers set the fields
 * directly, and the constructor fills in the defaults.
 */
public class RequestData {
    
    public Object sender;                               //Object of the class which is firing this request
    public Context context;                             //Context which is firing this request
    
    public RequestSourceType requestSourceType;         //Source of request - live URL or cache
    public RequestType requestType;                     //Nature of request - GET/PUT/POST
    public Object responseData;                         //Holds raw cache-data or live-feed-data
    public ResponseDataType responseDataType;           //String/JSON/XML
    public String responseStatusMessage;                //Returning status of the request
    public int responseCode;                            //Returning status of the request
    public String baseURL;                              //Base Url
    public String webServiceURL;                        //Web service for this request
    public String putData;                              //PUT data
    public HashMap<String,Object> postData;             //POST params as a HashMap
    public HashMap<String,Object> getData;              //GET params as a HashMap
    public String username;                             //Username if required
    public String password;                             //Password if required
    public ProgressBar progressBar;                     //Progress Bar to be displayed while downloading
    
    public ResponseType responseType;                   //Returning type of the request
    public String updationTime;                         //Holds 'database updation time' of returned cache-data
    
    public HashMap<String,Object> files;                //Hashmap containing the file id and its name including extension.
    public boolean isError;                             //Tells that some error has occured.
    public boolean wasCashedDataReturned;
    public String cacheKey;
    public View view;
    
    public Callback callbackFunction;
    public Callback callbackFunctionOnError;
    public String error;
    public byte[] byteArrayRecievedFromWeb;
    
    public String alertButtonText;
    public int alertIcon;
    public boolean isLoaderCancelable;
    public boolean showNoNetworkAlertMultipleTimes;
    public String titleForNoNetwork;
    public String messageForNoNetwork;
    public String titleForLowNetwork;
    public String messageForLowNetwork;
    public String titleForNetworkError;
    public String messageForNetworkError;
    public String titleForServerDown;
    public String messageForServerDown;
    public boolean shouldShowCallFailedAlert;
    
    /**
     *  Send the error callback when the OK button of the default alert is pressed.
     */
    public boolean sendCallBackOnErrorAlertOkButton;
	/**
	 * This dialog is created on the first showLoader call and reused after that. hideLoader only
	 * dismisses it, so the same dialog is shown again on a later call.
	 */
	private Dialog progressDialog;
    public Object senderData;

    /**
     * Defines type of requests data goes to server.
     */
    public enum RequestType {
        
        REQUEST_TYPE_GET,
        REQUEST_TYPE_POST,
        REQUEST_TYPE_PUT,
        REQUEST_TYPE_POST_WITH_RAW_JSON
    }
    
    /**
     * Defines the the location where requested data present.
     */
    public enum RequestSourceType {
        
        // requests real-data from cache
        REQUEST_DATA_FROM_CACHE,
        
        // requests real-data from cache and if data is cached then live update cache in background
        REQUEST_DATA_FROM_CACHE_AND_UPDATE_CACHE_IN_BACKGROUND,
        
        // requests real-data from url-link and update the cache
        REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE,
        
        // requests real-data from url-link
        REQUEST_DATA_FROM_URL,
        
        // requests real-data from cache or url-link depending upon certain conditions
        REQUEST_DATA_FROM_CACHE_AND_URL,
        
        // requests real-data from cache then from url-link and update cache
        REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE,
        
        /**
         * Fetch data from cache.
         * In case no data is fetched from cache then try to fetch data from server and update corresponding data in cache.
         */
        REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE,
        
        /**
         * Fetch data from server and update in cache.
         * In case no data is fetched from server then fetch data from cache.
         */
        REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE
    }
    
    /**
     * From where the response data is been reflected correct type is being reflected.
     */
    public enum ResponseType {
        
        RESPONSE_DATA_TYPE_CACHE,
        RESPONSE_DATA_TYPE_LIVE
    }
    
    /**
     * Correct type of data being punched to cache.
     */
    public enum ResponseDataType {
        
        RESPONSE_TYPE_STR,
        RESPONSE_TYPE_DATA,
        RESPONSE_TYPE_JSON,
        RESPONSE_TYPE_XML,
        RESPONSE_TYPE_IMAGE
    }
    
    /**
     * Initialize RequestData Object and set default values.
     * 
     * @param context - Context for RequestData Object
     */
    public RequestData(Context context) { 
        
        // context from which this class/object is being used / fired
        this.context = context;
        // set default Url
        baseURL = "";
        // The URLs and putData start as empty strings, but postData and getData start as null.
        // Callers must null-check the maps but not putData.
        webServiceURL = "";
        // initialization of params as null
        putData = "";
        postData = null;
        getData = null;
        username = null;
        password = null;
        // These flags are declared further down the class. Their values here are the defaults
        // every request starts with.
        isZipped = false;
        isLoader = true;
        isIphoneAlert = true;
        alertButtonText = "OK";
        // no network msg
        titleForNoNetwork = "No Network";
        messageForNoNetwork = "A network connection is required.\nPlease verify your network settings and try again.";
        // low network conn msg
        titleForLowNetwork = "Low Network connectivity";
        messageForLowNetwork = "No data-network connection could be established. Try reconnecting once signal strength improves or use a wi-fi connection.";
        // network error msg
        titleForNetworkError = "Network Error";
        messageForNetworkError = "Unable to fetch data from server";
        // system maintenance msg
        titleForServerDown = "System Maintenance";
        messageForServerDown = "We are currently updating our servers.\nPlease check back shortly.";
        // When false, the no-network alert is not meant to repeat for each request.
        showNoNetworkAlertMultipleTimes = false;
        isCancelable = true;
        isLoaderCancelable = true;
        bypassHTTPSCertification = false;
        parseErrorResponse = false;
        // The priority is Volley's Request.Priority, which defaults to NORMAL here.
        priority = Request.Priority.NORMAL;
        useVolley = false;
    }

    /**
     * @brief   implementation of garbage collection.
     * 
     *          after assigning null values to some of the data in variables
     *          return the control to parent garbage collector function.
     */
    @Override
    protected void finalize() throws Throwable {

        // make the following being invoked before destroying this dying object
        
        baseURL = null;
        webServiceURL = null;
        sender = null;
        // Clearing the references happens before super.finalize() so the parent's cleanup runs
        // last.
        context = null;
        requestSourceType = null;
        requestType = null;
        responseData = null;
        responseDataType = null;
        responseStatusMessage = null;
        responseType = null;
        putData = null;
        postData = null;
        getData = null;
        username = null;
        password = null;
        callbackFunction = null;
        callbackFunctionOnError = null;
        view = null;
        progressBar = null;
        files = null;
        error = null;
        
        // let parent finalize take its course
        super.finalize();
    }
  
    /**
     * Variable which shows/hides progress diaglog.
     */
    public boolean isLoader;
    /**
     * Whether the default alert can be cancelled.
     */
    public boolean isCancelable;

    /**
     * Displays the loader.
     * 
     * @param canCancel
     *            - Tells whether can the loader be stopped (i.e. by pressing
     *            back button)
     */
    public void showLoader(boolean canCancel) {
        
        // Any failure to show the dialog is ignored, so a request never fails because of its
        // loader.
        try {
            
            // With the loader turned off, nothing is shown and canCancel has no effect.
            if (isLoader == false) {
                
                return;
            }
            
            // check if already loader is being shown
            if (progressDialog == null) {
                
                // canCancel only takes effect when the dialog is first created. Later calls reuse
                // this dialog with its original cancelable setting.
                progressDialog = ProgressDialog.show(context, "", "Loading...", true, canCancel);
            }
            else if (!(progressDialog.isShowing())) {
                
                // The existing dialog is re-shown instead of creating a second one, so at most one
                // loader exists per request.
                progressDialog.show();
            }
        }
        catch (Exception exception) { 
        }
    }

    /**
     * Hides the currently being displayed loader.
     */
    public void hideLoader() {
        
        try {

            // This is null when showLoader never created a dialog, for example when isLoader was
            // false.
            if (progressDialog != null) {

                if (progressDialog.isShowing()) {

                    progressDialog.dismiss();
                }
            }
        }
        catch (Exception exception) {
        }
    }
    
    /**
     * Decide whether to show iPhone style alerts or default alerts.
     */
    public boolean isIphoneAlert;
    
    /**
     * Displays the alert.
     * 
     * @param context - activity context
     * @param title - title of alert.
     * @param message - message of alert.
     */
    public void showAlert(Context context, String title, String message) {
        
        // ContentManager.alertShown is a static flag shared by every request, so only one alert
        // shows at a time. Any alert raised while it is set is dropped, not queued.
        if (ContentManager.alertShown == true) {
            
            // if already some alert is being shown
            return;
        }
        
        try {

            if (isIphoneAlert) {
                
                this.showIphoneAlert(context, title, message);
            }
            else {
                
                this.showDefaultAlert(context, title, message);
            }
        }
        catch (Exception e) {
        }
    }
    
    /**
     * Displays Default Alerts
     * 
     * @param context - Activity Context
     * @param title - Title for Alert
     * @param message - Message for Alert
     */
    private void showDefaultAlert(Context context, String title, String message) {

        AlertDialog alert = new AlertDialog.Builder(context).create();
        alert.setTitle(title);
        alert.setMessage(message);
        // An alertIcon of 0 is the int default and means no icon. Only positive resource ids are
        // applied.
        if (alertIcon > 0) {
            alert.setIcon(alertIcon);
        }
        alert.setCancelable(isCancelable);
        // The flag is reset on any dismissal, whether by the button or by back when the alert is
        // cancelable, so later alerts are not blocked.
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                ContentManager.alertShown = false;
            }
        });
        alert.setButton(alertButtonText, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed before the callback runs, so the callback sees the alert
                // already gone.
                dialog.dismiss();
                sendCallBackOnError();
            }
        });
        alert.show();
        
        // The flag is only set after show() returns. If show() throws, the flag stays false and
        // showAlert swallows the exception.
        ContentManager.alertShown = true;
    }
    
    private void sendCallBackOnError() {
        // The error callback is sent only when the OK-button option is on and an error callback
        // has been registered.
        if (sendCallBackOnErrorAlertOkButton) {
            if (callbackFunctionOnError != null) {
                callbackFunctionOnError.execute(this);
            }
        }
    }
    
    /**
     * @brief	Alert
     * 			Handles the OK button of an alert: sends the error callback and marks the alert as closed.
     * 
     * @param	view: The clicked view.
     */
    public void alertOK(View view) {
       
        // This resets the shared flag but does not dismiss any dialog itself.
        sendCallBackOnError();
        ContentManager.alertShown = false;
    }
    
    /**
     * Displays Iphone Alerts
     * 
     * @param context - Activity Context
     * @param title - Title for Alert
     * @param message - Message for Alert
     */
    private void showIphoneAlert(Context context, String title, String message) { 
    }

    public void setRequestDataParametersForImage(String imageUrl, ImageView imageView) {
        
        // By default the image is read from the cache, then fetched with GET and cached when it is
        // not found there.
        this.setRequestDataParametersForImage(imageUrl, imageView, null, RequestSourceType.REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE, RequestType.REQUEST_TYPE_GET);
    }

    public void setRequestDataParametersForImage(String imageUrl, ImageView imageView, ProgressBar progressBar) {
        
        this.setRequestDataParametersForImage(imageUrl, imageView, progressBar, RequestSourceType.REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE, RequestType.REQUEST_TYPE_GET);
    }

    public void setRequestDataParametersForImage(String imageUrl, ImageView imageView, ProgressBar progressBar, RequestSourceType requestSourceType) {
        
        this.setRequestDataParametersForImage(imageUrl, imageView, progressBar, requestSourceType, RequestType.REQUEST_TYPE_GET);
    }
    
    public void setRequestDataParametersForImage(String imageUrl, ImageView imageView, ProgressBar progressBar, RequestSourceType requestSourceType, RequestType requestType) {
        
        // The full image URL goes into baseURL. webServiceURL is cleared so no earlier service
        // path stays with it.
        this.baseURL = imageUrl;
        this.webServiceURL = "";
        this.view = imageView;
        this.progressBar = progressBar;
        this.requestSourceType = requestSourceType;
        this.requestType = requestType;
        // The response type is always set to IMAGE, whatever was set before.
        this.responseDataType = ResponseDataType.RESPONSE_TYPE_IMAGE;
    }
    
    public void setOnResponseSelector(String selectorFunctionName) {
        
        // When no sender was set, the context becomes the target, and the method is looked up on
        // the context's class. The method must take one RequestData parameter.
        if (sender == null) {
            
            sender = context;
        }
        
        Method method = Callback.getMethod(sender.getClass(), selectorFunctionName, RequestData.class);
        this.callbackFunction = new Callback(sender, method);
    }

    public void setOnErrorSelector(String selectorFunctionName) {
        
        // This has the same fallback as setOnResponseSelector, so both callbacks resolve against
        // the same object.
        if (sender == null) {
            
            sender = context;
        }
        
        Method method = Callback.getMethod(sender.getClass(), selectorFunctionName, RequestData.class);
        this.callbackFunctionOnError = new Callback(sender, method);
    }

    /**
     * Indicates whether to make call via Volley or not.
     */
    public boolean useVolley;
    
    public boolean isZipped;

    /**
     * Tell to bypass https certification.
     */
    public boolean bypassHTTPSCertification;

    /**
     * Tells whether to parse error response coming from server irrespective of achieving specified response code ot failing to achieve the response code.
     */
    public boolean parseErrorResponse;
    
    /**
     * Request priority.
     */
    public Request.Priority priority;
}
