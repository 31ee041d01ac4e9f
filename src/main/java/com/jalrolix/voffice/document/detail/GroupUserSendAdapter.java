/*
 * Shows the groups already chosen for sending as numbered rows, each with a delete icon. The list
 * passed in is the adapter's data, and the delete listener removes entries from it directly. After
 * each removal, the owning DocumentSendActivity's refreshSendList is called.
 */
package com.jalrolix.voffice.document.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.document.ItemGroupUserSend;

import java.util.List;

public class GroupUserSendAdapter extends ArrayAdapter {
    List users = null;
    DocumentSendActivity activity;

    public GroupUserSendAdapter(DocumentSendActivity activity, int resource, List rssItems) {
        super(activity, resource, rssItems);
        this.activity = activity;
        this.users = rssItems;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.layout_item_send, parent, false);
        }
        ItemGroupUserSend user = (ItemGroupUserSend)users.get(position);
        if (user != null) {
            ((TextView) convertView.findViewById(R.id.tv_comment1)).setText((position + 1) + ". " +user.getGroupName());

            ImageView icon_delete = (ImageView) convertView.findViewById(R.id.icon_delete);
            // The position is captured when the row is bound, so it points at the right item only
            // while the list is unchanged since that bind.
            icon_delete.setOnClickListener(new DeleteClickListener(this, position));
        }

        return convertView;
    }

    static class DeleteClickListener implements View.OnClickListener {

        final int position;

        final GroupUserSendAdapter adapter;

        DeleteClickListener(GroupUserSendAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The entry is removed straight from the backing list without notifying the adapter
            // here, so the redraw depends on refreshSendList.
            this.adapter.users.remove(this.position);
            this.adapter.activity.refreshSendList();
        }
    }
}
