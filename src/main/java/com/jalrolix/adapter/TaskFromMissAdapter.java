/*
 * Shows tasks as rows with a numbered task name, a performer line, a date range, an optional
 * status line and mail, SMS and call icons. The adapter itself is the click listener for the icons
 * and the performer text. Each of those views carries its row's TaskFromMissObj as its tag, and
 * onClick reads the tag, falling back to currentObj, the row bound most recently. showStatus
 * chooses between a visible status line with contact text and a hidden status line with chair text
 * picked by isMajor. clickable decides whether the performer text reacts to taps and which contact
 * text it shows. When a LinearListView is given, getView also registers an item-click handler.
 * That handler copies the tapped task into a WorkPersonalObj and opens TaskPersionDetaiActivity.
 */
package com.jalrolix.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.linearlistview.LinearListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.TaskFromMissObj;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.workpersonal.WorkPersonalObj;
import com.jalrolix.voffice.workpersonal.detail.LitenerRemoveTaskPersionOk;
import com.jalrolix.voffice.workpersonal.detail.TaskPersionDetaiActivity;

import java.util.ArrayList;

public class TaskFromMissAdapter extends BaseAdapter implements
        View.OnClickListener {
    ArrayList items;
    Activity activity;
    private LayoutInflater inflater;
    private LinearListView listView;
    private boolean showStatus;
    /**
     * Fixed for the adapter's lifetime, so a recycled row never needs its performer listener
     * cleared. The four-argument constructor leaves it true.
     */
    private boolean clickable = true;
    /**
     * Shared by all rows and overwritten on every getView; onClick uses it only when a clicked
     * view has no TaskFromMissObj tag.
     */
    private TaskFromMissObj currentObj;
    /**
     * Stays null with the four-argument constructor; when set, it is handed to the detail screen
     * before the screen opens.
     */
    LitenerRemoveTaskPersionOk removeListener;

    /**
     * Builds an adapter whose performer text is always clickable and which has no remove listener.
     */
    public TaskFromMissAdapter(ArrayList items, Activity activity,
            boolean show, LinearListView listView) {
        this.items = items;
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        this.showStatus = show;
        this.listView = listView;
    }

    public TaskFromMissAdapter(ArrayList items, Activity activity, boolean show,
            LinearListView listView, boolean clickable,
            LitenerRemoveTaskPersionOk listionner) {
        this.items = items;
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        this.showStatus = show;
        this.listView = listView;
        this.clickable = clickable;
        this.removeListener = listionner;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView,
            ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_task_item_from_miss,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameText = (TextView) convertView
                    .findViewById(R.id.tv_name_task);
            viewHolder.performText = (TextView) convertView
                    .findViewById(R.id.tv_perform);
            viewHolder.dateText = (TextView) convertView
                    .findViewById(R.id.tv_date);
            viewHolder.stateText = (TextView) convertView
                    .findViewById(R.id.tv_state);
            viewHolder.mailIcon = (ImageView) convertView
                    .findViewById(R.id.img_mail);
            viewHolder.smsIcon = (ImageView) convertView
                    .findViewById(R.id.img_sms);
            viewHolder.mobileIcon = (ImageView) convertView
                    .findViewById(R.id.img_mobile);
            // Listeners are attached once, at inflation. Because one listener serves every row and
            // view, onClick tells them apart by view id and finds the row through the tag.
            viewHolder.mailIcon.setOnClickListener(this);
            viewHolder.smsIcon.setOnClickListener(this);
            viewHolder.mobileIcon.setOnClickListener(this);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        currentObj = (TaskFromMissObj) items.get(position);
        // bind the row's item to its clickable views so clicks act on that row
        viewHolder.mailIcon.setTag(currentObj);
        viewHolder.smsIcon.setTag(currentObj);
        viewHolder.mobileIcon.setTag(currentObj);
        viewHolder.performText.setTag(currentObj);

        String taskName = currentObj.getTaskName();
        taskName = Utils.formatHtmlFull(Utils.truncateText(taskName, 45));
        viewHolder.nameText.setText(Html.fromHtml(activity.getResources()
                .getString(R.string.str_task_tv_perform_name, position + 1,
                        taskName)));
        // When clickable is false no listener is set, so tapping the performer text does nothing.
        if (clickable) {
            viewHolder.performText.setOnClickListener(this);
        }
        // A non-empty email shows the active mail icon; otherwise the gray icon shows, and onClick
        // ignores mail taps for that task.
        if (currentObj.getEnforcementEmail().length() > 0) {
            viewHolder.mailIcon
                    .setImageResource(R.drawable.bg_button_mail_click);
        } else {
            viewHolder.mailIcon.setImageResource(R.drawable.ic_mail_gray);
        }
        // A single phone number turns on both the SMS icon and the call icon; without one, both
        // show gray.
        if (currentObj.getEnforcementMobilePhone().length() > 0) {
            viewHolder.smsIcon
                    .setImageResource(R.drawable.bg_button_sms_click);
            viewHolder.mobileIcon
                    .setImageResource(R.drawable.bg_button_phone_click);
        } else {
            viewHolder.smsIcon.setImageResource(R.drawable.ic_sms_gray);
            viewHolder.mobileIcon.setImageResource(R.drawable.ic_mobile_gray);
        }
        viewHolder.dateText.setText(Html.fromHtml(activity.getResources()
                .getString(R.string.str_task_date_to_date,
                        currentObj.getStartTime(), currentObj.getEndTime())));

        // With status on, the status text comes from Utils.getSignStatusMessage using the status,
        // command type, closed flag and completed flag.
        if (showStatus) {
            viewHolder.stateText.setVisibility(TextView.VISIBLE);
            String status = Utils.getSignStatusMessage(activity,
                    currentObj.getStatus(), currentObj.getCommandType(),
                    currentObj.getIsClosed(), currentObj.getIsCompleted());
            viewHolder.stateText.setText(Html.fromHtml(activity.getResources()
                    .getString(R.string.task_persion_status, status)));
            if (clickable) {
                viewHolder.performText.setText(Html.fromHtml(activity
                        .getResources()
                        .getString(R.string.title_doc_lick_contact,
                                currentObj.getEnforcementName())));

            } else {
                viewHolder.performText.setText(Html.fromHtml(activity
                        .getResources()
                        .getString(R.string.title_doc_no_lick_contact,
                                currentObj.getEnforcementName())));

            }
        } else {
            viewHolder.stateText.setVisibility(TextView.GONE);
            // Only the exact string "1" selects the chair2 text; any other value selects chair1.
            if (currentObj.getIsMajor().equals("1")) {
                viewHolder.performText.setText(Html.fromHtml(activity
                        .getResources()
                        .getString(R.string.title_chair2_lick_contact,
                                currentObj.getEnforcementName())));
            } else {
                viewHolder.performText.setText(Html.fromHtml(activity
                        .getResources()
                        .getString(R.string.title_chair1_lick_contact,
                                currentObj.getEnforcementName())));
            }

        }
        // handle event click on item's listview
        if (listView != null) {
            // The listener is registered again on every getView, each time replacing the one
            // before. All copies behave the same because they read items at click time using the
            // tapped position.
            listView.setOnItemClickListener(new LinearListView.OnItemClickListener() {

                @Override
                public void onItemClick(LinearListView parentList, View itemView, int pos,
                        long id) {
                    if (removeListener != null) {
                        // Passed through a static field on the detail activity. It is set only
                        // when non-null, so otherwise a listener left there by an earlier adapter
                        // stays in place.
                        TaskPersionDetaiActivity.removeTaskListener = removeListener;
                    }
                    final TaskFromMissObj taskObj = (TaskFromMissObj) items
                            .get(pos);
                    // Fields are not paired by name: the commander name goes into summary, the
                    // commander id into title, and the task name into recipientName. Each setter
                    // here decides where a task value lands.
                    WorkPersonalObj object = new WorkPersonalObj();
                    object.setSummary((taskObj).getCommanderName());
                    object.setTitle(taskObj.getCommanderId());
                    object.setDeadline(taskObj.getDelayTime());
                    object.setEndTime(taskObj.getEndTime());
                    object.setDescription(taskObj.getEnforcementName());
                    object.setNote(taskObj.getEnforcementId());
                    object.setStartTime(taskObj.getStartTime());
                    object.setRecipientName(taskObj.getTaskName());
                    object.setTaskId(taskObj.getTaskId());

                    Intent intent = new Intent(activity,
                            TaskPersionDetaiActivity.class);
                    Bundle bundle = new Bundle();
                    // The task id is sent twice, inside the serialized object and under its own
                    // key. KEY_FROM is always 2 from this adapter.
                    bundle.putSerializable("ITEM_TASK", object);
                    bundle.putString("KEY_TASK_ID",
                            taskObj.getTaskId());
                    bundle.putInt("KEY_FROM", 2);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }

            });
        }
        return convertView;
    }

    class ViewHolder {
        TextView nameText;
        TextView performText;
        TextView dateText;
        TextView stateText;
        ImageView mailIcon;
        ImageView smsIcon;
        ImageView mobileIcon;
    }

    @Override
    public void onClick(View clickedView) {
        // The tag check guards against views that carry no task; in that case the row bound last
        // is used.
        TaskFromMissObj clickedObj = clickedView.getTag() instanceof TaskFromMissObj
                ? (TaskFromMissObj) clickedView.getTag() : currentObj;
        switch (clickedView.getId()) {
        case R.id.img_mail:
            // Each action runs only when the needed contact field is non-empty, matching the gray
            // icons set in getView.
            if (clickedObj.getEnforcementEmail().length() > 0) {
                Utils.sendEmail(activity, clickedObj.getEnforcementEmail(),
                        clickedObj.getTaskName(), 5);
            }
            break;

        case R.id.img_sms:
            if (clickedObj.getEnforcementMobilePhone().length() > 0) {
                Utils.sendSms(activity, clickedObj.getEnforcementMobilePhone());
            }
            break;
        case R.id.img_mobile:
            if (clickedObj.getEnforcementMobilePhone().length() > 0) {
                Utils.callPhone(activity, clickedObj.getEnforcementMobilePhone());
            }
            break;
        case R.id.tv_perform:// Search name in Contacs book
            // The contact search is keyed by the performer's email, not by the displayed name.
            Utils.searchContacts(activity, clickedObj.getEnforcementEmail());
            break;
        }
    }
}
