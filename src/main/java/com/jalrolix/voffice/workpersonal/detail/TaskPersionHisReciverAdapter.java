/*
 * Supplies list rows for receiver-history entries. Each row is inflated once and its four
 * TextViews are cached in a ViewHolder kept as the view's tag, so recycled views skip
 * findViewById. getView fills them from the TaskPersionHisReciverObj at that position, using
 * formatted string resources parsed as HTML. The constructor keeps the caller's list itself rather
 * than a copy, so changes show after the owner calls notifyDataSetChanged.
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

public class TaskPersionHisReciverAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * A raw list; getView casts each element to TaskPersionHisReciverObj, so any other element
     * type throws ClassCastException.
     */
    private ArrayList items;

    public TaskPersionHisReciverAdapter(ArrayList items, Activity activity) {
        this.items = items;
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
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
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            //gán layout custom cho item
            convertView = inflater.inflate(R.layout.layout_task_persion_item_update_process_history, parent, false);
            holder = new ViewHolder();
            holder.performerNameView = (TextView) convertView.findViewById(R.id.tv_name_perform_persion);
            holder.updateDateView = (TextView) convertView.findViewById(R.id.tv_date_update_process_persion);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_ststus_persion);
            holder.actionView = (TextView) convertView.findViewById(R.id.tv_action_persion);
            convertView.setTag(holder);
        } else {
            // For a recycled view, the holder stored as its tag when it was inflated is reused.
            holder = (ViewHolder) convertView.getTag();
        }
        TaskPersionHisReciverObj obj = (TaskPersionHisReciverObj) items.get(position);
        //gán giá trị cho Text hiển thị
        holder.performerNameView.setTypeface(null, Typeface.NORMAL);
        // The format string receives position + 1, so the first row, at position 0, is shown as
        // number 1.
        holder.performerNameView.setText(Html.fromHtml(activity.getResources().getString(R.string.str_task_tv_perform_name, position + 1, obj.getCreatedName())));

        holder.updateDateView.setTypeface(null, Typeface.NORMAL);
        holder.updateDateView.setText(Html.fromHtml(activity.getResources().getString(R.string.str_task_tv_date_update_process, obj.getCreatedDate())));

        holder.statusView.setTypeface(null, Typeface.NORMAL);
        holder.statusView.setText(Html.fromHtml(activity.getResources().getString(R.string.str_task_tv_status_submissions, obj.getStatusText())));

        holder.actionView.setTypeface(null, Typeface.NORMAL);
        String content;
        // receiverComment defaults to "" in the entry object, so an entry with no comment falls
        // back to the text_data_xml resource.
        if (obj.getReceiverComment().length() > 0) {
            content = obj.getReceiverComment();
        } else {
            content = activity.getResources().getString(R.string.text_data_xml);
        }
        // The content goes through Utils.formatHtml, then through Utils.truncateText with a limit
        // of 45, before it is put into the row's format string.
        holder.actionView.setText(Html.fromHtml(activity.getResources().getString(R.string.str_task_tv_content_combeni,
                Utils.truncateText(Utils.formatHtml(content), 45))));
        return convertView;
    }


    /**
     * Caches a row's four TextViews so each inflated view looks them up only once.
     */
    class ViewHolder {
        TextView performerNameView;
        TextView updateDateView;
        TextView statusView;
        TextView actionView;

    }

}
