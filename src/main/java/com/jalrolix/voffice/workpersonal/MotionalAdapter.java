/*
 * Binds a list of MotionalObj records to layout_item_work rows, each showing a numbered assignee
 * name, a detail line chosen by the display mode and the expiry date. The adapter keeps a
 * reference to the caller's list, so after any change to it, including updateDeleteItemByPosition,
 * the caller must call notifyDataSetChanged or refreshList for the rows to update.
 */
package com.jalrolix.voffice.workpersonal;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;

import java.util.List;

public class MotionalAdapter extends BaseAdapter {
    private List items;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Stored only for callers to read back; getView does not use it.
     */
    private int selectedPosition;
    private int displayMode;

    public MotionalAdapter(List items, Activity activity, int mode) {
        this.items = items;
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        displayMode = mode;
    }

    public List getItems() {
        return items;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Both arguments are ignored: the call only redraws the rows, and it does nothing when the
     * list is empty.
     */
    public void refreshList(final int positionInit, final String idGui) {

        if (items.size() <= 0) return;
        notifyDataSetChanged();
    }

    /** Drops the row at position (a request deleted on its detail screen). */
    public void updateDeleteItemByPosition(int position) {
        // Removes the element without notifying the list view; an out-of-range position throws
        // IndexOutOfBoundsException.
        items.remove(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_work, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_item_work1);
            viewHolder.detail1 = (TextView) convertView.findViewById(R.id.tv_item_work2);
            viewHolder.detail2 = (TextView) convertView.findViewById(R.id.tv_item_work3);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MotionalObj userSenderObj = (MotionalObj) items.get(position);
        // position + 1 gives 1-based numbering, so the first row shows 1.
        viewHolder.title.setText(this.activity.getResources().getString(R.string.recipient_name, position + 1,
                userSenderObj.getAssigneeName()));

        // Mode 2 shows the send date and mode 1 the receiver name. With any other mode detail1 is
        // not set, so a reused row keeps its previous text.
        if (displayMode == 2) {
            viewHolder.detail1.setText(Html.fromHtml(this.activity.getResources().getString(R.string.info_document_detail1_user_send3,
                    userSenderObj.getSendDate())));
        } else if (displayMode == 1) {
            viewHolder.detail1.setText(Html.fromHtml(this.activity.getResources().getString(R.string.info_document_detail1_user_send2,
                    userSenderObj.getReceiverName())));
        }

        viewHolder.detail2.setText(Html.fromHtml(this.activity.getResources().getString(R.string.expiredDate, userSenderObj.getExpiredDate())));
        return convertView;
    }

    class ViewHolder {
        TextView title, detail1, detail2;
    }
}
