/*
 * Lists the groups picked for a document as numbered rows, each tagged To or CC and carrying a
 * delete icon. Rows are recycled through a ViewHolder stored in the view's tag. A delete writes an
 * action-log entry carrying the item's user code and removes the item from the list shared with
 * DocumentSendActivity. It then asks the activity to refresh.
 */
package com.jalrolix.voffice.document.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.document.ItemGroupUserSendDocToCC;
import com.jalrolix.voffice.utils.Utils;

import java.util.List;

public class GroupUserSendDocToCCAdapter extends ArrayAdapter {
    List users = null;
    DocumentSendActivity activity;
    LayoutInflater inflater;
    public GroupUserSendDocToCCAdapter(DocumentSendActivity activity, int resource, List rssItems) {
        super(activity, resource, rssItems);
        this.activity = activity;
        this.users = rssItems;
        // The inflater is created once from the activity and reused for every new row.
        inflater = LayoutInflater.from(activity);

    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_send, parent, false);
            viewHolder = new ViewHolder(this);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_comment1);
            viewHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.icon_delete);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        ItemGroupUserSendDocToCC user = (ItemGroupUserSendDocToCC)users.get(position);
        if (user != null) {
            // A row is labelled To only when selected is true. Every other item, including one
            // with neither flag set, shows (CC). For example, position 1 with group code "ABC" and
            // selected=false gives "2. ABC (CC)".
            String concurrently = " (CC)";
            if(user.getSelected().booleanValue()){
                concurrently = " (To)";
            }


            // The label uses the group code, not the group name.
            viewHolder.nameText.setText((position + 1) + ". " + user.getGroupCode() + concurrently);

            viewHolder.deleteIcon.setOnClickListener(new DeleteClickListener(this, position));
        }
        return convertView;
    }

    static class DeleteClickListener implements View.OnClickListener {

        final int position;

        final GroupUserSendDocToCCAdapter adapter;

        DeleteClickListener(GroupUserSendDocToCCAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The log entry has to be written before the removal because it reads the item at this
            // position for its user code. After removal, that index refers to the next item or is
            // out of range.
            Utils.writeActionLog(this.adapter.activity, Utils.lastText, Utils.lastDetailText + " - " + this.adapter.activity.getResources().getString(R.string.action_delete_group_on_form), ((ItemGroupUserSendDocToCC) this.adapter.users.get(this.position)).getUserCode(), "", "", Utils.nowFormatted());
            this.adapter.users.remove(this.position);
            this.adapter.activity.refreshSendList();
        }
    }

    static class ViewHolder {
        TextView nameText;
        ImageView deleteIcon;

        final GroupUserSendDocToCCAdapter adapter;

        ViewHolder(GroupUserSendDocToCCAdapter adapter){
            this.adapter = adapter;
        }
    }
}
