/*
 * Serves rows for a list of tasks: count and items come from the tasks list, and each getView
 * returns a task row view. A new row is inflated only when none is offered for reuse. Its title,
 * assignee, date, progress text and progress bar views are then looked up once and kept in a
 * holder in the row's tag. A recycled row gets its holder back from the tag instead of looking the
 * views up again.
 */
package com.jalrolix.voffice.document.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;

import java.util.List;

public class TaskCreateAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Untyped list read by getCount and getItem; its elements are returned as they are.
     */
    private List tasks;
    private Activity activity;

    public TaskCreateAdapter(List tasks, Activity activity) {
        this.tasks = tasks;
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int pos) {
        return tasks.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflating with parent and false sizes the row from the list's layout params without
        // adding it to the list, which attaches the returned view itself.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_task_create, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_item_assign_work1);
            viewHolder.assigneeText = (TextView) convertView.findViewById(R.id.tv_item_assign_work2);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_item_assign_work3);
            viewHolder.progressText = (TextView) convertView.findViewById(R.id.tv_progress_content);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_worl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    class ViewHolder {
        TextView titleText;
        TextView assigneeText;
        TextView dateText;
        TextView progressText;
        ProgressBar progressBar;
    }
}
