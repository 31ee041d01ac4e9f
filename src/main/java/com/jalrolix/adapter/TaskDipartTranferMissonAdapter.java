/*
 * Shows UnitObj entries as numbered rows with a delete icon, reusing the same row layout as the
 * recipient list. A delete click removes that unit and notifies the adapter. After 200 ms it
 * invalidates the enclosing LinearLayout and requests a new layout, so the container is measured
 * again once the rows have been rebuilt.
 */
package com.jalrolix.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.work.UnitObj;

import java.util.ArrayList;

public class TaskDipartTranferMissonAdapter extends BaseAdapter {
	ArrayList items;
	Activity activity;
	/**
	 * Outer layout that holds the list; it is redrawn after each removal so its size follows the
	 * new row count.
	 */
	LinearLayout container;
	private LayoutInflater inflater;

	public TaskDipartTranferMissonAdapter(ArrayList items, Activity activity,
			LinearLayout container) {
		this.items = items;
		this.activity = activity;
		inflater = LayoutInflater.from(this.activity);
		this.container = container;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_item_send, parent,
					false);
			holder = new ViewHolder();
			holder.deleteIcon = (ImageView) convertView
					.findViewById(R.id.icon_delete);
			holder.recipientText = (TextView) convertView
					.findViewById(R.id.tv_comment1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each entry is cast to UnitObj, so the list must hold only that type; the label shows
		// position + 1 and the unit name.
		holder.recipientText.setText(activity.getResources().getString(
				R.string.recipient_name, position + 1,
				((UnitObj) items.get(position)).getUnitName()));
		holder.deleteIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes by the position captured at the last bind. The listener is replaced on
				// every getView, so a rebind after notifyDataSetChanged gives each row its new
				// index.
				items.remove(position);
				notifyDataSetChanged();

				// A Handler created here is tied to the thread handling the click, so the delayed
				// runnable runs on that same UI thread.
				Handler handler = new Handler();

				// The 200 ms delay lets the adapter's rebuilt rows exist before the container is
				// invalidated and laid out again.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						container.invalidate();
						container.requestLayout();
					}
				}, 200);

			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView recipientText;
		ImageView deleteIcon;
	}
}
