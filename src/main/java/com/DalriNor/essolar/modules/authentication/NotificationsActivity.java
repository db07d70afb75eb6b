/*
 * Shows the user's notifications. onCreate requests the "notification" service once. The success
 * callback parses the reply into objects and sets a new CustomNotificationItemAdapter. The error
 * callback only dismisses the progress dialog.
 */
package com.DalriNor.essolar.modules.authentication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;

import com.DalriNor.essolar.R;
import com.DalriNor.essolar.apifunctions.ApiClient;
import com.DalriNor.essolar.apifunctions.ApiResponseListener;
import com.DalriNor.essolar.managers.SharedPreferenceManager;
import com.DalriNor.essolar.models.NotificationObject;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationsActivity extends Activity implements ApiResponseListener{
	
	ProgressDialog pd;
	ApiClient apiClient;

	ListView lvitems;
	
	CustomNotificationItemAdapter adapter;
	
	int userId = 0;
	

	ArrayList<NotificationObject> objects = new ArrayList<NotificationObject>();
	int status = 0;
	String message = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_layout);
		
		
		getActionBar().setTitle(R.string.notification_title);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		// The signed-in user's ID, sent as a string with the request.
		userId = SharedPreferenceManager.getSharedInstance().getAffiliateModel().userId;
		
		lvitems = (ListView) findViewById(R.id.lvitems);
		
		pd = new ProgressDialog(NotificationsActivity.this);
		pd.setMessage(getResources().getString(R.string.txt_please_wait));
		pd.setCancelable(false);
		
		apiClient = new ApiClient(NotificationsActivity.this);
		

		// The dialog shown here is dismissed by either response callback or in onDestroy.
		try{
			pd.show();
			apiClient.getNotifications("notification", String.valueOf(userId));
		}catch(Exception ex){
		}
	}
	
	
	
	/**
	 * Dismisses a dialog that is still showing when the activity goes away, for example if no
	 * reply has arrived yet.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(pd.isShowing()){
			pd.dismiss();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if(item.getItemId() == android.R.id.home){
		
			// finish is followed by the super call, whose return value is passed on.
			finish();
			
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onSuccessResponse(final String requestService, final String responseString, int responseCode) {
		
		// Moves the work to the main looper so the list view is only updated on the UI thread.
		Handler handler = new Handler(Looper.getMainLooper()); 
		handler.post(new Runnable() {     
		        public void run() {
		        	
					if(pd.isShowing()){
						pd.dismiss();
					}
		        	
					if(requestService.equalsIgnoreCase("notification")){
						
						try{
							
							processMyNotificationsResponse(responseString);
							if(status == 1){
								
								// A new adapter is built because processMyNotificationsResponse
								// replaced objects with a new list.
								adapter = new CustomNotificationItemAdapter(NotificationsActivity.this, objects);
								lvitems.setAdapter(adapter);
								
							}
							
							
						}catch(Exception ex){
						}
						
					}
					
					
		        }     
		     });
		
	}

	@Override
	public void onErrorResponse(final String requestService, String responseString, int responseCode) {
		
		Handler handler = new Handler(Looper.getMainLooper()); 
		handler.post(new Runnable() {     
		        public void run() {
		        	
					if(pd.isShowing()){
						pd.dismiss();
					}
		        	
		        }     
		     });
		
		
	}

	@Override
	public void isConnected(boolean isConnected) {
	}
	
	/**
	 * Expects {"success":1,"message":...,"responseData":[...]}, and Gson maps each array element
	 * to a NotificationObject. objects is replaced before parsing, and any exception sets status
	 * to 0. In that case the caller sets no adapter, even if some rows were already added.
	 */
	public void processMyNotificationsResponse(String responseString ){

		objects = new ArrayList<NotificationObject>();
		
		Log.d("Response String", responseString);
		
		try{
			JSONObject	cJSON		= new JSONObject( responseString);      
		
			status					= cJSON.getInt("success");
			message					= cJSON.getString("message");
		
			if(status == 1){
				
				JSONArray arr = cJSON.getJSONArray("responseData");

		
				if(arr.length() > 0){
			
			
					for(int i = 0 ; i< arr.length();i++){
				
						JSONObject jsonobject = arr.getJSONObject(i);
				
						NotificationObject item = new Gson().fromJson(jsonobject.toString(), NotificationObject.class);
				
						objects.add(item);

					}
				}
			}
		}catch( Exception eup ){
			status = 0;
		}
	}	
	
}
