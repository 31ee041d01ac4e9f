/*
 * Binds a list of EmployeePersonalObject records to layout_item_list_rating rows, one row per list
 * entry, each showing a numbered name, an email, a mobile number and mail, SMS and call icons.
 * getView inflates a row or reuses one, caches its views in a ViewHolder, fills the text and icon
 * colours, then installs click listeners that pass the contact value to Utils. When the email or
 * phone is empty, the row shows gray icons and placeholder text, and clicks on those icons do
 * nothing. The adapter keeps a reference to the caller's list, so changes made to that list appear
 * after notifyDataSetChanged.
 */
package com.jalrolix.voffice.workpersonal;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;

public class EmployeePersonalAdapter extends BaseAdapter {
    /**
     * Raw list: getView casts every element to EmployeePersonalObject, so any other element type
     * throws ClassCastException when its row is drawn.
     */
    ArrayList items;
    Activity activity;
    private LayoutInflater inflater;
    /**
     * When true, each name is followed by the employee's task count in parentheses; only the
     * three-argument constructor sets it.
     */
    private boolean withSuffix = false;

    public EmployeePersonalAdapter(Activity activity, ArrayList items) {
        this.items = items;
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
    }

    public EmployeePersonalAdapter(Activity activity, ArrayList items, boolean withRatingSuffix) {
        this.items = items;
        this.activity = activity;
        this.withSuffix = withRatingSuffix;
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A null convertView means no row is available for reuse, so a new row is inflated and its
        // child views are looked up once and stored as its tag; reused rows skip these lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_list_rating, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title_item_choose);
            viewHolder.email = (TextView) convertView.findViewById(R.id.tv_email);
            viewHolder.phone = (TextView) convertView.findViewById(R.id.tv_sdt);
            viewHolder.mailIcon = (ImageView) convertView.findViewById(R.id.img_mail_sign);
            viewHolder.smsIcon = (ImageView) convertView.findViewById(R.id.img_sms_sign);
            viewHolder.mobileIcon = (ImageView) convertView.findViewById(R.id.img_mobile_sign);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Example: at position 0 with withSuffix true, full name "An" and totalTask "3", the name
        // argument is "An (3)" and the number argument is 1; recipient_name_rating formats both,
        // and the result is parsed as HTML.
        String suffix = "";
        if (withSuffix) {
            suffix = " (" + ((EmployeePersonalObject) items.get(position)).getTotalTask() + ")";
        }
        viewHolder.title.setText(Html.fromHtml(this.activity.getResources().getString(R.string.recipient_name_rating,
                position + 1,
                ((EmployeePersonalObject) items.get(position)).getFullName() + suffix)));

        // Text and colour are set in both branches because a recycled row still carries the
        // previous employee's values.
        if (((EmployeePersonalObject) items.get(position)).getEmail().length() > 0) {
            String email = ((EmployeePersonalObject) items.get(position)).getEmail();
            viewHolder.email.setTextColor(activity.getResources().getColor(R.color.BLUE_COLOR));
            viewHolder.email.setText(email);
        } else {
            this.activity.getResources().getString(R.string.no_comment);
            viewHolder.email.setTextColor(activity.getResources().getColor(R.color.TextColorTitleCommon));
            viewHolder.email.setText(Html.fromHtml(activity.getResources().getString(R.string.text_data_xml)));
        }

        if (((EmployeePersonalObject) items.get(position)).getMobilePhone().length() > 0) {
            String phone = ((EmployeePersonalObject) items.get(position)).getMobilePhone();
            viewHolder.phone.setText(phone);

        } else {
            this.activity.getResources().getString(R.string.no_comment);
            viewHolder.phone.setText(Html.fromHtml(activity.getResources().getString(R.string.text_data_xml)));
        }

        // Every getView call replaces the listeners. Each one captures this call's position and
        // reads the list again when clicked, so it acts on whatever element sits at that index at
        // click time.
        viewHolder.phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // email
        if (((EmployeePersonalObject) items.get(position)).getEmail().length() > 0) {
            viewHolder.mailIcon.setImageResource(R.drawable.ic_mail_blue);
        } else {
            viewHolder.mailIcon.setImageResource(R.drawable.ic_mail_gray);
        }

        viewHolder.mailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check is repeated at click time because the element is read again
                // then, not taken from when the row was drawn.
                if (((EmployeePersonalObject) items.get(position)).getEmail().length() > 0) {
                    Utils.sendEmail(activity,
                            ((EmployeePersonalObject) items.get(position)).getEmail(),
                            "",
                            6);
                }
            }
        });

        // sms and mobile
        if (((EmployeePersonalObject) items.get(position)).getMobilePhone().length() > 0) {
            // SMS and call share one check on the mobile number, so both icons are blue or both
            // are gray.
            viewHolder.smsIcon.setImageResource(R.drawable.ic_sms_blue);
            viewHolder.mobileIcon.setImageResource(R.drawable.ic_mobile_blue);
        } else {
            viewHolder.smsIcon.setImageResource(R.drawable.ic_sms_gray);
            viewHolder.mobileIcon.setImageResource(R.drawable.ic_mobile_gray);
        }

        // sms
        viewHolder.smsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((EmployeePersonalObject) items.get(position)).getMobilePhone().length() > 0) {
                    Utils.sendSms(activity, ((EmployeePersonalObject) items.get(position)).getMobilePhone());
                }
            }
        });

        // mobile
        viewHolder.mobileIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((EmployeePersonalObject) items.get(position)).getMobilePhone().length() > 0) {
                    Utils.callPhone(activity, ((EmployeePersonalObject) items.get(position)).getMobilePhone());
                }
            }
        });

        viewHolder.mailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((EmployeePersonalObject) items.get(position)).getEmail().length() > 0) {
                    Utils.sendEmail(activity,
                            ((EmployeePersonalObject) items.get(position)).getEmail(),
                            "",
                            6);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds one row's views so that getView can fill a reused row without calling findViewById
     * again.
     */
    class ViewHolder {
        TextView title, email, phone;
        ImageView mobileIcon, smsIcon, mailIcon;
    }
}
