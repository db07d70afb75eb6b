/*
 * Shows the terms text carried by the launching intent. onCreate sets up the action bar, takes a
 * FranchiseeModel parcelable from the intent and writes its termsAndCondition string into the text
 * view; the up arrow closes the screen.
 */
package com.DalriNor.essolar.modules.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.DalriNor.essolar.R;
import com.DalriNor.essolar.models.FranchiseeModel;
import com.DalriNor.essolar.models.SalesRepModel;

public class TermsAndConditionsActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_condition_layout);
		
		getActionBar().setTitle(R.string.terms_condition_title);
		getActionBar().setHomeButtonEnabled(true);		
        getActionBar().setDisplayHomeAsUpEnabled(true);

		// The launching intent must carry the model. Without that extra, getParcelableExtra
		// returns null and reading its field throws.
		setTermsAndConditionsText(getComponyModelFromIntent().termsAndCondition);

	}
	
	
	/**
	 * Finishes on the home arrow and still defers to the superclass for every item.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
	{
        if (item.getItemId() == android.R.id.home) 
        {
        	finish();
        }
        return super.onOptionsItemSelected(item);
        
    }
	
	
	private void setTermsAndConditionsText(String termsAndConditions)
	{
		TextView termsAndConditionsTextView = (TextView)findViewById(R.id.terms_condition_textview);
		termsAndConditionsTextView.setText(termsAndConditions);
	}
	
	/**
	 * The extra is looked up under the simple name of SalesRepModel, so the sender must use that
	 * same key. The value is cast to FranchiseeModel, and a different Parcelable under that key
	 * throws ClassCastException.
	 */
	private FranchiseeModel getComponyModelFromIntent()
	{
		Intent intent = getIntent();
		return (FranchiseeModel) intent.getParcelableExtra(SalesRepModel.class.getSimpleName());
		
	}
	
}
