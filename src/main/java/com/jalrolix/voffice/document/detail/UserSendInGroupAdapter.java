/*
 * Binds ItemUserSendInGroup entries into rows of layout_item_user_send_in_group: a numbered full
 * name, a secondary line chosen from job title or email, and mail, SMS and phone icons that act on
 * the item's email and mobile through Utils. getView reuses a recycled row when given one, looks
 * up the item at the same position in the constructor's list, and sets each text, icon and
 * listener for that item. Email and mobile are dereferenced without null checks, so each item must
 * carry non-null values for both.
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
import com.jalrolix.voffice.document.ItemUserSendInGroup;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class UserSendInGroupAdapter extends ArrayAdapter {
    Activity activity;
    List items = null;
    /**
     * Separate snapshot filled by addAll at construction. Later changes to the adapter's list do
     * not reach it.
     */
    ArrayList itemsCopy = null;
    /**
     * Forwarded unchanged as the extra argument of each Utils.sendEmail call made from a row.
     */
    String extra;

    public UserSendInGroupAdapter(Activity activity, int resource, List objects, String e) {
        super(activity, resource, objects);
        this.activity = activity;
        items = objects;
        itemsCopy = new ArrayList();
        itemsCopy.addAll(objects);
        extra = e;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_item_user_send_in_group, parent, false);
        }

        // A null entry leaves the row exactly as inflated or recycled, including text and
        // listeners from whatever item it showed before.
        final ItemUserSendInGroup item = (ItemUserSendInGroup) items.get(position);

        if(item != null) {
            TextView txt_name = (TextView) convertView.findViewById(R.id.tv_name_userSend);
            TextView txt_group = (TextView) convertView.findViewById(R.id.tv_group_userSend);
            // A job title that is non-null and non-empty goes into str_chuc_danh and takes
            // precedence over the email.
            if (item.getJobTitle() != null && !item.getJobTitle().equals("") && item.getJobTitle().length() > 0) {
                txt_group.setText(Html.fromHtml(activity.getResources().getString(R.string.str_chuc_danh, item.getJobTitle())));
            } else if (!item.getEmail().equals("") && item.getEmail().length() > 0) {
                txt_group.setText(Html.fromHtml(activity.getResources().getString(R.string.str_mail, item.getEmail())));
            } else {
                txt_group.setText("");
            }
            // Row numbers are one-based: position 2 shows "3. " followed by the full name.
            txt_name.setText((position + 1) + ". " + item.getFullName());
            txt_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the name searches contacts by email, not by the displayed name.
                    Utils.searchContacts(activity, item.getEmail());
                }
            });

            ImageView img_mail = (ImageView) convertView.findViewById(R.id.img_mail);
            // An empty email only greys the icon. The listener below is still attached, so a tap
            // passes the empty string to sendEmail.
            if (item.getEmail().length() > 0)
                img_mail.setImageResource(R.drawable.bg_button_mail_click);
            else
                img_mail.setImageResource(R.drawable.ic_mail_gray);
            txt_name.setTextColor(activity.getResources().getColor(R.color.COLOR_BUTTON));
            img_mail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.sendEmail(activity, item.getEmail(), extra, 2);
                }
            });


            final ImageView img_sms = (ImageView) convertView.findViewById(R.id.img_sms);
            ImageView img_phone = (ImageView) convertView.findViewById(R.id.img_phone);
            // Mobile decides both the SMS and phone icons and is the value both listeners pass on.
            if (item.getMobile().length() > 0) {
                img_sms.setImageResource(R.drawable.bg_button_sms_click);
                img_phone.setImageResource(R.drawable.bg_button_phone_click);
            } else {
                img_sms.setImageResource(R.drawable.ic_sms_gray);
                img_phone.setImageResource(R.drawable.ic_mobile_gray);
            }
            img_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.callPhone(activity, item.getMobile());
                }
            });
            img_sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.sendSms(activity, item.getMobile());
                }
            });
        }

        return convertView;
    }
}
