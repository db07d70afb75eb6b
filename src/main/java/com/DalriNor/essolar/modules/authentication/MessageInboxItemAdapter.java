package com.DalriNor.essolar.modules.authentication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.DalriNor.essolar.R;
import com.DalriNor.essolar.apifunctions.DateUtil;
import com.DalriNor.essolar.models.MessageInboxObject;

import java.util.ArrayList;

/**
 * Shows each conversation's name, last message, time and unread count. The list is kept by
 * reference, so MessgeInboxActivity's updateCounter changes show after notifyDataSetChanged.
 */
public class MessageInboxItemAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<MessageInboxObject> objects;

    public MessageInboxItemAdapter(Context context, ArrayList<MessageInboxObject> objects) {
        super();
        this.objects = objects;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public MessageInboxObject getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = layoutInflater.inflate(R.layout.message_inbox_item, viewGroup, false);
        }

        TextView tvname = (TextView) view.findViewById(R.id.tvname);
        TextView tvlastmessage = (TextView) view.findViewById(R.id.tvlastmessage);
        TextView tvtime = (TextView) view.findViewById(R.id.tvtime);
        TextView tvunread = (TextView) view.findViewById(R.id.tvunread);

        MessageInboxObject item = objects.get(i);
        tvname.setText(item.name);
        tvlastmessage.setText(item.lastmsg);
        // The time is seconds since the epoch, shown as in the chat; empty stays empty.
        tvtime.setText(item.datetime == null || item.datetime.equals("") ? ""
                : DateUtil.getTimeString(Long.parseLong(item.datetime)));

        // The count is hidden when there is nothing unread ("", "null" or "0").
        String unread = item.unread;
        if (unread == null || unread.equals("") || unread.equalsIgnoreCase("null") || unread.equals("0")) {
            tvunread.setVisibility(View.GONE);
        } else {
            tvunread.setVisibility(View.VISIBLE);
            tvunread.setText(unread);
        }

        return view;
    }
}
