package com.DalriNor.essolar.modules.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.DalriNor.essolar.R;
import com.DalriNor.essolar.managers.ValidationManager;
import com.DalriNor.essolar.models.AffiliateModel;
import com.DalriNor.essolar.models.BaseModel;
import com.DalriNor.essolar.models.ErrorModel;
import com.DalriNor.essolar.observers.ErrorOccuredObserver;
import com.DalriNor.essolar.observers.ForgetPasswordRequestObserver;
import com.DalriNor.essolar.observers.ForgetPasswordRequestSuccessObserver;
import com.DalriNor.essolar.utility.AppUtility;
import com.ralsavik.utility.Utility;

import java.util.Observable;
import java.util.Observer;

/**
 * Sends a forgot-password request for the entered email and listens on a shared observable for the
 * success reply.
 */
public class ForgetPasswordActivity extends Activity implements Observer {

    //Override functions
    /**
     * This function is used normally to assign resources (like views etc.)
     *
     * @param savedInstanceState
     * @return void
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password_layout);
        this.getActionBar().setTitle(R.string.forget_password);
        this.getActionBar().setHomeButtonEnabled(true);
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        setListener();
        // Registered for the activity's whole life and removed in onDestroy.
        AddObservers();
    }




    /**
     * This function is used to add observers notifier.
     *
     * @param no params required
     * @return void
     */
    private void AddObservers(){
        ForgetPasswordRequestSuccessObserver.getSharedInstance().addObserver(this);
    }


    /**
     * This function is used to delete observers notifier.
     *
     * @param no params required
     * @return void
     */
    private void DeleteObservers(){
        ForgetPasswordRequestSuccessObserver.getSharedInstance().deleteObserver(this);
    }

    /**
     * This function is used to delete observers notifier when the activity is destroyed.
     *
     * @param no params required
     * @return void
     */
    @Override
    protected void onDestroy() {
        // The observable is shared, so it would keep calling this activity after it is destroyed
        // unless it is removed here.
        DeleteObservers();
        super.onDestroy();
    }

    /**
     * This function is used to handle the home (up) button
     *
     * @param item
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The keyboard is hidden before finish so it does not stay open over the previous
                // screen.
                AppUtility.hideSoftKeyboard(this,this.getCurrentFocus());
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


//General class level functions
    /**
     * This function is used to assign listener  to different view elements
     *
     * @param no parameter required
     * @return void
     */
    private void setListener(){

        ((Button)findViewById(R.id.forget_password_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitButtonTapped();
            }
        });
    }



    /**
     * This function is used to perform operations when certain subscribed entities updates its states
     * e.g model is updated or any entity is updated
     *
     * @param observable
     * @param data
     * @return void
     */
    @Override
    public void update(Observable observable, Object data) {
        // Notifications from any other observable are ignored.
        if(observable instanceof ForgetPasswordRequestSuccessObserver)
            onForgetPasswordRequestSuccess(data);
    }


    /**
     * This function is used to handle submit button event
     *
     * @param no param required
     * @return void
     */
    protected void onSubmitButtonTapped(){
        String email = ((EditText)findViewById(R.id.email_address)).getText().toString();
        // On failure, isRequestValid has already raised the error notification, so this only
        // returns.
        if(!isRequestValid(email)) return;


        AffiliateModel affiliateModel = new AffiliateModel();
        affiliateModel.emailAddress = email;
        // Only the email is set on the model. The reply comes back later through update, not as a
        // return value.
        ForgetPasswordRequestObserver.getSharedInstance().raiseNotification(AppUtility.getNotificationModel(this, affiliateModel, null));
    }

    /*
       * This function is help us to get response after sending SUCCESS forget password request to the server
       *
       * @param data
       * @return void
       * */
    private void onForgetPasswordRequestSuccess(Object data){
        // The response payload is cast to BaseModel, and its message is shown to the user.
        BaseModel model = (BaseModel)AppUtility.getResponseDataFromNotification(data);
        Utility.LHTToast(this,model.message, Toast.LENGTH_SHORT);

        try{
            wait(1000);
        }catch (Exception ex){

        }
        // This screen is not finished, so it stays on the back stack under the login screen.
        openLoginActivity();
    }


    /*
        * This function is help us to navigate(launch) to login activity
        *
        * @param no parameter required
        * @return void
        * */
    private void openLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }


    /**
     * This function is used to check for validation e.g text boxes is empty etc.
     *
     * @param email
     * @return boolean
     */
    private boolean isRequestValid(String email){
        // Empty input is checked first, so a blank field gets the "required" message rather than
        // the "invalid" one.
        if(ValidationManager.isEmptyString(email)){
            ErrorModel errorModel = new ErrorModel();
            // Both validation errors use code 0, so only the message tells them apart.
            errorModel.errorCode = 0;
            errorModel.errorMessage = getResources().getString(R.string.usernameRequired);
            ErrorOccuredObserver.getSharedInstance().raiseNotification(AppUtility.getNotificationModel(this,null,errorModel));
            return false;
        }else if(!Utility.isEmailValid(email)){
            ErrorModel errorModel = new ErrorModel();
            errorModel.errorCode = 0;
            errorModel.errorMessage = getResources().getString(R.string.emailInvalid);
            ErrorOccuredObserver.getSharedInstance().raiseNotification(AppUtility.getNotificationModel(this,null,errorModel));
            return false;
        }
        return true;
    }


}
