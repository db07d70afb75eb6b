/*
 * Adapts a list of LeadModel to rows showing each lead's full name and referral date, styled for
 * the app theme read at construction. Rows are recycled through convertView and fully rebound on
 * each call. setListData swaps the backing list for UnVerifiedLeadFragment, which then calls
 * notifyDataSetChanged.
 */
package com.DalriNor.essolar.modules.lead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.DalriNor.essolar.AppDelegate;
import com.DalriNor.essolar.R;
import com.DalriNor.essolar.constants.AppConstant;
import com.DalriNor.essolar.models.LeadModel;
import com.ralsavik.utility.Utility;

import java.util.ArrayList;

public class UnverifiedLeadsListAdapter extends BaseAdapter {

	Context context;
	ArrayList<LeadModel> leadsArray;
	/**
	 * Read once in the constructor, so a later theme change needs a new adapter.
	 */
	AppConstant.SKIN_COLOR skinColor;
	
	public UnverifiedLeadsListAdapter(Context context, ArrayList<LeadModel> data){
		this.context = context;
		leadsArray = data;
		skinColor = AppDelegate.getAppTheme();
	}
	
	@Override
	public int getCount() {
		if(leadsArray == null)
			return 0;
		return leadsArray.size();
	}

	@Override
	public Object getItem(int position) {
		if(leadsArray == null)
			return null;
		return leadsArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; the fragment's click handler works from the position instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is rebound in full, including themed colors and images, so no styling or
		// text from a previous lead remains.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.unverified_row_layout, null);
		}
		setDataOnRow(leadsArray.get(position),convertView);
		return convertView;
	}
	
	private void setDataOnRow(LeadModel model, View view){
		TextView textView_name = (TextView) view.findViewById(R.id.name_textview);
		View horizontalSlash = view.findViewById(R.id.horizontal_slash);
		ImageView rightArrowImageView = (ImageView) view.findViewById(R.id.right_arrow_view);
		// Both themes use the same name color and differ only in their divider and arrow
		// drawables.
		if(skinColor == AppConstant.SKIN_COLOR.SOLAR_UNIVERSE){
			textView_name.setTextColor(context.getResources().getColor(R.color.home_list_font_color));
			horizontalSlash.setBackground(context.getResources().getDrawable(R.drawable.blue_divider));
			rightArrowImageView.setImageResource(R.drawable.arrow_small);
			
		}else{
			textView_name.setTextColor(context.getResources().getColor(R.color.home_list_font_color));
			horizontalSlash.setBackground(context.getResources().getDrawable(R.drawable.referit_divider));
			rightArrowImageView.setImageResource(R.drawable.red_arrow);
		}
		setTextOnTextView(textView_name,model.getFullname());
		// The referral date is formatted as two-digit month, two-digit day and four-digit year,
		// after the date_referred label.
		setTextOnTextView((TextView) view.findViewById(R.id.date_textview),context.getResources().getString(R.string.date_referred)+" "+Utility.convertDateObjectInFormat(model.referredOn, "MM/dd/yyyy"));
	}
	
	private void setTextOnTextView(TextView textView,String text){
		textView.setText(text);
	}

	public void setListData(ArrayList<LeadModel> data) {
		// The caller must call notifyDataSetChanged for the list to redraw.
		this.leadsArray=data;
		
	}

}
