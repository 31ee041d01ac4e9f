/*
 * Binds a list of TaskProcessOfSubMissionsObj rows to the layout_item_sub_missions row view for an
 * AdapterView. getView inflates a row once and keeps its five TextViews in a ViewHolder stored as
 * the view's tag. On every bind it reads the item at that position, puts the text_data_xml string
 * in place of each empty field, and sets each TextView from a format string parsed as HTML. The
 * list passed to the constructor is used directly, so changes to it show on the next bind.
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
import com.jalrolix.object.TaskProcessOfSubMissionsObj;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;

public class TaskProcessOfSubMissionsAdapter extends BaseAdapter {
    /**
     * Raw list whose elements getView casts to TaskProcessOfSubMissionsObj; an element of any
     * other type throws ClassCastException when its row is bound.
     */
    private ArrayList items;

    private Activity activity;

    private LayoutInflater inflater;

    public TaskProcessOfSubMissionsAdapter(ArrayList lstRegisterSign, Activity activity) {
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflation and the findViewById lookups run only for a new row; a recycled view brings
        // its holder back through its tag, which is why setTag must run before the view is
        // returned.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_item_sub_missions, viewGroup, false);
            holder = new ViewHolder();
            holder.performName = view.findViewById(R.id.tv_perform_name);
            holder.performName.setTypeface(null, Typeface.NORMAL);

            holder.nameSubmissions = view.findViewById(R.id.tv_name_submissions);
            holder.nameSubmissions.setTypeface(null, Typeface.NORMAL);

            holder.statusSubmissions = view.findViewById(R.id.tv_status_submissions);
            holder.statusSubmissions.setTypeface(null, Typeface.NORMAL);

            holder.actionSubmissions = view.findViewById(R.id.tv_action_submissions);
            holder.actionSubmissions.setTypeface(null, Typeface.NORMAL);

            holder.dateComplete = view.findViewById(R.id.tv_date_complete);
            holder.dateComplete.setTypeface(null, Typeface.NORMAL);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        TaskProcessOfSubMissionsObj item = (TaskProcessOfSubMissionsObj) items.get(position);
        // Placeholder text for any field whose string is empty; each getter below must return a
        // non-null string, since length() is called on it.
        String tvDataXml = activity.getResources().getString(R.string.text_data_xml);
        String tvPerformNameXml;
        String tvNameSubmissionsXml;
        String tvStatusSubmissionsXml;
        String tvActionSubmissionsXml;
        String tvDateCompleteXml;

        // Fields land in views whose ids do not match them: process type goes to performName,
        // assignee to statusSubmissions, assignee id to actionSubmissions and progress percent to
        // dateComplete.
        if (item.getProcessType().length() > 0) {
            tvPerformNameXml = item.getProcessType();
        } else {
            tvPerformNameXml = tvDataXml;
        }

        if (item.getSubMissionName().length() > 0) {
            tvNameSubmissionsXml = item.getSubMissionName();
        } else {
            tvNameSubmissionsXml = tvDataXml;
        }

        if (item.getAssignee().length() > 0) {
            tvStatusSubmissionsXml = item.getAssignee();
        } else {
            tvStatusSubmissionsXml = tvDataXml;
        }

        if (item.getAssigneeId().length() > 0) {
            tvActionSubmissionsXml = item.getAssigneeId();
        } else {
            tvActionSubmissionsXml = tvDataXml;
        }

        if (item.getProgressPercent().length() > 0) {
            tvDateCompleteXml = item.getProgressPercent();
        } else {
            tvDateCompleteXml = tvDataXml;
        }

        // The row number is position plus one, so the first item shows 1. Perform name,
        // sub-mission name and assignee id go through truncateText with a limit of 45, while
        // assignee and progress percent go in whole; only the assignee id also passes through
        // formatHtml before Html.fromHtml parses the result.
        holder.performName.setText(Html.fromHtml(activity.getResources().getString(R.string.str_task_tv_perform_name, position + 1, Utils.truncateText(tvPerformNameXml, 45))));
        holder.nameSubmissions.setText(Html.fromHtml(activity.getResources().getString(R.string.str_task_tv_name_submissions, Utils.truncateText(tvNameSubmissionsXml, 45))));
        holder.statusSubmissions.setText(Html.fromHtml(activity.getResources().getString(R.string.str_task_tv_status_submissions, tvStatusSubmissionsXml)));
        holder.actionSubmissions.setText(Html.fromHtml(activity.getResources().getString(R.string.str_task_tv_action_submissions, Utils.formatHtml(Utils.truncateText(tvActionSubmissionsXml, 45)))));
        holder.dateComplete.setText(Html.fromHtml(activity.getResources().getString(R.string.str_task_tv_date_complete, tvDateCompleteXml)));

        holder.dateComplete.setVisibility(View.VISIBLE);
        return view;
    }

    static class ViewHolder {
        LinearLayout layout;
        TextView performName;
        TextView nameSubmissions;
        TextView statusSubmissions;
        TextView actionSubmissions;
        TextView dateComplete;
    }
}
