/*
 * Lists progress-update history entries, each row opening a task detail screen when its first line
 * is tapped. getView inflates layout_task_item_update_process_history once per new view and keeps
 * four TextViews in a ViewHolder tag. On each bind it sets typefaces, HTML-formatted text and a
 * click listener from the TaskUpdateProcessHistoryObj at that position. The click builds a
 * MissionObj from the item's task id and starts TaskDitailActivity with it.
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
import com.jalrolix.object.TaskUpdateProcessHistoryObj;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.MissionObj;
import com.jalrolix.voffice.work.TaskDitailActivity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Update tiến độ
 */
public class TaskUpdateProcessHistoryAdapter extends BaseAdapter {
    Activity activity;
    private ArrayList items;
    private LayoutInflater inflater;

    public TaskUpdateProcessHistoryAdapter(ArrayList lstRegisterSign, Activity activity) {
        this.items = lstRegisterSign;
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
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
        // Each row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.layout_task_item_update_process_history, viewGroup, false);

            holder = new ViewHolder();
            holder.namePerform = view.findViewById(R.id.tv_name_perform);
            holder.dateUpdateProcess = view.findViewById(R.id.tv_date_update_process);
            holder.status = view.findViewById(R.id.tv_ststus);
            holder.action = view.findViewById(R.id.tv_action);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Declared final so the click listener below can capture it; each bind creates a new
        // listener holding the current item.
        final TaskUpdateProcessHistoryObj item = (TaskUpdateProcessHistoryObj) items.get(position);

        // Typefaces are set on every bind instead of once at inflation, so recycled rows get them
        // too.
        holder.namePerform.setTypeface(null, Typeface.NORMAL);
        holder.namePerform.setText(Html.fromHtml(activity.getResources().getString(R.string.str_task_tv_perform_name_lick, position + 1, item.getStatus())));
        // Replacing the listener on each bind keeps a recycled row from opening the task of the
        // item it showed before.
        holder.namePerform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the task id comes from the item; assign id and percent are fixed to "0" and
                // org type to an empty string before the object goes to TaskDitailActivity under
                // the BUNDLE_DATA_ITEM_TASK key.
                MissionObj mission = new MissionObj();
                mission.setOrgAssignId("0");
                mission.setMissionId(item.getTaskId());
                mission.setPercent("0");
                mission.setOrgType("");
                Intent intent = new Intent(activity, TaskDitailActivity.class);
                intent.putExtra("BUNDLE_DATA_ITEM_TASK", mission);
                activity.startActivity(intent);
            }
        });

        holder.dateUpdateProcess.setTypeface(null, Typeface.NORMAL);
        // The update time goes in as returned; remarks fill the status line, and the name, cut at
        // 45 by truncateText and passed through formatHtml, fills the action line.
        holder.dateUpdateProcess.setText(Html.fromHtml(activity.getResources().getString(R.string.str_task_tv_date_update_process, item.getUpdatedAt())));

        holder.status.setTypeface(null, Typeface.NORMAL);
        holder.status.setText(Html.fromHtml(activity.getResources().getString(R.string.str_task_tv_status_submissions, item.getRemarks())));

        holder.action.setTypeface(null, Typeface.NORMAL);
        holder.action.setText(Html.fromHtml(activity.getResources().getString(R.string.str_task_tv_action_submissions, Utils.formatHtml(Utils.truncateText(item.getName(), 45)))));
        return view;
    }

    static class ViewHolder {
        ProgressBar progressBar;
        TextView namePerform;
        TextView dateUpdateProcess;
        TextView status;
        TextView action;
    }
}
