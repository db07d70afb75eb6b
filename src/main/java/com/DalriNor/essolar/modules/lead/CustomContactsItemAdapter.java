/*
 * Backs a list of contacts where each row shows the name, email and phone number, with a checkbox.
 * The checked state is kept in each ContactObject's isChecked field, not in the row views. Because
 * rows are recycled, that field is the source of truth that getView restores. getSelectedContact
 * reads the same field to collect the chosen contacts.
 */
package com.DalriNor.essolar.modules.lead;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.DalriNor.essolar.R;
import com.DalriNor.essolar.models.ContactObject;

import java.util.ArrayList;

public class CustomContactsItemAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * The constructor replaces this empty list with the caller's list reference. Checkbox changes
	 * therefore write into the caller's ContactObject instances.
	 */
	private ArrayList<ContactObject> objects = new ArrayList<ContactObject>();

	public CustomContactsItemAdapter(Context context, ArrayList<ContactObject> objects) {
		this.context = context;
		this.objects = objects;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Walks the list in order and keeps the items whose isChecked is true. Returns an empty list
	 * when nothing is checked.
	 */
	public ArrayList<ContactObject> getSelectedContact() {
		ArrayList<ContactObject> contacts = new ArrayList<ContactObject>();
		for (int i = 0; i < objects.size(); i++) {
			ContactObject item = objects.get(i);
			if (item.isChecked) {
				contacts.add(item);
			}
		}
		return contacts;
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public ContactObject getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it is only stable while the list order does not change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows get a ViewHolder stored in their tag. Recycled rows reuse it, so the child
		// views are looked up only once per row view.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.custom_contacts_item, null);
			convertView.setTag(new ViewHolder(convertView));
		}
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		initializeViews(getItem(position), position, holder);
		return convertView;
	}

	private void initializeViews(ContactObject object, int position, final ViewHolder holder) {
		holder.tvname.setText(object.firstName + " " + object.lastName);
		holder.tvemail.setText(object.email);
		holder.tvphonenumber.setText(object.phoneNumber);

		// The position is stored on the checkbox and read back at click time. That way the click
		// updates the item the recycled row currently shows.
		holder.cbselected.setTag(position);
		holder.cbselected.setChecked(object.isChecked);
		holder.cbselected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				ContactObject object = getItem(pos);
				// Copies the checkbox state into the model. Without this, the check would be lost
				// when the row scrolls away and is rebound from isChecked.
				object.isChecked = holder.cbselected.isChecked();
				objects.set(pos, object);
				CustomContactsItemAdapter.this.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Class is used to hold the child views and their components
	 */
	protected class ViewHolder {
		private TextView tvname, tvemail, tvphonenumber;
		private CheckBox cbselected;

		public ViewHolder(View view) {
			tvname = (TextView) view.findViewById(R.id.tvname);
			tvphonenumber = (TextView) view.findViewById(R.id.tvphonenumber);
			tvemail = (TextView) view.findViewById(R.id.tvemail);
			cbselected = (CheckBox) view.findViewById(R.id.cbselected);
		}
	}
}
