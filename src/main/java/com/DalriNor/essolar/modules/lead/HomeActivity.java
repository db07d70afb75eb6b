/*
 * Home screen shown after login, with a welcome name, a bonus footer, the selected product label
 * and sections toggled by feature flags. Taps on each section open another screen. Server data
 * comes through shared observer singletons: getBonusData raises a request, and update receives the
 * reply from the bonus or settings success observer. The reply refreshes the views, and its
 * AffiliateModel is stored in this activity's intent. Observers are added in onCreate and removed
 * in onDestroy. A badge receiver is registered in each onResume and unregistered in onPause.
 * Logout is a request/reply pair that ends by opening the login screen and finishing.
 */
package com.DalriNor.essolar.modules.lead;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DalriNor.essolar.AppDelegate;
import com.DalriNor.essolar.R;
import com.DalriNor.essolar.constants.AppConstant;
import com.DalriNor.essolar.managers.SettingsManager;
import com.DalriNor.essolar.managers.SharedPreferenceManager;
import com.DalriNor.essolar.models.AffiliateModel;
import com.DalriNor.essolar.models.BaseModel;
import com.DalriNor.essolar.models.NotificationModel;
import com.DalriNor.essolar.models.ProductModel;
import com.DalriNor.essolar.modules.authentication.LoginActivity;
import com.DalriNor.essolar.modules.authentication.MessgeInboxActivity;
import com.DalriNor.essolar.modules.authentication.NotificationsActivity;
import com.DalriNor.essolar.modules.authentication.ShareActivity;
import com.DalriNor.essolar.modules.setting.SettingsActivity;
import com.DalriNor.essolar.observers.GetBonusDataRequestObserver;
import com.DalriNor.essolar.observers.GetBonusDataSuccessfullObserver;
import com.DalriNor.essolar.observers.LogoutRequestObserver;
import com.DalriNor.essolar.observers.LogoutSuccessfulObserver;
import com.DalriNor.essolar.observers.SaveSettingsSuccessfulObserver;
import com.DalriNor.essolar.utility.AppUtility;
import com.ralsavik.utility.Utility;

import java.util.Observable;
import java.util.Observer;

