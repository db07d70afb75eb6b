/*
 * Supplies a list of notifications to a list view, one row per item, showing its message and its
 * added_on text exactly as stored. Rows that the list hands back are reused, so only the two text
 * views are refilled on each call.
 */
package com.DalriNor.essolar.modules.authentication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.DalriNor.essolar.R;
import com.DalriNor.essolar.models.NotificationObject;

import java.util.ArrayList;

public class CustomNotificationItemAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<NotificationObject> objects = new ArrayList<NotificationObject>();

    public CustomNotificationItemAdapter(Context context, ArrayList<NotificationObject> objects){
        super();
        this.context = context;
        // The adapter reads the caller's list directly rather than a copy, so getCount follows
        // that list's current size.
        this.objects = objects;
        this.layoutInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public NotificationObject getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A recycled row already has the notification layout, so a layout is inflated only when no
        // row is passed in.
        if(view==null){
            view = layoutInflater.inflate(R.layout.custom_notification_item, null);
        }

        TextView tvmessage = (TextView)view.findViewById(R.id.tvmessage);
        TextView tvtime = (TextView)view.findViewById(R.id.tvtiming);

        NotificationObject item = objects.get(i);
        tvmessage.setText(item.message);
        // The added_on text is shown as is, while the chat adapter parses its timestamp and
        // formats it.
        tvtime.setText(item.added_on);

        return view;
    }
}
