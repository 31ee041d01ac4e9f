/*
 * Binds a list of PerformTaskObj items to rows that each show a numbered task name, a start–end
 * time range and an action label. getView reuses row views through a ViewHolder stored as the
 * view's tag. Every action label gets a StateClickListener that carries the row index back to
 * CardAssignActivity.showTaskStateDialog. The list is held by reference and can be swapped with
 * setItems. Each element is cast to PerformTaskObj when bound or clicked, so the list must hold
 * only that type.
 */
package com.jalrolix.voffice.workpersonal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.linearlistview.LinearListView;
import com.jalrolix.hoaphat.R;

import java.util.List;

public class TaskAssignAdapter extends BaseAdapter {
    List items;
    private LayoutInflater inflater;
    CardAssignActivity activity;
    private EmployeePersonalObject employee;
    private int position;

    public TaskAssignAdapter(CardAssignActivity activity, List items, LinearListView listView, EmployeePersonalObject employee) {
        this.items = items;
        this.activity = activity;
        this.employee = employee;
        inflater = LayoutInflater.from(this.activity);
    }

    public List getItems() {
        return items;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public int getPosition() {
        return position;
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
        // Every row reports id 0, so callers must identify rows by index rather than by id.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no recycled row is available: inflate one and cache its three text
        // views once. Otherwise the holder comes back from the tag without any findViewById
        // lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_item_card_assign_child, viewGroup, false);
            holder = new ViewHolder(this);
            holder.nameView = (TextView) view.findViewById(R.id.tv_item_work1);
            holder.timeView = (TextView) view.findViewById(R.id.tv_item_work2);
            holder.actionView = (TextView) view.findViewById(R.id.tv_item_work3);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();
        PerformTaskObj obj = (PerformTaskObj) items.get(i);
        // The template receives a 1-based number, so the item at index 0 is shown as number 1.
        holder.nameView.setText(activity.getResources().getString(R.string.recipient_name, (i + 1), obj.getTaskName()));
        holder.timeView.setText(activity.getResources().getString(R.string.task_time, obj.getStartTime(), obj.getEndTime()));
        // Only the label depends on isApproved(). The click handler is the same either way, and
        // the activity decides what to do with the item.
        if (obj.isApproved())
            holder.actionView.setText(activity.getResources().getString(R.string.text_approve_2));
        else
            holder.actionView.setText(activity.getResources().getString(R.string.str_btn_reject_task2));
        holder.actionView.setTextColor(activity.getResources().getColor(R.color.BLUE));
        // A new listener is attached on every bind, so a recycled row always reports the index it
        // currently shows, not the one it was first created for.
        holder.actionView.setOnClickListener(new StateClickListener(this, i));
        return view;
    }

    static class StateClickListener implements View.OnClickListener {
        final TaskAssignAdapter adapter;

        final int position;

        StateClickListener(TaskAssignAdapter adapter, int position)
        {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View view)
        {
            // The item is looked up when the click happens, not when the row was bound. After
            // setItems, a click resolves against the new list at the same index.
            PerformTaskObj obj = (PerformTaskObj)this.adapter.items.get(this.position);
            this.adapter.activity.showTaskStateDialog(obj);
        }
    }

    static class ViewHolder
    {
        TextView actionView;
        final TaskAssignAdapter adapter;
        TextView nameView;
        TextView timeView;

        ViewHolder(TaskAssignAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
