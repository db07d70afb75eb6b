/*
 * Renders a list of chat messages, one row per message. Each row uses a "sent" or "received"
 * layout, chosen by comparing the message's sender id with the logged-in user's id, which is read
 * once when the adapter is built. Received rows show the sender's name only in group chats. Every
 * row shows the message text and a time formatted from its created_at value.
 */
package com.DalriNor.essolar.modules.authentication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.DalriNor.essolar.R;
import com.DalriNor.essolar.apifunctions.DateUtil;
import com.DalriNor.essolar.managers.SharedPreferenceManager;
import com.DalriNor.essolar.models.MessageObject;

import java.util.ArrayList;
import java.util.List;

public class CustomChatAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    int userId = 0;
    boolean isGroup = false;
    private List<MessageObject> objects = new ArrayList<MessageObject>();
    private Context context;

    public CustomChatAdapter(Context context, List<MessageObject> objects, boolean isGroup){
        // The user id is captured only once, so if the logged-in user changes later, this adapter
        // keeps using the old id.
        this.userId = SharedPreferenceManager.getSharedInstance().getAffiliateModel().userId;
        this.isGroup = isGroup;
        this.context = context;
        // The caller's list is kept by reference, so changes made to it show up the next time the
        // list is redrawn.
        this.objects = objects;
        this.layoutInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public MessageObject getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The row position is also used as the item id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view = null;
        MessageObject item = objects.get(position);

        // Messages sent by the logged-in user use the "sent" layout, all others the "received" one
        if(item.from_id.equals(String.valueOf(this.userId))){
            // The convertView parameter is never reused, so each call inflates a new row.
            view = layoutInflater.inflate(R.layout.custom_sent_item, null);

        }else{
            view = layoutInflater.inflate(R.layout.custom_received_item, null);
            TextView tvusername = (TextView)view.findViewById(R.id.tvusername);
            if(this.isGroup){
                tvusername.setVisibility(View.VISIBLE);
                tvusername.setText(item.fromName);
            }else{
                tvusername.setVisibility(View.GONE);
            }

        }
        TextView tvMessage = (TextView)view.findViewById(R.id.tvmessage);
        TextView tvTime = (TextView)view.findViewById(R.id.tvtime);
        // Long.parseLong throws NumberFormatException if created_at is not a plain decimal number.
        tvTime.setText(DateUtil.getTimeString(Long.parseLong(item.created_at)));
        tvMessage.setText(item.message);

        view.setClickable(false);

        return view;

    }
}
