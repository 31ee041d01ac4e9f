/*
 * Lists the recipients chosen on the send screen, one row per recipient with its 1-based number,
 * name, a To or CC tag and a delete icon. Four lists are read in step at the same position: names
 * for display, items as the row data and logged value, optional ids, and flags for the tag.
 * Tapping delete writes an action log entry, removes that position from every list, then calls the
 * owning activity to refresh the recipient list.
 */
package com.jalrolix.voffice.document.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.Utils;

import java.util.List;

public class SendAdapter extends BaseAdapter {
    /**
     * names, items, ids and flags must hold matching entries at the same positions; getCount uses
     * items alone, so a shorter names or flags list fails when that row is bound.
     */
    List names;
    List items;
    List ids;
    List flags;
    DocumentSendActivity activity;
    LayoutInflater inflater;
    /**
     * Picks the log label on delete: 0 logs a department removal, any other value logs a user
     * removal.
     */
    int mode;

    public SendAdapter(List names, List items, List ids, List flags, DocumentSendActivity activity, int mode) {
        this.names = names;
        this.flags = flags;
        this.items = items;
        this.ids = ids;
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_send, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.text = (TextView) convertView.findViewById(R.id.tv_comment1);
            viewHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.icon_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String flag = (String) flags.get(pos);
        String to = "";
        // Only the string "1" gives To; any other flag gives CC. For example, position 0 with name
        // "X" and flag "1" formats recipient_name with 1 and "X (To)".
        if (flag.equals("1")) {
            to = " (" + "To" + ")";
        } else {
            to = " (" + "CC" + ")";
        }
        viewHolder.text.setText(activity.getResources().getString(R.string.recipient_name, pos + 1, (String) names.get(pos) + to));
        // A new listener is set on each bind, so a recycled row deletes the position it now shows
        // rather than the one it showed before.
        viewHolder.deleteIcon.setOnClickListener(new DeleteClickListener(pos));

        return convertView;
    }

    class DeleteClickListener implements View.OnClickListener {
        int position;

        public DeleteClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The log entry combines Utils.lastDetailText with the action label and records the
            // removed item's string form, so it must run before the removals below.
            if (mode == 0) {
                Utils.writeActionLog(activity, Utils.lastText,
                        Utils.lastDetailText + " - " + activity.getResources().getString(R.string.action_delete_depart_on_form),
                        items.get(position) + "", "", "", Utils.nowFormatted());
            } else {
                Utils.writeActionLog(activity, Utils.lastText,
                        Utils.lastDetailText + " - " + activity.getResources().getString(R.string.action_delete_user_on_form),
                        items.get(position) + "", "", "", Utils.nowFormatted());
            }
            // The same index is removed from each list to keep them aligned; ids is skipped when
            // the caller passed null.
            names.remove(position);
            items.remove(position);
            if (ids != null)
                ids.remove(position);
            flags.remove(position);
            // Called last, so the activity sees the lists already shortened, with every later
            // position shifted down by one.
            activity.refreshRecipientList();
        }
    }

    class ViewHolder {
        TextView text;
        ImageView deleteIcon;
    }
}
