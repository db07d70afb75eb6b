/*
 * Runs the sign-up screen, where a new affiliate account can be created from a filled-in form,
 * from a Facebook login or from a Google+ sign-in. Each path builds an AffiliateModel and
 * publishes it through CreateAccountObserver, and the sales rep and franchisee come from the
 * launching intent. When CreateAccountSuccessfullObserver notifies this activity, login() builds a
 * login request from the form or from the provider_id, provider_name and email_id fields left by a
 * social path, and publishes it through LoginRequestObserver. A later LoginSuccessfulObserver
 * notification opens HomeActivity. Both observers are registered in onCreate and removed in
 * onDestroy, and the firstTime flag keeps Google connections from creating an account unless the
 * Google button was tapped.
 */
package com.DalriNor.essolar.modules.authentication;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.DalriNor.essolar.R;
import com.DalriNor.essolar.apifunctions.ApiClient;
import com.DalriNor.essolar.apifunctions.ApiResponseListener;
import com.DalriNor.essolar.managers.SharedPreferenceManager;
import com.DalriNor.essolar.managers.ValidationManager;
import com.DalriNor.essolar.models.AffiliateModel;
import com.DalriNor.essolar.models.ErrorModel;
import com.DalriNor.essolar.models.FranchiseeModel;
import com.DalriNor.essolar.models.SalesRepModel;
import com.DalriNor.essolar.modules.lead.HomeActivity;
import com.DalriNor.essolar.observers.CreateAccountObserver;
import com.DalriNor.essolar.observers.CreateAccountSuccessfullObserver;
import com.DalriNor.essolar.observers.ErrorOccuredObserver;
import com.DalriNor.essolar.observers.LoginRequestObserver;
import com.DalriNor.essolar.observers.LoginSuccessfulObserver;
import com.DalriNor.essolar.utility.AppUtility;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.model.people.Person;
import com.ralsavik.utility.Utility;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives shared-observer notifications through update, and Google Plus connection results
 * through the PlusClient callbacks; the ApiResponseListener callbacks at the end are empty, so
 * results reach this screen only through the observers.
 */
public class CreateAccountActivity extends Activity implements Observer,GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener,ApiResponseListener {

	/* Client used to interact with Google APIs. */
	private PlusClient mPlusClient;

	private ImageView btngplus;

	/**
	 * Static copy of the most recently built PlusClient; onActivityResult reconnects through it
	 * after a sign-in resolution activity returns.
	 */
	private static PlusClient sPlusClient;

	private static ConnectionResult sConnectionResult;



	/**
	 * Google profile id from the last successful connection, copied into provider_id only after an
	 * explicit sign-in.
	 */
	String googleId;

	private boolean termsConditionCheck = false;

	ApiClient apiClient;
	String message = "";
	/**
	 * These three stay empty for a form sign-up; the Facebook and Google paths fill them, and
	 * login() reads them once the account has been created.
	 */
	String provider_id = "";
	String provider_name = "";
	String email_id = "";
	/* A magic number we will use to know that our sign-in error
	 * resolution activity has completed. */
	private static final int REQUEST_CODE_RESOLVE_ERR = 9000;
	/* A magic number we will use to know that our token authentication error
	 * resolution activity has completed. */
	private static final int REQUEST_CODE_TOKEN_AUTH = 8000;
	/* tag for logging our debug statements. */
	private static final String TAG = "MainActivity";

	/* This is the dialog we throw up while we negotiate the user account with Google. */
	private ProgressDialog mConnectionProgressDialog;
	/* Stores the connection result from onConnectionFailed callbacks so that we can
	 * resolve them when the user clicks sign-in.
	 */
	private ConnectionResult mConnectionResult;

	/**
	 * Receives the activity results that onActivityResult forwards, and hands them to the Facebook
	 * callback registered in onCreate.
	 */
	CallbackManager callbackManager;
	private ImageView btnfacebook;
	/**
	 * Created on each Facebook success and dismissed when the profile request completes.
	 */
	ProgressDialog progressDialog;

	int status=0;

	/**
	 * Stays true until the Google button is tapped, so the connection started in onStart only logs
	 * the profile; onStop sets it back, so a later automatic reconnection also creates no account.
	 */
	boolean firstTime=true;

