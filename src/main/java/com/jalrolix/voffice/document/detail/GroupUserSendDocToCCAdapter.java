package com.jalrolix.voffice.document.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.document.ItemGroupUserSendDocToCC;

import java.util.List;

/**
 * Lists groups chosen for sending, each marked To or CC. The delete icon removes from the caller's
 * list.
 */
public class GroupUserSendDocToCCAdapter extends ArrayAdapter {
    List users = null;
    DocumentSendActivity activity;
    LayoutInflater inflater;
    public GroupUserSendDocToCCAdapter(DocumentSendActivity activity, int resource, List rssItems) {
        super(activity, resource, rssItems);
        this.activity = activity;
        this.users = rssItems;
        // The inflater is obtained once and reused for every row.
        inflater = LayoutInflater.from(activity);

    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GroupUserSendDocToCCAdapter$ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_send, parent, false);
            viewHolder = new GroupUserSendDocToCCAdapter$ViewHolder(this);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_comment1);
            viewHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.icon_delete);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupUserSendDocToCCAdapter$ViewHolder)convertView.getTag();
        }
        ItemGroupUserSendDocToCC user = (ItemGroupUserSendDocToCC)users.get(position);
        if (user != null) {
            // The default label is CC, and only an isTo of true shows To. A null isTo throws.
            // Example: "2. Accounting (To)".
            String concurrently = " (CC)";
            if(user.getSelected().booleanValue()){
                concurrently = " (To)";
            }


            viewHolder.nameText.setText((position + 1) + ". " + user.getGroupCode() + concurrently);

            // Reattached on every bind so the listener holds this row's current position.
            viewHolder.deleteIcon.setOnClickListener(new GroupUserSendDocToCCAdapter$1(this, position));
        }
        return convertView;
    }
}
