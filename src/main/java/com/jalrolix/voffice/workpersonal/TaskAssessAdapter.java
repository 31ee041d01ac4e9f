/*
 * Binds a list of RatingObj rows into a LinearListView for RatingWorkActivity and keeps a shared
 * check-all icon in step with the rows' ticks. The constructor keeps the caller's list reference,
 * so ticks are written into the same RatingObj items the activity holds. The check-all click and
 * every row tick both end in the overridden notifyDataSetChanged, which redraws the check-all icon
 * from allChecked and then asks the list to redraw the rows. Signed items are skipped by check-all
 * and by allChecked.
 */
package com.jalrolix.voffice.workpersonal;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.linearlistview.LinearListView;

import java.util.List;

/**
 * Rows of the tasks to rate of one employee (RatingWorkActivity), each with a tick that chooses the
 * task for the signed rating. The check-all icon ticks or clears every task not yet signed.
 */
public class TaskAssessAdapter extends BaseAdapter {
    final RatingWorkActivity activity;
    final List<RatingObj> items;
    final LinearListView listView;
    final EmployeePersonalObject employee;
    final ImageView checkAllIcon;
    private final LayoutInflater inflater;

    public TaskAssessAdapter(RatingWorkActivity activity, List<RatingObj> items, LinearListView listView,
                             EmployeePersonalObject employee, ImageView checkAllIcon) {
        this.activity = activity;
        this.items = items;
        this.listView = listView;
        this.employee = employee;
        this.checkAllIcon = checkAllIcon;
        this.inflater = LayoutInflater.from(activity);
        checkAllIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles against the current state: if every unsigned task is ticked, all are
                // cleared, otherwise all are ticked; with no unsigned tasks allChecked is false
                // and the loop has nothing to change.
                boolean check = !allChecked();
                for (RatingObj obj : TaskAssessAdapter.this.items) {
                    if (!obj.isSigned()) {
                        obj.setChecked(check);
                    }
                }
                notifyDataSetChanged();
            }
        });
    }

    /** Every task that can still be signed is ticked (false for an empty list). */
    boolean allChecked() {
        // any stays false when every item is signed or the list is empty, so the icon then shows
        // unchecked; e.g. three items, one signed and two ticked, returns true.
        boolean any = false;
        for (RatingObj obj : items) {
            if (!obj.isSigned()) {
                any = true;
                if (!obj.isChecked()) {
                    return false;
                }
            }
        }
        return any;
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
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        // The icon is set before the rows are redrawn, so after a tick made through this adapter
        // the icon matches the rows.
        checkAllIcon.setImageResource(allChecked() ? R.drawable.ic_check : R.drawable.ic_uncheck);
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one; every text, the icon, its visibility and its click
        // listener are set again below, so state left from another position is overwritten.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.layout_item_rating_work, parent, false);
        final RatingObj obj = items.get(position);
        ((TextView) view.findViewById(R.id.tv_item_work1)).setText(activity.getResources().getString(R.string.recipient_name,
                position + 1, obj.getTaskName()));
        ((TextView) view.findViewById(R.id.tv_item_work2)).setText(Html.fromHtml(activity.getResources().getString(R.string.rating_point,
                obj.getRatingPoint())));
        ((TextView) view.findViewById(R.id.tv_item_work3)).setText(Html.fromHtml(activity.getResources().getString(R.string.rating_percent,
                obj.getCompletedPercent())));
        ImageView checkIcon = (ImageView) view.findViewById(R.id.img_check_item_rating);
        // A signed task keeps no tick.
        checkIcon.setVisibility(obj.isSigned() ? View.INVISIBLE : View.VISIBLE);
        checkIcon.setImageResource(obj.isChecked() ? R.drawable.ic_check : R.drawable.ic_uncheck);
        checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                obj.setChecked(!obj.isChecked());
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