	/**
	 * Request code for the GET_ACCOUNTS permission prompt, matched again in
	 * onRequestPermissionsResult.
	 */
	int PERMISSIONS_REQUEST_ACCESS_ACCOUNT=100;
	/**
	 * Wires the form helpers, builds the Google client and Facebook callback, and attaches the two
	 * social buttons; registering the observers here pairs with their removal in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_account_layout);
		addObservers();
		apiClient=new ApiClient(this);
		getActionBar().setTitle(R.string.create_account);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		Utility.hideSoftKeyboard(this);
		setTermsTextView();
		setCheckButtonListener();
		setTextWatcher();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// gPlusSignIn shows this dialog while waiting for a connection, and onConnectionFailed
		// treats a showing dialog as a sign that the user is actively signing in.
		mConnectionProgressDialog = new ProgressDialog(this);
		mConnectionProgressDialog.setMessage("Signing in...");
		// This activity is the context, the connection callback and the failure listener for the
		// client.
		mPlusClient = new PlusClient.Builder(this, this, this)
				.setActions("http://schemas.google.com/AddActivity", "http://schemas.google.com/BuyActivity")
				.build();
		sPlusClient=mPlusClient;

		// Logs a Base64 SHA digest of each signing certificate of the named package; if that
		// package is not installed, the exception is printed and setup continues.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.GetTheReferrals.gtrv5",
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				// A fresh digest per signature, so each logged hash covers one certificate only.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));

			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Must exist before registerCallback, because this is the manager that onActivityResult
		// forwards results to.
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager,new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						System.out.println("onSuccess");
						// The dialog is made only here, so onCancel and onError have none to
						// dismiss.
						progressDialog = new ProgressDialog(CreateAccountActivity.this);
						progressDialog.setMessage("Please wait...");
						progressDialog.show();
						GraphRequest request;

						Log.i("accessToken", "received");

						// Asks the Graph API for the logged-in user's profile using the new access
						// token; onCompleted runs once the response arrives.
						request = GraphRequest.newMeRequest(
								loginResult.getAccessToken(),
								new GraphRequest.GraphJSONObjectCallback() {
									@Override
									public void onCompleted(JSONObject object, GraphResponse response) {
										Log.i("LoginActivity", response.toString());
										try {

											// Dismissed before parsing, so the dialog is cleared
											// whichever way the parsing goes.
											if (progressDialog.isShowing()) {
												progressDialog.dismiss();
											}

											// Missing optional profile fields come back as empty
											// strings rather than absent keys.
											Bundle bFacebookData = getFacebookData(object);
											String tokenId = (String) bFacebookData.get("idFacebook");
											String first_name = (String) bFacebookData.get("first_name");
											String last_name = (String) bFacebookData.get("last_name");
											// Kept in the field, because login() falls back to it
											// when the email box on the form is empty.
											email_id = (String) bFacebookData.get("email");
											String gender = (String) bFacebookData.get("gender");
											String birthday = (String) bFacebookData.get("birthday");
											String location = (String) bFacebookData.get("location");

											String salesrepid = String.valueOf(getSalesRepModelFromIntent().salesRepId);
											String newgcmid= SharedPreferenceManager.getSharedInstance().getGCMRegisterId();
											String franchiseeId=String.valueOf(getSalesRepModelFromIntent().franchiseeModel.franchiseeId);

											// The Facebook id and the provider name travel with
											// both the create request and the later login request.
											provider_id = tokenId;
											provider_name = "facebook";

											AffiliateModel affiliate = new AffiliateModel();
											SalesRepModel salesrepModel = new SalesRepModel();

											affiliate.firstName = first_name;
											affiliate.lastName = last_name;
											affiliate.emailAddress = email_id;
											// A social sign-up has no password or address, so
											// these are set to empty strings instead of being left
											// unset.
											affiliate.password = "";
											affiliate.phoneNumber = "";
											affiliate.street1 = "";
											affiliate.street2 = "";
											affiliate.state = "";
											affiliate.city = "";
											affiliate.zip = "";
											affiliate.providerid=provider_id;
											affiliate.providername=provider_name;
											// The sales rep and its franchisee come from the
											// intent that opened this screen.
											affiliate.salesRepModel = getSalesRepModelFromIntent();
											affiliate.franchiseeModel=getSalesRepModelFromIntent().franchiseeModel;
											affiliate.deviceType = "Android";
											// The stored GCM registration id identifies this
											// device to the server.
											affiliate.deviceToken = SharedPreferenceManager.getSharedInstance().getGCMRegisterId();

											// Publishes the create request; success returns
											// through CreateAccountSuccessfullObserver to update.
											raiseNotificationToCreateAccount(affiliate);



										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

								});
						Bundle parameters = new Bundle();
						// Selects which profile fields the Graph API returns; getFacebookData
						// reads these same names.
						parameters.putString("fields",
								"id, first_name, last_name, email,gender, birthday, location"); // Fields requested from Facebook
						request.setParameters(parameters);
						// Runs off the calling thread, and the result arrives later in
						// onCompleted.
						request.executeAsync();

					}

					// A cancelled login does nothing, so the form stays on screen as it was.
					@Override
					public void onCancel() {
					}



					@Override
					public void onError(FacebookException e) {
					}
				});
		btngplus=(ImageView)findViewById(R.id.btngplus);
		btnfacebook=(ImageView)findViewById(R.id.btnfacebook);
		// Facebook login begins at once with no extra permission check.
		btnfacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				facebookLogin();
			}
		});
		// The Google path first makes sure GET_ACCOUNTS is granted.
		btngplus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				checkPermission();

			}
		});

	}

	/**
	 * Connects on every start; while firstTime is true, a successful connection only logs the
	 * profile.
	 */
	@Override
	public void onStart() {
		super.onStart();
		mPlusClient.connect();
	}

