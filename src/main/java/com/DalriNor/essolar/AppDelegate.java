/*
 * Process-wide application object that wires up shared singletons at startup and reacts to
 * app-wide events. onCreate initializes the API, image and preference managers, registers a
 * connectivity receiver and subscribes to the error and GCM-registration observers. It then
 * requests push registration only when no register id is stored. Activity start and stop callbacks
 * flip a shared foreground flag and publish foreground or background notifications through
 * observer singletons. Observer callbacks arrive in update, which either stores a new device
 * registration id or turns an error notification into a toast or a franchisee-selection screen.
 */
package com.DalriNor.essolar;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.DalriNor.essolar.constants.AppConstant;
import com.DalriNor.essolar.managers.ImageRequestManager;
import com.DalriNor.essolar.managers.SharedPreferenceManager;
import com.DalriNor.essolar.managers.api.APIManager;
import com.DalriNor.essolar.models.AffiliateModel;
import com.DalriNor.essolar.models.ErrorModel;
import com.DalriNor.essolar.modules.authentication.ChooseFranchiseeActivity;
import com.DalriNor.essolar.observers.AppIsInBackgroundObserver;
import com.DalriNor.essolar.observers.AppIsInForegroundObserver;
import com.DalriNor.essolar.observers.ErrorOccuredObserver;
import com.DalriNor.essolar.receivers.NetworkStateReceiver;
import com.DalriNor.essolar.utility.AppUtility;
import com.facebook.FacebookSdk;
import com.ralsavik.notificationmanager.observers.DeviceRegisteredOnGCMObserver;
import com.ralsavik.pushnotificationmanager.PushNotificationManager;
import com.ralsavik.utility.Utility;

import java.util.Observable;
import java.util.Observer;

public class AppDelegate extends Application implements Application.ActivityLifecycleCallbacks, Observer {

    /**
     * Public and static, so any class can read or replace the skin that getAppTheme returns; it
     * starts as SOLAR_UNIVERSE.
     */
    public static AppConstant.SKIN_COLOR skinColor = AppConstant.SKIN_COLOR.SOLAR_UNIVERSE;
    private NetworkStateReceiver networkStateReceiver;
    private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Flipped by onActivityStarted and by the delayed task in onActivityStopped; its value alone
     * decides whether a foreground or background notification is raised, as traced in those
     * methods.
     */
    private boolean appForeground;
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

     /*
    Overriden methods
    */

    @Override
    public void onCreate() {
        // Starting true makes the first onActivityStarted take the branch that raises the
        // foreground notification.
        appForeground = true;

        //Initialize all the requited managers
        initializeManagers();

        //Register cllbacks for the activity lifecycle
        registerActivityLifecycleCallbacks(this);

        //Initialize facebook SDK...
        FacebookSdk.sdkInitialize(this);

        // Managers must be initialized first, because the preference store read here is set up
        // inside initializeManagers.
        String token = SharedPreferenceManager.getSharedInstance().getGCMRegisterId();
        Log.v("***PUSH TOKEN***",token);
        // Registration is requested only when the stored id is empty; a successful registration
        // comes back through DeviceRegisteredOnGCMObserver and is saved in
        // onDeveiceRegisteredOnGCM.
        if(token.isEmpty()){

            //Register for push notificaiton
            registerForPushNotification();
        }

        super.onCreate();
    }

    private void registerForPushNotification() {
        //Register for GCM
        PushNotificationManager.getSharedInstance(SENDER_ID)
                .registerForPushNotification(getApplicationContext());
    }

