/*
 * Shows impact-history rows, each with four HTML text lines built from one TaskHisImpactObj. The
 * lines are a numbered line from the impact duration, a line from the affected area, a line from
 * the impact start time, and a truncated note. Tapping the first line starts a contact search
 * keyed by the impact id. Row views are recycled through a ViewHolder, and every text, typeface
 * and listener is reset on each bind.
 */
package com.jalrolix.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.TaskHisImpactObj;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;

public class TaskHisImpactAdapter extends BaseAdapter {
	private ArrayList items;
	Activity activity;
	// layout inflater to call external xml layout
	private LayoutInflater inflater;

	public TaskHisImpactAdapter(ArrayList items, Activity activity) {
		this.items = items;
		this.activity = activity;
		inflater = LayoutInflater.from(this.activity);

	}

	/**
	 * 
	 * return size of the list
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * return object at position i
	 */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * item ids are not used, always 0
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * return each item
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.layout_task_item_history_impact, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.performText = (TextView) convertView
					.findViewById(R.id.tv_name_perform);

			viewHolder.dateText = (TextView) convertView
					.findViewById(R.id.tv_date_update_process);

			viewHolder.statusText = (TextView) convertView
					.findViewById(R.id.tv_ststus);
			viewHolder.actionText = (TextView) convertView
					.findViewById(R.id.tv_action);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener below can capture the item for this bind.
		final TaskHisImpactObj impactObj = ((TaskHisImpactObj) items
				.get(position));

		// Typefaces are reset on every bind, so a recycled row always shows normal weight.
		viewHolder.performText.setTypeface(null, Typeface.NORMAL);
		viewHolder.performText.setText(Html.fromHtml(activity.getResources()
				.getString(R.string.str_task_tv_perform_name_lick,
						position + 1, impactObj.getImpactDuration())));
		// A new listener replaces the old one on each bind, so a recycled row searches for its
		// current item's id.
		viewHolder.performText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.searchContacts(activity, impactObj.getImpactId());
			}
		});
		viewHolder.dateText.setTypeface(null, Typeface.NORMAL);
		// The affected area and, below, the start time go into their templates without truncation
		// or Utils.formatHtml. Html.fromHtml therefore parses them as they arrive.
		viewHolder.dateText.setText(Html.fromHtml(activity.getResources()
				.getString(R.string.str_task_tv_date_update_process2,
						impactObj.getAffectedArea())));
		viewHolder.statusText.setTypeface(null, Typeface.NORMAL);
		viewHolder.statusText.setText(Html.fromHtml(activity.getResources()
				.getString(R.string.str_task_tv_impact,
						impactObj.getImpactStartTime())));

		viewHolder.actionText.setTypeface(null, Typeface.NORMAL);
		// Only the note is cut to 45 characters and escaped before insertion; it is the one
		// free-text value here that gets this treatment.
		String note = Utils.formatHtml(Utils.truncateText(
				impactObj.getImpactNote(), 45));
		viewHolder.actionText.setText(Html.fromHtml(activity.getResources()
				.getString(R.string.str_task_tv_comman_impact, note)));
		return convertView;
	}

	class ViewHolder {

		TextView performText;
		TextView dateText;
		TextView statusText;
		TextView actionText;
		ProgressBar progressBar;
	}
}
