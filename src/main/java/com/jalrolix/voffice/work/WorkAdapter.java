/*
 * Binds a list of MissionObj entries to rows that show a numbered title, an organisation line, a
 * start-to-complete date line and, in one mode, a status line. The constructor picks the mode:
 * when a LinearListView is passed, rows use the doc layout, show the reporter status, and a tap
 * opens TaskDitailActivity with the tapped mission. The type field decides which organisation name
 * is shown and is also stamped onto the mission on a tap. selectedPosition is only stored and read
 * back here; it does not affect rendering.
 */
package com.jalrolix.voffice.work;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.linearlistview.LinearListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.Utils;

import java.util.List;

/**
 * Adapter for mission items
 */
public class WorkAdapter extends BaseAdapter {
	Activity activity;
	/**
	 * A value of 1 shows the performing organisation; any other value shows the assigning one.
	 */
	int type;
	/**
	 * Held by reference, so getCount and getItem read whatever the list holds now; changes show
	 * once notifyDataSetChanged runs.
	 */
	private List missions;
	private LayoutInflater inflater;
	private int selectedPosition;
	/**
	 * Null when built with the three-argument constructor; getView checks it to choose the layout,
	 * the status row and the tap handling.
	 */
	private LinearListView linearListView;

	/**
	 * Without a list view, rows use layout_item_work, the status line stays hidden and no tap
	 * handler is attached.
	 */
	public WorkAdapter(List missions, Activity activity, int type) {
		this.missions = missions;
		this.activity = activity;
		inflater = LayoutInflater.from(this.activity);
		this.type = type;
	}

	public WorkAdapter(List missions, Activity activity, int type, LinearListView linearListView) {
		this.missions = missions;
		this.activity = activity;
		inflater = LayoutInflater.from(this.activity);
		this.type = type;
		this.linearListView = linearListView;
	}


	public List getMissions() {
		return missions;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	/**
	 * Returns silently on an empty list. The text goes through setOrgPerformName, which the type 1
	 * department line displays.
	 */
	public void updateItemComment(final int position, String comment) {
        if (getMissions().size() <= 0)
            return;
		((MissionObj) getMissions().get(position)).setOrgPerformName(comment);
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public int getCount() {
		return missions.size();
	}

	@Override
	public Object getItem(int position) {
		return missions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated only when there is no recycled view; the holder is cached in the
		// view's tag so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			if (linearListView != null) {
				convertView = inflater.inflate(R.layout.layout_item_work_doc, parent, false);
			} else {
				convertView = inflater.inflate(R.layout.layout_item_work, parent, false);
			}
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_item_work1);
			holder.department = (TextView) convertView.findViewById(R.id.tv_item_work2);
			holder.time = (TextView) convertView.findViewById(R.id.tv_item_work3);
			holder.status = (TextView) convertView.findViewById(R.id.tv_item_work4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String name = ((MissionObj) missions.get(position)).getMissionName();
		// getMissionName must not be null. Rows are numbered from 1, so position 0 reads "1." followed
		// by a non-breaking space, which keeps the number and text on one line.
		if (name.trim().length() > 0) {
			holder.title.setText((position + 1) + ".\u00A0" + Utils.truncateText(name, 50));
		} else {
			holder.title.setText((position + 1) + ".\u00A0" + activity.getString(R.string.text_EmptyValue));
		}

		if (type == 1) {
			holder.department.setText(Html.fromHtml(activity.getResources().getString(R.string.depart_execu,
					((MissionObj) missions.get(position)).getOrgPerformName())));
		} else {
			holder.department.setText(Html.fromHtml(activity.getResources().getString(R.string.depart_assign,
					((MissionObj) missions.get(position)).getOrgAssignName())));
		}

		// Only the text before the first space is kept, so "day time" becomes "day" and a value
		// with no space is kept whole; both getters must return non-null.
		String deadLine = ((MissionObj) missions.get(position)).getDateStart().split(" ")[0];
		String timeSearch = ((MissionObj) missions.get(position)).getDateComplete().split(" ")[0];

		holder.time.setText(Html.fromHtml(activity.getResources().getString(R.string.time_execu, deadLine, timeSearch)));
		// show  mission comment state and listener
		if (linearListView != null) {
			// Each getView call replaces the list view's single click listener with an equivalent
			// one, so the listener in place is the one set by the latest bound row.
			linearListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
				@Override
				public void onItemClick(LinearListView parent, View view, int position, long id) {
					// Reads the mission at the clicked position passed to this callback, not the
					// row being bound when the listener was created.
					MissionObj mission = (MissionObj) getItem(position);
					mission.setCode("" + type);
					mission.setObjectType(type);
					mission.setPosition(position);
					mission.setCompleted(true);
					Intent i = new Intent(activity, TaskDitailActivity.class);
					Bundle bundle = new Bundle();
					// The mission is sent serialized under this key, already carrying the type,
					// its position and the completed flag.
					bundle.putSerializable("BUNDLE_DATA_ITEM_TASK", mission);
					i.putExtras(bundle);
					activity.startActivity(i);
				}
			});
			holder.status.setVisibility(View.VISIBLE);
			String commentType = Utils.getTaskStatusName(activity, ((MissionObj) missions.get(position)).getReporter());
			holder.status.setText(Html.fromHtml(activity.getResources().getString(R.string.mission_status_comment, commentType)));
		} else {
			holder.status.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView department;
		TextView time;
		TextView status;
	}
}
