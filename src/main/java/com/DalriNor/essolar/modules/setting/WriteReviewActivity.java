/*
 * Presents a set of review destinations that each open an external web page. onCreate inflates the
 * layout, configures the action bar through AppUtility, binds five fixed layouts to hard-coded
 * URLs opened with ACTION_VIEW intents, and only then calls setWebCallWR. That method reads the
 * shared AppConstant.jsonArrayRevLink. When it is non-null, the static layout is hidden and a
 * ListView shows one row per parsed JSON entry, each opening its own link. When it is null, the
 * list is hidden and the static layout with its five fixed links is shown.
 */
package com.DalriNor.essolar.modules.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.DalriNor.essolar.R;
import com.DalriNor.essolar.constants.AppConstant;
import com.DalriNor.essolar.modules.lead.CustomBaseAdapter;
import com.DalriNor.essolar.utility.AppUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteReviewActivity extends Activity {
	
	
	/**
	 * Set to this activity in onCreate and passed to the list adapter in setWebCallWR.
	 */
	Context context;
	LinearLayout lay_review, lay_reviewFB, lay_radidntsolar, lay_bbb, lay_google, llWriteReview;
	ListView lstLink;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_writereview);
		
		context = this;
		AppUtility.setActionBarProperties(getActionBar(),
				"WriteReview", true);
		
		// Must be looked up before setWebCallWR runs, since both branches there change its
		// visibility.
		llWriteReview = (LinearLayout) findViewById(R.id.ll_write_review);
		
		lay_review = (LinearLayout) findViewById(R.id.lay_review);
		lay_review.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_VIEW on a web Uri lets the system pick an app to show the page, as in the
				// other four layouts below.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/pg/ExampleCompany/reviews/?ref=page_internal"));
				startActivity(browserIntent);
			}
		});
		
		lay_reviewFB = (LinearLayout) findViewById(R.id.lay_reviewFB);
		lay_reviewFB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/place/Example+Company/"));
				startActivity(browserIntent);
			}
		});
		
		lay_radidntsolar = (LinearLayout) findViewById(R.id.lay_radidntsolar);
		lay_bbb = (LinearLayout) findViewById(R.id.lay_bbb);
		lay_google = (LinearLayout) findViewById(R.id.lay_google);
		lay_radidntsolar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.yelp.com/biz/example-company"));
				startActivity(browserIntent);
			}
		});
		
		lay_bbb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example/"));
				startActivity(browserIntent);
			}
		});
		
		lay_google.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.bbb.org/business-reviews/example-company/reviews-and-complaints?review=true"));
				startActivity(browserIntent);
			}
		});
		
		setWebCallWR();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		// The action bar's home item closes this screen; other items go straight to the
		// superclass.
		if (itemId == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	// Shows the loaded review links as a list, or the static review layout when none are loaded.
	private void setWebCallWR() {
		
		lstLink = (ListView) findViewById(R.id.ls_write_review);
		
		// Only null selects the static layout: an empty array still shows the list, which then has
		// no rows while the fixed links stay hidden.
		if (AppConstant.jsonArrayRevLink != null) {
			lstLink.setVisibility(View.VISIBLE);
			
			llWriteReview.setVisibility(View.GONE);
			
			Log.e("jsonArrayRevLink", "" + AppConstant.jsonArrayRevLink);
			
			final List<RowItem> rowItems = new ArrayList<RowItem>();
            // Each entry needs string values under "id", "logo" and "link". If getString throws,
            // that entry is skipped, so with three entries where the second lacks "link", rowItems
            // holds two rows built from entries 0 and 2.
            for (int i = 0; i < AppConstant.jsonArrayRevLink.length(); i++) {
                RowItem item = new RowItem();
                try {
                    JSONObject object = (JSONObject) AppConstant.jsonArrayRevLink.get(i);
                    item.setId(object.getString("id"));
                    item.setUrl(object.getString("logo"));
                    item.setLink(object.getString("link"));
                    rowItems.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            
            final CustomBaseAdapter adapter = new CustomBaseAdapter(context,
                    rowItems);
            lstLink.setAdapter(adapter);
            lstLink.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes rowItems, the same list the adapter shows, so it follows
                    // the parsed rows rather than the JSON indexes: in the example above, position
                    // 1 opens entry 2's link.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(rowItems.get(position).getLink()));
    				startActivity(browserIntent);
                }
            });
            
		}else{
			// Without loaded links, only the static layout and its five fixed targets remain.
			lstLink.setVisibility(View.GONE);
			
			llWriteReview.setVisibility(View.VISIBLE);
		}
	}

}
