/*
 * Lists the monitoring links held in the shared AppConstant.jsonArrayMonlink array. When that
 * array is null, it shows a fallback layout instead. Each JSON entry becomes a RowItem with id,
 * logo and link. Entries with an empty link, or whose lookup throws, are left out, and tapping a
 * row opens its link in a browser. The fallback layout opens a fixed monitoring login page, and
 * jsonArrayRevLink is only written to the log.
 */
package com.DalriNor.essolar.modules.lead;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.DalriNor.essolar.R;
import com.DalriNor.essolar.constants.AppConstant;
import com.DalriNor.essolar.modules.setting.RowItem;
import com.DalriNor.essolar.utility.AppUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitoringActivity extends Activity{
	Context context;
	ListView lsMonitoring;
    LinearLayout llMonitor;
    LinearLayout lay_fronius;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitoring);
        configrueActionBar();
        context=this;
        lay_fronius=(LinearLayout)findViewById(R.id.lay_fronius);
        llMonitor=(LinearLayout)findViewById(R.id.ll_monitor);
        // Clicking the fallback layout always opens the same fixed login page through an
        // ACTION_VIEW intent.
        lay_fronius.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("https://monitoring.solaredge.com/solaredge-web/p/login"));
				startActivity(i);
				
			}
		});
       setWebCallMon();
	    
    }
    private void setWebCallMon() {
    	 lsMonitoring=(ListView)findViewById(R.id.ls_monitor);
 		// A null array shows the fallback layout and hides the list; any array shows the list,
 		// even one with no usable entries.
 		if(AppConstant.jsonArrayMonlink!=null) {
 			lsMonitoring.setVisibility(View.VISIBLE);
 			llMonitor.setVisibility(View.GONE);
 			Log.e("jsonArrayMonlink",""+AppConstant.jsonArrayMonlink);
 		
 	        // The same list backs the adapter and the click listener, so a row position indexes
 	        // directly into it.
 	        List<RowItem> rowItems = new ArrayList<RowItem>(); 	        
 	       for (int i = 0; i < AppConstant.jsonArrayMonlink.length(); i++)
 	        {
 	          RowItem rowItem = new RowItem();
 	         JSONObject linkObject;
			try {
				linkObject = AppConstant.jsonArrayMonlink.getJSONObject(i);
				rowItem.setId(linkObject.getString("id"));
				rowItem.setUrl(linkObject.getString("logo"));
				rowItem.setLink(linkObject.getString("link"));
				// Only entries with a non-empty link are kept. For example, with three entries
				// where the middle link is empty, the list holds two rows at positions 0 and 1.
				if(!linkObject.getString("link").equalsIgnoreCase("")){
					rowItems.add(rowItem);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
 	           
 	        }
 	     
 	        CustomBaseAdapter adapter = new CustomBaseAdapter(context, rowItems);
 	        lsMonitoring.setAdapter(adapter);
 	       lsMonitoring.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(rowItems.get(position).getLink()));
				startActivity(i);
			}
		});
 		} 		
 		else {
 			Log.e("jsonArrayMonlink",""+AppConstant.jsonArrayMonlink);
 			lsMonitoring.setVisibility(View.GONE);
 			llMonitor.setVisibility(View.VISIBLE);

 		}
    	// The review-link array is checked and logged.
    	if(AppConstant.jsonArrayRevLink!=null) {
    		Log.e("jsonArrayRevLink",""+AppConstant.jsonArrayRevLink);
    		for (int i = 0; i < AppConstant.jsonArrayRevLink.length(); i++) {
   			}
       	 
    	}
		else {
			Log.e("jsonArrayRevLink",""+AppConstant.jsonArrayRevLink);
		}
	}
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.done_menu,menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home){
			finish();

		}
		return super.onOptionsItemSelected(item);
	}
	private void configrueActionBar() {
		AppUtility.setActionBarTitle(getActionBar(), "Monitoring");
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	
	}
	


}
