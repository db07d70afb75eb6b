/*
 * Shows one chat conversation, either a direct chat or a group, chosen by the inbox entry passed
 * in the "object" extra, and lets the user send text messages into it. On creation it resets the
 * stored badge count, removes the chat notification, and asks ApiClient for the conversation
 * history. Replies arrive in onSuccessResponse, which moves to the main looper, parses the JSON
 * into the shared message list, status and messageObject fields, then rebuilds or refreshes the
 * list adapter. While the screen is resumed, a broadcast receiver appends live messages for this
 * conversation and turns messages for any other conversation into a grouped notification.
 */
package com.DalriNor.essolar.modules.authentication;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.DalriNor.essolar.R;
import com.DalriNor.essolar.apifunctions.Api;
import com.DalriNor.essolar.apifunctions.ApiClient;
import com.DalriNor.essolar.apifunctions.ApiResponseListener;
import com.DalriNor.essolar.managers.SharedPreferenceManager;
import com.DalriNor.essolar.models.MessageInboxObject;
import com.DalriNor.essolar.models.MessageObject;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessagingActivity extends Activity implements View.OnClickListener, ApiResponseListener{

	ProgressDialog pd;
	ApiClient apiClient;
	private BroadcastReceiver mReceiver;
	IntentFilter intentFilter;
	
	CustomChatAdapter adapter;
	private ListView lvitems;
	/**
	 * Request code that onActivityResult compares against; the value 100 only has to match the
	 * code used when that result was requested.
	 */
	int request_attach_file = 100;
	

	/**
	 * Rows shown by the chat adapter. processMyMessagesResponse swaps in a new list instance, so
	 * an adapter built before that call still points at the old list.
	 */
	ArrayList<MessageObject> messageObjectArrayList = new ArrayList<MessageObject>();
	/**
	 * Result of the last parsed response: the server's "success" value, or 0 when parsing threw.
	 * Callers read it right after each process call, so the two steps must stay together.
	 */
	int status = 0;
	String message = "";
	/**
	 * Message parsed from the last send reply; onSuccessResponse appends it when status is 1.
	 */
	MessageObject messageObject = null;
	
	
	String file_path = "";
	
	int userId = 0;
	/**
	 * Becomes false only when the inbox entry's type is "user" (any case). It selects the group or
	 * direct API calls and is passed to the adapter.
	 */
	boolean isGroup = true;
	/**
	 * Stays null when no "object" extra was given, and then no history is requested.
	 */
	MessageInboxObject messageInboxObject = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messaging_layout);
		
		// The receiver that uses this filter is registered in onResume and unregistered in
		// onPause, so live messages are handled only while the screen is in front.
		intentFilter = new IntentFilter("android.intent.action.RECEIVED_MESSAGE");
		// Stays true until onBackPressed sets it back to false.
		Api.inChat = true;

		setActionbar();

		
		
		// Opening a chat clears the unread badge. ID 2 is the ID showPushNotification posts under,
		// so this removes that notification.
		SharedPreferenceManager.getSharedInstance().setBadgeCount(0);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(2);
		
		
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			if(extras.containsKey("object")){
				
				// The cast depends on the extra holding the MessageInboxObject that the inbox put
				// there when a row was clicked.
				messageInboxObject = (MessageInboxObject)extras.get("object");
				
				
				if(messageInboxObject.type.equalsIgnoreCase("user")){
					isGroup = false;
				}else{
					isGroup = true;
				}
				
				// Replaces the generic title that setActionbar set a few lines above, so
				// setActionbar must run first.
				getActionBar().setTitle(messageInboxObject.name);
			}
		
		}
		
		
		try{
			pd = new ProgressDialog(this);
			pd.setMessage(getResources().getString(R.string.txt_please_wait));
			pd.setCancelable(false);
		}catch(Exception ex){
		}
		
		
		// The signed-in user's ID; it is sent as a string with every request below.
		userId = SharedPreferenceManager.getSharedInstance().getAffiliateModel().userId;
		
		apiClient = new ApiClient(this);
		
		
		lvitems = (ListView) findViewById(R.id.lvitems);
		
		findViewById(R.id.btnsend).setOnClickListener(this);
		
		// Group history is requested with the group ID, direct history with the user ID only. The
		// dialog shown here is dismissed by either response callback.
		try{
			if(messageInboxObject != null){
				if(isGroup){
					pd.show();
					apiClient.getGroupMessages("get-group-messages", String.valueOf(userId), messageInboxObject.id);
				}else{
					pd.show();
					apiClient.getMessages("get-messages", String.valueOf(userId));
				}
			}
			
		}catch(Exception ex){
		}
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// A new receiver is made on each resume to pair with the unregister in onPause.
		mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                
                	Bundle extras = intent.getExtras();

                	String id = (String) extras.get("id");
                	String from_id = (String) extras.get("from_id");
                	String to_id = (String) extras.get("to_id");
                	String message = (String) extras.get("message");
                	String created_at = (String) extras.get("created_at");
                	String updated_at = (String) extras.get("updated_at");
                	String chat_type = (String) extras.get("chat_type");
                	
                	String fromName = "";
                	if(extras.containsKey("fromName")){
                		fromName = (String) extras.get("fromName");
                	}
                	 	
                	// In a one-to-one chat the conversation is identified by the sender
                	if(chat_type.equalsIgnoreCase("user")){
                		to_id = from_id;
                	}
                	
                	// Only messages for the open conversation are appended. For example, with
                	// group "7" open, a group message with to_id "7" is added. A direct message
                	// from user "12" gets to_id "12" and becomes a notification unless this
                	// conversation's id is "12".
                	if(messageInboxObject.id.equalsIgnoreCase(to_id)){
                		
            			MessageObject messageObject = new MessageObject();
            			messageObject.id = id;
            			messageObject.from_id = from_id;
            			messageObject.to_id = to_id;
            			messageObject.message = message;
            			messageObject.created_at = created_at;
            			messageObject.updated_at = updated_at;
            			messageObject.fromName = fromName;
            			messageObject.chat_type = chat_type;
            			
            			// The adapter can still be missing if the history request has not
            			// succeeded yet.
            			if(adapter == null){
            				adapter = new CustomChatAdapter(MessagingActivity.this, messageObjectArrayList, isGroup);
    						lvitems.setAdapter(adapter);
    					}
            			
    					messageObjectArrayList.add(messageObject);
    					
    					adapter.notifyDataSetChanged();
            			
                	}else{
            			showPushNotification(message);
                	}           
            }
        };
        
        registerReceiver(mReceiver,intentFilter);
		
        
	}

	
	
	/**
	 * Counts unread messages from other conversations and posts them under notification ID 2,
	 * replacing any earlier one. The stored badge count goes up by one on each call. At 1 the text
	 * is the message itself; after that it reads, for example, "2 new messages". Tapping opens the
	 * inbox in a fresh task with MESSAGE_ACTION 1.
	 */
	public void showPushNotification(String message) {
		
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		int badge_count = SharedPreferenceManager.getSharedInstance().getBadgeCount();
		badge_count++;
		SharedPreferenceManager.getSharedInstance().setBadgeCount(badge_count);
		
		   
	      Intent intent = new Intent(this, MessgeInboxActivity.class);
	      intent.putExtra("MESSAGE_ACTION", 1);
	      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
	              | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	   
	      // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent and refreshes
	      // its extras instead of creating a new one.
	      PendingIntent contentIntent = PendingIntent.getActivity(this,0,
	              intent, PendingIntent.FLAG_UPDATE_CURRENT);
	  

	      Notification mNotification = null;
	      NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher).setContentTitle(
    		  getApplication().getResources().getString(R.string.app_name));
	      
	      if(badge_count == 1){

	    	  mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setContentText(message);
	    		    		  
	      }else{

	    	  mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(badge_count+ " new messages")).setContentText(badge_count+ " new messages");
	    		  

	      }
	      
	      mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
	      mBuilder.setAutoCancel(true);
	      mBuilder.setContentIntent(contentIntent);
	      mNotification = mBuilder.build();


	      // Because the ID remains unchanged, the existing notification is
	      // updated.
	      mNotificationManager.notify(
	              2,
	              mNotification);
	      
	      
	      // This broadcast carries no extras. It goes out after the badge count has been stored.
	      Intent msgIntent = new Intent();
	      msgIntent.setAction( "android.intent.action.UPDATE_BADGE" );
	      sendBroadcast(msgIntent);    		
	      
	}


	public void setActionbar(){

		
		getActionBar().setTitle(R.string.messaging_title);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		
		try{
			// The exception is swallowed, so a receiver that is not registered does not crash the
			// pause.
			unregisterReceiver(mReceiver);
		}catch(Exception ex){
		}
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Clears the in-chat flag and requests the current conversation's history again, then leaves
	 * through the normal back handling. Each step has its own try block, so a failure in one still
	 * lets the activity close.
	 */
	@Override
	public void onBackPressed() {
		
		try{
			
			Api.inChat = false;
			
			if(messageInboxObject != null){
				if(isGroup){
					try{
						if(pd != null){
							
							apiClient.getGroupMessages("get-group-messages", String.valueOf(userId), messageInboxObject.id);
						}
						
					}catch(Exception ex){
						ex.printStackTrace();
					}
					
				}else{
					try{
						if(pd != null){
							
							apiClient.getMessages("get-messages", String.valueOf(userId));
						}
						
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}
			
			
		
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		try{
			super.onBackPressed();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		
		
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The Up button runs the same path as Back, so the same flag reset and request happen.
		if(item.getItemId() == android.R.id.home){
		
			try{
				onBackPressed();
			}catch(Exception ex){
				
			}

			
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	
	
	/**
	 * Keeps the path of the returned URI only for a successful result with request code 100. Other
	 * results leave file_path as it was.
	 */
	@Override
    protected void onActivityResult( final int requestCode, final int resultCode, final Intent data ) {

        if ( resultCode == RESULT_OK ) {

            if ( requestCode == request_attach_file ) {

                file_path = data.getData().getPath();
            }
        }
    }
	
	
	private EditText getEdmessage(){
		
		return (EditText) findViewById(R.id.edmessage);
	}

	@Override
	public void onClick(View v) {
		
		
		if (v.getId() == R.id.btnsend) {
			
			// Empty input is ignored, but text made only of spaces is still sent.
			if(!getEdmessage().getText().toString().equals("")){
				

				lvitems.setVisibility(View.VISIBLE);
				
				if(isGroup){
					
					// The message is not added to the list here. It appears only after the send
					// reply is parsed in onSuccessResponse.
					apiClient.sendGroupMessage("send-group-messages", String.valueOf(userId), getEdmessage().getText().toString(), messageInboxObject.id);
					
				}else{
					
					apiClient.sendMessage("send-messages", String.valueOf(userId), getEdmessage().getText().toString());
					
				}
				
				// The box is cleared as soon as the request is issued, whether or not the send
				// later succeeds.
				getEdmessage().setText("");
				
			}
		
		}
		
	}

	/**
	 * Posting to the main looper means views and adapters are only touched on the UI thread. The
	 * branch is chosen by the same service name string that was passed to ApiClient.
	 */
	@Override
	public void onSuccessResponse(final String requestService, final String responseString, int responseCode) {
		
		Handler handler = new Handler(Looper.getMainLooper()); 
		handler.post(new Runnable() {     
		        public void run() {
		        	
					if(pd.isShowing()){
						pd.dismiss();
					}
		        	
					if(requestService.equalsIgnoreCase("get-messages")){
						
						try{
							
							processMyMessagesResponse(responseString);
							if(status == 1){
								
								// A new adapter is needed because the parse replaced
								// messageObjectArrayList with a new instance.
								adapter = new CustomChatAdapter(MessagingActivity.this, messageObjectArrayList, isGroup);
								lvitems.setAdapter(adapter);
								
							}
							
							
						}catch(Exception ex){
						}
						
					}
					
					
					if(requestService.equalsIgnoreCase("get-group-messages")){
						
						try{
							
							processMyMessagesResponse(responseString);
							if(status == 1){
								
								adapter = new CustomChatAdapter(MessagingActivity.this, messageObjectArrayList, isGroup);
								lvitems.setAdapter(adapter);
								
							}
							
							
						}catch(Exception ex){
						}
						
					}
					
					
					
					if(requestService.equalsIgnoreCase("send-messages")){
						
						try{
							
							processSendMessagesResponse(responseString);
							if(status == 1){
								
								lvitems.setVisibility(View.VISIBLE);
								
								if(adapter == null){
									adapter = new CustomChatAdapter(MessagingActivity.this, messageObjectArrayList, isGroup);
									lvitems.setAdapter(adapter);
								}
								// Appends the one message parsed from the send reply to the
								// current list.
								messageObjectArrayList.add(messageObject);
								adapter.notifyDataSetChanged();
								
							}
							
							
						}catch(Exception ex){
						}
						
					}
					
					
					if(requestService.equalsIgnoreCase("send-group-messages")){
						
						try{
							
							processSendMessagesResponse(responseString);
							if(status == 1){
								
								lvitems.setVisibility(View.VISIBLE);
								
								if(adapter == null){
									adapter = new CustomChatAdapter(MessagingActivity.this, messageObjectArrayList, isGroup);
									lvitems.setAdapter(adapter);
								}
								messageObjectArrayList.add(messageObject);
								adapter.notifyDataSetChanged();
								
							}
							
							
						}catch(Exception ex){
						}
						
					}
					
		        }     
		     });
		
	}

	/**
	 * Only hides the progress dialog. No message is shown and the list is not changed.
	 */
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
	 * to a MessageObject. The list is replaced before parsing, so a failed parse leaves it empty
	 * or partly filled with status 0. A missing key or bad JSON also ends in status 0.
	 */
	public void processMyMessagesResponse(String responseString ){

		messageObjectArrayList = new ArrayList<MessageObject>();
		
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
				
						MessageObject item = new Gson().fromJson(jsonobject.toString(), MessageObject.class);
				
						messageObjectArrayList.add(item);

					}
				}
			}
		}catch( Exception eup ){
			status = 0;
		}
	}
	
	/**
	 * Uses only element 0 of responseData and leaves the message list alone. Appending the parsed
	 * message is left to onSuccessResponse.
	 */
	public void processSendMessagesResponse(String responseString ){

		Log.d("Response String", responseString);
		
		try{
			JSONObject	cJSON		= new JSONObject( responseString);      
		
			status					= cJSON.getInt("success");
			message					= cJSON.getString("message");
		
			if(status == 1){
				
				JSONArray arr = cJSON.getJSONArray("responseData");

		
				if(arr.length() > 0){
			
					JSONObject jsonobject = arr.getJSONObject(0);
			
					messageObject = new Gson().fromJson(jsonobject.toString(), MessageObject.class);
				}
			}
		}catch( Exception eup ){
			status = 0;
		}
	}	
	
}
