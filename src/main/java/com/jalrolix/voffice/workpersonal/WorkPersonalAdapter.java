/*
 * Renders WorkPersonalObj items as rows with a 1-based recipient name, an HTML title, an HTML time
 * range, a progress bar with percent text, and mail, SMS and call icons. getView reuses rows
 * through a ViewHolder kept in the view tag, and the editMode flag chooses which title template
 * and field are shown. When the adapter is built with a LinearListView, each bind installs an
 * item-click listener on that list. The listener opens TaskPersionDetaiActivity with the tapped
 * item serialized into the intent.
 */
package com.jalrolix.voffice.workpersonal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.linearlistview.LinearListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.workpersonal.detail.TaskPersionDetaiActivity;

import java.util.List;

public class WorkPersonalAdapter extends BaseAdapter {
    Activity activity;
    private List items;
    /**
     * Only the three-argument constructor sets this. With the two-argument constructor it stays
     * null, and tapping a row opens nothing.
     */
    private LinearListView listView;
    private LayoutInflater inflater;
    private boolean editMode = false;
    private int position;

    public WorkPersonalAdapter(List items, Activity activity) {
        this.items = items;
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
    }

    public WorkPersonalAdapter(List items, Activity activity, LinearListView listView) {
        this.items = items;
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        this.listView = listView;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void validateItems(int level, String value) {
        if (items.size() <= 0) {
        }
    }

    /**
     * Rows already drawn keep their old title until they are bound again, so the caller must
     * refresh the list after changing the mode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public List getItems() {
        return items;
    }

    public int getPosition() {
        return position;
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
    public long getItemId(int index) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        ViewHolder holder;
        // A null view means a new row is inflated and every child view is looked up once. A
        // recycled view returns its cached holder from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_item_work_personal, viewgroup, false);
            holder = new ViewHolder(this);
            holder.nameView = (TextView) view.findViewById(R.id.tv_item_work1);
            holder.titleView = (TextView) view.findViewById(R.id.tv_item_work2);
            holder.timeView = (TextView) view.findViewById(R.id.tv_item_work3);
            holder.percentView = (TextView) view.findViewById(R.id.tv_item_work4);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.progressbarloadding);
            holder.mailIcon = (ImageView) view.findViewById(R.id.img_mail);
            holder.smsIcon = (ImageView) view.findViewById(R.id.img_sms);
            holder.callIcon = (ImageView) view.findViewById(R.id.img_call);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();
        holder.nameView.setText(activity.getResources().getString(R.string.recipient_name, (position + 1), ((WorkPersonalObj) items.get(position)).getRecipientName()));
        // In edit mode, level 1 uses title_chair_html2 and any other level uses title_chair_html1,
        // both filled with the description. Outside edit mode, title_chair_html is filled with the
        // summary. For example, editMode true with level 2 gives title_chair_html1.
        if (editMode)
            if (((WorkPersonalObj) items.get(position)).getLevel() == 1)
                holder.titleView.setText(Html.fromHtml(activity.getResources().getString(R.string.title_chair_html2,
                        ((WorkPersonalObj) items.get(position)).getDescription())));
            else
                holder.titleView.setText(Html.fromHtml(activity.getResources().getString(R.string.title_chair_html1,
                        ((WorkPersonalObj) items.get(position)).getDescription())));
        else
            holder.titleView.setText(Html.fromHtml(activity.getResources().getString(R.string.title_chair_html,
                    ((WorkPersonalObj) items.get(position)).getSummary())));
        // A status other than 1 or 2 always uses the plain time_execu template, and the deadline
        // is not read. For status 1 or 2, a deadline of anything but exactly "-1" switches to
        // time_execu_red. For example, status 2 with deadline "" gives red, and status 2 with "-1"
        // gives plain. On this branch the deadline must be non-null.
        if ((((WorkPersonalObj) items.get(position)).getStatus() != 1) && (((WorkPersonalObj) items.get(position)).getStatus() != 2)) {
            holder.timeView.setText(Html.fromHtml(activity.getResources().getString(R.string.time_execu,
                    ((WorkPersonalObj) items.get(position)).getStartTime(),
                    ((WorkPersonalObj) items.get(position)).getEndTime())));
        } else {
            if (!((WorkPersonalObj) items.get(position)).getDeadline().equals("-1")) {
                holder.timeView.setText(Html.fromHtml(activity.getResources().getString(R.string.time_execu_red,
                        ((WorkPersonalObj) items.get(position)).getStartTime(),
                        ((WorkPersonalObj) items.get(position)).getEndTime())));
            } else {
                holder.timeView.setText(Html.fromHtml(activity.getResources().getString(R.string.time_execu,
                        ((WorkPersonalObj) items.get(position)).getStartTime(),
                        ((WorkPersonalObj) items.get(position)).getEndTime())));
            }
        }
        // The bar and the label both take the raw progress field; the label appends a percent
        // sign, so 45 shows as "45%".
        holder.progressBar.setProgress(((WorkPersonalObj) items.get(position)).progress);
        holder.percentView.setText(((WorkPersonalObj) items.get(position)).progress + "%");
        // Each icon listener holds only the adapter, not the row index, and a fresh one is
        // attached on every bind.
        holder.mailIcon.setOnClickListener(new MailClickListener(this));
        holder.smsIcon.setOnClickListener(new SmsClickListener(this));
        holder.callIcon.setOnClickListener(new CallClickListener(this));
        // This replaces the list's single item listener on every row bind. The last one installed
        // wins, and they are interchangeable because each holds only the adapter.
        if (listView != null) {
            listView.setOnItemClickListener(new OpenDetailClickListener(this));
        }
        return view;
    }

    static class MailClickListener implements View.OnClickListener {
        final WorkPersonalAdapter adapter;

        MailClickListener(WorkPersonalAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View view) {
        }
    }

    static class SmsClickListener implements View.OnClickListener {
        final WorkPersonalAdapter adapter;

        SmsClickListener(WorkPersonalAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View view) {
        }
    }

    static class CallClickListener implements View.OnClickListener {
        final WorkPersonalAdapter adapter;

        CallClickListener(WorkPersonalAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View view) {
        }
    }

    static class OpenDetailClickListener implements LinearListView.OnItemClickListener {
        final WorkPersonalAdapter adapter;

        OpenDetailClickListener(WorkPersonalAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            // The 0-based row index is written into the object before it is serialized, so the
            // detail screen receives the list position along with the item.
            WorkPersonalObj obj = (WorkPersonalObj) this.adapter.getItem(position);
            obj.setPosition(position);
            Intent intent = new Intent(this.adapter.activity, TaskPersionDetaiActivity.class);
            Bundle bundle = new Bundle();
            // The whole item travels under ITEM_TASK, and its id is also passed on its own under
            // KEY_TASK_ID. KEY_FROM is fixed at 2 for every launch from this adapter.
            bundle.putSerializable("ITEM_TASK", obj);
            bundle.putString("KEY_TASK_ID", obj.getTaskId());
            bundle.putInt("KEY_FROM", 2);
            intent.putExtras(bundle);
            this.adapter.activity.startActivity(intent);
        }
    }

    static class ViewHolder {
        ImageView callIcon;
        ImageView mailIcon;
        TextView nameView;
        TextView percentView;
        ProgressBar progressBar;
        ImageView smsIcon;
        TextView timeView;
        TextView titleView;
        final WorkPersonalAdapter adapter;

        ViewHolder(WorkPersonalAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
