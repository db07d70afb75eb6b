/*
 * Shows a lead passed in the launching Intent as a read-only form and lets the user unlock it,
 * edit it and send the changes. onCreate fills the views from the parcelled LeadModel and
 * subscribes to the shared LeadDetailsUpdatedObserver. A custom text view in the action bar drives
 * a two-step flow: the first click unlocks the fields and turns the label into a greyed-out Save,
 * and any later edit makes Save active again. A later click copies every field into a new
 * LeadModel and raises it on UpdateLeadDetailsObserver. When a reply arrives on the updated
 * observable, its message is toasted and the screen closes, and onDestroy unsubscribes.
 */
package com.DalriNor.essolar.modules.lead;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.DalriNor.essolar.AppDelegate;
import com.DalriNor.essolar.R;
import com.DalriNor.essolar.managers.SharedPreferenceManager;
import com.DalriNor.essolar.models.BaseModel;
import com.DalriNor.essolar.models.LeadModel;
import com.DalriNor.essolar.models.NotificationModel;
import com.DalriNor.essolar.observers.LeadDetailsUpdatedObserver;
import com.DalriNor.essolar.observers.UpdateLeadDetailsObserver;
import com.DalriNor.essolar.utility.AppUtility;
import com.ralsavik.utility.Utility;

import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;

public class LeadInfoActivity extends Activity implements Observer,TextWatcher,View.OnClickListener{

