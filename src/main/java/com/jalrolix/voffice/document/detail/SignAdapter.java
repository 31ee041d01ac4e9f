/*
 * Binds SignObject entries to rows showing each signer's number and name, position, a status text
 * with optional comment, phone, and icons for SMS, call, mail and attachments. Each bind creates
 * fresh click listeners that capture the row position and look the entry up again when tapped,
 * passing its email or phone to Utils helpers or opening a popup of its attachments. Rows are
 * recycled through a holder kept in the view's tag. Each icon's layout drawable is saved in that
 * icon's own tag, so a row grayed out for one entry can get its normal icon back for the next.
 */
package com.jalrolix.voffice.document.detail;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.Popup_ListFileAttack;
import com.jalrolix.voffice.utils.Utils;

import java.util.List;

public class SignAdapter extends BaseAdapter {
    List signObjects;
    Activity activity;
    private LayoutInflater inflater;
    String filterText = "";
    /**
     * Passed as the mail subject when the mail icon is tapped.
     */
    String subject;

    public SignAdapter(List signObjects, Activity activity, String subject) {
        this.signObjects = signObjects;
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        this.subject = subject;
    }

    String documentId;

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public void setFilterText(String text) {
        filterText = text;
    }

    @Override
    public int getCount() {
        return signObjects.size();
    }

    @Override
    public Object getItem(int pos) {
        return signObjects.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_sign_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv1);
            viewHolder.positionText = (TextView) convertView.findViewById(R.id.tv2);
            viewHolder.commentText = (TextView) convertView.findViewById(R.id.tv3);
            viewHolder.phoneText = (TextView) convertView.findViewById(R.id.tv4);
            viewHolder.phoneLayout = (RelativeLayout) convertView.findViewById(R.id.ll_phone);
            viewHolder.smsIcon = (ImageView) convertView.findViewById(R.id.icon_sms);
            viewHolder.callIcon = (ImageView) convertView.findViewById(R.id.icon_call);
            viewHolder.attachIcon = (ImageView) convertView.findViewById(R.id.imgFileAttack);
            // The layout's own drawables are saved once, at inflation, before any setImageResource
            // can replace them with the gray versions.
            viewHolder.smsIcon.setTag(viewHolder.smsIcon.getDrawable());
            viewHolder.callIcon.setTag(viewHolder.callIcon.getDrawable());
            convertView.findViewById(R.id.img_mail).setTag(((ImageView) convertView.findViewById(R.id.img_mail)).getDrawable());
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.nameText.setText(activity.getResources().getString(R.string.recipient_name, (pos + 1), ((SignObject) signObjects.get(pos)).getName()));
        // A tap on the name opens a contact search only when both name and email are non-empty.
        // Otherwise the listener is cleared, so a recycled row does not keep the previous entry's
        // listener. Name and email must be non-null here.
        if (((SignObject) signObjects.get(pos)).getName().length() > 0 && ((SignObject) signObjects.get(pos)).getEmail().length() > 0) {
            viewHolder.nameText.setOnClickListener(new NameClickListener(pos));
        } else {
            viewHolder.nameText.setOnClickListener(null);
        }
        viewHolder.positionText.setText(((SignObject) signObjects.get(pos)).getPosition());
        String status = "";
        // "0" gives the unsigned text. Codes "1" to "5" and "41" to "43" each pick a string
        // resource, with "3" and "5" sharing the unsigned text and "4" and "43" sharing the signed
        // text. Any other code leaves status empty.
        if (!((SignObject) signObjects.get(pos)).getStatus().equalsIgnoreCase("0")) {
            if (((SignObject) signObjects.get(pos)).getStatus().equalsIgnoreCase("1")) {
                status = activity.getResources().getString(R.string.sign_status_secretary_refuse);
            } else if (((SignObject) signObjects.get(pos)).getStatus().equalsIgnoreCase("2")) {
                status = activity.getResources().getString(R.string.sign_status_refused);
            } else if (((SignObject) signObjects.get(pos)).getStatus().equalsIgnoreCase("3")) {
                status = activity.getResources().getString(R.string.sign_status_unsigned);
            } else if (((SignObject) signObjects.get(pos)).getStatus().equalsIgnoreCase("4")) {
                status = activity.getResources().getString(R.string.sign_status_signed);
            } else if (((SignObject) signObjects.get(pos)).getStatus().equalsIgnoreCase("5")) {
                status = activity.getResources().getString(R.string.sign_status_unsigned);
            } else if (((SignObject) signObjects.get(pos)).getStatus().equalsIgnoreCase("43")) {
                status = activity.getResources().getString(R.string.sign_status_signed);
            } else if (((SignObject) signObjects.get(pos)).getStatus().equalsIgnoreCase("42")) {
                status = activity.getResources().getString(R.string.sign_status_initial_signed);
            } else if (((SignObject) signObjects.get(pos)).getStatus().equalsIgnoreCase("41")) {
                status = activity.getResources().getString(R.string.sign_status_reviewed);
            }
        } else {
            status = activity.getResources().getString(R.string.sign_status_unsigned);
        }
        // With no comment only the status shows; otherwise it is "status - comment", so an
        // unlisted code with comment "ok" shows " - ok".
        if(((SignObject) signObjects.get(pos)).getComment().equalsIgnoreCase("")) {
            viewHolder.commentText.setText(status);
        } else {
            viewHolder.commentText.setText(status + " - " + ((SignObject) signObjects.get(pos)).getComment());
        }
        // An empty phone swaps the SMS and call icons for gray ones. A non-empty phone restores
        // the drawables saved at inflation, which is needed because a recycled row may still carry
        // gray icons. The listeners below are set in both cases.
        if (((SignObject) signObjects.get(pos)).getPhone().equalsIgnoreCase("")) {
            viewHolder.phoneLayout.setVisibility(View.VISIBLE);
            viewHolder.smsIcon.setImageResource(R.drawable.ic_sms_gray);
            viewHolder.callIcon.setImageResource(R.drawable.ic_mobile_gray);
        } else {
            viewHolder.smsIcon.setImageDrawable((Drawable) viewHolder.smsIcon.getTag());
            viewHolder.callIcon.setImageDrawable((Drawable) viewHolder.callIcon.getTag());
        }
        viewHolder.phoneText.setText(((SignObject) signObjects.get(pos)).getPhone());
        viewHolder.smsIcon.setOnClickListener(new SmsClickListener(pos));
        viewHolder.callIcon.setOnClickListener(new CallClickListener(pos));
        // The mail icon is found again on each bind rather than kept from inflation; its tag
        // already holds the drawable saved then.
        viewHolder.mailIcon = (ImageView) convertView.findViewById(R.id.img_mail);
        // A non-empty email restores the saved mail icon, and an empty one shows the gray icon;
        // the tap listener is set either way.
        if (((SignObject) signObjects.get(pos)).getEmail().length() > 0) {
            viewHolder.mailIcon.setVisibility(View.VISIBLE);
            viewHolder.mailIcon.setImageDrawable((Drawable) viewHolder.mailIcon.getTag());
        } else {
            viewHolder.mailIcon.setVisibility(View.VISIBLE);
            viewHolder.mailIcon.setImageResource(R.drawable.ic_mail_gray);
        }
        viewHolder.mailIcon.setOnClickListener(new MailClickListener(pos));

