/*
 * Collects a single referral lead from a form and also imports contact data into it, either from a
 * picked phone contact or from a CSV file uploaded to the server. onCreate sets the layout, themes
 * the fields, fills the product name from preferences and registers with the shared
 * LeadsAddedObserver, which onDestroy unregisters. Submitting builds a LeadModel that is handed to
 * AddLeadsObserver; the outcome comes back through update, which shows the server message and
 * closes the screen. A picked CSV is copied into the cache folder, stored in the file field, and
 * posted by an AsyncTask whose JSON reply is shown as a toast.
 */
package com.DalriNor.essolar.modules.lead;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.DalriNor.essolar.AppDelegate;
import com.DalriNor.essolar.R;
import com.DalriNor.essolar.constants.AppConstant;
import com.DalriNor.essolar.managers.SharedPreferenceManager;
import com.DalriNor.essolar.models.AffiliateModel;
import com.DalriNor.essolar.models.BaseModel;
import com.DalriNor.essolar.models.LeadModel;
import com.DalriNor.essolar.models.NotificationModel;
import com.DalriNor.essolar.models.ProductModel;
import com.DalriNor.essolar.observers.AddLeadsObserver;
import com.DalriNor.essolar.observers.LeadsAddedObserver;
import com.DalriNor.essolar.utility.AppUtility;
import com.ralsavik.utility.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddLeadActivity extends Activity implements Observer, TextWatcher {

	/**
	 * Cache copy of the picked CSV, written in onActivityResult and read by UploadFileToServer on
	 * its background thread; it is set to null when the copy fails, so no upload starts.
	 */
	File file;
	/**
	 * Shared by the upload task's callbacks: created and shown in onPreExecute, dismissed in
	 * onPostExecute.
	 */
	ProgressDialog progressDialog;

	/**
	 * Request code for the permission asked by importContacts; onRequestPermissionsResult uses it
	 * to open the single contact picker once access is granted.
	 */
	int PERMISSIONS_REQUEST_READ_CONTACTS=200;
	/**
	 * Request code for the permission asked by chooseContacts; a grant under this code opens
	 * AddMultipleReferralsActivity instead.
	 */
	int PERMISSIONS_REQUEST_FETCH_CONTACTS=100;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set first, because the next three calls look up its views with
		// findViewById and would get null without it.
		setContentView(R.layout.add_lead_layout);
		AppUtility.setActionBarProperties(getActionBar(), R.string.add_lead, true);
		Utility.hideSoftKeyboard(this);
		addObservers();
		setEditTextColors();
		addPhoneNumberEditTextListener();
		super.onCreate(savedInstanceState);
	}

	private void setEditTextColors()
	{
		// Both known themes use the same input colour and differ only in the flag passed on. Any
		// other theme skips changeTextColor, so the layout's own colours stay and the product name
		// is never filled in.
		switch (AppDelegate.getAppTheme()) {
		case SOLAR_UNIVERSE:
			changeTextColor(getResources().getColor(R.color.input_text_color));
			setSubmitButtonBackground(true);
			break;
		case REFER_IT:
			changeTextColor(getResources().getColor(R.color.input_text_color));
			setSubmitButtonBackground(false);
			break;

		default:
			break;
		}
	}


	private void setSubmitButtonBackground(boolean isSolarUniverse)
	{
		Button submitButton=(Button) findViewById(R.id.submit_lead_button);
	}
	

	/**
	 * Besides colouring every input, this fills the product field with the product name stored in
	 * SharedPreferenceManager, so the product is fixed by preferences and never typed in.
	 */
	private void changeTextColor(int color)
	{
		EditText fNameEditText=(EditText) findViewById(R.id.fname_text);
		TextView prefTimeEditText=(TextView) findViewById(R.id.preferred_time);
		prefTimeEditText.setTextColor(color);
		fNameEditText.setTextColor(color);
		TextView productEditText=(TextView) findViewById(R.id.product_text);
		productEditText.setTextColor(color);
		productEditText.setText(SharedPreferenceManager.getSharedInstance().getProductModelFromPreferences().productName);
		EditText lNametext=(EditText) findViewById(R.id.lname_text);
		lNametext.setTextColor(color);
		EditText emailEditText=(EditText) findViewById(R.id.email_text);
		emailEditText.setTextColor(color);
		EditText phoneEditText=(EditText) findViewById(R.id.phone_text);
		phoneEditText.setTextColor(color);
		EditText streetTopEditText=(EditText) findViewById(R.id.street_top_text);
		streetTopEditText.setTextColor(color);
		EditText streetBottomEditText=(EditText) findViewById(R.id.street_bottom_text);
		streetBottomEditText.setTextColor(color);
		EditText cityEditText=(EditText) findViewById(R.id.city_text);
		cityEditText.setTextColor(color);
		EditText stateEditText=(EditText) findViewById(R.id.state_text);
		stateEditText.setTextColor(color);
		EditText zipEditText=(EditText) findViewById(R.id.zip_text);
		zipEditText.setTextColor(color);

	}


	private void addPhoneNumberEditTextListener() {
		EditText phoneTextEditText=(EditText)findViewById(R.id.phone_text);
		// The platform watcher reformats the number as it is typed; setContactsData also sets this
		// field, so numbers from a picked contact get formatted too.
		phoneTextEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

	}

	private void addObservers()
	{
		// Registered on the shared singleton so the result of a submitted lead reaches update;
		// onDestroy removes it again.
		LeadsAddedObserver.getSharedInstance().addObserver(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater=getMenuInflater();
		inflater.inflate(R.menu.open_contact_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each branch only starts an action; the result of the superclass call is returned for
		// every item.
		switch (item.getItemId()) {
		case android.R.id.home :
			finish();
			break;
		case R.id.open_contact_button:
			importContacts();
			break;
		case R.id.open_csv_button:
			importContactsFromCSV();
			break;	
		case R.id.add_multiple_referrals_button:
			chooseContacts();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void chooseContacts(){
		// Below Android M permissions are granted at install time, so the check short-circuits and
		// the multiple-referrals screen opens at once; otherwise it opens later from
		// onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_FETCH_CONTACTS);
		} else {
			startActivity(new Intent(AddLeadActivity.this,AddMultipleReferralsActivity.class));
		}
	}
	private void importContacts() {
		// Same pattern as chooseContacts, but the picker is started for a result so
		// onActivityResult can read the chosen contact under PICK_CONTACT.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
			}else{
				Intent phoneContact=new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(phoneContact, AppConstant.PICK_CONTACT);
			}
		}  else {
			Intent phoneContact=new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(phoneContact, AppConstant.PICK_CONTACT);
		}
	}

	public void importContactsFromCSV(){

		// ACTION_GET_CONTENT with a text/csv type lets any installed file picker answer; the
		// result comes back under PICK_CONTACTFROMCSV.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("text/csv");
		try {
			// startActivityForResult throws when no app can handle the intent, which the catch
			// turns into a toast instead of a crash.
			startActivityForResult(intent, AppConstant.PICK_CONTACTFROMCSV);
		} catch (Exception e) {
			Toast.makeText(AddLeadActivity.this, "No app found to pick a csv File",Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		// Only a grant continues the action that asked for the permission; a denial or an empty
		// result array does nothing, and the user must choose the menu item again.
		if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Intent phoneContact=new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(phoneContact, AppConstant.PICK_CONTACT);
		}
		if (requestCode == PERMISSIONS_REQUEST_FETCH_CONTACTS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startActivity(new Intent(AddLeadActivity.this,AddMultipleReferralsActivity.class));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Default to empty strings so that a contact without a phone number or email still reaches
		// setContactsData with non-null values, which it needs in order to fill any field.
		String contactNumber = "";
		String contactEmail = "";
		switch (requestCode) {
		case AppConstant.PICK_CONTACT:
			if (resultCode == Activity.RESULT_OK) {
				Uri contactData = intent.getData();
				// The picked contact URI is queried for its display name, its ID and the has-phone
				// flag; the ID then selects rows in the phone and email tables.
				Cursor c =  managedQuery(contactData, null, null, null, null);

				if (c.moveToFirst())
				{
					String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
					String hasPhone = c.getInt(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0 ? "1" : "0";

					if (hasPhone.equalsIgnoreCase("1"))
					{
						Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID
								+ " = ?", new String[]{id}, null);
						// Each row overwrites the previous one, so a contact with several numbers
						// ends up with the last number the query returns.
						while (phones.moveToNext())
						{
							contactNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						}
						phones.close();
					}
					Cursor emails = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
							ContactsContract.CommonDataKinds.Email.CONTACT_ID
							+ " = ?", new String[]{id}, null);
					// Email rows are queried even without a phone number; as with phones, the last
					// address returned is the one kept.
					while (emails.moveToNext())
					{
						contactEmail = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
					}
					emails.close();

					setContactsData(name,contactNumber,contactEmail);
				}
			}
			break;
		case AppConstant.PICK_CONTACTFROMCSV:
			if(resultCode==Activity.RESULT_OK){

				Uri selectedfile = intent.getData();

				// The path only has to contain .csv in lower or upper case anywhere, e.g. a path
				// ending in report.CSV passes, while report.Csv is refused with a toast.
				if(selectedfile.getPath().contains(".csv")||selectedfile.getPath().contains(".CSV")){	


					// The picker returns a content URI, whose path is no file. Its content is copied
					// through the content resolver to a file of the same name in the cache folder.
					file = new File(getCacheDir(), new File(selectedfile.getPath()).getName());
					try {
						InputStream inputStream = getContentResolver().openInputStream(selectedfile);
						OutputStream outputStream = new FileOutputStream(file);
						// Copies in 1024-byte chunks until read returns -1 at end of stream; both
						// streams are closed only when the copy succeeds.
						byte[] buffer = new byte[1024];
						int length;
						while ((length = inputStream.read(buffer)) > 0) {
							outputStream.write(buffer, 0, length);
						}
						outputStream.close();
						inputStream.close();
					} catch (IOException e) {
						file = null;
					}

					if(file != null){

						// Runs uploadCsv off the main thread; the task reads the file field set
						// just above.
						new UploadFileToServer().execute();

					}

				} else {

					Toast.makeText(AddLeadActivity.this, "Please select csv File",Toast.LENGTH_LONG).show();
				} 
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Blocks on the network, so it is only called from UploadFileToServer.doInBackground. It
	 * returns the whole reply body, or null on any exception, including missing preference models.
	 */
	public String uploadCsv(File file){

		String response = "";
		//Call to Server

		try {
			MultipartEntity multiPartEntity=new MultipartEntity();

			FileBody uploadFileNew=new FileBody(file);
			multiPartEntity.addPart("csvfile", uploadFileNew);

			HttpClient httpClient=new DefaultHttpClient();
			HttpPost postMethod=new HttpPost("https://partnerlogin.example/public/webservice/import-referral");

			// BROWSER_COMPATIBLE mode is the entity actually posted; it carries the file under
			// csvfile plus the version, user ID, session token and product ID taken from shared
			// preferences.
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			ProductModel productModel=SharedPreferenceManager.getSharedInstance().getProductModelFromPreferences();
			AffiliateModel affiliateModel=SharedPreferenceManager.getSharedInstance().getAffiliateModel();
			entity.addPart("csvfile", uploadFileNew);
			entity.addPart("ver",new StringBody("5.0"));
			entity.addPart("userID",new StringBody(""+affiliateModel.userId));
			entity.addPart("sessionToken",new StringBody(affiliateModel.sessionToken));
			entity.addPart("productID",new StringBody(""+productModel.productID));

			postMethod.setEntity(entity);

			// Making server call
			HttpResponse httpResponse = httpClient.execute(postMethod);
			BufferedReader httpResponseReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));

			String line = null;
			StringBuilder stringBuilder = new StringBuilder();

			// readLine drops line breaks, so a multi-line reply is joined into one string; JSON
			// parsing in onPostExecute is not affected by that.
			while ((line = httpResponseReader.readLine()) != null) {
				stringBuilder.append(line);
			}

			response = stringBuilder.toString();
			System.out.println("Response: " + response);

		} catch (Exception e) {
			Log.e(e.getClass().getName(), ""+e.getMessage());
			response = null;
		}

		return response;
	}

	private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
		/**
		 * Created when the task is constructed in onActivityResult on the main thread, so the
		 * posted runnables run on the main thread as well.
		 */
		final Handler handler = new Handler();
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(AddLeadActivity.this);
			progressDialog.setMessage("Uploading Contacts...");
			// Neither back nor an outside tap dismisses the dialog, so it stays up until
			// onPostExecute runs.
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected String doInBackground(Void... params) {
			// Uses the activity's file field as it is when the background work starts.
			return uploadCsv(file);
		}

		@Override 
		protected void onPostExecute(final String result) {
			Log.e("sds","Response from server: " + result);
			super.onPostExecute(result);
			// A failed upload only dismisses the dialog; a reply whose success value is neither 1
			// nor 0, or that is not JSON, also shows nothing to the user.
			if ( progressDialog != null ) {
				progressDialog.dismiss();
				// uploadCsv returns null when the upload failed
				if (result == null) {
					return;
				}
				try {
					final JSONObject jsonObject = new JSONObject(result);
					// Reply convention: success 1 carries a message to show; success 0 carries an
					// error array whose first entry holds errorMsg.
					if("1".equals(jsonObject.getString("success"))){
						handler.post(new Runnable() {

							@Override
							public void run() {
								try {
									Toast.makeText(AddLeadActivity.this,jsonObject.getString("message"), Toast.LENGTH_LONG).show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}else if("0".equals(jsonObject.getString("success"))){
						handler.post(new Runnable() {

							@Override
							public void run() {
								try {
									JSONObject responseObject=new JSONObject(result);
									JSONArray errorArray=responseObject.getJSONArray("error");
									Log.e("error",""+errorArray);
									JSONObject errorObject = (JSONObject) errorArray.get(0);
									// Square brackets are removed from the error text, e.g.
									// [Invalid file] is shown as Invalid file.
									Toast.makeText(AddLeadActivity.this, (errorObject.getString("errorMsg").replaceAll("\\[", "").replaceAll("\\]", "")),Toast.LENGTH_LONG).show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void setContactsData(String fName,String contactNumber,String contactEmail){

		// All three must be non-null or nothing is filled; onActivityResult only passes null here
		// when the contact has no display name. An empty value leaves its field unchanged.
		if(fName!=null && contactNumber!=null && contactEmail!=null){

			if(!(fName.equalsIgnoreCase("")))
			{
				EditText firstNameEditText=(EditText) findViewById(R.id.fname_text);
				EditText lastNameEditText=(EditText) findViewById(R.id.lname_text);
				// Splits at the first space only, e.g. "Mary Ann Smith" gives first name "Mary"
				// and last name "Ann Smith". A name without a space goes entirely into the
				// first-name field and leaves the last name untouched.
				if(checkForSpace(fName)){
					String firstName=fName.substring(0, fName.indexOf(' '));
					String lastName=fName.substring(fName.indexOf(' ')+1);
					firstNameEditText.setText(firstName);
					lastNameEditText.setText(lastName);
				} else {
					firstNameEditText.setText(fName);
				}
			}
			if(!(contactNumber.equalsIgnoreCase("")))
			{
				EditText phoneEditText=(EditText) findViewById(R.id.phone_text);
				phoneEditText.setText(contactNumber);
			}
			if(!(contactEmail.equalsIgnoreCase(""))){
				EditText emailEditText=(EditText) findViewById(R.id.email_text);
				emailEditText.setText(contactEmail);
			}
		}
	}


	/**
	 * Only a plain space counts, the character the name is split at. A null value returns false.
	 */
	private boolean checkForSpace(String value){
		if(value!=null){
			for(int i=0;i<value.length();i++){
				if(value.charAt(i)==' '){
					return true;
				}
			}
		}
		return false;
	}

	public void hideKeyboard(View view)
	{
		// Hiding needs the window token of a view in this window; any field of the form will do.
		InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void onSubmitButtonClicked(View view)
	{
		EditText firstNameEditText=(EditText) findViewById(R.id.fname_text);
		hideKeyboard(firstNameEditText);
		EditText lastNameEditText=(EditText) findViewById(R.id.lname_text);
		EditText emailEditText=(EditText) findViewById(R.id.email_text);
		EditText phoneEditText=(EditText) findViewById(R.id.phone_text);
		TextView prefTimeEditText=(TextView) findViewById(R.id.preferred_time);
		EditText streetTopEditText=(EditText) findViewById(R.id.street_top_text);
		EditText streetBottomEditText=(EditText) findViewById(R.id.street_bottom_text);
		EditText cityEditText=(EditText) findViewById(R.id.city_text);
		EditText stateEditText=(EditText) findViewById(R.id.state_text);
		EditText zipEditText=(EditText) findViewById(R.id.zip_text);
		EditText notesEditText=(EditText) findViewById(R.id.notes_text);

		// Only first name, last name and phone are required; email, address, notes and preferred
		// time may be empty and are sent as empty strings.
		if(!firstNameEditText.getText().toString().equals("") && !lastNameEditText.getText().toString().equalsIgnoreCase("") && !phoneEditText.getText().toString().equalsIgnoreCase(""))
		{
			LeadModel leadModel=new LeadModel();
			leadModel.firstName=firstNameEditText.getText().toString();
			leadModel.lastName=lastNameEditText.getText().toString();
			leadModel.phoneNumber=phoneEditText.getText().toString();
			leadModel.emailAddress=emailEditText.getText().toString();
			leadModel.street1=streetTopEditText.getText().toString();
			leadModel.street2=streetBottomEditText.getText().toString();
			leadModel.city=cityEditText.getText().toString();
			leadModel.state=stateEditText.getText().toString();
			leadModel.zip=zipEditText.getText().toString();
			leadModel.notes=notesEditText.getText().toString();
			leadModel.preferredTimeToBeContacted=prefTimeEditText.getText().toString();
			// User ID and session token come from the stored AffiliateModel, so this runs only
			// after a login has stored one.
			leadModel.userId=SharedPreferenceManager.getSharedInstance().getAffiliateModel().userId;
			leadModel.sessionToken=SharedPreferenceManager.getSharedInstance().getAffiliateModel().sessionToken;
			raiseNotificationToAddLead(leadModel);
		}
		else
		{
			showEmptyFieldAlert();
		}

	}
	private void showEmptyFieldAlert()
	{
		Utility.showAlert(this, getString(R.string.alert), getString(R.string.all_fields_required), getString(R.string.ok),0);
	}
	private void raiseNotificationToAddLead(LeadModel leadModel)
	{
		// The lead is wrapped in a NotificationModel and passed to AddLeadsObserver; the screen
		// stays open until a result arrives through update.
		NotificationModel notificationModel=AppUtility.getNotificationModel(this, leadModel, null);
		AddLeadsObserver.getSharedInstance().raiseNotification(notificationModel);
	}

	public void choosePreferredTime(View view)
	{
		// The picker opens at the current time in 12-hour mode, as the false argument sets.
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		TimePickerDialog timePickerDialog= new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			String timeMarker="PM";
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Converts to a 12-hour clock: 0 stays 0 with AM, 12 stays 12 with PM, and 15
				// becomes 3 with PM, so 15:05 is shown as 03:05 PM.
				if(hourOfDay<12)
				{
					timeMarker="AM";
				}
				else
				{
					timeMarker="PM";
					if(hourOfDay>12)
						hourOfDay=hourOfDay-12;
				}
				setTimeOnView(hourOfDay, minute, timeMarker);
			}
		}, hour, minute, false);
		timePickerDialog.setTitle("Select Time");
		timePickerDialog.show();
	}

	protected void setTimeOnView(int hourOfDay, int minute, String timeMarker) {
		TextView prefTimeEditText=(TextView) findViewById(R.id.preferred_time);
		String hour=String.valueOf(hourOfDay);
		String min=String.valueOf(minute);
		// Pads hour and minute to two digits, e.g. hour 9 and minute 5 give 09:05; values from 10
		// on are used as they are.
		if(hourOfDay>=0 && hourOfDay<=9)
			hour="0"+hourOfDay;
		if(minute>=0 && minute<=9)
			min="0"+minute;
		String time=hour+":"+min +" "+ timeMarker;
		prefTimeEditText.setText(time);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only LeadsAddedObserver notifications count, so any other observable this activity might
		// be added to is ignored.
		if(observable instanceof LeadsAddedObserver)
		{
			onLeadAddedSuccesfully(data);
		}

	}

	private void onLeadAddedSuccesfully(Object data)
	{
		// The data must be a NotificationModel whose responseObj is a BaseModel; its message is
		// shown before the screen closes.
		NotificationModel notificationModel=(NotificationModel) data;
		Toast.makeText(this, ((BaseModel)notificationModel.responseObj).message, Toast.LENGTH_SHORT).show();
		finish();
	}

	private void removeObserver()
	{
		LeadsAddedObserver.getSharedInstance().deleteObserver(this);
	}
	protected void onDestroy() {
		// Unregistering before destruction keeps the singleton from holding on to this finished
		// activity and calling update on it.
		removeObserver();
		super.onDestroy();
	};



	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
