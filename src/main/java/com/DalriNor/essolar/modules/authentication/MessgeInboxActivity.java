/*
 * Lists the user's conversations and keeps each row's unread count and last message up to date.
 * Each onResume reads the user ID, sets row clicks to open MessagingActivity with the chosen
 * entry, registers an UPDATE_BADGE receiver, and requests the list. A successful reply replaces
 * objects, and a new MessageInboxItemAdapter is set. The MESSAGE_ACTION extra, which
 * MessagingActivity's notification sets to 1, makes Back go to HomeActivity instead.
 */
package com.DalriNor.essolar.modules.authentication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.DalriNor.essolar.R;
import com.DalriNor.essolar.apifunctions.ApiClient;
import com.DalriNor.essolar.apifunctions.ApiResponseListener;
import com.DalriNor.essolar.managers.SharedPreferenceManager;
import com.DalriNor.essolar.models.MessageInboxObject;
import com.DalriNor.essolar.modules.lead.HomeActivity;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessgeInboxActivity extends Activity implements ApiResponseListener{
	
	ProgressDialog pd;
	ApiClient apiClient;
	private BroadcastReceiver mReceiver;
	
	ListView lvitems;
	int userId = 0;
	ArrayList<MessageInboxObject> objects = new ArrayList<MessageInboxObject>();
	int status = 0;
	String message = "";
	
	MessageInboxItemAdapter adapter;
	
	/**
	 * Stays 0 unless the MESSAGE_ACTION extra is present. onBackPressed tests it for the value 1.
	 */
	int action = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_inbox_layout);
		
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			if(extras.containsKey("MESSAGE_ACTION")){
				action = (Integer) extras.get("MESSAGE_ACTION");
			}
		}
		
		
		getActionBar().setTitle(R.string.txt_messaging);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		
		userId = SharedPreferenceManager.getSharedInstance().getAffiliateModel().userId;
		
		lvitems = (ListView) findViewById(R.id.lvitems);
		lvitems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The position indexes objects directly; this works because the adapter is built
				// from that same list.
				MessageInboxObject obj = objects.get(position);
				
				Intent intent = new Intent(MessgeInboxActivity.this,MessagingActivity.class);
				intent.putExtra("object", obj);
				startActivity(intent);
				
			}
		});
		
		// The dialog and client are made again on each resume. onPause dismisses the dialog.
		pd = new ProgressDialog(MessgeInboxActivity.this);
		pd.setMessage(getResources().getString(R.string.txt_please_wait));
		pd.setCancelable(false);
		
		apiClient = new ApiClient(MessgeInboxActivity.this);
		
		IntentFilter filter = new IntentFilter("android.intent.action.UPDATE_BADGE");

		mReceiver = new BroadcastReceiver() {
		    @Override
		    public void onReceive(Context context, Intent intent) 
		    {
		    	
		    	Bundle extras = intent.getExtras();

            	String id = (String) extras.get("id");
            	String from_id = (String) extras.get("from_id");
            	String to_id = (String) extras.get("to_id");
            	String message = (String) extras.get("message");
            	String chat_type = (String) extras.get("chat_type");
            	
            	Log.e("chat_type", ""+chat_type);
                // Direct chats are keyed by the sender's ID and group chats by the target ID, the
                // same matching MessagingActivity uses. The case-insensitive test lets "User"
                // match "user".
                if (chat_type.equalsIgnoreCase("User"))
                {
                	updateCounter(from_id,message);
                }
                else
                {
                	updateCounter(to_id,message);
                }
		    }
		};
		registerReceiver(mReceiver, filter);
		

		try{
			pd.show();
			apiClient.getMessageInbox("get-messages-list", String.valueOf(userId));
		}catch(Exception ex){
		}
	}
	
	/**
	 * Bumps the unread count and replaces the last message on every entry whose id matches,
	 * ignoring case. unread is a string: null, "null" or "" counts as none and becomes "1", while
	 * "3" becomes "4". With no match nothing changes, and the view refreshes only if an adapter
	 * exists.
	 */
	public void updateCounter(String from_id, String message)
	{
		for(int i=0;i< objects.size();i++){
			MessageInboxObject object = objects.get(i);
			
			if(object.id.equalsIgnoreCase(from_id)){
	
				if(object.unread != null && !object.unread.equalsIgnoreCase("null") && !object.unread.equalsIgnoreCase("")){
					
					
					// A value that is not a number makes parseInt throw NumberFormatException out
					// of this method.
					int count = Integer.parseInt(object.unread);	
					count++;
					
					object.unread = String.valueOf(count);
					object.lastmsg = message;
					objects.set(i, object);
					
				}else{
					
					object.unread = String.valueOf(1);
					object.lastmsg = message;
					objects.set(i, object);
					
				}
				
			}
			
		}
		if(adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if(pd.isShowing()){
			pd.dismiss();
		}
		// Swallowing the exception keeps a missing registration from crashing the pause.
		try{
			unregisterReceiver(mReceiver);
		}catch(Exception ex){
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
		
		Handler handler = new Handler(Looper.getMainLooper()); 
		handler.post(new Runnable() {     
		        public void run() {
		        	
					if(pd.isShowing()){
						pd.dismiss();
					}
					if(requestService.equalsIgnoreCase("get-messages-list")){
						try{
							
							processMessageInboxResponse(responseString);
							if(status == 1){
								
								adapter = new MessageInboxItemAdapter(MessgeInboxActivity.this, objects);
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
	 * Parses into a local list and assigns it to objects only after every element of
	 * responseData.group has been read. A failed or unsuccessful reply therefore keeps the
	 * previous list, with status set to the server value or to 0 on an exception.
	 */
	public void processMessageInboxResponse(String responseString ){
		ArrayList<MessageInboxObject> list = new ArrayList<MessageInboxObject>();
		Log.d("Response String", responseString);
		try{
			JSONObject	cJSON		= new JSONObject( responseString);      
		
			status					= cJSON.getInt("success");
			message					= cJSON.getString("message");
		
			if(status == 1){
				
				cJSON = cJSON.getJSONObject("responseData");
			
				JSONArray arr = cJSON.getJSONArray("group");

		
				if(arr.length() > 0){
			
			
					for(int i = 0 ; i< arr.length();i++){
				
						JSONObject jsonobject = arr.getJSONObject(i);
				
						MessageInboxObject obj = new Gson().fromJson(jsonobject.toString(), MessageInboxObject.class);
						
						list.add(obj);
				
					}
				}
				objects = list;
			}
		}catch( Exception eup ){
			status = 0;
		}
	}
	

	@Override
	public void onBackPressed() {
		
		try{
			
			// Opened from a notification: return to the home screen instead of closing the app
			if(action == 1){
				Intent intent = new Intent(MessgeInboxActivity.this,HomeActivity.class);
				// These flags clear the current task, so HomeActivity becomes its only screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}else{
				super.onBackPressed();
			}
			
		}catch(Exception ex){
		}
		
		
		
	}

}
