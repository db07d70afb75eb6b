/*
 * Presents five share channels (Facebook, Twitter, email, WhatsApp, SMS). Tapping any of them
 * opens a two-item dialog: item 0 shares the store links, and item 1 shares the referral link
 * followed by a Base64 tag built from platform, channel and user id. onCreate wires the listeners,
 * shows a blocking progress dialog and requests the links from ApiClient. The result comes back
 * through onSuccessResponse or onErrorResponse, which move to the main thread and dismiss the
 * dialog; for the "share" request, processShareResponse then fills the three link fields. If the
 * request fails or keys are missing, those fields stay empty strings and the shared text carries
 * no links.
 */
package com.DalriNor.essolar.modules.authentication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.DalriNor.essolar.R;
import com.DalriNor.essolar.apifunctions.ApiClient;
import com.DalriNor.essolar.apifunctions.ApiResponseListener;
import com.DalriNor.essolar.managers.SharedPreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class ShareActivity extends Activity implements ApiResponseListener 
{
	/**
	 * Each row acts as the tap target for one share channel; all five are looked up and given
	 * listeners in onCreate.
	 */
	LinearLayout lay_facebook,lay_twitter,lay_email,lay_whatsapp,lay_sms; 
	
	/**
	 * Shown at the end of onCreate and dismissed only by one of the two API callbacks; it is not
	 * cancelable, so the screen waits for the response.
	 */
	ProgressDialog pd;
	
	ApiClient apiClient;
	
	/**
	 * Set from the last share response; processShareResponse reads links only when this is 1.
	 */
	int status = 0;
	String message = "";
	/**
	 * Read once in onCreate and embedded in every channel tag built later.
	 */
	int userId = 0;
	
	/**
	 * Filled by processShareResponse and empty until then. The dialog handlers read these fields
	 * when an item is clicked, not when the dialog is built, so they always use the latest parsed
	 * values.
	 */
	String app_store_link = "";
	String play_store_link = "";
	String referral_link = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_layout);


		getActionBar().setTitle(R.string.share_title);
		getActionBar().setHomeButtonEnabled(true);		
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Read before the listeners are attached, so every tag built on tap sees the same id.
        userId = SharedPreferenceManager.getSharedInstance().getAffiliateModel().userId;
        
        pd = new ProgressDialog(this);
		pd.setMessage(getResources().getString(R.string.txt_please_wait));
		pd.setCancelable(false);
		
		// This activity is passed as the listener, so responses return through onSuccessResponse
		// and onErrorResponse.
		apiClient = new ApiClient(this);
		
		lay_facebook = (LinearLayout) findViewById(R.id.lay_facebook);
		lay_twitter = (LinearLayout) findViewById(R.id.lay_twitter);
		lay_email = (LinearLayout) findViewById(R.id.lay_email);
		lay_whatsapp = (LinearLayout) findViewById(R.id.lay_whatsapp);
		lay_sms = (LinearLayout) findViewById(R.id.lay_sms);
		
		lay_facebook.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Built on each tap. With userId 42, for example, the input is
				// "Android|facebook|42", which getBase64 encodes and item 1 appends to
				// referral_link.
				final String facebook_text = getBase64("Android|"+"facebook"+"|"+userId);
				
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(ShareActivity.this);
			    alertDialog.setTitle(getResources().getString(R.string.txt_facebook));

			    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(ShareActivity.this, android.R.layout.simple_list_item_1);
			    arrayAdapter.add(getResources().getString(R.string.txt_share_app));
			    arrayAdapter.add(getResources().getString(R.string.txt_invite_user));
			    
			    alertDialog.setNegativeButton(getResources().getString(R.string.txt_cancel),new DialogInterface.OnClickListener() {

			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			            dialog.dismiss();
			        }
			    });

			    alertDialog.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

			        @Override
			        public void onClick(DialogInterface dialog, int which) 
			        {
			        	// Item 0 copies both store links separated by a blank line, and item 1
			        	// copies the referral link plus tag. The clipboard is the only carrier of
			        	// the link here, because the intent sent to Facebook holds fixed text.
			        	if(which == 0)
						 	setClipboardText(play_store_link +"\n\n"+app_store_link);

						 else if(which == 1)
						 	setClipboardText(referral_link + facebook_text);
					
			        	// Runs for either item, after the copy, so the user can paste the copied
			        	// text into the opened app; a false result means no matching activity was
			        	// found.
			        	boolean appInstalled = shareAppLinkViaFacebook();
			    		if (!appInstalled) 
			    		{
							Toast.makeText(ShareActivity.this, "Facebook App is not installed", Toast.LENGTH_SHORT).show();
					    }

			        }
			    });

			    alertDialog.show();
			}
		});
		
		lay_twitter.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				final String twitter_text = getBase64("Android|"+"twitter"+"|"+userId);
				
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(ShareActivity.this);
			    alertDialog.setTitle(getResources().getString(R.string.txt_twitter));

			    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(ShareActivity.this, android.R.layout.simple_list_item_1);
			    arrayAdapter.add(getResources().getString(R.string.txt_share_app));
			    arrayAdapter.add(getResources().getString(R.string.txt_invite_user));
			    
			    alertDialog.setNegativeButton(getResources().getString(R.string.txt_cancel),new DialogInterface.OnClickListener() {

			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			            dialog.dismiss();
			        }
			    });

			    alertDialog.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

			        @Override
			        public void onClick(DialogInterface dialog, int which) 
			        {
			        	// Same flow as Facebook: the chosen text goes only to the clipboard, then
			        	// Twitter is opened for either item.
			        	if(which == 0)
			        		setClipboardText(play_store_link +"\n\n"+app_store_link);
			        	
			        	 else if(which == 1)
			        		 setClipboardText(referral_link + twitter_text);
			        	 
			        	boolean appInstalled = shareAppLinkViaTwitter();
			    		if (!appInstalled) 
			    		{
			    			 Toast.makeText(ShareActivity.this, "Twitter App is not installed", Toast.LENGTH_SHORT).show();
					    }
			        	
				    	 
			        }
			    });

			    alertDialog.show();
			}
		});
		
		lay_email.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				final String gmail_text = getBase64("Android|"+"gmail"+"|"+userId);
				
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(ShareActivity.this);
			    alertDialog.setTitle(getResources().getString(R.string.txt_email));

			    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(ShareActivity.this, android.R.layout.simple_list_item_1);
			    arrayAdapter.add(getResources().getString(R.string.txt_share_app));
			    arrayAdapter.add(getResources().getString(R.string.txt_invite_user));
			    
			    alertDialog.setNegativeButton(getResources().getString(R.string.txt_cancel),new DialogInterface.OnClickListener() {

			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			            dialog.dismiss();
			        }
			    });

			    alertDialog.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

			        @Override
			        public void onClick(DialogInterface dialog, int which) 
			        {
			        	// Stays empty if which is neither 0 nor 1. Only the referral choice is
			        	// copied to the clipboard; the store-links choice goes straight into the
			        	// email intent.
			        	String shareText = "";
			        	
			        	if(which == 0)
			        		shareText = (play_store_link +"\n\n"+app_store_link);
			        	
			        	 else if(which == 1)
			        	 {
			        		 shareText = (referral_link + gmail_text);
			        		 setClipboardText(shareText);
			        	 }
			        	
		        		 shareAppLinkViaGmail(shareText);
			    		
			        }
			    });

			    alertDialog.show();
				
				
			}
		});
		
		lay_whatsapp.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				final String whatsapp_text = getBase64("Android|"+"whatsapp"+"|"+userId);
				
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(ShareActivity.this);
			    alertDialog.setTitle(getResources().getString(R.string.txt_whatsapp));

			    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(ShareActivity.this, android.R.layout.simple_list_item_1);
			    arrayAdapter.add(getResources().getString(R.string.txt_share_app));
			    arrayAdapter.add(getResources().getString(R.string.txt_invite_user));
			    
			    alertDialog.setNegativeButton(getResources().getString(R.string.txt_cancel),new DialogInterface.OnClickListener() {

			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			            dialog.dismiss();
			        }
			    });

			    alertDialog.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

			        @Override
			        public void onClick(DialogInterface dialog, int which) 
			        {
			        	String shareText = "";
			        	
			        	// Same split as email: only the referral text is copied, and both choices
			        	// are passed to WhatsApp as the message text.
			        	if(which == 0)
			        		shareText = (play_store_link +"\n\n"+app_store_link);
			        	
			        	 else if(which == 1)
			        	 {
			        		 shareText = (referral_link + whatsapp_text);
			        		 setClipboardText(shareText);
			        	 }
			        	
		        		 shareAppLinkViaWhatsapp(shareText);
			    		
			        }
			    });

			    alertDialog.show();
			}
		});
		
		lay_sms.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				final String sms_text = getBase64("Android|"+"sms"+"|"+userId);
				
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(ShareActivity.this);
			    alertDialog.setTitle(getResources().getString(R.string.txt_sms));

			    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(ShareActivity.this, android.R.layout.simple_list_item_1);
			    arrayAdapter.add(getResources().getString(R.string.txt_share_app));
			    arrayAdapter.add(getResources().getString(R.string.txt_invite_user));
			    
			    alertDialog.setNegativeButton(getResources().getString(R.string.txt_cancel),new DialogInterface.OnClickListener() {

			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			            dialog.dismiss();
			        }
			    });

			    alertDialog.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

			        @Override
			        public void onClick(DialogInterface dialog, int which) 
			        {
			        	String shareText = "";
			        	
			        	// Same split again: the referral text is copied, and either text prefills
			        	// the SMS body.
			        	if(which == 0)
			        		shareText = (play_store_link +"\n\n"+app_store_link);
			        	
			        	 else if(which == 1)
			        	 {
			        		 shareText = (referral_link + sms_text);
			        		 setClipboardText(shareText);
			        	 }
			        	
		        		 shareAppLinkViaSMS(shareText);
			    		
			        }
			    });

			    alertDialog.show();
			}
		});
		
		// Shown before the request so nothing can be tapped while the links are still empty.
		pd.show();
		
		// The "share" name is what onSuccessResponse matches to route the body to
		// processShareResponse. The other two arguments are passed as given.
		apiClient.getShareLink("share", "ESS189", getResources().getString(R.string.company_code));
	}
	
	 /**
	  * Encodes the string's default-charset bytes. Base64.DEFAULT wraps long output and ends it
	  * with a newline, so the appended tag ends in a line break. Returns an empty string if
	  * encoding throws.
	  */
	 public String getBase64(String string)
	 {
		 String base64 = "";
		 
		 try
		 {
			 base64 = Base64.encodeToString(string.getBytes(), Base64.DEFAULT);
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();
		 }
		 return base64;
	 }
	 
	 /**
	  * Lists every activity that accepts a plain-text ACTION_SEND and picks the first whose class
	  * name contains "facebook". It targets that activity explicitly, in a new task, and returns
	  * true once it is started. It returns false when the list is empty or nothing matches. The
	  * shared extras are the fixed "Content to share".
	  */
	 private boolean shareAppLinkViaFacebook() 
	 {
		    Intent sharingIntent = new Intent(
		            android.content.Intent.ACTION_SEND);
		    sharingIntent.setType("text/plain");
		    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
		            "Content to share");
		    
		    boolean installed = false;
		    List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(
		            sharingIntent, 0);
		    if (!resInfos.isEmpty()) {
		        for (ResolveInfo info : resInfos) {
		            if (info.activityInfo.name.contains("facebook")) {
		                ComponentName cn = new ComponentName(
		                        info.activityInfo.applicationInfo.packageName,
		                        info.activityInfo.name);
		                sharingIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		                sharingIntent
		                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		                sharingIntent.setComponent(cn);
		                sharingIntent.putExtra(Intent.EXTRA_TITLE, "Content to share");
		                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Content to share");
		                startActivity(sharingIntent);
		                installed = true;
		                break;
		            }
		        }
		        return installed;
		    } else {
		        return false;
		    }
		}
	 
	 /**
	  * Like the Facebook lookup, but it needs an exact class-name match on the Twitter post
	  * activity rather than a substring, so another Twitter activity name makes it return false.
	  */
	 private boolean shareAppLinkViaTwitter() 
	 {
		    Intent sharingIntent = new Intent(
		            android.content.Intent.ACTION_SEND);
		    sharingIntent.setType("text/plain");
		    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
		            "Content to share");
		    
		    boolean installed = false;
		    List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(
		            sharingIntent, 0);
		    
		    if (!resInfos.isEmpty()) {
		        for (ResolveInfo info : resInfos) {
		            if (("com.twitter.android.PostActivity").equals(info.activityInfo.name)) {
		                ComponentName cn = new ComponentName(
		                        info.activityInfo.applicationInfo.packageName,
		                        info.activityInfo.name);
		                sharingIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		                sharingIntent
		                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		                sharingIntent.setComponent(cn);
		                startActivity(sharingIntent);
		                installed = true;
		                break;
		            }
		        }
		        return installed;
		    } else {
		        return false;
		    }
	}
	 
	/**
	 * Sends an implicit ACTION_SEND with no target package, so the system resolves the handler.
	 * The catch covers only the case where no activity exists, which shows the toast.
	 */
	private void shareAppLinkViaGmail(String shareText) 
	{
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("plain/text");
		email.putExtra(Intent.EXTRA_TEXT, shareText);
		try
		{
			startActivity(email);
		}
		catch (ActivityNotFoundException e)
		{
			Toast.makeText(ShareActivity.this, "Email App is not installed", Toast.LENGTH_SHORT).show();
		}
        
	}
	
	 /**
	  * setPackage limits the send to the WhatsApp package. Any exception from building or starting
	  * the intent, including an absent app, ends in the toast.
	  */
	 private void shareAppLinkViaWhatsapp(String shareText) 
	 {
		try 
		{
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            sendIntent.setType("text/plain");
            sendIntent.setPackage("com.whatsapp");
            startActivity(sendIntent);

        } 
		catch (Exception e) 
        {
            Toast.makeText(ShareActivity.this, "Whatsapp App is not installed", Toast.LENGTH_SHORT).show();
        }
		
	}
	 
	 /**
	  * ACTION_VIEW on an "sms:" URI with no recipient opens the messaging app with no recipient
	  * filled in; the "sms_body" extra prefills the message with shareText.
	  */
	 private void shareAppLinkViaSMS(String shareText) 
	 {
		 Intent sendIntent = new Intent(Intent.ACTION_VIEW);         
         sendIntent.setData(Uri.parse("sms:"));
         sendIntent.putExtra("sms_body", shareText); 
         try
         {
             startActivity(sendIntent);
         }
         catch (ActivityNotFoundException e)
         {
             Toast.makeText(ShareActivity.this, "SMS App is not installed", Toast.LENGTH_SHORT).show();
         }
	}
	 
	// Method to set text to clipboard
		@SuppressWarnings("deprecation")
		private void setClipboardText(String copyText)
		{
			// Check for the Android version
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
			{
				// Use the old deprecated way
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				// Add the string
				clipboard.setText(copyText);
			} 
			else 
			{
				// Use the latest method
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				// Create an ClipData
				ClipData clip = ClipData.newPlainText("text label", copyText);
				// Set the data to the clip board
				clipboard.setPrimaryClip(clip);
			}
			// Shown after either clipboard branch. For Facebook and Twitter it appears just before
			// the app is launched.
			Toast.makeText(ShareActivity.this, "Link copied to clipboard",
					Toast.LENGTH_SHORT).show();
		}
	
	/**
	 * The action-bar home arrow closes the screen; every item is still passed on to the
	 * superclass.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
	{
        if (item.getItemId() == android.R.id.home) 
        {
        	finish();
        }
        return super.onOptionsItemSelected(item);
        
    }
	
	/**
	 * Posts to the main looper so the dialog and fields are changed on the UI thread, whatever
	 * thread ApiClient calls back on. Responses for other request names are ignored, and
	 * exceptions from parsing are swallowed, leaving the links as they were.
	 */
	@Override
	public void onSuccessResponse(final String requestService,final String responseString,final int statusCode) 
	{
		 Handler refresh = new Handler(Looper.getMainLooper());
	        refresh.post(new Runnable() 
	        {
	            public void run() 
	            {
	            	if(pd.isShowing())
	            		pd.dismiss();
					
					if (requestService.equalsIgnoreCase("share"))
					{
						try 
						{
							processShareResponse(responseString);
						} 
						catch (Exception e) 
						{
						}
					}
					
	            }
	       });
	    	
	}
	
	/**
	 * Only dismisses the progress dialog; the links stay empty and no message is shown.
	 */
	@Override
	public void onErrorResponse(final String requestService,final String errorString,final int statusCode) 
	{
		Handler refresh = new Handler(Looper.getMainLooper());
	    refresh.post(new Runnable() 
	    {
	    	public void run() 
	    	{
	    		if(pd.isShowing())
	    			pd.dismiss();

	    	}
		});
	}
	
	/**
	 * Connectivity notices from ApiClient are ignored here.
	 */
	@Override
	public void isConnected(boolean connected) 
	{
	}
	
	/**
	 * Expects {"success", "message", "responseData": [{"reference", "app_link": {"apple_app_link",
	 * "google_play_link"}}]} and reads only the first array element. A missing key throws and is
	 * caught, but fields already assigned keep their values. For example, if "google_play_link" is
	 * absent, referral_link and app_store_link are set while play_store_link stays empty.
	 */
	public void processShareResponse(String responseString)
	{
		Log.d("Response String", responseString);
		
		try
		{
			JSONObject object = new JSONObject(responseString);

			status = object.getInt("success");
			message = object.getString("message");
			
			// Any other status leaves all three links unchanged.
			if(status == 1)
			{
				JSONArray responseDataArray = object.getJSONArray("responseData");
				
				if(responseDataArray.length() > 0)
				{
					JSONObject responseDataObj = responseDataArray.getJSONObject(0);
					
					referral_link = responseDataObj.getString("reference");
					
					if(responseDataObj.has("app_link"))
					{
						JSONObject appLinkObject = responseDataObj.getJSONObject("app_link");
						
						app_store_link = appLinkObject.getString("apple_app_link");
						play_store_link = appLinkObject.getString("google_play_link");
					}
					
				}
				
			}
		}
		catch(Exception e)
		{
			
		}
	}

}