    /**
     * Unregisters the same receiver instance that initializeManagers registered.
     */
    @Override
    public void onTerminate() {
        //Unregister Network Change Receiver
        unregisterReceiver(networkStateReceiver);

        super.onTerminate();
    }
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Each start flips the flag: from true it goes false and announces foreground, from false
        // it goes true silently. Example: at launch the flag is true, so the first start announces
        // foreground and leaves it false for the next stop task.
        if(!appForeground){
            appForeground = true;
        }else{
            appForeground = false;
            AppIsInForegroundObserver.getSharedInstance().raiseNotification(null);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Handler() binds to the calling thread's looper, here the main thread, so the delayed
        // task runs on the same thread as onActivityStarted.
        Handler handler = new Handler();

        // The one-second delay lets a following onActivityStarted flip the flag first. Example:
        // moving from activity A to B, B's start sets the flag true, so A's stop task sees true,
        // sets it false and raises nothing. With no start in that second, the task sees false,
        // sets it true and announces background.
        handler.postDelayed(new Runnable() {
            public void run() {
                if(appForeground){
                    appForeground = false;
                }else{
                    appForeground = true;
                    AppIsInBackgroundObserver.getSharedInstance().raiseNotification(null);
                }
            }
        }, 1000);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

     /*
    Public interface methods
    */

    /**
     * This method is to return the current color for the skin.
     *
     * @return Skin color
     */
    public static AppConstant.SKIN_COLOR getAppTheme() {
        return skinColor;
    }

    /*
    private/protected method
     */

    /**
     * This method is to registerObservers for network connection change.
     * It will get called automatically when the app loads, and it will
     * monitore connection change and will show proper messages to inform
     * user about the connection change.
     */
    private void registerForInternetConnectionChange() {
        // Kept in a field so onTerminate can unregister the same instance.
        networkStateReceiver = new NetworkStateReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(CONNECTIVITY_CHANGE_ACTION);
        registerReceiver(networkStateReceiver, filter);
    }

    //initialize all the required managers
    private void initializeManagers() {
        //Initialize the Volley Request Queue
        APIManager.getSharedInstance().initializeRequestQueue(getApplicationContext());

        // Volley Request Manager to load images
        ImageRequestManager.getSharedInstance().initiateRequestQueue(getApplicationContext());

        // Initialize SharedPreference Manager
        SharedPreferenceManager.getSharedInstance().initializeSharedPreferences(getApplicationContext());

        //register for the change of internet connectivity
        registerForInternetConnectionChange();

        //add all the observers
        addObservers();
    }

    /**
     * Registers this object with both observable singletons; their notifications arrive in update
     * below.
     */
    private void addObservers() {
        //Add all the required observers
        ErrorOccuredObserver.getSharedInstance().addObserver(this);
        DeviceRegisteredOnGCMObserver.getSharedInstance().addObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Dispatches on the concrete observable type; notifications from any other observable are
        // ignored.
        if (observable instanceof ErrorOccuredObserver) {
            onErrorOccured(data);
        } else if (observable instanceof DeviceRegisteredOnGCMObserver) {
            onDeveiceRegisteredOnGCM(data);
        }
    }

    private void onDeveiceRegisteredOnGCM(Object data) {
        // The payload is expected to be the registration id string; a non-String payload throws
        // ClassCastException here.
        String deviceRegistrationId = (String)data;

        //put into shared preferences
        SharedPreferenceManager.getSharedInstance().setDeviceRegistrationId(deviceRegistrationId);
    }

    /**
     * Only one path avoids the toast. It needs an affiliate request with a non-empty provider name
     * and an error message equal to "You are not Registered yet!", ignoring case. Everything else
     * shows the response's error message as a short toast, including any exception thrown while
     * casting or reading these models.
     */
    private void onErrorOccured(Object notificationObject) {
        try {
            AffiliateModel affiliate = (AffiliateModel) AppUtility.getRequestDataFromNotification(notificationObject);

            if (affiliate != null) {
                if (!affiliate.providername.isEmpty()) {
                    ErrorModel errorController =
                            (ErrorModel) AppUtility.getResponseDataFromNotification(notificationObject);

                    if (errorController.errorMessage.equalsIgnoreCase("You are not Registered yet!")) {
                        Intent intent = new Intent(AppDelegate.this, ChooseFranchiseeActivity.class);
                        // NEW_TASK is needed because startActivity is called on the Application
                        // context rather than on an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The affiliate travels as the requestData extra so
                        // ChooseFranchiseeActivity receives the original request.
                        intent.putExtra("requestData",affiliate);
                        startActivity(intent);
                    } else {
                        Utility.LHTToast(getApplicationContext(),
                                errorController.errorMessage,
                                Toast.LENGTH_SHORT);
                    }
                }else{

                    ErrorModel errorController =
                            (ErrorModel) AppUtility.getResponseDataFromNotification(notificationObject);

                    //Show Error Message
                    Utility.LHTToast(getApplicationContext(),
                            errorController.errorMessage,
                            Toast.LENGTH_SHORT);
                }
            } else {
                ErrorModel errorController =
                        (ErrorModel) AppUtility.getResponseDataFromNotification(notificationObject);

                //Show Error Message
                Utility.LHTToast(getApplicationContext(),
                        errorController.errorMessage,
                        Toast.LENGTH_SHORT);
            }
        }catch(Exception e){
            // Repeats the toast path so a failed cast or null field still produces a message; an
            // exception thrown here is not caught.
            ErrorModel errorController =
                    (ErrorModel) AppUtility.getResponseDataFromNotification(notificationObject);

            //Show Error Message
            Utility.LHTToast(getApplicationContext(),
                    errorController.errorMessage,
                    Toast.LENGTH_SHORT);
        }
    }
}