        // The attachment icon shows only for entries that have attachments. SignObject starts this
        // list empty, so size() works even when no setter was called.
        if (((SignObject) signObjects.get(pos)).getAttachments().size() > 0) {
            viewHolder.attachIcon.setVisibility(View.VISIBLE);
            viewHolder.attachIcon.setOnClickListener(new AttachClickListener(pos));
        } else {
            viewHolder.attachIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Each listener reads the entry from the list at tap time using its captured position, not a
     * copy taken at bind time.
     */
    class NameClickListener implements View.OnClickListener {
        int position;

        public NameClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Utils.searchContacts(activity, ((SignObject) signObjects.get(position)).getEmail());
        }
    }

    class SmsClickListener implements View.OnClickListener {
        int position;

        public SmsClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Passes the phone as stored, which may be empty.
            Utils.sendSms(activity, ((SignObject) signObjects.get(position)).getPhone());
        }
    }

    class CallClickListener implements View.OnClickListener {
        int position;

        public CallClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Utils.callPhone(activity, ((SignObject) signObjects.get(position)).getPhone());
        }
    }

    class MailClickListener implements View.OnClickListener {
        int position;

        public MailClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The trailing 2 is passed to Utils.sendEmail along with the address and the adapter's
            // subject.
            Utils.sendEmail(activity, ((SignObject) signObjects.get(position)).getEmail(), subject, 2);
        }
    }

    class AttachClickListener implements View.OnClickListener {
        int position;

        public AttachClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A new popup is made for each tap and given the tapped entry's attachment list.
            Popup_ListFileAttack popup_listFileAttack = new Popup_ListFileAttack();
            popup_listFileAttack.show(activity, ((SignObject) signObjects.get(position)).getAttachments(), activity, "");
        }
    }

    class ViewHolder {
        TextView nameText;
        TextView positionText;
        TextView commentText;
        TextView phoneText;
        ImageView smsIcon;
        ImageView callIcon;
        ImageView mailIcon;
        ImageView attachIcon;
        RelativeLayout phoneLayout;
    }
}
