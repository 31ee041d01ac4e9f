/*
 * Lists department combinations as rows of three HTML-formatted lines: a numbered combination
 * name, the department code as content, and the department name as action. Rows are recycled
 * through a ViewHolder that is built when a row is first inflated. Each getView call then refills
 * all three texts from the TaskDepartCombinationObj at that position. Each value is cut to 45
 * characters by Utils.truncateText and passed through Utils.formatHtml. It is then placed in a
 * string resource and parsed with Html.fromHtml.
 */
package com.jalrolix.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.TaskDepartCombinationObj;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;

public class TaskDepratCombinationAdapter extends BaseAdapter {
	/**
	 * Must contain only TaskDepartCombinationObj entries, because getView casts each one.
	 */
	private ArrayList items;
	private Activity activity;
	private LayoutInflater inflater;

	public TaskDepratCombinationAdapter(ArrayList items, Activity activity) {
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
					R.layout.layout_item_depart_combination, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.tv_combination_name);
			// Typefaces are set only at inflation, because a recycled row keeps the typeface it
			// was given.
			viewHolder.nameText.setTypeface(null, Typeface.NORMAL);
			viewHolder.contentText = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.contentText.setTypeface(null, Typeface.NORMAL);

			viewHolder.actionText = (TextView) convertView
					.findViewById(R.id.tv_action);
			viewHolder.actionText.setTypeface(null, Typeface.NORMAL);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Read on every bind, so a recycled row always shows the item for its current position and
		// never stale text.
		TaskDepartCombinationObj obj = (TaskDepartCombinationObj) items
				.get(position);
		String name = obj.getCombinationName();
		String content = obj.getDepartmentCode();
		// An empty department code is replaced by the text_data_xml string, so the content line is
		// never left blank.
		if (Utils.equalsIgnoreCase2(content, "")) {
			content = activity.getResources().getString(R.string.text_data_xml);
		}
		String action = obj.getDepartmentName();

		// set layout
		name = Utils.formatHtml(Utils.truncateText(name, 45));
		// The name goes into the resource with a 1-based number; position 2 shows as "3".
		viewHolder.nameText.setText(Html.fromHtml(activity.getResources()
				.getString(R.string.str_task_tv_perform_name, position + 1,
						name)));

		content = Utils.formatHtml(Utils.truncateText(content, 45));
		viewHolder.contentText.setText(Html.fromHtml(activity.getResources()
				.getString(R.string.str_task_tv_content_combeni, content)));

		// The department name is truncated and escaped the same way as the other two values before
		// it is inserted into the action template.
		action = Utils.formatHtml(Utils.truncateText(action, 45));
		viewHolder.actionText.setText(Html.fromHtml(activity.getResources()
				.getString(R.string.str_task_tv_action_combeni, action)));

		return convertView;
	}

	class ViewHolder {
		TextView nameText;
		TextView contentText;
		TextView actionText;
	}
}
