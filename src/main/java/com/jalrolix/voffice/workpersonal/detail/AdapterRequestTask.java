/*
 * Binds a list of ObjTaskPersionRequest items to rows of an AdapterView. getView inflates a row
 * once and caches its three TextViews in a ViewHolder kept as the row's tag. On each bind it fills
 * those views from the item at that position, using formatted string resources. The list is held
 * by reference, so a caller that changes it must call notifyDataSetChanged itself.
 */
package com.jalrolix.voffice.workpersonal.detail;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;

public class AdapterRequestTask extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Raw list in which every element must be an ObjTaskPersionRequest, or the cast in getView
	 * throws.
	 */
	private ArrayList items;

	public AdapterRequestTask(ArrayList listItems, Activity activity) {
		this.items = listItems;
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_task_persion_item_request, parent, false);
			holder = new ViewHolder();

			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ObjTaskPersionRequest obj = (ObjTaskPersionRequest) items.get(position);
		// Recycled rows may still carry an earlier style, so each bind resets the typeface.
		holder.titleView.setTypeface(null, Typeface.NORMAL);
		// Row numbers start at one, so position 0 shows as 1. The title is passed through
		// Utils.truncateText with 45 first.
		String str = activity.getResources().getString(R.string.str_task_tv_perform_name, (position + 1),
				Utils.truncateText(obj.getTitle(), 45));
		// The formatted string is parsed as HTML, so markup in the resource renders instead of
		// appearing as text.
		holder.titleView.setText(Html.fromHtml(str));

		holder.statusView.setTypeface(null, Typeface.NORMAL);
		str = activity.getResources().getString(R.string.str_task_tv_status_submissions, obj.getStatusName());
		holder.statusView.setText(Html.fromHtml(str));

		holder.dateView.setTypeface(null, Typeface.NORMAL);
		str = activity.getResources().getString(R.string.str_task_date_to_date, obj.getCreatedDate(),
				obj.getExpiredDate());
		holder.dateView.setText(Html.fromHtml(str));
		return convertView;
	}

	class ViewHolder {
		TextView titleView;
		TextView dateView;
		TextView statusView;
	}
}
