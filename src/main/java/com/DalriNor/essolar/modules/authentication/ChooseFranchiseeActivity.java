/*
 * Lists the sales reps returned for a franchisee code, lets the user filter them by name and pick
 * one, then either signs up directly or opens the account creation screen. onCreate registers with
 * shared observables and raises a sales-rep request through GetSalesRepRequestObserver. The reply
 * reaches update, which keeps the full list and the first rep's franchisee and installs a fresh
 * ChooseFranchiseeListAdapter that holds the selection. Tapping a row enables the "next" action
 * view; pressing it reads the selection back. If the launching intent carried an AffiliateModel
 * under "requestData", the rep and franchisee are attached to it and posted to the sign-up web
 * service with Volley; otherwise the rep goes to CreateAccountActivity.
 */
package com.DalriNor.essolar.modules.authentication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.DalriNor.essolar.R;
import com.DalriNor.essolar.managers.SharedPreferenceManager;
import com.DalriNor.essolar.models.AffiliateModel;
import com.DalriNor.essolar.models.ErrorModel;
import com.DalriNor.essolar.models.FranchiseeModel;
import com.DalriNor.essolar.models.NotificationModel;
import com.DalriNor.essolar.models.SalesRepModel;
import com.DalriNor.essolar.modules.lead.HomeActivity;
import com.DalriNor.essolar.observers.CreateAccountObserver;
import com.DalriNor.essolar.observers.CreateAccountSuccessfullObserver;
import com.DalriNor.essolar.observers.ErrorOccuredObserver;
import com.DalriNor.essolar.observers.FranchiseeListRequestObserver;
import com.DalriNor.essolar.observers.GetSalesRepRequestObserver;
import com.DalriNor.essolar.observers.GetSalesRepResponseObserver;
import com.DalriNor.essolar.observers.LoginSuccessfulObserver;
import com.DalriNor.essolar.utility.AppUtility;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseFranchiseeActivity extends Activity
		implements Observer, AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Full unfiltered list from the last response; filterListview always filters from this list,
	 * so clearing the search brings every rep back.
	 */
	private ArrayList<SalesRepModel> salesRepArray;
	private SalesRepModel salesRepModel;
	/**
	 * Franchisee taken from the first rep of the response and attached to whichever rep is
	 * selected before sign-up.
	 */
	private FranchiseeModel franchiseeModel;

	private MenuItem menuItem;
	Menu mMenu;
	/**
	 * Custom action view for the "next" item; it stays disabled and faded until a row is tapped.
	 */
	TextView tv;
	/**
	 * Created only after the sign-up request is queued and dismissed in both Volley callbacks.
	 */
	ProgressDialog progressDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_franchisee_layout);
		// Registration comes before the request below so the activity is already listening when
		// the sales-rep response is raised.
		addObserver();
		getActionBar().setTitle(getResources().getString(R.string.txt_choose_franchisee_title));
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getRepresentativeCall();
		setSearchViewListener();

	}
	// filters the list as text is typed in the search field
	private void setSearchViewListener() {
		final EditText etSearchView = (EditText) findViewById(R.id.search_textview); // getting current edittext for searching
		etSearchView.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable text) {
				String searchText = text.toString();
				filterListview(searchText.trim());
				// Checks the untrimmed field, so a search of only spaces still counts as non-empty
				// while the filter above receives "" and shows the whole list.
				if (etSearchView.getText().toString().equalsIgnoreCase("")) {
					toggleListViewVisibility(false);
				} else {
					toggleListViewVisibility(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { // show the full list when no new characters were entered
				Log.v("COUNT", "" + count);
				// count is 0 when the edit inserted no characters, as in a deletion; the full list
				// is set first, then afterTextChanged re-filters with the remaining text.
				if(count == 0){
					filterListview("");
				}
			}
		});
	}

	protected void toggleListViewVisibility(boolean visible) {
	}

	private void getRepresentativeCall() {
		// The company code comes from string resources, so no dialog is needed on the normal path.
		makeCallToGetSalesRep(getResources().getString(R.string.company_code), "ESS189");
	}
	
	
	public void showCompanyCodeAlert() {
	}

	/**
	 * Neutral and unknown buttons only dismiss, negative also closes the activity, and positive
	 * sends the typed code through the same request path as onCreate.
	 */
	private DialogInterface.OnClickListener getButtonListenerForCompanyCodePopUp(final View promptsView) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int buttonPressed) {
				switch (buttonPressed) {
				case DialogInterface.BUTTON_NEUTRAL:
					dialog.dismiss();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					finish();
					break;
				case DialogInterface.BUTTON_POSITIVE: {
					EditText editText = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
					makeCallToGetSalesRep(editText.getText().toString().trim(), "ESS189");
					break;
				}
				default:
					dialog.dismiss();
					break;
				}
			}
		};
	}

	protected void makeCallToGetSalesRep(String companyCode, String appCode) {
		// An empty code only shows a toast and sends nothing.
		if (companyCode.equalsIgnoreCase("")) {
			showEnterCompanyCodeToast();
		} else {
			FranchiseeModel franchiseeModel = new FranchiseeModel();
			// Integer.parseInt throws NumberFormatException when the code is not a decimal int,
			// for example "12a".
			franchiseeModel.franchiseeCode = Integer.parseInt(companyCode);
			franchiseeModel.appCode = appCode;
			// notification model
			NotificationModel notificationModel = AppUtility.getNotificationModel(this, franchiseeModel, null);
			// send call to get sales rep
			GetSalesRepRequestObserver.getSharedInstance().raiseNotification(notificationModel);
		}
	}

	private void showEnterCompanyCodeToast() {
		Toast.makeText(this, "Enter company code", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Does nothing until the first response installs the adapter. Matching is case-insensitive on
	 * "first last", so "n l" matches "Ann Lee".
	 */
	protected void filterListview(final String searchText) {
		ListView listview = (ListView) findViewById(R.id.franchisee_listview);
		ChooseFranchiseeListAdapter chooseFranchiseeListAdapter = (ChooseFranchiseeListAdapter) listview.getAdapter();
		if(chooseFranchiseeListAdapter == null){
			return;
		}
		
		ArrayList<SalesRepModel> filterList = salesRepArray;
		if (searchText.length() > 0) {
			filterList = (ArrayList<SalesRepModel>) CollectionUtils.select(salesRepArray, new Predicate() {

				@Override
				public boolean evaluate(Object object) {
					SalesRepModel salesRepModel = (SalesRepModel) object;
					String name = "";
					name = salesRepModel.salesRepFirstName+" "+salesRepModel.salesRepLastName;
					if (name.toLowerCase().contains(searchText.toLowerCase())) {
						return true;
					}
					return false;
				}
			});
		}
		// Only the list is replaced, not the adapter's selection, so a selected rep hidden by the
		// filter stays selected and "next" still uses it.
		chooseFranchiseeListAdapter.setListData(filterList);
		chooseFranchiseeListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		deleteObserver();
		super.onDestroy();
	}

	// action bar menu items
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.choose_franchisee_menu, menu);
		mMenu = menu;
		tv = new TextView(this);
		tv.setText(getString(R.string.next_menu_item_text));
		tv.setTextColor(getResources().getColor(R.color.divider_gray));
		tv.setOnClickListener(this);
		tv.setPadding(0, 0, 30, 0);
		// Starts disabled and at half alpha; enableDisableMenuItem turns it on after a row is
		// tapped.
		tv.setEnabled(false);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(14); // 14sp
		tv.setAlpha(0.5f);
		// Item id 10 is the value checked in onOptionsItemSelected; taps on the TextView itself go
		// to onClick, which takes the same path.
		menu.add(0, 10, 1, R.string.next_menu_item_text).setActionView(tv).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 10) {
			AppUtility.hideSoftKeyboard(this, getCurrentFocus());
			// get Selected franchisee
			startCreateAccountActivity();
		} else if (item.getItemId() == android.R.id.home) {
			AppUtility.hideSoftKeyboard(this, getCurrentFocus());
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * With no selection, an ErrorModel with code 0 and the "please choose" message is raised
	 * through ErrorOccuredObserver. Otherwise the stored franchisee is attached to the rep before
	 * either path uses it.
	 */
	private void startCreateAccountActivity() {
		ListView listView = (ListView) findViewById(R.id.franchisee_listview);
		ChooseFranchiseeListAdapter chooseFranchiseeListAdapter = (ChooseFranchiseeListAdapter) listView.getAdapter();
		SalesRepModel selectedSalesRepModel = chooseFranchiseeListAdapter.getSelectedSalesRepModel();

		if (selectedSalesRepModel == null) {
			ErrorModel errorModel = new ErrorModel();
			errorModel.errorCode = 0;
			errorModel.errorMessage = getResources().getString(R.string.please_choose_franchisee);
			NotificationModel notificationModel = AppUtility.getNotificationModel(this, null, errorModel);
			ErrorOccuredObserver.getSharedInstance().raiseNotification(notificationModel);
		} else {
			selectedSalesRepModel.franchiseeModel = franchiseeModel;

			// Whether this extra exists decides between direct sign-up and CreateAccountActivity.
			AffiliateModel affiliateModel = (AffiliateModel) getIntent().getParcelableExtra("requestData");

			if (affiliateModel != null) {
				// A queue is made for each call and stopped in both callbacks once the reply
				// arrives.
				RequestQueue queue = Volley.newRequestQueue(this);

				affiliateModel.salesRepModel=selectedSalesRepModel;
				affiliateModel.franchiseeModel=selectedSalesRepModel.franchiseeModel;
				affiliateModel.deviceType="Android";
				// A null token is replaced by "" in getParams before sending.
				affiliateModel.deviceToken= SharedPreferenceManager.getSharedInstance().getGCMRegisterId();
				
				Log.e("myParcelableObject",""+affiliateModel);

				StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.example/public/webservice/sign-up?ver=5.0",
						new Response.Listener<String>()
						{
							@Override
							public void onResponse(String response) {
								// response
								Log.e("response","sign-up response received");
								// Volley delivers callbacks on the main thread after this method
								// returns, so progressDialog has already been set further down.
								progressDialog.dismiss();
								queue.stop();

								try {
									JSONObject object=new JSONObject(response);
									// success is compared as the string "1". On success the first
									// element of responseData supplies userID, parsed to int, and
									// sessionToken; the model is saved and HomeActivity starts
									// with CLEAR_TASK and NEW_TASK, clearing the back stack.
									if (object.getString("success").equalsIgnoreCase("1")){
										Toast.makeText(ChooseFranchiseeActivity.this,
												object.getString("message"),Toast.LENGTH_LONG).show();
										JSONObject data = (JSONObject) object.getJSONArray("responseData").get(0);
										affiliateModel.userId=Integer.parseInt(data.getString("userID"));
										affiliateModel.sessionToken =""+data.getString("sessionToken");
										SharedPreferenceManager.getSharedInstance().setAffiliateModelInSharedPreference(affiliateModel);
										finish();
										Intent intent = new Intent(ChooseFranchiseeActivity.this,HomeActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
													| Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
									}
									else {
										JSONObject data = (JSONObject) object.getJSONArray("error").get(0);
										// Strips the bracket and quote markers, so ["Email taken"]
										// is shown as Email taken.
										String mgs = data.getString("errorMsg").replace("[\"","").replace("\"]","");
										Toast.makeText(ChooseFranchiseeActivity.this, mgs, Toast.LENGTH_LONG).show();
									}
								} catch (JSONException e) {
									// Malformed JSON or a missing key shows the generic message;
									// the dialog is already dismissed above.
									e.printStackTrace();
									Toast.makeText(ChooseFranchiseeActivity.this,
											getString(R.string.txt_some_thing_wrong),Toast.LENGTH_LONG).show();
								}
							}
						},
						new Response.ErrorListener()
						{
							@Override
							public void onErrorResponse(VolleyError error) {
								Log.e("response",""+ error);
								//Failure Callback
								Toast.makeText(ChooseFranchiseeActivity.this,error.toString(),Toast.LENGTH_LONG).show();
								// On a network or server error the dialog is closed and the queue
								// stopped, just as on success.
								progressDialog.dismiss();
								queue.stop();
							}
						})
				{
					@Override
					protected Map<String, String> getParams()
					{
						Map<String, String>  params = new HashMap<String, String>();
						// These null checks write "" back into affiliateModel itself, so the
						// listed text fields are never null in the form map. providerid,
						// providername, emailAddress and password are sent as they stand.
						if (affiliateModel.firstName==null) {
							affiliateModel.firstName="";
						}
						if (affiliateModel.lastName==null) {
							affiliateModel.lastName="";
						}
						if (affiliateModel.state==null) {
							affiliateModel.state="";
						}
						if (affiliateModel.street2==null) {
							affiliateModel.street2="";
						}
						if (affiliateModel.street1==null) {
							affiliateModel.street1="";
						}
						if (affiliateModel.phoneNumber==null) {
							affiliateModel.phoneNumber="";
						}
						if (affiliateModel.city==null) {
							affiliateModel.city="";
						}
						if (affiliateModel.zip==null) {
							affiliateModel.zip="";
						}
						if (affiliateModel.deviceToken==null) {
							affiliateModel.deviceToken="";
						}
						params.put("firstName",affiliateModel.firstName);
						params.put("street1",affiliateModel.street1);
						// Numeric ids are turned into strings by concatenating with "".
						params.put("franchiseeID",""+affiliateModel.franchiseeModel.franchiseeId);
						params.put("street2",affiliateModel.street2);
						params.put("lastName",affiliateModel.lastName);
						params.put("salesRepId",""+affiliateModel.salesRepModel.salesRepId);
						params.put("zip",affiliateModel.zip);
						params.put("phoneNumber",affiliateModel.phoneNumber);
						params.put("city",affiliateModel.city);
						params.put("provider_id",affiliateModel.providerid);
						params.put("deviceType",affiliateModel.deviceType);
						params.put("provider",affiliateModel.providername);
						params.put("email",affiliateModel.emailAddress);
						params.put("password",affiliateModel.password);
						params.put("state",affiliateModel.state);
						params.put("roleId",""+affiliateModel.roleId);
						params.put("deviceToken",affiliateModel.deviceToken);

						return params;
					}
				};
				// Each attempt waits 12000 ms, with Volley's default retry count and backoff
				// multiplier.
				postRequest.setRetryPolicy(new DefaultRetryPolicy(
						MY_SOCKET_TIMEOUT_MS,
						DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				queue.add(postRequest);

				// Shown after the request is queued and closed by whichever callback runs.
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("Loading....");
				progressDialog.show();
			} else {
				// open create account activity
				Intent intent = new Intent(this, CreateAccountActivity.class);
				// The rep, now carrying the franchisee, is stored under SalesRepModel's simple
				// class name as the key.
				intent.putExtra(SalesRepModel.class.getSimpleName(), selectedSalesRepModel);
				startActivity(intent);
			}
		}
	}
	/**
	 * Socket timeout for each sign-up attempt, in milliseconds (12 seconds).
	 */
	private static final int MY_SOCKET_TIMEOUT_MS = 12000;
	/**
	 * Hands the affiliate to CreateAccountObserver, wrapped in a NotificationModel.
	 */
	private void raiseNotificationToCreateAccount(AffiliateModel affiliateModel) {
		NotificationModel notificationModel = AppUtility.getNotificationModel(this, affiliateModel, null);
		CreateAccountObserver.getSharedInstance().raiseNotification(notificationModel);
	}

	/**
	 * Stores the franchisee id and name through SharedPreferenceManager.
	 */
	private void saveFranchiseeModelInSharedPreferences(FranchiseeModel franchiseeModel) {
		SharedPreferenceManager.getSharedInstance().saveFranchiseID(franchiseeModel.franchiseeId);
		SharedPreferenceManager.getSharedInstance().saveFranchiseNameInApp(franchiseeModel.franchiseeName);
	}

	/**
	 * The activity listens to three observables, but only the sales-rep response is acted on;
	 * notifications from the other two are ignored.
	 */
	@Override
	public void update(Observable observable, Object data) {
		// only the sales rep list response is handled here
		if (observable instanceof GetSalesRepResponseObserver) {
			onCompanyListResponse(data);
		}
	}

	private void addObserver() {
		GetSalesRepResponseObserver.getSharedInstance().addObserver(this);
		CreateAccountSuccessfullObserver.getSharedInstance().addObserver(this);
		LoginSuccessfulObserver.getSharedInstance().addObserver(this);
	}

	/**
	 * Removes the same three registrations made in addObserver, so the shared observables stop
	 * notifying a destroyed activity.
	 */
	private void deleteObserver() {
		GetSalesRepResponseObserver.getSharedInstance().deleteObserver(this);
		CreateAccountSuccessfullObserver.getSharedInstance().deleteObserver(this);
		LoginSuccessfulObserver.getSharedInstance().deleteObserver(this);

	}

	/**
	 * Each response builds a new adapter, which drops any earlier selection.
	 */
	private void onCompanyListResponse(Object obj) {
		NotificationModel notificationModel = (NotificationModel) obj;
		ArrayList<SalesRepModel> salesRepArray = (ArrayList<SalesRepModel>) notificationModel.responseObj;

		this.franchiseeModel = new FranchiseeModel();
		// The franchisee is taken from the first rep. With no reps the new FranchiseeModel above
		// stays, and no rep can be picked to carry it.
		if (!salesRepArray.isEmpty()) {
			this.franchiseeModel = salesRepArray.get(0).franchiseeModel;
		}
		this.salesRepArray = salesRepArray;
		ListView listView = (ListView) findViewById(R.id.franchisee_listview);
		// Row taps are wired up only once a list exists.
		listView.setOnItemClickListener(this);
		ChooseFranchiseeListAdapter chooseFranchiseeListAdapter = new ChooseFranchiseeListAdapter(this);
		chooseFranchiseeListAdapter.setListData(salesRepArray);
		listView.setAdapter(chooseFranchiseeListAdapter);

	}

	/**
	 * Raises a franchisee-list request with no payload.
	 */
	private void raiseCompanyListRequestNotification() {
		NotificationModel notificationModel = AppUtility.getNotificationModel(this, null, null);
		FranchiseeListRequestObserver.getSharedInstance().raiseNotification(notificationModel);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Any tap enables "next", including a tap on the row that is already selected.
		enableDisableMenuItem(true);
		ChooseFranchiseeListAdapter chooseFranchiseeListAdapter = (ChooseFranchiseeListAdapter) parent.getAdapter();
		SalesRepModel salesRepModel = chooseFranchiseeListAdapter.getItem(position);
		SalesRepModel existingSalesRepModel = chooseFranchiseeListAdapter.getSelectedSalesRepModel();

		// Rows are compared by salesRepId, so tapping the selected row again keeps it selected
		// rather than clearing it.
		if (existingSalesRepModel == null || existingSalesRepModel.salesRepId != salesRepModel.salesRepId) {
			// different franchisee
			chooseFranchiseeListAdapter.setSelectedSalesRepModel(salesRepModel);
		}
		// Redraws rows so the checkmark moves to the new selection.
		chooseFranchiseeListAdapter.notifyDataSetChanged();
	}

	/**
	 * Colour and alpha always switch to the enabled look; only setEnabled uses enabled.
	 */
	private void enableDisableMenuItem(boolean enabled) {
		tv.setTextColor(getResources().getColor(R.color.actionbar_text_color));
		tv.setAlpha(1);
		tv.setEnabled(enabled);
	}

	@Override
	public void onClick(View v) {
		// Tap on the custom "next" view; it follows the same path as item id 10.
		startCreateAccountActivity();
	}
}
