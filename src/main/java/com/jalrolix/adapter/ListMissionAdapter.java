/*
 * Renders MissionObj entries in the layout_item_list_conclusion layout using a ViewHolder of
 * cached views. Each bind writes a 1-based number, the mission name parsed as HTML, assigning and
 * performing organisations, a start to completion range, result and status text, and a progress
 * percentage. The ViewHolder is created and filled by findViewById only when a view is inflated,
 * and is reused through the view tag afterwards.
 */
package com.jalrolix.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.MissionObj;

import java.util.List;

public class ListMissionAdapter extends BaseAdapter {
    private List missions;
    private Activity activity;
    private LayoutInflater inflater;

    public ListMissionAdapter(List missions, Activity activity) {
        this.missions = missions;
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public int getCount() {
        // No null check, so the list passed in must not be null.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_list_conclusion,
                    parent, false);
            viewHolder = new ViewHolder();
            // Looked up once per inflated view; recycled views reuse these references through the
            // tag.
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvAssignDepart = (TextView) convertView.findViewById(R.id.tv_assign_depart);
            viewHolder.tvReceivedDepart = (TextView) convertView.findViewById(R.id.tv_received_depart);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tvResult = (TextView) convertView.findViewById(R.id.tv_result);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.tvPercent = (TextView) convertView.findViewById(R.id.tv_percent);
            // tvOverdate is found and stored here, but nothing is written to it when a row is
            // bound.
            viewHolder.tvOverdate = (TextView) convertView.findViewById(R.id.tv_overdate);
            viewHolder.tvContentTitle = (TextView) convertView.findViewById(R.id.tv_content_title);
            viewHolder.prPercent = (ProgressBar) convertView.findViewById(R.id.pr_percent);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Position 0 is shown as "1.", position 4 as "5.".
        viewHolder.tvTitle.setText((position + 1) + ".");
        // The name goes through Utils.formatHtml first, and Html.fromHtml then turns the result
        // into styled text.
        viewHolder.tvContentTitle.setText(Html.fromHtml(Utils.formatHtml(((MissionObj) missions.get(position)).getMissionName())));
        viewHolder.tvAssignDepart.setText(((MissionObj) missions.get(position)).getOrgAssignName());
        viewHolder.tvReceivedDepart.setText(((MissionObj) missions.get(position)).getOrgPerformName());
        // Joins the two dates with " - ", so a start of A and a completion of B show as "A - B".
        viewHolder.tvTime.setText(((MissionObj) missions.get(position)).getDateStart() + " - " 
                + ((MissionObj) missions.get(position)).getDateComplete());
        viewHolder.tvResult.setText(((MissionObj) missions.get(position)).getMissionResult());
        viewHolder.tvStatus.setText(((MissionObj) missions.get(position)).getStatusName());
        
        // Starts at 0 so the row is still filled when the conversion below fails.
        int percent = 0;
        try {
            // Any exception in the conversion is caught and leaves percent at 0, so the bar is
            // empty and the label reads "0%".
            percent = Integer.valueOf(((MissionObj) missions.get(position)).getPercent());
        } catch (Exception e) {
            // not a number: keep 0
        }
        // The bar and the label get the same number. The label shows it as it is, so 150 reads
        // "150%" while the bar stays inside its own range.
        viewHolder.prPercent.setProgress(percent);
        viewHolder.tvPercent.setText(percent + "%");
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvAssignDepart;
        TextView tvReceivedDepart;
        TextView tvTime;
        TextView tvResult;
        TextView tvStatus;
        TextView tvPercent;
        TextView tvOverdate;
        TextView tvContentTitle;
        ProgressBar prPercent;
    }
}
