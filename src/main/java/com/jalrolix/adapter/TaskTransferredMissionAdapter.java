/*
 * Shows transfer records as numbered rows, reusing the layout_item_sub_missions row layout.
 * getView inflates a row once, keeps four of its TextViews in a ViewHolder tag, and on each bind
 * copies the transferred-by, date, reason, type and code fields of the TaskTransferredMissionObj
 * at that position into string resources parsed as HTML.
 */
package com.jalrolix.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.TaskTransferredMissionObj;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;

public class TaskTransferredMissionAdapter extends BaseAdapter {
    private ArrayList items;

    private Activity activity;

    private LayoutInflater inflater;

    public TaskTransferredMissionAdapter(ArrayList lstRegisterSign, Activity activity) {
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
        // Each row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Same layout as the sub-missions adapter, but only four of its views are bound;
            // tv_date_complete is never set here, so it keeps whatever the layout gives it.
            view = inflater.inflate(R.layout.layout_item_sub_missions, viewGroup, false);
            holder = new ViewHolder();
            holder.performName = view.findViewById(R.id.tv_perform_name);
            holder.performName.setTypeface(null, Typeface.NORMAL);

            // The tv_name_submissions view is held as dateToDate and carries the transfer date
            // together with the reason in one format string.
            holder.dateToDate = view.findViewById(R.id.tv_name_submissions);
            holder.dateToDate.setTypeface(null, Typeface.NORMAL);

            holder.statusSubmissions = view.findViewById(R.id.tv_status_submissions);
            holder.statusSubmissions.setTypeface(null, Typeface.NORMAL);

            holder.actionSubmissions = view.findViewById(R.id.tv_action_submissions);
            holder.actionSubmissions.setTypeface(null, Typeface.NORMAL);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        TaskTransferredMissionObj item = (TaskTransferredMissionObj) items.get(position);
        String transferredBy = item.getTransferredBy();
        String transferDate = item.getTransferDate();
        String transferReason = item.getTransferReason();
        String transferType = item.getTransferType();
        // Unlike the sub-missions adapter, empty fields get no placeholder text and go into the
        // format strings as they are.
        String transferCode = item.getTransferCode();

        // Position 0 shows as row 1; the transferrer and the transfer code are cut by truncateText
        // at 45, and only the code is also passed through formatHtml.
        holder.performName.setText(Html.fromHtml(activity.getResources().getString(R.string.str_task_tv_perform_name, position + 1, Utils.truncateText(transferredBy, 45))));

        holder.dateToDate.setText(Html.fromHtml(activity.getResources().getString(R.string.str_task_date_to_date, transferDate, transferReason)));

        holder.statusSubmissions.setText(Html.fromHtml(activity.getResources().getString(R.string.str_task_tv_status_submissions, transferType)));
        holder.actionSubmissions.setText(Html.fromHtml(activity.getResources().getString(R.string.str_task_tv_action_submissions, Utils.formatHtml(Utils.truncateText(transferCode, 45)))));
        return view;
    }

    static class ViewHolder {
        LinearLayout layout;
        TextView performName;
        TextView dateToDate;
        TextView statusSubmissions;
        TextView actionSubmissions;
    }
}
