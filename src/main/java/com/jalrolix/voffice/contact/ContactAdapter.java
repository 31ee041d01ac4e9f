/*
 * Feeds a list of ContactObj rows to a list view and keeps a checkMode flag that every bound row
 * receives. The adapter registers itself as both the click and the long-press listener of each
 * ItemContact row. On either event it refreshes the list and then forwards the event to the outer
 * listeners given to the first constructor. A long press enters check mode once; leaving it goes
 * through setCheckMode.
 */
package com.jalrolix.voffice.contact;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.ContactObj;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseAdapter implements ClickItemListListener,LongPressItemListListener  {
	List contacts = new ArrayList();
	LayoutInflater inflater;
	Activity activity;
	boolean checkMode = false ;
	LongPressItemListListener longPressListener ;
	ClickItemListListener clickListener ;
	
	/**
	 * Keeps the caller's list itself, so later changes to that list appear after
	 * notifyDataSetChanged.
	 */
	public ContactAdapter(Activity activity, List contacts,LongPressItemListListener longPressListener,ClickItemListListener listener) {
		this.activity = activity;
		this.longPressListener = longPressListener ;
		clickListener = listener;
		this.contacts = contacts;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * This constructor sets no outer listeners, so the forwarding below is skipped; a null
	 * checkMode counts as false.
	 */
	public ContactAdapter(Activity activity, List contacts, Boolean checkMode) {
		this.activity = activity;
		this.checkMode = Boolean.TRUE.equals(checkMode);
		this.contacts = contacts;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public void onItemClicked(boolean isDeselectAll) {
		notifyDataSetChanged();
		if (clickListener != null) {
			clickListener.onItemClicked(isDeselectAll);
		}
	}
	public boolean isCheckMode() {
		return checkMode;
	}
	@Override
	public void onItemLongPressed() {
		if(!checkMode){
			setCheckMode(true);
			if (longPressListener != null) {
				longPressListener.onItemLongPressed();
			}
		}
	}
	public void setCheckMode(boolean checkMode) {
		this.checkMode = checkMode;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	static class ViewHolder {
		ItemContact item;
		final ContactAdapter adapter;
		ViewHolder(ContactAdapter adapter) {
		    this.adapter = adapter;
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and its ItemContact built only when no recycled view is offered;
		// recycled views reuse the holder kept in their tag. bindContact gets the current
		// checkMode on every bind, so a row built before a mode change still follows it. List
		// items must be ContactObj for the cast.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contact_item, null);
			holder = new ViewHolder(this);
			holder.item = new ItemContact(activity,convertView,checkMode, this,this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item.bindContact((ContactObj) getItem(position), position,checkMode);		
		return convertView;		
	}
}
