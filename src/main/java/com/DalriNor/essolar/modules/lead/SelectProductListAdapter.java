/*
 * Binds products to list rows that carry a single-choice check image. The selection lives in
 * selectedProductModel and selectedView. Until a row is tapped, the product saved in
 * SharedPreferenceManager decides which bound row is checked, and each tap moves the active image
 * from the previous row view to the tapped one. Each row stores its position as a tag and routes
 * its clicks to this adapter. SelectProductActivity replaces the list through refreshData while
 * filtering and reads the choice through getSelectedProduct.
 */
package com.DalriNor.essolar.modules.lead;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.DalriNor.essolar.R;
import com.DalriNor.essolar.managers.SharedPreferenceManager;
import com.DalriNor.essolar.models.ProductModel;

import java.util.ArrayList;

public class SelectProductListAdapter extends BaseAdapter implements View.OnClickListener{

	Context context;
	private ArrayList<ProductModel> products;
	/**
	 * Null until a bound row matches the saved product or a row is tapped; getSelectedProduct
	 * returns it.
	 */
	private ProductModel selectedProductModel=null;
	/**
	 * Row whose check image is currently active, kept so the next tap can set it back to inactive.
	 */
	private View selectedView=null;
	private OnProductSelected onProductSelected;
	
	public interface OnProductSelected{
		public void onProductItemSelected(ProductModel product);
	}
	public SelectProductListAdapter(Context context, ArrayList<ProductModel> products) {
		this.context=context;
		this.products=products;
		
	}

	@Override
	public int getCount() {
		if (products == null)
			return 0;
		else
			return products.size();
	}

	@Override
	public Object getItem(int position) {
		if (products == null)
			return null;
		else
			return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Every row reports id 0; rows are identified by the position stored in their tag instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call instead of reusing convertView, so each row starts
		// from the layout's default check image and only the matching row gets the active one.
		View view = View.inflate(context, R.layout.products_row_layout, null);
		setDataOnView(view,position, products.get(position));
		// onClick reads this position back to look up the product.
		view.setTag(position);
		view.setOnClickListener(this);
		return view;
	}

	private void setDataOnView(View view, int position, ProductModel model) {
		// This runs on every row bind, so selectedView follows the last rendered row whose
		// productID matches the tapped product, or the saved one until a product is tapped.
		ProductModel lastSelectedProductModel=selectedProductModel!=null ? selectedProductModel : SharedPreferenceManager.getSharedInstance().getProductModelFromPreferences();
		// if productModel and last selected product model are same, set "check" image        	 
		if(model.productID==lastSelectedProductModel.productID){
			setCheckImage(model,view);
			selectedProductModel=model;
		}
		setTextOnTextView(view,R.id.product_name_textview,model.productName);
	}
	private void setCheckImage(ProductModel model,View view){
		ImageView checkImage=(ImageView)view.findViewById(R.id.product_check_imageview);
		Drawable drawable=context.getResources().getDrawable(R.drawable.select_product_active);
		checkImage.setImageDrawable(drawable);
		selectedView=view;
	}
	private void setTextOnTextView(View view,int textViewId,String text){
		TextView textView=(TextView)view.findViewById(textViewId);
		textView.setText(text);
	}
	public void refreshData(ArrayList<ProductModel> products) {
		// Only the reference changes, and the selected product is kept across refreshes; the
		// caller must call notifyDataSetChanged to redraw.
		this.products=products;
	}

	@Override
	public void onClick(View v) {
		int position=(Integer) v.getTag();
		ProductModel model=(ProductModel)getItem(position);
		// Tapping the product that is already selected does nothing, so its check stays on.
		if(selectedProductModel!=null && selectedProductModel.productID==model.productID){
			return;
		}
		// Runs before selectedView is reassigned, so the row cleared is the previously checked
		// one.
		showCheckForTheItem(model, v);
		selectedProductModel=model;
		selectedView=v;
		model.isSelected=true;
		
	}
	private void showCheckForTheItem(ProductModel model,View v){
		ImageView newSelectedImageView=(ImageView)v.findViewById(R.id.product_check_imageview);
		Drawable drawable=context.getResources().getDrawable(R.drawable.select_product_active);
		newSelectedImageView.setImageDrawable(drawable);
		
		// With no earlier checked row there is nothing to clear.
		if(selectedView==null){
			return;
		}else{
			ImageView lastSelectedImageView=(ImageView)selectedView.findViewById(R.id.product_check_imageview);
			Drawable rightDrawable=context.getResources().getDrawable(R.drawable.select_product_inactive);
			lastSelectedImageView.setImageDrawable(rightDrawable);
		}
	}
	private void setCheckUncheckState(ProductModel model, View v) {
		ImageView checkImage=(ImageView)v.findViewById(R.id.product_check_imageview);
		if(!model.isSelected){
			Drawable drawable=context.getResources().getDrawable(R.drawable.select_product_active);
			checkImage.setImageDrawable(drawable);
			if(selectedView!=null){
				ImageView prevCheckImage=(ImageView)v.findViewById(R.id.product_check_imageview);
				Drawable prevDrawable=context.getResources().getDrawable(R.drawable.select_product_inactive);
				prevCheckImage.setImageDrawable(prevDrawable);
			}
			
		}else{
			Drawable rightDrawable=context.getResources().getDrawable(R.drawable.select_product_inactive);
			checkImage.setImageDrawable(rightDrawable);
		}
	}
	/**
	 * Read by the activity's Done handler to decide what to save.
	 */
	public ProductModel getSelectedProduct(){
		return selectedProductModel;
	}

}