public class HomeActivity extends Activity implements Observer, View.OnClickListener {
	/**
	 * A new receiver is created and registered in each onResume and unregistered in onPause.
	 */
	private BroadcastReceiver mReceiver;
	/**
	 * Each section layout is shown or hidden together with its matching divider view in
	 * setDataOnView.
	 */
	RelativeLayout share_section_layout, messaging_section_layout, notification_section_layout;
	View share_divider_view, messaging_divider_view, notification_divider_view;
	/**
	 * Action view for the logout menu item. Its clicks are handled by this activity's onClick.
	 */
	TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_layout);
		// setup theme according to company
		SettingsManager.setHomeScreenTheme(this, getWindow().getDecorView(),
				AppDelegate.getAppTheme());
		share_divider_view = findViewById(R.id.share_divider_view);
		messaging_divider_view = findViewById(R.id.messaging_divider_view);
		notification_divider_view = findViewById(R.id.notification_divider_view);
		share_section_layout = (RelativeLayout) findViewById(R.id.share_section_layout);
		messaging_section_layout = (RelativeLayout) findViewById(R.id.messaging_section_layout);
		notification_section_layout = (RelativeLayout) findViewById(R.id.notification_section_layout);

		// Observers are registered before the bonus request is raised, so its success notification
		// can reach update.
		addObservers();
		setAffiliateNames();
		getBonusData();
		configrueActionBar();
		setProductName();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// unregisterReceiver throws if the receiver is not registered. Any exception here is
		// ignored, so pausing never fails on it.
		try {
			unregisterReceiver(mReceiver);
		} catch (Exception e) {
		}

	}

	private void setProductName() {
		ProductModel productModel = SharedPreferenceManager.getSharedInstance()
				.getProductModelFromPreferences();
		// A productID of 0 means no product has been chosen. onAddLeadsClicked uses the same test.
		if (productModel.productID == 0) {
			isProductSelected(false, productModel);
		} else {
			isProductSelected(true, productModel);
		}
	}

	/**
	 * Only the product label is changed here. It shows the product name when selected is true and is
	 * hidden otherwise.
	 */
	private void isProductSelected(boolean selected, ProductModel model) {
		TextView selected_product_textview = (TextView) findViewById(R.id.selected_product_textview);
		RelativeLayout add_lead_section_layout = (RelativeLayout) findViewById(R.id.add_lead_section_layout);
		RelativeLayout lead_history_section_layout = (RelativeLayout) findViewById(R.id.lead_history_section_layout);
		if (selected) {
			selected_product_textview.setVisibility(View.VISIBLE);
			selected_product_textview.setText("Referral Product : " + model.productName);
		} else {
			selected_product_textview.setVisibility(View.GONE);
		}
	}

	/**
	 * Both handled skins use the same dark blue. Any other skin leaves the text colors unchanged.
	 */
	private void setTextColorAccordingToTheme(AppConstant.SKIN_COLOR skin) {
		switch (skin) {
		case SOLAR_UNIVERSE:
			setTextViewColor(getResources().getColor(R.color.bottom_header_dark_blue));
			break;

		case REFER_IT:
			setTextViewColor(getResources().getColor(R.color.bottom_header_dark_blue));
			break;

		}
	}

	private void setTextViewColor(int color) {
		TextView selectProductTextView = (TextView) findViewById(R.id.select_product_textview);
		setColorOnText(selectProductTextView, color);
		TextView addLeadTextView = (TextView) findViewById(R.id.add_lead_textview);
		setColorOnText(addLeadTextView, color);
		TextView leadHistoryTextView = (TextView) findViewById(R.id.lead_history_textview);
		setColorOnText(leadHistoryTextView, color);

		TextView settingTextView = (TextView) findViewById(R.id.settings_textview);
		setColorOnText(settingTextView, color);

	}

	private void setColorOnText(TextView textView, int color) {
		textView.setTextColor(color);
	}

	private void setAffiliateNames() {
		AffiliateModel affiliateModel = SharedPreferenceManager.getSharedInstance()
				.getAffiliateModel();

		TextView welcomeTextView = (TextView) findViewById(R.id.header_title_textview);
		welcomeTextView.setText(this.getString(R.string.welcome) + ", "
				+ affiliateModel.firstName + " " + affiliateModel.lastName);
	}

	private void configrueActionBar() {
		String franchiseeNameinApp = SharedPreferenceManager.getSharedInstance()
				.getCompanyDetailsFromPreferences().franchiseeNameinApp;
		// A null or empty franchisee name falls back to the home string resource as the action bar
		// title.
		if (franchiseeNameinApp == null || franchiseeNameinApp.equalsIgnoreCase("")) {

			AppUtility.setActionBarProperties(getActionBar(), R.string.home, false);

		} else {
			AppUtility.setActionBarProperties(getActionBar(), franchiseeNameinApp, false);
		}

	}

	/**
	 * Sends a bonus request carrying the stored affiliate and no extra payload. The reply arrives
	 * later through update.
	 */
	private void getBonusData() {

		AffiliateModel affiliateModel = SharedPreferenceManager.getSharedInstance()
				.getAffiliateModel();

		NotificationModel notification = AppUtility.getNotificationModel(this, affiliateModel,
				null);
		GetBonusDataRequestObserver.getSharedInstance().raiseNotification(notification);

	}

	private void addObservers() {
		LogoutSuccessfulObserver.getSharedInstance().addObserver(this);
		GetBonusDataSuccessfullObserver.getSharedInstance().addObserver(this);
		SaveSettingsSuccessfulObserver.getSharedInstance().addObserver(this);

	}

	/**
	 * Dispatches on the observable's type. Bonus and settings replies both refresh the screen
	 * through setDataOnView. Notifications from any other observable are ignored.
	 */
	@Override
	public void update(Observable observable, Object notificationObject) {
		if (observable instanceof LogoutSuccessfulObserver) {
			onLogoutSuccessFull(notificationObject);
		} else if (observable instanceof GetBonusDataSuccessfullObserver) {
			setDataOnView(notificationObject);
		} else if (observable instanceof SaveSettingsSuccessfulObserver) {
			setDataOnView(notificationObject);
		}
	}

	private void setAffiliateName(Object notification) {
		AffiliateModel affiliateModel = (AffiliateModel) AppUtility
				.getResponseDataFromNotification(notification);

		TextView welcomeTextView = (TextView) findViewById(R.id.header_title_textview);
		welcomeTextView.setText(this.getString(R.string.welcome) + ", "
				+ affiliateModel.firstName + " " + affiliateModel.lastName);
	}

	private void setDataOnView(Object notificationObject) {
		AffiliateModel affiliateModel = (AffiliateModel) AppUtility
				.getResponseDataFromNotification(notificationObject);
		// Kept in the intent under the AffiliateModel simple-name key. getAffiliateModelFromIntent
		// reads it back when lead history is opened.
		saveAffiliatesModelInIntent(affiliateModel);

		// Each feature flag shows its section and divider only when it equals 1. Any other value
		// hides both.
		if (AppConstant.IsShareOn == 1) {
			share_divider_view.setVisibility(View.VISIBLE);
			share_section_layout.setVisibility(View.VISIBLE);
		} else {
			share_divider_view.setVisibility(View.GONE);
			share_section_layout.setVisibility(View.GONE);
		}

		if (AppConstant.IsNotificationOn == 1) {
			notification_divider_view.setVisibility(View.VISIBLE);
			notification_section_layout.setVisibility(View.VISIBLE);
		} else {
			notification_divider_view.setVisibility(View.GONE);
			notification_section_layout.setVisibility(View.GONE);
		}

		if (AppConstant.IsChatOn == 1) {
			messaging_divider_view.setVisibility(View.VISIBLE);
			messaging_section_layout.setVisibility(View.VISIBLE);
		} else {
			messaging_section_layout.setVisibility(View.GONE);
			messaging_divider_view.setVisibility(View.GONE);
		}

		RelativeLayout bottomviewLayout = (RelativeLayout) this.findViewById(R.id.footer_layout);

		TextView welcomeTextView = (TextView) findViewById(R.id.header_title_textview);

		TextView bonusAmountTextView = (TextView) bottomviewLayout
				.findViewById(R.id.bottom_amount_textview);

		TextView bottomMessageTextView = (TextView) findViewById(R.id.bottom_message_textview);
		welcomeTextView.setText(this.getString(R.string.welcome) + ", "
				+ affiliateModel.firstName + " " + affiliateModel.lastName);
		// The bonus is the sum of the unpaid and paid amounts, cast to int, which drops any
		// fraction. For example, 120.75 + 30.5 = 151.25, so "$ 151" is shown.
		int bonus = (int) (affiliateModel.amountToBePaid + affiliateModel.amountPaid);
		// A bonus of zero or less shows the current-bonus text with the add-referrals prompt in
		// the small font. The bottom message is not touched in this branch, so it keeps whatever
		// text it had.
		if (bonus <= 0) {
			bonusAmountTextView.setText(this.getString(R.string.current_bonus_text) + " $ " + bonus
					+ ".\n" + this.getString(R.string.add_referrals_text));
			bonusAmountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConstant.FOOTER_FONT_SMALL);
		} else {
			bonusAmountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConstant.FOOTER_FONT_MEDIUM);
			bonusAmountTextView.setText("$ " + bonus);
			bottomMessageTextView.setText(affiliateModel.bonusMessage + " "
					+ affiliateModel.bonusAmount);
		}

	}

	private void saveAffiliatesModelInIntent(AffiliateModel affiliateModel) {
		// Writing into getIntent stores the model on this activity's own intent, not on one that
		// is sent anywhere.
		this.getIntent().putExtra(AffiliateModel.class.getSimpleName(), affiliateModel);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.logout_menu, menu);

		// A custom TextView is used as the action view. Clicks on an action view go to the view
		// itself rather than onOptionsItemSelected, so the listener is set here.
		tv = new TextView(this);
		tv.setText(this.getString(R.string.logout));
		tv.setTextColor(getResources().getColor(R.color.actionbar_text_color));
		tv.setOnClickListener(this);
		tv.setPadding(0, 0, 30, 0);
		tv.setEnabled(true);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(14);
		// Adds the item with id 10 and order 1, always shown in the action bar.
		menu.add(Menu.NONE, 10, 1, R.string.logout).setActionView(tv)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		// The new-message indicator is visible only when the stored badge count is nonzero. The
		// receiver below repeats this check.
		ImageView ivnewMessage = (ImageView) findViewById(R.id.ivnewmessage);
		if (SharedPreferenceManager.getSharedInstance().getBadgeCount() == 0) {
			ivnewMessage.setVisibility(View.GONE);
		} else {
			ivnewMessage.setVisibility(View.VISIBLE);
		}
		// While the activity is resumed, each UPDATE_BADGE broadcast re-reads the badge count and
		// updates the indicator.
		IntentFilter filter = new IntentFilter("android.intent.action.UPDATE_BADGE");
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ImageView ivnewMessage = (ImageView) findViewById(R.id.ivnewmessage);
				if (SharedPreferenceManager.getSharedInstance().getBadgeCount() == 0) {
					ivnewMessage.setVisibility(View.GONE);
				} else {
					ivnewMessage.setVisibility(View.VISIBLE);
				}

			}

		};
		registerReceiver(mReceiver, filter);
		// Bonus data and the product label are refreshed on every resume, so changes made on other
		// screens show when the user returns.
		getBonusData();
		setProductName();
		super.onResume();
	}

	/**
	 * Forwards the affiliate stored by setDataOnView. It is put under the HomeActivity simple-name
	 * key, which LeadHistoryActivity must read.
	 */
	public void onLeadHistoryClicked(View view) {
		Intent intent = new Intent(this, LeadHistoryActivity.class);
		AffiliateModel affiliateModel = getAffiliateModelFromIntent();
		intent.putExtra(HomeActivity.class.getSimpleName(), affiliateModel);
		startActivity(intent);
	}

	private AffiliateModel getAffiliateModelFromIntent() {
		return this.getIntent().getParcelableExtra(
				AffiliateModel.class.getSimpleName());
	}

	public void onSelectProductClicked(View view) {
		Intent intent = new Intent(this, SelectProductActivity.class);
		startActivity(intent);
	}

	public void onAddLeadsClicked(View view) {

		ProductModel productModelFromPreferences = SharedPreferenceManager.getSharedInstance()
				.getProductModelFromPreferences();
		// Adding a lead is blocked until a product is chosen; a toast is shown instead.
		if (productModelFromPreferences.productID == 0) {
			showSelectProductToast();
		} else {
			Intent intent = new Intent(this, AddLeadActivity.class);
			startActivity(intent);
		}
	}

	private void showSelectProductToast() {
		Toast.makeText(this, "Select a product to continue", Toast.LENGTH_SHORT).show();
	}

	public void onSettingsClicked(View view) {
		Intent intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
	}

	public void onShareClicked(View view) {
		Intent intent = new Intent(this, ShareActivity.class);
		startActivity(intent);
	}

	public void onMessagingClicked(View view) {
		Intent intent = new Intent(this, MessgeInboxActivity.class);
		startActivity(intent);
	}

	public void onNotificationsClicked(View view) {
		Intent intent = new Intent(this, NotificationsActivity.class);
		startActivity(intent);
	}

	/**
	 * Raises a logout request for the stored affiliate. Success comes back through update as a
	 * LogoutSuccessfulObserver notification.
	 */
	private void logoutUser() {

		AffiliateModel affiliateModel = SharedPreferenceManager.getSharedInstance().getAffiliateModel();

		NotificationModel notification = AppUtility.getNotificationModel(this, affiliateModel,
				null);
		LogoutRequestObserver.getSharedInstance().raiseNotification(notification);

	}

	/**
	 * Shows the server's message, opens the login screen and finishes this activity, so Back does
	 * not return to the home screen.
	 */
	private void onLogoutSuccessFull(Object notification) {
		BaseModel baseModel = (BaseModel) AppUtility.getResponseDataFromNotification(notification);
		Utility.LHTToast(this, baseModel.message, Toast.LENGTH_SHORT);
		openLoginActivity();
		this.finish();
	}

	private void openLoginActivity() {

		Intent loginActivityIntent = new Intent(this, LoginActivity.class);
		startActivity(loginActivityIntent);

	}

	/**
	 * tv is the only view in this class that registers this listener, so any click reaching here
	 * is the logout action.
	 */
	@Override
	public void onClick(View v) {
		logoutUser();
	}

	@Override
	protected void onDestroy() {
		// The observers are shared singletons. Removing this activity stops them from holding it
		// and calling update after it is destroyed.
		deleteObservers();
		super.onDestroy();
	}

	private void deleteObservers() {
		LogoutSuccessfulObserver.getSharedInstance().deleteObserver(this);
		GetBonusDataSuccessfullObserver.getSharedInstance().deleteObserver(this);
		SaveSettingsSuccessfulObserver.getSharedInstance().deleteObserver(this);
	}

	public void onMonitoringClicked(View v) {
		Intent intent = new Intent(this, MonitoringActivity.class);
		startActivity(intent);
	}

	/**
	 * Opens the review screen from the settings module without passing any extras.
	 */
	public void onReviewClicked(View view) {
		Intent reviewIntent = new Intent(this,
				com.DalriNor.essolar.modules.setting.WriteReviewActivity.class);
		startActivity(reviewIntent);

	}

	/**
	 * Opens the additional screen from the settings module without passing any extras.
	 */
	public void onAttched(View v) {
		Intent intent = new Intent(this,
				com.DalriNor.essolar.modules.setting.AddiitionalActivity.class);
		startActivity(intent);

	}
}
