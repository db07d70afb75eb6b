/*
 * Adapts a list of link rows for a list view, reusing a row view when one is offered and inflating
 * custom_row_item otherwise. Each row's logo is requested through the shared ImageRequestManager.
 * The list is kept by reference, so changes to it show after notifyDataSetChanged.
 */
package com.DalriNor.essolar.modules.lead;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.DalriNor.essolar.R;
import com.DalriNor.essolar.managers.ImageRequestManager;
import com.DalriNor.essolar.modules.setting.RowItem;

import java.util.List;

/**
 * Shows each link row as its logo, loaded from the row's url.
 */
public class CustomBaseAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<RowItem> rowItems;

    public CustomBaseAdapter(Context context, List<RowItem> rowItems) {
        super();
        this.rowItems = rowItems;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public RowItem getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids follow the current order of the list.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = layoutInflater.inflate(R.layout.custom_row_item, viewGroup, false);
        }

        ImageView logoImageView = (ImageView) view.findViewById(R.id.row_logo_imageview);
        // loadImage clears the old picture and tags the view with this url, so a recycled row
        // never shows the previous row's logo. An empty url leaves it blank.
        ImageRequestManager.getSharedInstance().loadImage(rowItems.get(position).getUrl(), logoImageView);

        return view;
    }
}
