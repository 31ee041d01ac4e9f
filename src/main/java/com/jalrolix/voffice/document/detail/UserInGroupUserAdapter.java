/*
 * Renders each ItemUserInGroupUser as a row inflated from layout_item_user_send_in_group, with
 * rows numbered from 1 and the name, mail, SMS and phone controls wired to Utils actions for that
 * item. getView reuses a recycled row when the list passes one and reads the item at the same
 * position from the list given to the constructor. It then sets each text, icon and listener
 * again, so nothing from an earlier item stays attached. The secondary line, icon states and click
 * targets come from getMobile, getLoginName, getUserId and getFullName, paired as the code below
 * shows.
 */
package com.jalrolix.voffice.document.detail;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.document.ItemUserInGroupUser;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class UserInGroupUserAdapter extends ArrayAdapter {
    Activity activity;
    List users = null;
    /**
     * Holds a separate snapshot filled by addAll at construction, so adds or removes on the
     * original list afterwards are not reflected here.
     */
    ArrayList usersCopy = null;
    /**
     * Passed unchanged as the extra argument of every Utils.sendEmail call made from a row.
     */
    String extra;

    public UserInGroupUserAdapter(Activity activity, int resource, List users, String extra) {
        super(activity, resource, users);
        this.activity = activity;
        // Kept by reference, the same list handed to super, so positions in getView line up with
        // the base adapter's count.
        this.users = users;
        usersCopy = new ArrayList();
        usersCopy.addAll(users);
        this.extra = extra;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_item_user_send_in_group, parent, false);
        }

        // A null entry skips all binding below, and the row is returned as inflated or recycled,
        // so a reused row keeps the previous item's text and listeners.
        final ItemUserInGroupUser item = (ItemUserInGroupUser) users.get(position);

        if(item != null) {
            TextView txt_name = (TextView) convertView.findViewById(R.id.tv_name_userSend);
            TextView txt_group = (TextView) convertView.findViewById(R.id.tv_group_userSend);
            // The secondary line prefers getMobile formatted into str_chuc_danh. A null or empty
            // value falls back to getLoginName formatted into str_mail. Html.fromHtml renders any
            // markup in the formatted string.
            if (item.getMobile() != null && item.getMobile().length() > 0)
                txt_group.setText(Html.fromHtml(activity.getResources().getString(R.string.str_chuc_danh, item.getMobile())));
            else
                txt_group.setText(Html.fromHtml(activity.getResources().getString(R.string.str_mail, item.getLoginName())));
            // Row numbers are one-based: position 0 with user id "abc" shows "1. abc".
            txt_name.setText((position + 1) + ". " + item.getUserId());
            txt_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.searchContacts(activity, item.getLoginName());
                }
            });

            ImageView img_mail = (ImageView) convertView.findViewById(R.id.img_mail);
            // Only the icon depends on the login name. The listener below is attached either way,
            // so a tap with an empty login name still calls sendEmail.
            if (item.getLoginName() != null && item.getLoginName().length() > 0)
                img_mail.setImageResource(R.drawable.bg_button_mail_click);
            else
                img_mail.setImageResource(R.drawable.ic_mail_gray);
            txt_name.setTextColor(activity.getResources().getColor(R.color.COLOR_BUTTON));
            img_mail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.sendEmail(activity, item.getLoginName(), extra, 2);
                }
            });


            final ImageView img_sms = (ImageView) convertView.findViewById(R.id.img_sms);
            ImageView img_phone = (ImageView) convertView.findViewById(R.id.img_phone);
            // The SMS and phone icons both depend on getFullName, which is also the value the two
            // listeners pass on.
            if (item.getFullName() != null && item.getFullName().length() > 0) {
                img_sms.setImageResource(R.drawable.bg_button_sms_click);
                img_phone.setImageResource(R.drawable.bg_button_phone_click);
            } else {
                img_sms.setImageResource(R.drawable.ic_sms_gray);
                img_phone.setImageResource(R.drawable.ic_mobile_gray);
            }
            img_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.callPhone(activity, item.getFullName());
                }
            });
            img_sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.sendSms(activity, item.getFullName());
                }
            });
        }

        return convertView;
    }
}
