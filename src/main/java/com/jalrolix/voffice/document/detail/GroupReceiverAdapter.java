/*
 * Shows receivers as list rows with a 1-based numbered name, their role and a comment line.
 * Comments over 30 characters are cut short, and a "show more" link opens DocumentPopupListUser's
 * dialog with the full text. Each comment's newlines are turned into "<br>" before the text is
 * rendered through Html.fromHtml.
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

public class GroupReceiverAdapter extends BaseAdapter {

    /**
     * Holds GroupReceiverObject items; getView casts each element to that type.
     */
    List items;
    Activity activity;

    private LayoutInflater inflater;

    public GroupReceiverAdapter(List items, Activity activity) {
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
            convertView = inflater.inflate(R.layout.layout_item_recipient, parent, false);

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
                String content = ((GroupReceiverObject) items.get(position)).getComment();
                content = content.replace("\n", "<br>");

                // The dialog gets the full comment with newlines as "<br>", not the shortened row
                // text.
                DocumentPopupListUser.showMoreCommentDialog(activity, content, ((GroupReceiverObject) items.get(position)).getName());
            }
        });


        // The recipient_name string takes the 1-based position and the name, so the first row
        // shows number 1.
        holder.nameView.setText(activity.getResources().getString(R.string.recipient_name, (position + 1), ((GroupReceiverObject) items.get(position)).getName()));
        holder.roleView.setText(((GroupReceiverObject) items.get(position)).getRole());

        // An empty comment shows the no_comment text instead. The equals("") check needs
        // getComment to be non-null; GroupReceiverObject starts comment as "".
        String content = activity.getResources().getString(R.string.no_comment);
        String plainContent = content;
        if (!((GroupReceiverObject) items.get(position)).getComment().equals("")) {
            content = ((GroupReceiverObject) items.get(position)).getComment();
            plainContent = content;
            content = content.replace("\n", "<br>");
        }

        // The length test counts the "<br>" form, but truncation runs on the plain text before
        // newlines are replaced, so no "<br>" tag is cut in half. For example, 28 characters with
        // 2 newlines give length 34: the "show more" link appears and all 28 characters still fit.
        if (content.length() > 30) {
            holder.commentView.setText(Html.fromHtml(activity.getResources().getString(R.string.document_comment, Utils.truncateText(plainContent, 30).replace("\n", "<br>"))));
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
