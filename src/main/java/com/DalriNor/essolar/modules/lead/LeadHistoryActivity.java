/*
 * Shows the signed-in affiliate's lead history as swipeable pages, each paired with an action bar
 * tab whose icon changes with selection and skin colour. When the converted-customer page reports
 * that it has loaded, or when lead details change, the activity builds a request from the stored
 * user id and session token and raises it through GetAllLeadsDataObserver. The reply arrives
 * through AllLeadsDataReceivedObserver in update. The lead list is then stored on the activity's
 * intent and split by status into the first three pages. Observers are registered in onCreate and
 * must be removed in onDestroy.
 */
package com.DalriNor.essolar.modules.lead;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.DalriNor.essolar.AppDelegate;
import com.DalriNor.essolar.R;
import com.DalriNor.essolar.constants.AppConstant;
import com.DalriNor.essolar.managers.SharedPreferenceManager;
import com.DalriNor.essolar.models.AffiliateModel;
import com.DalriNor.essolar.models.LeadModel;
import com.DalriNor.essolar.models.NotificationModel;
import com.DalriNor.essolar.observers.AllLeadsDataReceivedObserver;
import com.DalriNor.essolar.observers.GetAllLeadsDataObserver;
import com.DalriNor.essolar.observers.LeadDetailsUpdatedObserver;
import com.DalriNor.essolar.utility.AppUtility;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class LeadHistoryActivity extends FragmentActivity implements UnVerifiedLeadFragment.UnverifiedFragmentLoadListener,ConvertedOpportunityFragment.ConvertedOpportunityFragmentLoadListener,ConvertedCustomerFragment.ConvertedCustomerFragmentLoadListener,ClosedCustomerFragment.ClosedCustomerFragmentLoadListener,Observer {
	
	/**
	 * Read in onCreate before the tabs are built, because the tab icons are chosen from it.
	 */
	AppConstant.SKIN_COLOR skinColor;
	private ActionBar.Tab unverifiedLeadTab;
	private ActionBar.Tab convertedOpportunityTab;
	private ActionBar.Tab convertedCustomerTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lead_history_layout);
		skinColor = AppDelegate.getAppTheme();
		// The pager and tabs must exist before any callback calls getFragmentByIndex, which
		// returns null while the pager has no adapter.
		setTabPagerAdapter();
		// The observables are shared singletons, so this activity stays registered and referenced
		// until deleteObservers runs in onDestroy.
		addObservers();
		AppUtility.setActionBarProperties(getActionBar(), R.string.leads_history, true);

	}
	
	@Override
	protected void onDestroy() {
		// Unregister first, so no lead reply is delivered to an activity that is being torn down.
		deleteObservers();
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The action bar's home arrow is enabled by setActionBarProperties, and tapping it simply
		// closes this screen.
		if(item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	private void addObservers() {

		AllLeadsDataReceivedObserver.getSharedInstance().addObserver(this);
		LeadDetailsUpdatedObserver.getSharedInstance().addObserver(this);

	}

	private void deleteObservers() {

		AllLeadsDataReceivedObserver.getSharedInstance().deleteObserver(this);
		LeadDetailsUpdatedObserver.getSharedInstance().deleteObserver(this);
	}

	private void setTabPagerAdapter() {
		final ActionBar actionBar = getActionBar();
		final ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		// Keeps pages within three positions of the current one alive, so swiping does not destroy
		// the fragments that setDataOnView fills.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The pager and tabs sync each other: a swipe selects the tab here, and a tab tap
				// moves the pager in onTabSelected.
				actionBar.setSelectedNavigationItem(position);
			}
		});
		viewPager.setAdapter(viewPagerAdapter);

		unverifiedLeadTab = actionBar.newTab().setIcon(R.drawable.unverified_lead_inactive_tab);
		if(skinColor == AppConstant.SKIN_COLOR.SOLAR_UNIVERSE) {
		 	convertedOpportunityTab = actionBar.newTab()
					.setIcon(R.drawable.referit_converted_opportunity_inactive_tab_new);
			convertedCustomerTab = actionBar.newTab()
					.setIcon(R.drawable.referit_converted_customer_inactive_tab_new);
		} else {
			convertedOpportunityTab = actionBar.newTab()
					.setIcon(R.drawable.referit_converted_opportunity_inactive_tab_new);
			convertedCustomerTab = actionBar.newTab()
					.setIcon(R.drawable.referit_converted_customer_inactive_tab_new);
		}
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		ActionBar.TabListener tabListener = new ActionBar.TabListener() {
			
			@Override
			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
				// Tabs are matched by reference against the stored fields, and any other tab falls
				// through to the last branch.
				if (tab == unverifiedLeadTab)
					tab.setIcon(getResources().getDrawable(R.drawable.unverified_lead_inactive_tab));
				else if (tab == convertedOpportunityTab) {
					if(skinColor == AppConstant.SKIN_COLOR.SOLAR_UNIVERSE) {
						tab.setIcon(getResources().getDrawable(R.drawable.referit_converted_opportunity_inactive_tab_new));
					} else {
						tab.setIcon(getResources().getDrawable(R.drawable.referit_converted_opportunity_inactive_tab_new));
					}
				}
				else {
					if(skinColor == AppConstant.SKIN_COLOR.SOLAR_UNIVERSE) {
						tab.setIcon(getResources().getDrawable(R.drawable.referit_converted_customer_inactive_tab_new));
					} else {
						tab.setIcon(getResources().getDrawable(R.drawable.referit_converted_customer_inactive_tab_new));
					}
				}
			}
			
			@Override
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
				if (tab == unverifiedLeadTab) {
					if(skinColor == AppConstant.SKIN_COLOR.SOLAR_UNIVERSE) {
						tab.setIcon(getResources().getDrawable(R.drawable.unverified_lead_active_tab_new));
					} else {
						tab.setIcon(getResources().getDrawable(R.drawable.red_unverified_lead_active_tab_new));
					}
			
					
				} else if (tab == convertedOpportunityTab) {
					if(skinColor == AppConstant.SKIN_COLOR.SOLAR_UNIVERSE) {
						tab.setIcon(getResources().getDrawable(R.drawable.blue_verified_active_tab_new));
					} else {
						tab.setIcon(getResources().getDrawable(R.drawable.referit_converted_opportunity_active_tab_new));
					}
				}
				else {
					if(skinColor == AppConstant.SKIN_COLOR.SOLAR_UNIVERSE) {
						tab.setIcon(getResources().getDrawable(R.drawable.blue_sold_active_tab_new));
					} else {
						tab.setIcon(getResources().getDrawable(R.drawable.referit_converted_customer_active_tab_new));
					}
				}
				// A tab's position equals its page index because the tabs are added in pager order
				// below.
				viewPager.setCurrentItem(tab.getPosition());
			}
			
			@Override
			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}
		};
		
		unverifiedLeadTab.setTabListener(tabListener);
		convertedOpportunityTab.setTabListener(tabListener);
		convertedCustomerTab.setTabListener(tabListener);

		// The order of these calls sets the tab positions 0, 1 and 2, which must match the indices
		// used by the fragment getters.
		actionBar.addTab(unverifiedLeadTab);
		actionBar.addTab(convertedOpportunityTab);
		actionBar.addTab(convertedCustomerTab);
	}
	
	private void getAllLeadsHistory() {
		// The request needs only the user id and session token from the affiliate model saved in
		// shared preferences; the reply is handled in update.
		LeadModel leadModel = new LeadModel();
		leadModel.userId = SharedPreferenceManager.getSharedInstance().getAffiliateModel().userId;
		leadModel.sessionToken = SharedPreferenceManager.getSharedInstance().getAffiliateModel().sessionToken;
		raiseNotificationToGetLeadsHistory(leadModel);
	}
	
	@Override
	public void onUnvFragmentLoad() {
		// Each fragment gets the affiliate model passed in by the launching screen once it reports
		// that it has loaded.
		this.getUnverifedLeadsFragment().setRewardsData(getAffiliateModelFromIntent());
	}
	
	@Override
	public void onConvertedCustomerFragmentLoad(){
		this.getConvertedCustomerFragment().setRewardsData(getAffiliateModelFromIntent());
		// This is the only load callback that starts a fetch, so lead lists reach the pages only
		// after the converted-customer page has loaded.
		getAllLeadsHistory();
	}
	
	@Override
	public void onConvertedOpportunityFragmentLoad() {
		this.getConvertedOpportunityFragment().setRewardsData(getAffiliateModelFromIntent());
	}
	
	@Override
	public void onClosedCustomerFragmentLoad() {
		this.getClosedCustomerFragment().setRewardsData(getAffiliateModelFromIntent());
	}

	private ArrayList<LeadModel> filterLeads(ArrayList<LeadModel> leadsList,final AppConstant.LeadStatus status){


		// Keeps, in their original order, the leads whose status is the given enum constant. For
		// example, statuses UNVERIFIED, CONVERTED_CUSTOMER, UNVERIFIED with UNVERIFIED_LEAD give
		// the first and third leads.
		return (ArrayList<LeadModel>)CollectionUtils.select(leadsList,new Predicate() {
			@Override
			public boolean evaluate(Object object) {
                LeadModel leadModel=(LeadModel) object;
				return leadModel.status==status;
			}
		});
	}
	
	private void raiseNotificationToGetLeadsHistory(LeadModel leadModel) {
		// The notification wraps the request model, and GetAllLeadsDataObserver passes it on to
		// whatever performs the fetch.
		NotificationModel notification = AppUtility.getNotificationModel(this, leadModel, null);
		GetAllLeadsDataObserver.getSharedInstance().raiseNotification(notification);
	}


	//region Response Observer
	@Override
	public void update(Observable observable, Object data) {
		// The two observables are told apart by type. A data reply fills the pages, while a
		// lead-details change triggers a fresh fetch so that edits show up here.
		if (observable instanceof AllLeadsDataReceivedObserver) {
			onLeadsDataReceived(data);
		} else if (observable instanceof LeadDetailsUpdatedObserver) {
			getLeadsData();
		}

	}
	//endregion

	private void getLeadsData() {
		getAllLeadsHistory();
	}
	private void onLeadsDataReceived(Object data) {
		// Extracts the list from the notification payload before the list is stored and shown.
		ArrayList<LeadModel> leadModels = (ArrayList<LeadModel>) AppUtility.getResponseDataFromNotification(data);
		saveLeadsDataInIntent(leadModels);
		setDataOnView(leadModels);
	}
	
	private void saveLeadsDataInIntent(ArrayList<LeadModel> leadModels) {
		// The list is kept as an extra on this activity's intent under the AffiliateModel class
		// name, and setDataOnView reads it back from there.
		getIntent().putParcelableArrayListExtra(AffiliateModel.class.getSimpleName(), leadModels);
	}
	
	private ArrayList<LeadModel> getLeadsDataFromIntent () {
		return getIntent().getParcelableArrayListExtra(AffiliateModel.class.getSimpleName());
	}

	private AffiliateModel getAffiliateModelFromIntent() {
		// The screen that starts this activity must put the affiliate model under the HomeActivity
		// class name, or every fragment receives null.
		return getIntent().getParcelableExtra(HomeActivity.class.getSimpleName());
	}

	private void setDataOnView(ArrayList<LeadModel> leadModels) {
		// Each of the first three pages gets its own status filter over the same stored list.
		getUnverifedLeadsFragment().setDataOnView(filterLeads(getLeadsDataFromIntent(), AppConstant.LeadStatus.UNVERIFIED_LEAD));
		getConvertedOpportunityFragment().setDataOnView(filterLeads(getLeadsDataFromIntent(), AppConstant.LeadStatus.CONVERTED_OPPORTUNITY));
		getConvertedCustomerFragment().setDataOnView(filterLeads(getLeadsDataFromIntent(), AppConstant.LeadStatus.CONVERTED_CUSTOMER));
	}

	private UnVerifiedLeadFragment getUnverifedLeadsFragment() {
		// The indices here follow the pager adapter's page order and the tab order set in
		// setTabPagerAdapter.
		return (UnVerifiedLeadFragment) getFragmentByIndex(0);
	}
	
	private ConvertedOpportunityFragment getConvertedOpportunityFragment() {
		return (ConvertedOpportunityFragment) getFragmentByIndex(1);
	}
	
	private ConvertedCustomerFragment getConvertedCustomerFragment() {
		return (ConvertedCustomerFragment) getFragmentByIndex(2);
	}
	
	private ClosedCustomerFragment getClosedCustomerFragment() {
		return (ClosedCustomerFragment) getFragmentByIndex(3);
	}
	
	private Fragment getFragmentByIndex(int index) {
		// The pager is looked up each time rather than kept in a field, and the adapter check
		// guards calls made before setTabPagerAdapter has set it.
		ViewPagerAdapter adapter = (ViewPagerAdapter) ((ViewPager) findViewById(R.id.pager)).getAdapter();
		if (adapter == null) {
			return null;
		}
		return adapter.getItem(index);
	}

	@Override
	public void onLeadClicked(LeadModel leadModel) {
		openLeadInfoActivity(leadModel);
	}

	private void openLeadInfoActivity(LeadModel leadModel) {
		Intent intent = new Intent(this, LeadInfoActivity.class);
		// LeadInfoActivity reads the lead from this extra key. All four fragment click callbacks
		// open the lead the same way.
		intent.putExtra(LeadModel.class.getSimpleName(), leadModel);
		startActivity(intent);
	}

	@Override
	public void onConvertedCustomerClicked(LeadModel leadModel) {
		openLeadInfoActivity(leadModel);
	}

	@Override
	public void onConvertedOpportunityClicked(LeadModel leadModel) {
		openLeadInfoActivity(leadModel);
	}

	@Override
	public void onClosedCustomerClicked(LeadModel leadModel) {
		openLeadInfoActivity(leadModel);
	}
}
