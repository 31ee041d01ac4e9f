/*
 * Lists task origins as numbered rows in layout_item_source_task. getView inflates a row once and
 * keeps its two TextViews in a ViewHolder stored as the view's tag. Each bind shows a
 * position-based number with the origin code, then maps an origin name value from "1" to "7" onto
 * a fixed string resource. Items are read straight from the list given to the constructor.
 */
package com.jalrolix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.TaskOriginObj;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;

/**
 * Nguồn tạo công việc
 */
public class TaskSourceAdapter extends BaseAdapter {
    /**
     * Elements are cast to TaskOriginObj on every bind, so the list must hold only that type.
     */
    private ArrayList items;

    private Activity activity;
    private LayoutInflater inflater;

    /**
     * The inflater is built once from the activity and reused for every new row; the activity also
     * supplies the string resources.
     */
    public TaskSourceAdapter(ArrayList lstRegisterSign, Activity activity) {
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
        // Returns 0 for every position, so all rows share one id.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A null view means there is no row to recycle; the holder is attached with setTag so that
        // later binds of this view skip the findViewById lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_item_source_task, viewGroup, false);

            holder = new ViewHolder();
            holder.titleSource = view.findViewById(R.id.tv_title_source);
            holder.nameSource = view.findViewById(R.id.tv_name_source);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Numbering starts at one. Java evaluates position + 1 as int addition before string
        // concatenation, so position 2 with origin code X shows "3. X" rather than "21. X".
        holder.titleSource.setText(position + 1 + ". " + ((TaskOriginObj) items.get(position)).getOriginCode());

        // Origin types "1" to "7" each select one label. Any other value clears nameSource, so a
        // recycled row does not keep the label of the item it showed before. Each branch
        // casts the element to TaskOriginObj again.
        if (Utils.equalsIgnoreCase2(((TaskOriginObj) items.get(position)).getOriginName(), "1")) {
            holder.nameSource.setText(this.activity.getResources().getString(R.string.str_title_follow_orther));
        } else if (Utils.equalsIgnoreCase2(((TaskOriginObj) items.get(position)).getOriginName(), "2")) {
            holder.nameSource.setText(this.activity.getResources().getString(R.string.str_title_follow_doc));
        } else if (Utils.equalsIgnoreCase2(((TaskOriginObj) items.get(position)).getOriginName(), "3")) {
            holder.nameSource.setText(this.activity.getResources().getString(R.string.str_title_follow_meeting));
        } else if (Utils.equalsIgnoreCase2(((TaskOriginObj) items.get(position)).getOriginName(), "4")) {
            holder.nameSource.setText(this.activity.getResources().getString(R.string.str_title_follow_plan));
        } else if (Utils.equalsIgnoreCase2(((TaskOriginObj) items.get(position)).getOriginName(), "5")) {
            holder.nameSource.setText(this.activity.getResources().getString(R.string.str_title_follow_oriented));
        } else if (Utils.equalsIgnoreCase2(((TaskOriginObj) items.get(position)).getOriginName(), "6")) {
            holder.nameSource.setText(this.activity.getResources().getString(R.string.str_title_follow_miss));
        } else if (Utils.equalsIgnoreCase2(((TaskOriginObj) items.get(position)).getOriginName(), "7")) {
            holder.nameSource.setText(this.activity.getResources().getString(R.string.str_title_request));
        } else {
            holder.nameSource.setText("");
        }
        return view;
    }

    static class ViewHolder {
        TextView titleSource;
        TextView nameSource;
    }
}
