/*
 * Supplies three pager pages from fragments built once in the constructor, so getItem returns the
 * same instance for a position each time and the host can call methods such as setDataOnView on
 * it.
 */
package com.DalriNor.essolar.modules.lead;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ViewPagerAdapter extends FragmentPagerAdapter {

	private UnVerifiedLeadFragment unverifiedLeadFragment;
	private ConvertedOpportunityFragment convertedOpportunityFragment;
	private ConvertedCustomerFragment convertedCustomerFragment;
	private ClosedCustomerFragment closedCustomerFragment;

	public ViewPagerAdapter(FragmentManager fm) {
		super(fm);
		unverifiedLeadFragment=new UnVerifiedLeadFragment();
		convertedOpportunityFragment=new ConvertedOpportunityFragment();
		convertedCustomerFragment=new ConvertedCustomerFragment();
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return unverifiedLeadFragment;
		case 1:
			return convertedOpportunityFragment;
		case 2:
			return convertedCustomerFragment;
		default:
			return null;
		}
	}
	
	@Override
	public int getCount() {
		// Fixed at three to match the cases in getItem; any other position would get null.
		return 3;
	}

}
