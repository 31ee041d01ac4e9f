/*
 * Feeds a list of TaskPersionSourceObj rows to a list view and picks one of two row layouts from
 * the editMode flag set at construction. Read-only rows show a numbered, truncated HTML name and,
 * for most source types, a type label in parentheses on a second line. Edit rows show only the
 * plain source name. Each row keeps its text views in a ViewHolder stored as the view tag, so a
 * recycled row skips the view lookups.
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

public class TaskPersionSourceAdapter extends BaseAdapter {

    /**
     * Raw list, but both row builders cast every element to TaskPersionSourceObj, so it must hold
     * only those.
     */
    private ArrayList items;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Stays false unless the three-argument constructor is used; it is read on each getView call.
     */
    private boolean editMode = false;

    public TaskPersionSourceAdapter(ArrayList objects, Activity activity) {
        this.items = objects;
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
    }

    public TaskPersionSourceAdapter(ArrayList objects, Activity activity, boolean editMode) {
        this.items = objects;
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        this.editMode = editMode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // editMode is fixed for the adapter's life, so a recycled convertView always comes from
        // the same layout this call inflates, and its tag is the ViewHolder that layout needs.
        if (editMode)
            return buildEditView(convertView, parent, position);
        return buildSourceView(convertView, parent, position);
    }

    View buildSourceView(View convertView, ViewGroup parent, int position) {
        View vi = convertView;
        ViewHolder holder;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.layout_task_persion_item_source, parent, false);
            holder = new ViewHolder(this);
            holder.nameView = (TextView) vi.findViewById(R.id.tv_name_source);
            holder.typeView = (TextView) vi.findViewById(R.id.tv_type_source);
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();
        TaskPersionSourceObj taskPersionSourceObj = (TaskPersionSourceObj) items.get(position);
        // Typefaces are set on every bind because a recycled row keeps whatever was applied to it
        // before.
        holder.nameView.setTypeface(null, Typeface.NORMAL);
        holder.typeView.setTypeface(null, Typeface.ITALIC);
        // Source type "1" uses the type label as the name and hides the type line. Any other value
        // shows the source name with the label below it. The "1" branch formats then truncates to
        // 45, while the other branch truncates then formats. The number shown is position + 1, so
        // the first row reads as 1.
        if (taskPersionSourceObj.getSourceType().equals("1")) {
            holder.nameView.setText(Html.fromHtml(activity.getResources().getString(R.string.str_task_tv_perform_name, (position + 1), Utils.truncateText(
                    Utils.formatHtml(taskPersionSourceObj.getTypeLabel()),
                    45))));
            // The type line is hidden here, so the other branch must show it again when it binds a
            // recycled row.
            holder.typeView.setVisibility(View.GONE);
        } else {
            String sourceName = taskPersionSourceObj.getSourceName();

            holder.nameView.setText(Html.fromHtml(activity.getResources().getString(R.string.str_task_tv_perform_name, (position + 1), Utils.formatHtml(Utils.truncateText(
                    sourceName,
                    45)))));

            holder.typeView.setText("(" + taskPersionSourceObj.getTypeLabel() + ")");
            // Restores visibility that an earlier "1" row may have set to GONE on this recycled
            // view.
            holder.typeView.setVisibility(View.VISIBLE);
        }

        return vi;
    }

    View buildEditView(View convertView, ViewGroup parent, int position) {
        View vi = convertView;
        ViewHolder holder;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.item_source_work_persional_edit, parent, false);
            holder = new ViewHolder(this);
            holder.nameView = (TextView) vi.findViewById(R.id.tvSourceName);
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();
        TaskPersionSourceObj taskPersionSourceObj = (TaskPersionSourceObj) items.get(position);
        // Plain text with no HTML formatting or truncation, unlike the read-only rows.
        holder.nameView.setText(taskPersionSourceObj.getSourceName());
        return vi;
    }

}
