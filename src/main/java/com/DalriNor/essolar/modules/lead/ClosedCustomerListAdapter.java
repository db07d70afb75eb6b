/*
 * Turns a list of LeadModel into rows of converted_row_layout showing the full name, the contact
 * date and the amount earned. The adapter holds the caller's list by reference. setListData swaps
 * in a new list, and the caller then calls notifyDataSetChanged, as ClosedCustomerFragment does.
 */
package com.DalriNor.essolar.modules.lead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.DalriNor.essolar.R;
import com.DalriNor.essolar.models.LeadModel;
import com.ralsavik.utility.Utility;

import java.util.ArrayList;

public class ClosedCustomerListAdapter extends BaseAdapter
{
	Context				context;
	/**
	 * The list passed in is stored as is, so changes the caller makes to it show up after the next
	 * refresh.
	 */
	ArrayList<LeadModel>	leadsArray;

	public ClosedCustomerListAdapter(Context cntx, ArrayList<LeadModel> leadArray)
	{
		context = cntx;
		leadsArray = leadArray;
	}

	@Override
	public int getCount()
	{
		// A null list gives zero rows instead of failing.
		if (leadsArray == null)
		{
			return 0;
		}
		else
		{
			return leadsArray.size();
		}
	}

	@Override
	public Object getItem(int position)
	{
		return leadsArray.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so the fragments identify rows by position instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row is reused and only refilled; a new row is inflated only when none is
		// given.
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.converted_row_layout, null);
		}
		setDatOnRow(leadsArray.get(position), convertView);
		return convertView;
	}

	private void setDatOnRow(LeadModel leadModel, View convertView)
	{
		TextView convertedNameTextview = (TextView) convertView.findViewById(R.id.converted_name_textview);
		setTextOnTextView(convertedNameTextview, leadModel.getFullname());

		TextView convertedDateTextview = (TextView) convertView.findViewById(R.id.converted_date_textview);
		// The date is shown as month, day and four-digit year after the fixed label.
		convertedDateTextview.setText("Contacted On: "
				+ Utility.convertDateObjectInFormat(leadModel.contactedOn, "MM/dd/yyyy"));

		TextView rewardTextview = (TextView) convertView.findViewById(R.id.reward_textview);
		// The cast drops any fraction, so an amount earned of 49.9 shows as "You've earned $49".
		rewardTextview.setText("You've earned $" + ((int) leadModel.amountEarned));
	}

	private void setTextOnTextView(TextView converted_name_textview, String fullname)
	{
		converted_name_textview.setText(fullname);
	}

	public void setListData(ArrayList<LeadModel> leadArray)
	{
		leadsArray = leadArray;
	}

}
