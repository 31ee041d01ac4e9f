/*
 * Binds UserReceiverObject items to receiver rows. Selection is stored on the items themselves, so
 * it survives row recycling and is read back by scanning in getSelectedItems. The clickable,
 * canRecover and listener settings are read on every getView, so changes appear only after the
 * next redraw. Ticking a box reports the new ticked count through UpdateWhenSelectListener.
 */
package com.jalrolix.voffice.document.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the receivers of a document (UserReceiverObject: type = name, phone = group name,
 * email = receive date, title = comment, signature = status, "0" = recalled; total 1 = read,
 * sortOrder 1 = processed). With canRecover each row has a check box, and getSelectedItems gives
 * the ticked receivers for a recall. In a clickable list with a listener, the comment line opens the
 * receiver's processed detail (a tap on the row itself is the list's).
 */
public class UserReceiverAdapter extends BaseAdapter {

    /**
     * Receives the number of ticked items after each tap on a check box; selectAll does not call
     * it.
     */
    public interface UpdateWhenSelectListener {
        void onSelectionChanged(int selectedCount);
    }

    List<UserReceiverObject> items;
    Activity activity;
    int documentType;
    String reason;
    boolean showGroup;
    boolean showStatus;
    boolean clickable;
    boolean canRecover;
    String documentId;
    DocumentDetailActivity listener;
    UpdateWhenSelectListener updateWhenSelectListener;

    public UserReceiverAdapter(List<UserReceiverObject> items, Activity activity, int documentType, String reason,
                               boolean showGroup, boolean showStatus) {
        this.items = items;
        this.activity = activity;
        this.documentType = documentType;
        this.reason = reason;
        this.showGroup = showGroup;
        this.showStatus = showStatus;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setListener(DocumentDetailActivity listener) {
        this.listener = listener;
    }

    /**
     * Replaces the backing list and redraws; ticks stored on the old items do not carry over.
     */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Takes effect on the next redraw, because this setter does not call notifyDataSetChanged.
     */
    public void setCanRecover(boolean canRecover) {
        this.canRecover = canRecover;
    }

    public void setUpdateWhenSelectListener(UpdateWhenSelectListener updateWhenSelectListener) {
        this.updateWhenSelectListener = updateWhenSelectListener;
    }

    /**
     * Marks every item and redraws without notifying updateWhenSelectListener.
     */
    public void selectAll(boolean select) {
        for (UserReceiverObject item : items) {
            item.setSelected(select);
        }
        notifyDataSetChanged();
    }

    /**
     * Builds a new list on each call by scanning every item, so an empty adapter returns an empty
     * list.
     */
    public List<UserReceiverObject> getSelectedItems() {
        List<UserReceiverObject> selected = new ArrayList<UserReceiverObject>();
        for (UserReceiverObject item : items) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }
        return selected;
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
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their old state, so visibility, checked state and listeners are set
        // again for each item below.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_item_user_receiver, parent, false);
        }
        final UserReceiverObject item = items.get(position);
        TextView nameText = (TextView) convertView.findViewById(R.id.tv_item_recipient1);
        TextView infoText = (TextView) convertView.findViewById(R.id.tv_item_recipient2);
        TextView commentText = (TextView) convertView.findViewById(R.id.tv_item_recipient3);
        CheckBox selectBox = (CheckBox) convertView.findViewById(R.id.cb_select);

        // The row number is position + 1, so the first row shows 1, followed by the receiver name
        // from getType().
        String name = activity.getResources().getString(R.string.recipient_name, position + 1, item.getType());
        // Only the exact string "0" adds the recalled label.
        if ("0".equals(item.getSignature())) {
            name += " " + activity.getResources().getString(R.string.da_thu_hoi_style);
        }
        nameText.setText(name);
        String info = item.getEmail();
        // The group name is prefixed only when showGroup is on and the name is non-empty;
        // getPhone() is expected to be non-null.
        if (showGroup && item.getPhone().length() > 0) {
            info = item.getPhone() + " - " + info;
        }
        if (showStatus) {
            // Only the value 1 counts as read or processed; for example, total 1 with sortOrder 0
            // shows the read label and the second processed label.
            info += " - " + activity.getResources().getString(item.getTotal() == 1 ? R.string.title_isread_1 : R.string.title_isread_0)
                    + ", " + activity.getResources().getString(item.getSortOrder() == 1 ? R.string.title_isprocessed1 : R.string.title_isprocessed2);
        }
        infoText.setText(info);
        commentText.setText(item.getTitle());

        selectBox.setVisibility(canRecover ? View.VISIBLE : View.GONE);
        // Any checked-change listener is removed before setChecked, so setting the stored state
        // triggers none.
        selectBox.setOnCheckedChangeListener(null);
        selectBox.setChecked(item.isSelected());
        // A click listener fires only on user taps, and each bind captures this row's own item, so
        // a recycled view updates the right receiver.
        selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setSelected(((CheckBox) v).isChecked());
                if (updateWhenSelectListener != null) {
                    updateWhenSelectListener.onSelectionChanged(getSelectedItems().size());
                }
            }
        });
        // Only the comment line is wired; a tap elsewhere on the row stays with the ListView.
        if (clickable && listener != null) {
            commentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.loadProcessedDetail(item);
                }
            });
        }
        return convertView;
    }
}
