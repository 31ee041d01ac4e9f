/*
 * Shows a list of task progress-history entries, one row per TaskPersionHisUpdateObj. Each row
 * gets a numbered name link, the date, a process-type label and a shortened task result, all
 * filled from string-resource templates parsed as HTML. Rows are recycled through a ViewHolder
 * kept in each view's tag, and tapping the name searches contacts by the entry's email.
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

public class TaskPersionHisUpdateAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	/**
	 * Elements must be TaskPersionHisUpdateObj, since getView casts each one to that type.
	 */
	private ArrayList items;
	Activity activity;

	/**
	 * Caches the four TextViews so findViewById runs only when a row is first inflated, not on
	 * every bind.
	 */
	private class ViewHolder {
		TextView namePerform;
		TextView date;
		TextView status;
		TextView action;
	}

	// Constructor
	public TaskPersionHisUpdateAdapter(ArrayList items, Activity activity) {
		this.items = items;
		this.activity=activity;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Passing the parent with false gives the row the parent's layout params without
			// attaching it; the list view attaches the row itself.
			convertView = inflater.inflate(R.layout.layout_task_persion_item_update_process_history, viewGroup,
					false);
			holder = new ViewHolder();
			holder.namePerform = (TextView) convertView
					.findViewById(R.id.tv_name_perform_persion);
			holder.date = (TextView) convertView
					.findViewById(R.id.tv_date_update_process_persion);
			holder.status = (TextView) convertView
					.findViewById(R.id.tv_ststus_persion);
			holder.action = (TextView) convertView
					.findViewById(R.id.tv_action_persion);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TaskPersionHisUpdateObj obj = (TaskPersionHisUpdateObj) items
				.get(position);
		// Each bind sets normal style and replaces the text and the listener, so nothing from a
		// recycled row's earlier position stays visible.
		holder.namePerform.setTypeface(null, Typeface.NORMAL);
		// position + 1 numbers rows from 1: position 0 shows the number 1 next to the creator
		// name.
		holder.namePerform.setText(Html.fromHtml(activity.getResources().getString(R.string.str_task_tv_perform_name_link, position + 1, obj.getCreatedBy())));
		// The listener is replaced on every bind and captures the final obj, so a tap searches
		// with the email of the entry now shown.
		holder.namePerform.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Utils.searchContacts(activity,obj.getEmail());
			}
		});
		
		holder.date.setTypeface(null, Typeface.NORMAL);
		holder.date.setText(Html.fromHtml(activity.getResources().getString(R.string.str_task_tv_date_update_process, obj.getCreatedDate())));
		
		holder.status.setTypeface(null, Typeface.NORMAL);
		holder.status.setText(Html.fromHtml(activity.getResources().getString(R.string.str_tas_persion_process, obj.getProcessTypeText())));
		
		holder.action.setTypeface(null, Typeface.NORMAL);
		String textNoitent = activity.getResources().getString(R.string.text_data_xml);
		// An empty result, which is the object's default, falls back to the text_data_xml
		// resource.
		String textLink = obj.getTaskResult().length() > 0 ? obj.getTaskResult() : textNoitent;
		// The 45 limit applies to the text after formatHtml, and formatDoubleSpaces then runs on
		// the truncated result.
		String text=Utils.formatDoubleSpaces(Utils.truncateText(Utils.formatHtml(textLink), 45));
		holder.action.setText(Html.fromHtml(activity.getResources().getString(R.string.str_task_tv_action_submissions, text)));
		
		
		return convertView;
	}


}
