/*
 * Shows a searchable list of products and lets the user pick one as the last selected product.
 * onCreate registers with AllProductsReceivedObserver and then raises a GetAllProductsObserver
 * request. The reply arrives in update, which keeps the full list in products and binds it to a
 * SelectProductListAdapter. Each edit of the search field filters products by name into that same
 * adapter. The Done action view asks the adapter for its selected product, saves it through
 * SharedPreferenceManager and finishes, and onDestroy drops the observer registration.
 */
package com.DalriNor.essolar.modules.lead;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.DalriNor.essolar.R;
import com.DalriNor.essolar.constants.AppConstant;
import com.DalriNor.essolar.managers.SharedPreferenceManager;
import com.DalriNor.essolar.models.NotificationModel;
import com.DalriNor.essolar.models.ProductModel;
import com.DalriNor.essolar.observers.AllProductsReceivedObserver;
import com.DalriNor.essolar.observers.GetAllProductsObserver;
import com.DalriNor.essolar.utility.AppUtility;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

/**
 * Observer receives the product reply, OnClickListener serves the Done action view, and the
 * adapter's OnProductSelected callback does nothing here.
 */
public class SelectProductActivity extends Activity implements Observer, View.OnClickListener, SelectProductListAdapter.OnProductSelected{

	TextView tv;
	/**
	 * Full unfiltered list from the last reply, and the source that filterListview selects from;
	 * null until update delivers one.
	 */
	ArrayList<ProductModel> products;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_list);
		// Registering before raising the request means a reply delivered during raiseNotification
		// still reaches update.
		addObservers();
		configrueActionBar();
		raiseNotificationToGetProducts();
		setSearchViewListener();
	}

	private void setSearchViewListener(){
		final EditText searchEditText = (EditText)findViewById(R.id.product_search_textview);
		searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.v("COUNT",count+"");
				// count is the number of characters inserted, so zero means a deletion or a clear;
				// the full list is restored first, and afterTextChanged then filters again with
				// whatever text remains.
				if(count==0)
					filterListview("");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String searchQuery = s.toString();
				// The query is trimmed, so a field holding only spaces shows every product.
				filterListview(searchQuery.trim());
				if(searchEditText.getText().toString().equalsIgnoreCase("")){
					toggleListViewVisibility(false);
					
				}else{
					toggleListViewVisibility(true);
				}
			}
		});
		searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus hides the soft keyboard for that view's window.
				if(!hasFocus)
					hideKeyboard(v);
				
			}
		});
	}
	public void hideKeyboard(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager .hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	protected void toggleListViewVisibility(boolean visible) {
	}

	protected void filterListview(final String searchText) {
		final ListView productslistView=(ListView)findViewById(R.id.products_list);
		final Object adapter=productslistView.getAdapter();
		// No adapter exists until the first product reply arrives, so typing before then filters
		// nothing.
		if(adapter==null){
			return;
		}
		// An empty query reuses products itself; otherwise select builds a new list of items whose
		// name contains the query ignoring case, so "sol" keeps "Solar Panel" and drops "Battery".
		final ArrayList<ProductModel> filteredProducts=searchText.length()>0?(ArrayList<ProductModel>)CollectionUtils.select(products,new Predicate() {
            public boolean evaluate(Object o) {
            	ProductModel item = (ProductModel)o; 
                if(item.productName.toLowerCase().contains(searchText.toLowerCase())){
                    return true;
                }
                return false;
            } 
        }):products;
        final SelectProductListAdapter filterableAdapter=(SelectProductListAdapter)adapter;
        // refreshData only swaps the adapter's reference, so notifyDataSetChanged is what redraws
        // the rows.
        filterableAdapter.refreshData(filteredProducts);
        filterableAdapter.notifyDataSetChanged();
	}

	private void raiseNotificationToGetProducts(){
		NotificationModel model=new NotificationModel();
		// The request carries this activity as its context; the products come back later through
		// AllProductsReceivedObserver, not as a return value.
		model.context=this;
		GetAllProductsObserver.getSharedInstance().raiseNotification(model);
	}
	private void setTextColorAccordingToTheme(AppConstant.SKIN_COLOR skinColor) {
		switch (skinColor) {
		case SOLAR_UNIVERSE:
			setTextViewColor(getResources().getColor(R.color.top_header_blue));
			break;
		case REFER_IT:
			setTextViewColor(getResources().getColor(R.color.top_header_blue));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.done_menu,menu);
		// A TextView used as the action view consumes the item's clicks, so Done reaches onClick
		// rather than onOptionsItemSelected.
		tv=new TextView(this);
		tv.setText(getString(R.string.done_menu_item_text));
		tv.setTextColor(getResources().getColor(R.color.actionbar_text_color));
		tv.setOnClickListener(this);
		tv.setPadding(0, 0, 30, 0);
		tv.setEnabled(true);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(14);
		menu.add(Menu.NONE ,10,1,R.string.done_menu_item_text).setActionView(tv).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId=item.getItemId();
		switch (itemId) {
		// Up navigation hides the keyboard and finishes without saving any selection.
		case android.R.id.home:
			final EditText searchEditText=(EditText)findViewById(R.id.product_search_textview);
			hideKeyboard(searchEditText);
			this.finish();
			break;
	
		default:
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	private void setColorOnText(TextView tv, int color) {
		tv.setTextColor(color);
		
	}

	private void configrueActionBar() {
		AppUtility.setActionBarTitle(getActionBar(),	getString(R.string.select_product));
	}


	private void addObservers() {
		AllProductsReceivedObserver.getSharedInstance().addObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only AllProductsReceivedObserver notifications are handled; data must be a
		// NotificationModel whose responseObj is an ArrayList of ProductModel.
		if (observable instanceof AllProductsReceivedObserver) {
			onAllProductsReceived(data);
		}
	}
	private void onAllProductsReceived(Object data) {
		NotificationModel model=(NotificationModel)data;
		products=(ArrayList<ProductModel>)model.responseObj;
		setDataOnListView(products);
		
	}
	private void setDataOnListView(ArrayList<ProductModel> models){
		final ListView listView=(ListView)findViewById(R.id.products_list);
		final Object adapter=listView.getAdapter();
		// The first reply creates the adapter; later replies reuse it, replacing its list and
		// redrawing.
		if(adapter==null){
			listView.setAdapter(new SelectProductListAdapter(this, models));
		}else{
			final SelectProductListAdapter filterableAdapter=(SelectProductListAdapter)adapter;
	        filterableAdapter.refreshData(models);
	        filterableAdapter.notifyDataSetChanged();
		}
	}
	private void setTextViewColor(int color){
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering from the shared observer keeps it from calling update on a destroyed
		// activity.
		deleteObservers();
		super.onDestroy();
	}

	private void deleteObservers() {
		AllProductsReceivedObserver.getSharedInstance().deleteObserver(this);
	}
	

	@Override
	public void onClick(View v) {
		ProductModel product=getProductModelFromAdapter();
		// A null product means there is no adapter yet, the shown list is empty, or no row has
		// matched the saved product or been tapped.
		if(product==null){
			showToast("No product selected", Toast.LENGTH_SHORT);
		}else{
			// Save as the last selected product
			SharedPreferenceManager.getSharedInstance().saveProductModelInPreferences(product);
			finish();
		}
		
	}
	private ProductModel getProductModelFromAdapter() {
		final ListView listView=(ListView)findViewById(R.id.products_list);
		final SelectProductListAdapter adapter=(SelectProductListAdapter)listView.getAdapter();
		// Returns null before the first reply or when the shown list is empty, without asking the
		// adapter.
		if(adapter==null || adapter.getCount()==0){
			return null;
		}
		return adapter.getSelectedProduct();
	}

	private void showToast(String msg,int duration) {
		Toast.makeText(this, msg, duration).show();
		
	}

	@Override
	public void onProductItemSelected(ProductModel product) {
		
	}

}
