/*
 * Backs the sales-rep ListView, holding the current, possibly filtered, list and one selected rep
 * that survives list replacement. Rows show "first last" and a checkmark when a row's salesRepId
 * equals the selected rep's.
 */
package com.DalriNor.essolar.modules.authentication;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.DalriNor.essolar.R;
import com.DalriNor.essolar.models.SalesRepModel;

import java.util.ArrayList;

public class ChooseFranchiseeListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<SalesRepModel> salesRepArray;
	private SalesRepModel selectedSalesRepModel;

	public ChooseFranchiseeListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Before setListData is called there are no rows.
		if (salesRepArray == null) {
			return 0;
		}
		return salesRepArray.size();
	}

	@Override
	public SalesRepModel getItem(int position) {
		if (salesRepArray != null && salesRepArray.size() >= position) {
			return salesRepArray.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused; only a missing one is inflated.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.choose_franchisee_row, null);
		}
		SalesRepModel salesRepModel = salesRepArray.get(position);
		setDatOnRow(salesRepModel, convertView);
		return convertView;
	}

	private void setDatOnRow(SalesRepModel salesRepModel, View convertView) {
		TextView txtFranchiseeName = (TextView) convertView.findViewById(R.id.franchisee_name_textview);
		txtFranchiseeName.setText(salesRepModel.salesRepFirstName+" "+salesRepModel.salesRepLastName);
		ImageView imgCheckmark = (ImageView) convertView.findViewById(R.id.checkmark);
		// Matching is by salesRepId, not object identity, so a rep from a new list with the same
		// id still shows as selected.
		if (selectedSalesRepModel != null && selectedSalesRepModel.salesRepId == salesRepModel.salesRepId) {
			imgCheckmark.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the checkmark's space, so row layout does not shift.
			imgCheckmark.setVisibility(View.INVISIBLE);
		}
	}

	public void setListData(ArrayList<SalesRepModel> salesRepArray) {
		// Stores the caller's list reference without copying it, and leaves the selection
		// untouched.
		this.salesRepArray = salesRepArray;
	}

	public SalesRepModel getSelectedSalesRepModel() {
		return selectedSalesRepModel;
	}

	public void setSelectedSalesRepModel(SalesRepModel salesRepModel) {
		this.selectedSalesRepModel = salesRepModel;
	}
}