	/**
	 * Kept from onCreateOptionsMenu so showDisabledSaveMenuItem can swap the Edit item for Save;
	 * it stays null until the options menu has been created.
	 */
	private Menu mMenu;
	/**
	 * Starts false and is set on the first click of the action view, and nothing clears it, so
	 * every click after the first one saves.
	 */
	private boolean isClicked = false;
	/**
	 * Action view of menu item 10. It is the click target and also the label, showing Edit, a
	 * disabled Save or an enabled Save.
	 */
	TextView tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.lead_info_layout);
		AppUtility.setActionBarProperties(getActionBar(), R.string.lead_info, true);
		setEditTextColors();
		Utility.hideSoftKeyboard(this);
		// The form is filled before any text watcher is attached, which only happens in
		// enableAllFields, so loading the lead does not enable Save.
		setLeadInfoOnView();
		addObservers();
		enableDisablePreferredTime(false);  // disable the preferred time 
		super.onCreate(savedInstanceState);
	}

	private void setProductName() {
		// Shows the product name stored in preferences only when its product ID is 1 or more; an
		// ID below 1 leaves the product text unchanged.
		if(SharedPreferenceManager.getSharedInstance().getProductModelFromPreferences().productID < 1){
		}
		else if(SharedPreferenceManager.getSharedInstance().getProductModelFromPreferences() != null)
		((TextView)findViewById(R.id.product_text)).setText(SharedPreferenceManager.getSharedInstance().getProductModelFromPreferences().productName);
	
	}

	/** Enable/disable the preferred time */
	private void enableDisablePreferredTime(boolean isEnable) {

		LinearLayout preferredTimeLayout=(LinearLayout)findViewById(R.id.preferred_time_layout);
		TextView preferredTime=(TextView)findViewById(R.id.preferred_time);
		
		preferredTimeLayout.setEnabled(isEnable);
		preferredTime.setEnabled(isEnable);
	}

	private void setEditTextColors() {
		// Both listed themes apply the same input text colour, and any other theme keeps the
		// colours from the layout.
		switch(AppDelegate.getAppTheme()){
		case SOLAR_UNIVERSE:
			changeTextColor(getResources().getColor(R.color.input_text_color));
			break;
		case REFER_IT:
			changeTextColor(getResources().getColor(R.color.input_text_color));
			break;
		default:
			break;
		}
	}

	private void changeTextColor(int changedColor) {
		((EditText)findViewById(R.id.fname_text)).setTextColor(changedColor);
		((EditText)findViewById(R.id.lname_text)).setTextColor(changedColor);
		((EditText)findViewById(R.id.email_text)).setTextColor(changedColor);
		((EditText)findViewById(R.id.phone_text)).setTextColor(changedColor);
		((EditText)findViewById(R.id.street_top_text)).setTextColor(changedColor);
		((EditText)findViewById(R.id.street_bottom_text)).setTextColor(changedColor);
		((EditText)findViewById(R.id.city_text)).setTextColor(changedColor);
		((EditText)findViewById(R.id.state_text)).setTextColor(changedColor);
		((EditText)findViewById(R.id.zip_text)).setTextColor(changedColor);
		((TextView)findViewById(R.id.preferred_time)).setTextColor(changedColor);
		((TextView)findViewById(R.id.product_text)).setTextColor(changedColor);
	}

	private void addObservers() {
		LeadDetailsUpdatedObserver.getSharedInstance().addObserver(this);
	}

	@Override
	protected void onDestroy() {
		// Unregisters from the shared observer, so later replies no longer reach this screen.
		LeadDetailsUpdatedObserver.getSharedInstance().deleteObserver(this);
		super.onDestroy();
	}

	/**
	 * Reads the lead from the Intent again and copies each field into its view; notes go straight
	 * to setTextOnEditText.
	 */
	private void setLeadInfoOnView() {
		LeadModel model = getLeadModelFromIntent();

		setFirstName(model.firstName);
		setLastName(model.lastName);
		setEmail(model.emailAddress);
		setPhone(model.phoneNumber);
		setPreferredTime(model.preferredTimeToBeContacted);
		setStreet1(model.street1);
		setStreet2(model.street2);
		setCity(model.city);
		setState(model.state);
		setZip(model.zip);
		setLeadProduct(model.productName);
		setTextOnEditText((EditText)findViewById(R.id.notes_text),model.notes);
	}
	private void setLeadProduct(String productname) {
		((TextView)findViewById(R.id.product_text)).setText(productname);
	}
	private void setFirstName(String firstName) {
		// A first name holding the text "null", in any letter case, leaves the field empty instead
		// of showing that word.
		if(firstName.equalsIgnoreCase("null")){
			return;
		}
		setTextOnEditText((EditText)findViewById(R.id.fname_text),firstName);
	}

	private void setLastName(String lastName) {
		// Same rule as the first name: the literal text "null" is not shown.
		if(lastName.equalsIgnoreCase("null")){
			return;
		}
		setTextOnEditText((EditText)findViewById(R.id.lname_text), lastName);
	}

	private void setEmail(String emailAddress) {
		setTextOnEditText((EditText)findViewById(R.id.email_text),emailAddress);

	}

	private void setPhone(String phoneNumber) {
		setTextOnEditText((EditText)findViewById(R.id.phone_text),phoneNumber);
	}

	/**
	 * Preferred time is a plain TextView, so after loading it changes only through
	 * choosePreferredTime and setTimeOnView.
	 */
	private void setPreferredTime(String preferredTimeToBeContacted) {
		((TextView)findViewById(R.id.preferred_time)).setText(preferredTimeToBeContacted);
	}

	private void setStreet1(String address) {
		setTextOnEditText((EditText)findViewById(R.id.street_top_text),address);
	}
	private void setStreet2(String address) {
		setTextOnEditText((EditText)findViewById(R.id.street_bottom_text),address);
	}

	private void setState(String address) {
		setTextOnEditText((EditText)findViewById(R.id.state_text),address);
	}

	private void setCity(String address) {
		setTextOnEditText((EditText)findViewById(R.id.city_text),address);
	}

	private void setZip(String address) {
		setTextOnEditText((EditText)findViewById(R.id.zip_text),address);
	}

	private void setTextOnEditText(EditText editText, String textToBeAdded) {
		editText.setText(textToBeAdded);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit_contact_menu,menu);
		mMenu = menu;

		// Built in code so the action bar item can show styled text that is handled by this
		// activity's onClick.
		tv = new TextView(this);
		String title = "Edit";
		tv.setText(title);
		tv.setTextColor(getResources().getColor(R.color.actionbar_text_color));
		tv.setOnClickListener(this);
		tv.setPadding(0, 0, 30, 0);
		tv.setEnabled(true);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(14);
		// Item ID 10 is the one showDisabledSaveMenuItem removes and re-adds. Because the item
		// uses an action view, taps reach onClick through tv rather than onOptionsItemSelected.
		mMenu.add(Menu.NONE, 10, 1, title).setActionView(tv).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button closes the screen without saving; other items fall through to the
		// default handling.
		if(item.getItemId() == android.R.id.home){
			finish();
		}
		return super.onOptionsItemSelected(item);

	}

	/**
	 * The first click only switches the screen into edit mode. Each later click hides the keyboard
	 * and sends the current form.
	 */
	private void onMenuItemClicked() {
		if(isClicked==false){
			isClicked=true;
			editLeadInfo();
		}
		else {

			// Uses the zip field's window token to close the keyboard, and saveLeadInfo then also
			// calls Utility.hideSoftKeyboard.
			hideKeyboard(findViewById(R.id.zip_text));
			saveLeadInfo();
		}
	}
	public void hideKeyboard(View view){
		InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService(this.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),0);
	}
	private void saveLeadInfo() {
      Utility.hideSoftKeyboard(this);
		LeadModel updatedModel = getUpdatedModel();

		//Notify
		raiseNotificationToUpdateLeadInfo(updatedModel);
	}

	/**
	 * This screen learns the outcome only through LeadDetailsUpdatedObserver, in update, which
	 * shows the reply and finishes.
	 */
	private void raiseNotificationToUpdateLeadInfo(LeadModel updatedModel) {
		NotificationModel notificationModel = AppUtility.getNotificationModel(this, updatedModel, null);
		UpdateLeadDetailsObserver.getSharedInstance().raiseNotification(notificationModel);
	}

	/**
	 * Builds a fresh model from the text currently in the views. userId comes from the lead in the
	 * Intent, and the session token and affiliate ID come from the stored affiliate model.
	 */
	private LeadModel getUpdatedModel() {
		EditText fName = (EditText)findViewById(R.id.fname_text);
		EditText lName = (EditText)findViewById(R.id.lname_text);
		EditText email = (EditText)findViewById(R.id.email_text);
		EditText phone = (EditText)findViewById(R.id.phone_text);
		TextView preferredTime = (TextView)findViewById(R.id.preferred_time);
		EditText street1 = (EditText)findViewById(R.id.street_top_text);
		EditText street2 = (EditText)findViewById(R.id.street_bottom_text);
		EditText city = (EditText)findViewById(R.id.city_text);
		EditText state = (EditText)findViewById(R.id.state_text);
		EditText zip = (EditText)findViewById(R.id.zip_text);
		EditText notes = (EditText)findViewById(R.id.notes_text);
		

		LeadModel updatedModel = new LeadModel();
		updatedModel.firstName = fName.getText().toString();
		updatedModel.lastName = lName.getText().toString();
		updatedModel.phoneNumber = phone.getText().toString();
		updatedModel.emailAddress = email.getText().toString();
		updatedModel.street1 = street1.getText().toString();
		updatedModel.street2 = street2.getText().toString();
		updatedModel.city = city.getText().toString();
		updatedModel.state = state.getText().toString();
		updatedModel.zip = zip.getText().toString();
		updatedModel.notes = notes.getText().toString();
		updatedModel.preferredTimeToBeContacted = preferredTime.getText().toString();
		updatedModel.userId = getLeadModelFromIntent().userId;
		updatedModel.sessionToken=SharedPreferenceManager.getSharedInstance().getAffiliateModel().sessionToken;
		updatedModel.affiliateId=SharedPreferenceManager.getSharedInstance().getAffiliateModel().userId;
		return updatedModel;
	}

	/**
	 * Save is shown disabled first, so nothing can be sent until a field actually changes and
	 * afterTextChanged enables it.
	 */
	private void editLeadInfo() {
		showDisabledSaveMenuItem();
		enableDisablePreferredTime(true);  // enable the preferred time 
		enableAllFields();
	}

	private void enableAllFields() {
		EditText fName = (EditText)findViewById(R.id.fname_text);
		fName.setEnabled(true);
		// Registers this activity as the watcher on each field, so an edit in any of them enables
		// Save.
		fName.addTextChangedListener(this);
		EditText lName = (EditText)findViewById(R.id.lname_text);
		lName.setEnabled(true);
		lName.addTextChangedListener(this);
		EditText email = (EditText)findViewById(R.id.email_text);
		email.setEnabled(true);
		email.addTextChangedListener(this);
		EditText phone = (EditText)findViewById(R.id.phone_text);
		phone.setEnabled(true);
		// The formatting watcher is added before this activity, so its reformatting of the phone
		// number also passes through afterTextChanged.
		phone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		phone.addTextChangedListener(this);
		TextView preferredTime = (TextView)findViewById(R.id.preferred_time);
		preferredTime.setEnabled(true);
		// A time picked in the dialog changes this text and so also counts as an edit.
		preferredTime.addTextChangedListener(this);
		preferredTime.setClickable(true);
		EditText street1 = (EditText)findViewById(R.id.street_top_text);
		street1.setEnabled(true);
		street1.addTextChangedListener(this);

		EditText street2 = (EditText)findViewById(R.id.street_bottom_text);
		street2.setEnabled(true);
		street2.addTextChangedListener(this);
		EditText state = (EditText)findViewById(R.id.state_text);
		state.setEnabled(true);
		state.addTextChangedListener(this);
		EditText city = (EditText)findViewById(R.id.city_text);
		city.setEnabled(true);
		city.addTextChangedListener(this);
		EditText zip = (EditText)findViewById(R.id.zip_text);
		zip.setEnabled(true);
		zip.addTextChangedListener(this);

		EditText notes = (EditText)findViewById(R.id.notes_text);
		notes.setEnabled(true);
		notes.addTextChangedListener(this);
		
	}

	/**
	 * Reuses the same tv but greys it out at half opacity. Item 10 is removed and added again so
	 * the menu shows the Save title.
	 */
	private void showDisabledSaveMenuItem() {
		tv.setText("Save");
		tv.setTextColor(getResources().getColor(R.color.divider_gray));
		tv.setEnabled(false);
		tv.setAlpha(0.5f);
		mMenu.removeItem(10);
		mMenu.add(Menu.NONE, 10, 1, "Save").setActionView(tv).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	/**
	 * The lead must be stored in the Intent under the simple class name of LeadModel.
	 */
	private LeadModel getLeadModelFromIntent() {
		return getIntent().getParcelableExtra(LeadModel.class.getSimpleName());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any change in a watched field restores the normal colour and full opacity and makes Save
		// clickable.
		tv.setTextColor(getResources().getColor(R.color.actionbar_text_color));
		tv.setAlpha(1f);
		tv.setEnabled(true);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Notifications from any other observable are ignored.
		if(observable instanceof LeadDetailsUpdatedObserver){
			onLeadDetailsUpdated(data);
		}
	}

	private void onLeadDetailsUpdated(Object data) {
		// The payload must be a NotificationModel whose responseObj is a BaseModel; its message is
		// shown before the screen closes.
		NotificationModel notificationModel = (NotificationModel)data;
		BaseModel baseModel = (BaseModel)notificationModel.responseObj;
		Toast.makeText(this, baseModel.message,Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onClick(View view) {
		onMenuItemClicked();	
	}



	public void choosePreferredTime(View view) {
		// The picker opens at the current time in 12-hour mode, because the last constructor
		// argument is false.
		final Calendar myCalender = Calendar.getInstance();
		int hour = myCalender.get(Calendar.HOUR_OF_DAY);
		int minute = myCalender.get(Calendar.MINUTE);
		TimePickerDialog myTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {

				// Converts the 24-hour value from the picker: 0 stays 0 with AM, 12 stays 12 with
				// PM, and 15 becomes 3 with PM.
				String timeMarker = "AM";
				if(hourOfDay>=12){
					if(hourOfDay>12){
						hourOfDay-=12;
					}
					timeMarker = "PM";
				}  
				setTimeOnView(hourOfDay,minuteOfHour,timeMarker);
			}
		}, hour, minute, false);
		myTimePicker.setTitle("Select Time");
		myTimePicker.show();	
	}

	protected void setTimeOnView(int hourOfDay, int minuteOfHour,String timeMarker) {
		TextView preferredTimeTextView = (TextView)findViewById(R.id.preferred_time);
		String hour = String.valueOf(hourOfDay);
		String min = String.valueOf(minuteOfHour);
		// Adding the number 0 to a String concatenates, so single digits get a leading zero: hour
		// 3 and minute 7 with PM become "03:07 PM", and hour 0 with minute 30 becomes "00:30 AM".
		if(hourOfDay >= 0 && hourOfDay <=9){
			hour = 0+hour;
		}
		if(minuteOfHour >= 0 && minuteOfHour <=9 ){
			min = 0 + min;
		}
		preferredTimeTextView.setText(hour+":"+min+" "+timeMarker);
	}
	
}
