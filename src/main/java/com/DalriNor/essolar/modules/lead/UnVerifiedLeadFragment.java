/*
 * Shows unverified leads in a list whose empty view carries a rewards footer. onAttach takes the
 * host activity as an UnverifiedFragmentLoadListener. Once the view exists, the fragment calls
 * onUnvFragmentLoad so the host can push leads through setDataOnView and rewards through
 * setRewardsData. It passes tapped leads back through onLeadClicked. setRewardsData keeps its
 * AffiliateModel so a later empty lead list can show the reward total in the empty view's footer.
 */
package com.DalriNor.essolar.modules.lead;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DalriNor.essolar.R;
import com.DalriNor.essolar.constants.AppConstant;
import com.DalriNor.essolar.models.AffiliateModel;
import com.DalriNor.essolar.models.LeadModel;
import com.ralsavik.utility.Utility;

import java.util.ArrayList;

public class UnVerifiedLeadFragment extends Fragment implements AdapterView.OnItemClickListener{
	
	/**
	 * Host activity cast in onAttach; it stays null when the host does not implement the
	 * interface, and load and click events are then dropped.
	 */
	private UnverifiedFragmentLoadListener unverifiedFragmentLoadListener;

	AffiliateModel affiliateModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout params are not applied to the root.
		return inflater.inflate(R.layout.lead_history_fragment_layout,null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setListEmptyView(view);
		// Called after the list is wired up, so the host can call setDataOnView and setRewardsData
		// on a ready view.
		setListener();
	}

	private void setListener() {
		if(unverifiedFragmentLoadListener!=null)
			unverifiedFragmentLoadListener.onUnvFragmentLoad();
	}

	private void setListEmptyView(View view) {
		ListView listview=(ListView)view.findViewById(R.id.listview);
		listview.setEmptyView(view.findViewById(R.id.emptyView));
		// The empty view is shown in place of the list whenever the adapter reports no rows.
		listview.setOnItemClickListener(this);
	}
	/**
	 * Host activities implement this to load data when the view is ready and to react to a tapped
	 * lead.
	 */
	protected interface UnverifiedFragmentLoadListener {
		public void onUnvFragmentLoad();

		public void onLeadClicked(LeadModel model);

	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			unverifiedFragmentLoadListener=(UnverifiedFragmentLoadListener)activity;
		}catch(Exception ex){
			// A host that does not implement the interface only produces a log entry; the fragment
			// still loads.
			Utility.LHTLogs(ex.toString(), true);
		}
		
	}
	/**
	 * models must not be null and the view must exist. An empty list fills the empty view's footer
	 * from the stored affiliateModel; until setRewardsData stores one, the footer stays as is.
	 */
	public void setDataOnView(ArrayList<LeadModel> models) {
		if(models.size()==0 && affiliateModel!=null){
			showTotalRewardsEarnedInEmptyList();
		}
		ListView listView=(ListView)getView().findViewById(R.id.listview);
		ListAdapter adapter=listView.getAdapter();
		// The first call creates the adapter; later calls replace its list and redraw.
		if(adapter==null){
			listView.setAdapter(new UnverifiedLeadsListAdapter(getActivity(),models));
		}else{
			UnverifiedLeadsListAdapter listAdapter=(UnverifiedLeadsListAdapter)adapter;
			listAdapter.setListData(models);
			listAdapter.notifyDataSetChanged();
		}
		
	}

	private void showTotalRewardsEarnedInEmptyList() {
		View emptyView=getView().findViewById(R.id.emptyView);
		// The footer is looked up inside the empty view, so this fills the copy shown when there
		// are no leads.
		RelativeLayout bottomLayout=(RelativeLayout)emptyView.findViewById(R.id.footer_layout);
		final TextView amountTextView = (TextView) bottomLayout.findViewById(R.id.bottom_amount_textview);
		final TextView messageTextView = (TextView)bottomLayout.findViewById(R.id.bottom_message_textview);
		// Amounts still to be paid and already paid are summed and cast to int, so a fractional
		// sum such as 43.25 shows as $ 43.
		int amount=(int)(affiliateModel.amountToBePaid + affiliateModel.amountPaid);
		// A zero or negative total shows the current bonus with a prompt to add referrals in the
		// small font, and leaves the message text unchanged.
		if(amount<=0){
			amountTextView.setText(getString(R.string.current_bonus_text)+" $ "+amount+".\n"+getString(R.string.add_referrals_text));
			amountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP	,AppConstant.FOOTER_FONT_SMALL);
		}else{
			amountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConstant.FOOTER_FONT_MEDIUM);
			amountTextView.setText("$ "+amount);
			// A positive total uses the medium font, and the second line shows the bonus message
			// followed by the bonus amount.
			messageTextView.setText(affiliateModel.bonusMessage+" "+affiliateModel.bonusAmount);
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The lead comes from the list's own adapter at the tapped position.
		LeadModel model=(LeadModel)parent.getAdapter().getItem(position);
		if(unverifiedFragmentLoadListener!=null)
			unverifiedFragmentLoadListener.onLeadClicked(model);
		
	}


	public void setRewardsData(AffiliateModel model) {
		// A null model is ignored, and any model stored earlier is kept.
		if(model==null)return;
		// Searches the whole fragment view for footer_layout, while the empty-list path searches
		// only inside the empty view.
		RelativeLayout bottomLayout=(RelativeLayout)getView().findViewById(R.id.footer_layout);
		final TextView amountTextView = (TextView) bottomLayout.findViewById(R.id.bottom_amount_textview);
		final TextView messageTextView = (TextView)bottomLayout.findViewById(R.id.bottom_message_textview);
		int amount=(int)(model.amountToBePaid + model.amountPaid);
		if(amount<=0){
			amountTextView.setText(getString(R.string.current_bonus_text)+" $ "+amount+".\n"+getString(R.string.add_referrals_text));
			amountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP	,AppConstant.FOOTER_FONT_SMALL);
		}else{
			amountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConstant.FOOTER_FONT_MEDIUM);
			amountTextView.setText("$ "+amount);
			messageTextView.setText(model.bonusMessage+" "+model.bonusAmount);
		}
		// Stored after the footer is filled, so a later empty setDataOnView can show the same
		// total.
		this.affiliateModel=model;
		
	}
}
