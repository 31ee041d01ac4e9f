/*
 * Shows receiver groups as list rows with a 1-based numbered name, the receive date in the second
 * text view and a comment line. Comments longer than 30 characters are shortened, and a "show
 * more" link opens DocumentPopupListUser's dialog with the full text. Unlike GroupReceiverAdapter,
 * a null comment is handled here, and newlines become "<br>" before the text is shortened.
 */
package com.jalrolix.voffice.document.detail;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.Utils;

import java.util.List;

public class GroupUserReceiverAdapter extends BaseAdapter {

    List items;
    Activity activity;

    private LayoutInflater inflater;

    public GroupUserReceiverAdapter(List items, Activity activity) {
        super();
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The inflater is fetched again on every getView call.
        inflater = LayoutInflater.from(activity);

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_user_in_group_user, parent, false);

            holder = new ViewHolder();
            holder.nameView = ((TextView) convertView.findViewById(R.id.tv_item_recipient1));
            holder.roleView = ((TextView) convertView.findViewById(R.id.tv_item_recipient2));
            holder.commentView = ((TextView) convertView.findViewById(R.id.tv_item_recipient3));
            holder.showMoreView = ((TextView) convertView.findViewById(R.id.tv_item_show_more));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Gắn lại listener mỗi lần để dùng đúng vị trí khi view được tái sử dụng
        holder.showMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = ((GroupUserReceiverObject) items.get(position)).getComment();
                content = content.replace("\n", "<br>");

                // The dialog gets the full comment, not the shortened row text.
                DocumentPopupListUser.showMoreCommentDialog(activity, content, ((GroupUserReceiverObject) items.get(position)).getName());
            }
        });


        holder.nameView.setText(activity.getResources().getString(R.string.recipient_name, (position + 1), ((GroupUserReceiverObject) items.get(position)).getName()));
        // roleView shows the group's receive date; this row type has no role.
        holder.roleView.setText(((GroupUserReceiverObject) items.get(position)).getReceiveDate());

        String content = activity.getResources().getString(R.string.no_comment);
        // A null or empty comment falls back to the no_comment text, so rows from parsers that
        // never set a comment still render.
        if (((GroupUserReceiverObject) items.get(position)).getComment() != null &&
                ((GroupUserReceiverObject) items.get(position)).getComment().length() > 0) {
            content = ((GroupUserReceiverObject) items.get(position)).getComment();
            content = content.replace("\n", "<br>");
        }

        // The 30-character limit is applied after newlines became "<br>", so tags count toward it.
        // For example, "ab\ncd" becomes "ab<br>cd", which is 8 characters.
        if (content.length() > 30) {
            holder.commentView.setText(Html.fromHtml(activity.getResources().getString(R.string.document_comment, Utils.truncateText(content, 30))));
            holder.showMoreView.setVisibility(View.VISIBLE);
        } else {
            holder.commentView.setText(Html.fromHtml(activity.getResources().getString(R.string.document_comment, content)));
            holder.showMoreView.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        TextView roleView;
        TextView commentView;
        TextView showMoreView;
    }
}