	/**
	 * Disconnecting here pairs with the connect in onStart.
	 */
	@Override
	public void onStop() {
		super.onStop();
		firstTime=true;
		if (mPlusClient != null) {
			mPlusClient.disconnect();
		}
	}

	/**
	 * The login result comes back through onActivityResult, then callbackManager, then the
	 * callback registered in onCreate.
	 */
	void facebookLogin(){
		LoginManager.getInstance().logInWithReadPermissions(CreateAccountActivity.this, Arrays.asList("public_profile", "user_friends", "email"));
	}

	/**
	 * Sets firstTime to false so the next onConnected creates the account. If the client is not
	 * connected and no failure is stored, it shows the dialog and waits for a connection callback.
	 * If a failure is stored, it launches that failure's resolution. If the client is already
	 * connected, it clears the stored failure and calls connect again.
	 */
	private void gPlusSignIn() {
		firstTime=false;
		if (!mPlusClient.isConnected()) {
			if (mConnectionResult == null) {
				mConnectionProgressDialog.show();
			} else {
				try {
					// The resolution activity's result is handled in onActivityResult, which
					// reconnects.
					mConnectionResult.startResolutionForResult(this, REQUEST_CODE_RESOLVE_ERR);
				} catch (IntentSender.SendIntentException e) {
					// Try connecting again.
					mConnectionResult = null;
					mPlusClient.connect();
				}
			}
		}else{
			mConnectionResult = null;
			mPlusClient.connect();
		}
	}


	@Override
	public void isConnected(boolean isConnected) {
	}

