/*
 * Shows the converted-opportunity list, whose footer holds a reward total and a bonus message,
 * with the host activity supplying the data. onAttach keeps the activity as
 * ConvertedOpportunityFragmentLoadListener when it implements it, and onViewCreated calls
 * onConvertedOpportunityFragmentLoad. The host is then expected to call setDataOnView and
 * setRewardsData, and row taps go back through onConvertedOpportunityClicked. Unlike the other
 * history fragments, the footer sums the amount still to be paid and the amount paid. It switches
 * between a prompt and the amount depending on that total.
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

import java.util.ArrayList;

public class ConvertedOpportunityFragment extends Fragment implements AdapterView.OnItemClickListener
{

	/**
	 * Null unless the host implements the interface; both uses check before calling.
	 */
	private ConvertedOpportunityFragmentLoadListener	convertedOpportunityFragmentLoadListener;
	/**
	 * Kept from the last non-null setRewardsData call so an empty list can show the same total in
	 * its own footer.
	 */
	AffiliateModel										affiliateModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.lead_history_fragment_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		setListener();
		setListEmptyView(view);
		// No footer title is set here, unlike the other history fragments; the footer text comes
		// only from the reward methods.
		super.onViewCreated(view, savedInstanceState);
	}

	private void setListEmptyView(View view)
	{
		ListView listView = (ListView) view.findViewById(R.id.listview);
		View emptyView = view.findViewById(R.id.emptyView);
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);
	}

	private void setListener()
	{
		if (convertedOpportunityFragmentLoadListener != null)
		{
			convertedOpportunityFragmentLoadListener.onConvertedOpportunityFragmentLoad();
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			convertedOpportunityFragmentLoadListener = (ConvertedOpportunityFragmentLoadListener) activity;
		}
		catch (Exception ex)
		{
		}
	}

	protected interface ConvertedOpportunityFragmentLoadListener
	{
		public void onConvertedOpportunityFragmentLoad();

		public void onConvertedOpportunityClicked(LeadModel leadModel);
	}

	public void setDataOnView(ArrayList<LeadModel> leadArray)
	{
		// The empty view has its own footer. It reads the model saved by setRewardsData; without
		// one the footer keeps its laid-out text.
		if (leadArray.size() == 0 && affiliateModel != null)
		{
			showTotalRewardsEarnedInEmptyList();
		}
		// The first call attaches a new adapter; later calls reuse it with the new list and
		// refresh it.
		ListView listView = (ListView) getView().findViewById(R.id.listview);
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
		{
			listView.setAdapter(new ConvertedOpportunityListAdapter(getActivity(), leadArray));
		}
		else
		{
			((ConvertedOpportunityListAdapter) listAdapter).setListData(leadArray);
			((ConvertedOpportunityListAdapter) listAdapter).notifyDataSetChanged();
		}
	}

	private void showTotalRewardsEarnedInEmptyList()
	{
		View rootView = getView();
		RelativeLayout emptyView = (RelativeLayout) rootView.findViewById(R.id.emptyView);
		RelativeLayout bottomLayout = (RelativeLayout) emptyView.findViewById(R.id.footer_layout);
		TextView amountTextView = (TextView) bottomLayout.findViewById(R.id.bottom_amount_textview);
		TextView messageTextView = (TextView) bottomLayout.findViewById(R.id.bottom_message_textview);
		// The sum is truncated after adding: 40.5 to be paid plus 60.25 paid gives 100.75, shown
		// as "$ 100".
		int totalAmount = (int) (affiliateModel.amountToBePaid + affiliateModel.amountPaid);
		// A total of zero or less shows the current-bonus text, " $ 0." and the add-referrals
		// prompt on a new line, in the small font. The message view is not touched in this branch,
		// so it keeps any earlier text.
		if (totalAmount <= 0)
		{
			amountTextView.setText(getString(R.string.current_bonus_text) + " $ " + totalAmount + ".\n"
					+ getString(R.string.add_referrals_text));
			amountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConstant.FOOTER_FONT_SMALL);
		}
		else
		{
			amountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConstant.FOOTER_FONT_MEDIUM);
			amountTextView.setText("$ " + totalAmount);
			// The bonus message and the bonus amount are joined with one space.
			messageTextView.setText(affiliateModel.bonusMessage + " " + affiliateModel.bonusAmount);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		ListAdapter listAdapter = (ListAdapter) parent.getAdapter();
		LeadModel leadModel = (LeadModel) listAdapter.getItem(position);

		// Taps are ignored when the host does not implement the listener.
		if (convertedOpportunityFragmentLoadListener != null)
		{
			convertedOpportunityFragmentLoadListener.onConvertedOpportunityClicked(leadModel);
		}
	}

	public void setRewardsData(AffiliateModel affModel)
	{
		if (affModel == null)
		{
			return;
		}

		RelativeLayout bottomLayout = (RelativeLayout) getView().findViewById(R.id.footer_layout);
		TextView amountTextView = (TextView) bottomLayout.findViewById(R.id.bottom_amount_textview);
		TextView messageTextView = (TextView) bottomLayout.findViewById(R.id.bottom_message_textview);
		// Same total and branch rules as showTotalRewardsEarnedInEmptyList but on the list's
		// footer, so changes to one should be made to the other.
		int totalAmount = (int) (affModel.amountToBePaid + affModel.amountPaid);
		if (totalAmount <= 0)
		{
			amountTextView.setText(getString(R.string.current_bonus_text) + " $ " + totalAmount + ".\n"
					+ getString(R.string.add_referrals_text));
			amountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConstant.FOOTER_FONT_SMALL);
		}
		else
		{
			amountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConstant.FOOTER_FONT_MEDIUM);
			amountTextView.setText("$ " + totalAmount);
			messageTextView.setText(affModel.bonusMessage + " " + affModel.bonusAmount);
		}
		// Stored only after the footer is written; a null argument returned earlier and left the
		// previous model in place.
		affiliateModel = affModel;
	}
}
