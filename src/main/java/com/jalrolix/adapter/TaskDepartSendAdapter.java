/*
 * Backs a list of recipient rows, each showing a numbered recipient label and a delete icon. It
 * keeps three lists aligned by index: items sets the row count, recipients supplies each label,
 * and removableNames, when not null, is trimmed along with them. A delete click removes the same
 * index from each list and then calls the activity's refreshRecipients, which is the only redraw
 * step the adapter triggers.
 */
package com.jalrolix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.work.AssignTaskActivity;

import java.util.List;

public class TaskDepartSendAdapter extends BaseAdapter {
	List items;
	/**
	 * Read with the same index as items, so it must hold at least as many entries as items or
	 * getView fails for the last rows.
	 */
	List recipients;
	List removableNames;
	private LayoutInflater inflater;
	AssignTaskActivity activity;

	public TaskDepartSendAdapter(List recipients, List items,
			List removableNames, AssignTaskActivity activity) {
		this.recipients = recipients;
		this.items = items;
		this.removableNames = removableNames;
		this.activity = activity;
		inflater = LayoutInflater.from(this.activity);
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

	public View getView(final int position, View convertView, ViewGroup container) {
		final ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_item_send, container,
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
		// Rows are numbered from 1, so position 0 shows as "1" before the recipient name.
		holder.recipientText.setText(activity.getResources().getString(
				R.string.recipient_name, position + 1,
				recipients.get(position)));
		holder.deleteIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the position captured when this row was last bound. All three lists must
				// shift together, otherwise later rows would show or remove the wrong recipient.
				recipients.remove(position);
				items.remove(position);
				if (removableNames != null) {
					removableNames.remove(position);
				}
				// The adapter does not call notifyDataSetChanged itself, so the list only updates
				// if refreshRecipients redraws it.
				activity.refreshRecipients();
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView recipientText;
		ImageView deleteIcon;
	}

}