	/**
	 * Runs after every successful connection, whether started by onStart or by a sign-in tap.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		// get the account name and, after an explicit sign-in, create the account
		String accountName = mPlusClient.getAccountName();
		Person currentPerson = mPlusClient.getCurrentPerson();
		// Without the profile there is no Google id or name to sign up with.
		if(currentPerson == null){
			return;
		}
		googleId=currentPerson.getId();

		Log.d("account name", ""+accountName);
		Log.d("display name", ""+currentPerson.getDisplayName() );
		Log.d("name", ""+currentPerson.getName() );
		Log.d("Person ID",""+googleId);
		// Only a tap on the Google button, which clears firstTime, leads to an account being
		// created.
		if(!firstTime){
			provider_id = googleId;
			provider_name = "google";
			// The Google account name is sent as the email address.
			email_id = accountName;

			AffiliateModel affiliate = new AffiliateModel();
			SalesRepModel salesrepModel = new SalesRepModel();
			// Given and family names come from the structured name of the profile.
			affiliate.firstName = currentPerson.getName().getGivenName();
			affiliate.lastName = currentPerson.getName().getFamilyName();
			affiliate.emailAddress = email_id;
			affiliate.password = "";
			affiliate.phoneNumber = "";
			affiliate.street1 = "";
			affiliate.street2 = "";
			affiliate.state = "";
			affiliate.city = "";
			affiliate.zip = "";
			affiliate.providerid=provider_id;
			affiliate.providername=provider_name;
			affiliate.salesRepModel = getSalesRepModelFromIntent();
			affiliate.franchiseeModel=getSalesRepModelFromIntent().franchiseeModel;
			affiliate.deviceType = "Android";
			affiliate.deviceToken = SharedPreferenceManager.getSharedInstance().getGCMRegisterId();

			raiseNotificationToCreateAccount(affiliate);
		}

	}

	/**
	 * From Android M onward, GET_ACCOUNTS has to be granted at run time; below M, or when it is
	 * already granted, sign-in starts at once.
	 */
	void checkPermission(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{ Manifest.permission.GET_ACCOUNTS},
					PERMISSIONS_REQUEST_ACCESS_ACCOUNT );
		}else {
			gPlusSignIn();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only this screen's request code is handled, and a denial leaves sign-in not started.
		if (requestCode == PERMISSIONS_REQUEST_ACCESS_ACCOUNT) {
			if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
				gPlusSignIn();

			}
		}
	}

	@Override
	public void onDisconnected() {
		Toast.makeText(this, " Disconnected.", Toast.LENGTH_LONG).show();
		Log.d(TAG, "disconnected");
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Most of the time, the connection will fail with a
		// user resolvable result. We can store that in our
		// mConnectionResult property ready to be used when
		// the user clicks the sign-in button.
		if (mConnectionProgressDialog.isShowing()) {
			// While the dialog is showing, the user is waiting on a tap, so a resolvable failure
			// is resolved straight away; otherwise it is only stored.
			if (result.hasResolution()) {
				try {
					result.startResolutionForResult(this, REQUEST_CODE_RESOLVE_ERR);
				} catch (IntentSender.SendIntentException e) {
					mPlusClient.connect();
				}
			}
		}
		// Stored in every case, so a later tap in gPlusSignIn can launch its resolution.
		mConnectionResult = result;
	}

	/**
	 * The two checks are independent, so a result is routed by its request code alone.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results with this request code are passed to the Facebook callback manager.
		if(requestCode == 64206){
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
		// Whatever the resolution returned, the client tries to connect again.
		if (requestCode == REQUEST_CODE_RESOLVE_ERR ) {
			sConnectionResult = null;
			sPlusClient.connect();
		}
	}

	/**
	 * Copies the profile JSON into a Bundle of strings. A missing "id", or a "location" without a
	 * "name", throws inside the try, and the outer catch turns it into a null return; for example,
	 * {"id":"5"} yields id "5" with every other field "".
	 */
	private Bundle getFacebookData(JSONObject object) throws JSONException {
		try {
			Bundle bundle = new Bundle();
			String id = object.getString("id");

			try {
				// The picture URL is built from the id with a fixed size of 200 by 150.
				URL profile_pic = new URL(
						"https://graph.facebook.com/" + id + "/picture?width=200&height=150");
				Log.i("profile_pic", profile_pic + "");
				bundle.putString("profile_pic", profile_pic.toString());

			} catch (MalformedURLException e) {
				e.printStackTrace();
				// A malformed URL ends parsing with a null bundle.
				return null;
			}

			bundle.putString("idFacebook", id);
			// Each optional field falls back to "" when it is absent.
			if (object.has("first_name"))
				bundle.putString("first_name", object.getString("first_name"));
			else
				bundle.putString("first_name", "");

			if (object.has("last_name"))
				bundle.putString("last_name", object.getString("last_name"));
			else
				bundle.putString("last_name", "");

			if (object.has("email"))
				bundle.putString("email", object.getString("email"));
			else
				bundle.putString("email", "");

			if (object.has("gender"))
				bundle.putString("gender", object.getString("gender"));
			else
				bundle.putString("gender", "");

			if (object.has("birthday"))
				bundle.putString("birthday", object.getString("birthday"));
			else
				bundle.putString("birthday", "");

			if (object.has("location"))
				bundle.putString("location", object.getJSONObject("location").getString("name"));
			else
				bundle.putString("location", "");

			return bundle;
		} catch (Exception e) {
			// Any failure while parsing gives null instead of a partial bundle.
			return null;
		}
	}
	/**
	 * Method to apply phone number formatting to the phone edit text
	 */
	private void setTextWatcher() {
		EditText editText = (EditText)findViewById(R.id.phone_text);
		// Reformats the phone number as it is typed, using the device locale's numbering style.
		editText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
	}
	/**
	 * Method to set listener on check button for customising checking operation
	 */
	private void setCheckButtonListener() {
		// Declared final so the anonymous listener can pass it to checkTermsConditions.
		final ImageButton checkButton = (ImageButton)findViewById(R.id.check);
		checkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkTermsConditions(checkButton);
			}
		});
	}

	/**
	 * Method to toggle the checkbox.
	 */
	protected void checkTermsConditions(ImageButton checkButton) {
		// The selected state of the button is the terms agreement itself, and
		// getStateOfCheckButton reads it.
		if (!checkButton.isSelected()) {
			checkButton.setSelected(true);
		} else {
			checkButton.setSelected(false);
		}
	}

	/**
	 * Method to provide state of is button checked or not
	 */
	private boolean getStateOfCheckButton(){
		// Looks the view up on each call rather than caching it.
		return ((ImageButton) findViewById(R.id.check)).isSelected();
	}
	/**
	 * Method to set terms and conditions text view on create account screen
	 */
	private void setTermsTextView() {
		String preClickableTextToShow = getString(R.string.terms_pre_text);
		String clickableTextToShow = getString(R.string.clickable_link_text);
		String postClickableTextToShow = getString(R.string.terms_post_text);

		// Joins the three strings with single spaces, so the clickable link sits between the
		// lead-in text and the trailing text.
		String textToShow = preClickableTextToShow+" "+clickableTextToShow+" "+postClickableTextToShow;

		SpannableString clickableString = Utility.getClickableSpannableString(textToShow,
				clickableTextToShow,
				new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openTermsActivity();
			}
		});

		TextView textview = (TextView)findViewById(R.id.terms_textview);
		textview.setText(clickableString);
		// Without LinkMovementMethod, the clickable span in the text would not respond to taps.
		textview.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		// The Up button finishes the screen, and the item is still passed to the superclass.
		if (id == android.R.id.home) {

			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	private void deleteObservers() {
		// Removing this activity from both shared observables stops them holding it or calling it
		// after it is destroyed.
		CreateAccountSuccessfullObserver.getSharedInstance().deleteObserver(this);
		LoginSuccessfulObserver.getSharedInstance().deleteObserver(this);
	}

	@Override
	protected void onDestroy() {
		deleteObservers();
		super.onDestroy();
	}

	private void addObservers()
	{
		// This screen only listens to the two result observables; the create and login requests
		// are published to other observables.
		CreateAccountSuccessfullObserver.getSharedInstance().addObserver(this);
		LoginSuccessfulObserver.getSharedInstance().addObserver(this);
	}
	/**
	 * Call when Create Account button is clicked
	 * @param view reference of button clicked
	 */
	public void onCreateAccountClicked(View view) {
		// The keyboard is hidden through the first-name field's window token before the form is
		// read.
		EditText firstNameEditText  = (EditText)findViewById(R.id.first_name);
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(firstNameEditText.getWindowToken(), 0);
		/* Getting access to each view */
		EditText lastNameEditText  = (EditText)findViewById(R.id.last_name);
		EditText emailEditText  = (EditText)findViewById(R.id.email_text);
		EditText passwordEditText  = (EditText)findViewById(R.id.password_text);
		EditText phoneEditText  = (EditText)findViewById(R.id.phone_text);
		EditText zipEditText  = (EditText)findViewById(R.id.zip_text);
		EditText street1EditText  = (EditText)findViewById(R.id.street_top_text);
		EditText street2EditText  = (EditText)findViewById(R.id.street_bottom_text);
		EditText cityEditText  = (EditText)findViewById(R.id.city_text);
		EditText stateEditText  = (EditText)findViewById(R.id.state_text);

		/* Get String of each edit textview */
		String firstName = getEditTextValue(firstNameEditText);
		String lastName = getEditTextValue(lastNameEditText);
		String email = getEditTextValue(emailEditText);
		String password = getEditTextValue(passwordEditText);
		String phone = getEditTextValue(phoneEditText);
		String street1 = getEditTextValue(street1EditText);
		String street2 = getEditTextValue(street2EditText);
		String state = getEditTextValue(stateEditText);
		String city = getEditTextValue(cityEditText);
		String zip = getEditTextValue(zipEditText);
		// required fields check


		if(!isRequestValid(firstName,lastName,email,password,phone,street1,street2,state,city,zip))
			return;

		/* create an affiliate object with provided details */
		if(getStateOfCheckButton()) {
			/* Create Account */
			AffiliateModel affiliate = new AffiliateModel();
			SalesRepModel salesrepModel = new SalesRepModel();

			// Reached only when validation has passed and the terms button is selected; the form
			// values are sent exactly as typed.
			affiliate.firstName = firstName;
			affiliate.lastName = lastName;
			affiliate.emailAddress = email;
			affiliate.password = password;
			affiliate.phoneNumber = phone;
			affiliate.street1 = street1;
			affiliate.street2 = street2;
			affiliate.state = state;
			affiliate.city = city;
			affiliate.zip = zip;
			// The sales rep and franchisee come from the launching intent, as in the social paths.
			affiliate.salesRepModel = getSalesRepModelFromIntent();
			affiliate.franchiseeModel=getSalesRepModelFromIntent().franchiseeModel;
			affiliate.deviceType = "Android";
			affiliate.deviceToken = SharedPreferenceManager.getSharedInstance().getGCMRegisterId();

			raiseNotificationToCreateAccount(affiliate);


		}else{
			// With the terms unselected, nothing is sent and only a toast is shown.
			showTermsConditionsUncheckedToast();
		}
	}
	/**
	 * Method to create a toast when terms are not checked to ensure to check it
	 */
	private void showTermsConditionsUncheckedToast() {
		Toast.makeText(this, getString(R.string.terms_conditions_alert), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Method to check whether the required fields are empty or not
	 * @param name name
	 * @param lastName last name
	 * @param email email
	 * @param password pass
	 * @param phone phone
	 * @param street1 st1
	 * @param street2 st2
	 * @param state s
	 * @param city c
	 * @param zip z
	 * @return boolean value    true if the required fields are valid else false
	 */
	private boolean isRequestValid(String name,String lastName, String email,String password, String phone,
			String street1, String street2, String state, String city,String zip) {

		// Checks in order: first name, last name, email present, email format, and password, and
		// stops at the first failure so only one error is raised through ErrorOccuredObserver.
		// Phone and address fields are not checked; for example, an empty first name with the
		// email "x" reports only firstNameRequired.
		if (ValidationManager.isEmptyString(name)) {
			ErrorModel error = new ErrorModel();
			error.errorCode = 0;
			error.errorMessage = getResources().getString(R.string.firstNameRequired);
			ErrorOccuredObserver.getSharedInstance().raiseNotification(AppUtility.

					getNotificationModel(CreateAccountActivity.this, null, error));
			return false;
		}
		if (ValidationManager.isEmptyString(lastName)) {
			ErrorModel error = new ErrorModel();
			error.errorCode = 0;
			error.errorMessage = getResources().getString(R.string.lastNameRequired);
			ErrorOccuredObserver.getSharedInstance().raiseNotification(AppUtility.

					getNotificationModel(CreateAccountActivity.this, null, error));
			return false;
		}
		if (ValidationManager.isEmptyString(email)) {
			ErrorModel error = new ErrorModel();
			error.errorCode = 0;
			error.errorMessage = getResources().getString(R.string.usernameRequired);
			ErrorOccuredObserver.getSharedInstance().raiseNotification(AppUtility.

					getNotificationModel(CreateAccountActivity.this, null, error));
			return false;
		}
		if (!Utility.isEmailValid(email)) {
			ErrorModel error = new ErrorModel();
			error.errorCode = 0;
			error.errorMessage = getResources().getString(R.string.emailInvalid);
			ErrorOccuredObserver.getSharedInstance().raiseNotification(AppUtility.

					getNotificationModel(CreateAccountActivity.this, null, error));
			return false;
		}
		if (ValidationManager.isEmptyString(password)) {
			ErrorModel error = new ErrorModel();
			error.errorCode = 0;
			error.errorMessage = getResources().getString(R.string.passwordRequired);
			ErrorOccuredObserver.getSharedInstance().raiseNotification(AppUtility.

					getNotificationModel(CreateAccountActivity.this, null, error));
			return false;
		}
		return true;
	}

	/**
	 * Method to provide Parcelable object of SalesRepModel received from previous intent
	 * @return SalesRepModel SalesRepModel contained in intent
	 */
	private SalesRepModel getSalesRepModelFromIntent() {
		// Reads the parcelable extra whose key is the simple class name; the callers then use its
		// franchiseeModel directly.
		return (SalesRepModel) getIntent().getParcelableExtra(SalesRepModel.class.getSimpleName());
	}

	/**
	 * Method to send observers of create account, on initiating create account request
	 * @param affiliate Affiliate model
	 */
	private void raiseNotificationToCreateAccount(AffiliateModel affiliate) {
		// Wraps the affiliate with a null error in a notification model for whatever handles
		// CreateAccountObserver.
		CreateAccountObserver.getSharedInstance().raiseNotification(AppUtility.getNotificationModel(CreateAccountActivity.this, affiliate, null));
	}
	/**
	 * Show is fields mandatory alert
	 */
	private void showAllFieldsMandatoryAlert() {
		Utility.showAlert(this, getString(R.string.alert), getString(R.string.all_fields_required), getString(R.string.ok), 0);
	}

	/**
	 * Method to provide string form of edit text
	 * @param editText edittextview
	 * @return String textview containing string
	 */
	private String getEditTextValue(EditText editText) {
		// Returns the raw text, untrimmed, so surrounding spaces reach validation and the request.
		return editText.getText().toString();
	}

	@Override
	public void update(Observable observable, Object data) {
		// A creation success starts the login, a login success opens home, and notifications from
		// any other observable are ignored.
		if (observable instanceof CreateAccountSuccessfullObserver)
		{
			onAccountCreatedNotificationReceived(data);
		}else if (observable instanceof LoginSuccessfulObserver){
			onLoginSuccessFull();
		}
	}
	/**
	 * Opens the home screen after a successful login
	 */
	private void onLoginSuccessFull() {
		Intent intent =new Intent(CreateAccountActivity.this, HomeActivity.class);
		// CLEAR_TOP together with finishAffinity leaves HomeActivity in place of this screen and
		// the screens under it in the task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finishAffinity();
	}
	private void onAccountCreatedNotificationReceived(
			Object data) {
		// The login starts straight after the toast, with no action needed from the user.
		Utility.LHTToast(CreateAccountActivity.this, "Account Created Successfully.", Toast.LENGTH_SHORT);
		login();
	}

	private void login() {

		EditText emailEditText  = (EditText)findViewById(R.id.email_text);
		EditText passwordEditText = (EditText)findViewById(R.id.password_text);
		AffiliateModel affiliate = new AffiliateModel();
		// An empty email box means a social sign-up, so the provider email saved in email_id is
		// used. For example, after a Facebook sign-up with a blank form, the request carries the
		// Facebook email, password "" and provider name "facebook".
		if(emailEditText.getText().toString().equals("")){
			affiliate.emailAddress = email_id;
		}else{
			affiliate.emailAddress = emailEditText.getText().toString();
		}

		affiliate.password = passwordEditText.getText().toString();
		affiliate.deviceType = "Android";
		affiliate.providerid=provider_id;
		affiliate.providername=provider_name;
		affiliate.deviceToken = SharedPreferenceManager.getSharedInstance().getGCMRegisterId();
		// Success returns through LoginSuccessfulObserver to update, which opens the home screen.
		LoginRequestObserver.getSharedInstance().raiseNotification(AppUtility.getNotificationModel(CreateAccountActivity.this, affiliate, null));
	}

	/**
	 * Empty; results for this screen arrive through the observers instead.
	 */
	@Override
	public void onSuccessResponse(String requestService, String responseString, int responseCode) {



	}

	@Override
	public void onErrorResponse(String requestService, String responseString, int responseCode) {

	}

	/**
	 * Method to open terms activity
	 */
	private void openTermsActivity() {
		// The terms screen receives the franchisee model of the sales rep from this screen's
		// intent.
		FranchiseeModel franchiseeModel = getSalesRepModelFromIntent().franchiseeModel;
		Intent intent = new Intent(CreateAccountActivity.this, TermsAndConditionsActivity.class);
		intent.putExtra(SalesRepModel.class.getSimpleName(), franchiseeModel);
		startActivity(intent);
	}
}
