/*
 * Shows the converted-customer history list with an amount-paid footer, driven by the host
 * activity through ConvertedCustomerFragmentLoadListener. onAttach keeps the activity as that
 * listener when it implements the interface. onViewCreated fires onConvertedCustomerFragmentLoad
 * so the host can call setDataOnView with leads and setRewardsData with the affiliate model.
 * Tapped rows go back through onConvertedCustomerClicked. Rows use
 * ConvertedOpportunityListAdapter, and both setters need getView to be non-null.
 */
package com.DalriNor.essolar.modules.lead;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DalriNor.essolar.R;
import com.DalriNor.essolar.models.AffiliateModel;
import com.DalriNor.essolar.models.LeadModel;

import java.util.ArrayList;

public class ConvertedCustomerFragment extends Fragment implements AdapterView.OnItemClickListener
{

	/**
	 * Null when the host does not implement the interface; the load and click callbacks are then
	 * skipped.
	 */
	private ConvertedCustomerFragmentLoadListener	convertedCustomerFragmentLoadListener;
	/**
	 * Saved by setRewardsData and read by setDataOnView when the incoming list is empty.
	 */
	AffiliateModel									affiliateModel;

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
		setFooterText(view);
		super.onViewCreated(view, savedInstanceState);
	}

	private void setFooterText(View view)
	{
		RelativeLayout footerLayout = (RelativeLayout) view.findViewById(R.id.footer_layout);
		TextView textView = (TextView) footerLayout.findViewById(R.id.bottom_header_title_textview);
		// Only the title is set here; the amount is filled later by setRewardsData or
		// showTotalRewardsinEmptyView.
		textView.setText(getActivity().getResources().getString(R.string.amount_paid));
	}

	private void setListEmptyView(View view)
	{
		ListView listView = (ListView) view.findViewById(R.id.listview);
		View emptyView = view.findViewById(R.id.emptyView);
		// The ListView switches to emptyView on its own while the adapter has no rows.
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);
	}

	private void setListener()
	{
		if (convertedCustomerFragmentLoadListener != null)
		{
			convertedCustomerFragmentLoadListener.onConvertedCustomerFragmentLoad();
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// If the cast fails, the exception is caught and the listener stays null.
			convertedCustomerFragmentLoadListener = (ConvertedCustomerFragmentLoadListener) activity;
		}
		catch (Exception ex)
		{
		}
	}

	protected interface ConvertedCustomerFragmentLoadListener
	{
		public void onConvertedCustomerFragmentLoad();

		public void onConvertedCustomerClicked(LeadModel leadModel);
	}

	public void setDataOnView(ArrayList<LeadModel> leadArray)
	{
		// When the list is empty, the empty view shows its own footer. Its amount comes from the
		// model saved by setRewardsData; without one the footer keeps its laid-out text.
		if (leadArray.size() == 0 && affiliateModel != null)
		{
			showTotalRewardsinEmptyView();
		}
		// The adapter is created once; later calls hand it the new list and call
		// notifyDataSetChanged to redraw.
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

	private void showTotalRewardsinEmptyView()
	{
		View rootView = getView();
		RelativeLayout emptyView = (RelativeLayout) rootView.findViewById(R.id.emptyView);
		RelativeLayout bottomLayout = (RelativeLayout) emptyView.findViewById(R.id.footer_layout);
		TextView amountTextView = (TextView) bottomLayout.findViewById(R.id.bottom_amount_textview);
		// This footer lives inside the empty view, separate from the one setRewardsData writes.
		// The cast drops any fraction, so 80.6 shows as "$ 80".
		amountTextView.setText("$ " + ((int) affiliateModel.amountPaid));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		ListAdapter listAdapter = (ListAdapter) parent.getAdapter();
		// The LeadModel is taken from the adapter at the tapped position and passed to the host
		// unchanged.
		LeadModel leadModel = (LeadModel) listAdapter.getItem(position);

		if (convertedCustomerFragmentLoadListener != null)
		{
			convertedCustomerFragmentLoadListener.onConvertedCustomerClicked(leadModel);
		}
	}

	public void setRewardsData(AffiliateModel affModel)
	{
		if (affModel == null)
		{
			return;
		}
		// A null argument returns before anything changes. Otherwise the amount is written, then
		// the model is stored for empty lists.
		RelativeLayout bottomLayout = (RelativeLayout) getView().findViewById(R.id.footer_layout);
		TextView amountTextView = (TextView) bottomLayout.findViewById(R.id.bottom_amount_textview);
		amountTextView.setText("$ " + ((int) affModel.amountPaid));
		affiliateModel = affModel;
	}
}
