/*
 * Binds a list of CommentObject rows into comment item views for an Android list, one row per
 * comment. Each row shows a numbered name, the content, contact icons and an optional attachment
 * list. getView reuses inflated rows through ViewHolder tags, then rebinds text, icon state and
 * click handlers on every call, because a recycled row may have held another comment. Clicks on
 * the name, SMS, mail and phone icons hand the row's email or phone to Utils helpers. Tapping an
 * attachment while the network is available marks it read if it has an id and storage, then starts
 * a permission-checked download through DowloadFileV2.
 */
package com.jalrolix.voffice.document.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.linearlistview.LinearListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.DowloadFileV2;
import com.jalrolix.voffice.utils.FieldDocumentSign;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentAdapter extends BaseAdapter {

    /**
     * Raw list read by index in getView and in the click handlers, with each element cast to
     * CommentObject. The constructor replaces the initial empty list with the caller's list
     * reference.
     */
    List items = new ArrayList();
    LayoutInflater inflater;
    Activity activity;
    /**
     * Passed to Utils.sendEmail when the mail icon is tapped.
     */
    String userToken;

    public CommentAdapter(List items, Activity activity, String userToken) {
        this.items = items;
        this.activity = activity;
        this.userToken = userToken;
        // The inflater is created once from the activity and reused for every new row.
        inflater = LayoutInflater.from(this.activity);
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and has its views looked up; a recycled convertView already
        // carries its ViewHolder in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.layout_item_comment, parent, false);
            holder = new ViewHolder();
            holder.fullNameTv = (TextView) convertView
                    .findViewById(R.id.tv_comment1);
            holder.contentTv = (TextView) convertView
                    .findViewById(R.id.tv_comment2);
            holder.commentDateTv = (TextView) convertView
                    .findViewById(R.id.tv_comment3);
            holder.imgMail = (ImageView) convertView.findViewById(R.id.img_mail);
            // The mail icon's layout drawable is saved at inflation. A row with an email can then
            // restore it after the same view showed the gray icon for a row without one.
            holder.mailDrawable = holder.imgMail.getDrawable();
            holder.imgSms = (ImageView) convertView.findViewById(R.id.img_sms);
            holder.imgMobile = (ImageView) convertView.findViewById(R.id.img_mobile);
            holder.lvAttachment = (LinearListView) convertView.findViewById(R.id.lv_list_file_comment);
            holder.vAttachment = convertView.findViewById(R.id.v_list_file);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The format string gets the 1-based row number and the full name, so position 0 shows
        // number 1.
        holder.fullNameTv.setText(this.activity.getResources().getString(R.string.recipient_name,
                position + 1, ((CommentObject) items.get(position)).getFullName()));
        holder.contentTv.setText(((CommentObject) items.get(position)).getContent());
        // The third text view is filled from the comment's position field.
        holder.commentDateTv.setText(((CommentObject) items.get(position)).getPosition());

        holder.imgSms = (ImageView) convertView.findViewById(R.id.img_sms);
        holder.imgMail = (ImageView) convertView.findViewById(R.id.img_mail);
        holder.imgMobile = (ImageView) convertView.findViewById(R.id.img_mobile);
        // Phone must be non-null here. An empty string hides both the call and SMS icons; any
        // other value shows them.
        if (((CommentObject) items.get(position)).getPhone().length() > 0) {
            holder.imgMobile.setVisibility(View.VISIBLE);
            holder.imgSms.setVisibility(View.VISIBLE);
        } else {
            holder.imgMobile.setVisibility(View.GONE);
            holder.imgSms.setVisibility(View.GONE);
        }

        // The mail icon stays visible either way and only its image changes. It shows the saved
        // drawable when an email exists and the gray icon when the email is empty. Email must be
        // non-null here.
        if (((CommentObject) items.get(position)).getEmail().length() > 0) {
            holder.fullNameTv.setTextColor(this.activity.getResources().getColor(R.color.COLOR_BUTTON));
            holder.imgMail.setVisibility(View.VISIBLE);
            holder.imgMail.setImageDrawable(holder.mailDrawable);

        } else {
            holder.imgMail.setVisibility(View.VISIBLE);
            holder.imgMail.setImageResource(R.drawable.ic_mail_gray);
            holder.fullNameTv.setTextColor(this.activity.getResources().getColor(R.color.COLOR_BUTTON));
        }

        // Listeners are set on every bind and capture the final position, so a recycled view acts
        // on the comment it now shows.
        holder.fullNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.searchContacts(activity, ((CommentObject) items.get(position)).getEmail());
            }
        });
        holder.imgSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.sendSms(activity, ((CommentObject) items.get(position)).getPhone());
            }
        });
        holder.imgMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.sendEmail(activity,
                        ((CommentObject) items.get(position)).getEmail(),
                        userToken, 2);
            }
        });
        holder.imgMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.callPhone(activity,
                        ((CommentObject) items.get(position)).getPhone());
            }
        });

        // A null or empty attachment list hides both the list and the v_list_file view. Otherwise
        // a new FileEditAdapter is built for this comment's attachments on every bind.
        if (((CommentObject) items.get(position)).getAttachments() != null
                && ((CommentObject) items.get(position)).getAttachments().size() > 0) {
            FileEditAdapter fileAdapter = new FileEditAdapter(((CommentObject) items.get(position)).getAttachments(), activity);
            holder.lvAttachment.setAdapter(fileAdapter);
            holder.lvAttachment.setVisibility(View.VISIBLE);
            // Downloads the attachment that was tapped in the comment's file list
            holder.lvAttachment
                    .setOnItemClickListener(new LinearListView.OnItemClickListener() {
                        @Override
                        public void onItemClick(LinearListView parent,
                                          View view, int filePosition, long id) {
                            // Without a network connection an error message is shown and nothing
                            // is downloaded.
                            if (!Utils
                                    .isNetworkAvailable((Context) activity)) {
                                FunctionCommon
                                        .showErrorMessage(-1, "", activity);
                            } else {
                                // position picks the comment, and filePosition picks the file
                                // within that comment's attachments.
                                FileObject item = (FileObject) ((CommentObject) items.get(position)).getAttachments().get(filePosition);
                                // The read mark is sent only when the attachment comment id and
                                // storage are non-empty. getFileType must then hold an integer string, or
                                // parseInt throws NumberFormatException.
                                if (item.getFileId() != null && item.getFileId().length() > 0
                                        && item.getStorage() != null && item.getStorage().length() > 0) {
                                    Utils.markAttachmentRead(activity,
                                            item.getFileId(),
                                            "", Integer.parseInt(item.getStorage()),false);
                                }
                                // The request carries the file's category as the path and the file
                                // id under both FILE_ID and filesAttachmentCommentId. Storage is
                                // added only when it is non-empty.
                                Map<String, String> params = new HashMap<>();
                                params.put(FieldDocumentSign.FILE_PATH, item.getCategory());
                                params.put(FieldDocumentSign.FILE_NAME, item.getName());
                                params.put(FieldDocumentSign.FILE_ID, item.getFileId());
                                if(item.getStorage() != null && item.getStorage().length()>0)
                                    params.put("storage", item.getStorage());
                                params.put(FieldDocumentSign.OBJECT_ID, item.getOwner());
                                params.put("filesAttachmentCommentId", item.getFileId());
                                DowloadFileV2 actionDowloadFileV2 = new DowloadFileV2(activity,
                                        params,
                                        item.getName(), false, item.getName(),
                                        0, null, item.getFileId(), item.getOwner(),
                                        activity.getResources().getString(R.string.log_type_congvan),
                                        0);
                                // The string names the permission the download is checked against.
                                actionDowloadFileV2.downloadWithPermission("Files.DownloadContentFile");
                            }
                        }
                    });
            holder.vAttachment.setVisibility(View.VISIBLE);
        } else {
            holder.lvAttachment.setVisibility(View.GONE);
            holder.vAttachment.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView fullNameTv;
        TextView contentTv;
        TextView commentDateTv;
        ImageView imgMail;
        ImageView imgSms;
        ImageView imgMobile;
        Drawable mailDrawable;
        LinearListView lvAttachment;
        View vAttachment;
    }
}
