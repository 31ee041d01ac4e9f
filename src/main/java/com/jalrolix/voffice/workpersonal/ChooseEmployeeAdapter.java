/*
 * Single-choice list adapter for EmployeePersonalObject rows, showing name, email and phone with a
 * check icon on the row whose index equals position. The first row is formatted differently: it
 * shows the bare full name and hides its contact lines when both are empty. The caller moves the
 * check by calling setPosition and then refreshing the list; setHideCheck suppresses every check
 * icon.
 */
package com.jalrolix.voffice.workpersonal;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;

import java.util.ArrayList;

public class ChooseEmployeeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Every element must be an EmployeePersonalObject, because getView casts without checking.
     */
    private ArrayList items;
    /**
     * Index of the checked row; a value that matches no row, such as -1, shows no check at all.
     */
    private int position;
    private Activity activity;
    /**
     * When true, no row shows a check, whatever position holds.
     */
    private boolean hideCheck = false;

    public ChooseEmployeeAdapter(Activity activity, int position, ArrayList items) {
        this.items = items;
        this.position = position;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    public void setPosition(int position) {
        this.position = position;

    }

    public void setHideCheck(boolean hideCheck) {
        this.hideCheck = hideCheck;
    }

    public boolean isHideCheck() {
        return hideCheck;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Always returns null, so callers must read selections from their own list using getPosition.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_choose_personal, parent, false);
            holder = new ViewHolder();
            holder.titleText = convertView.findViewById(R.id.title_item_choose);
            holder.emailText = convertView.findViewById(R.id.tv_email);
            holder.phoneText = convertView.findViewById(R.id.tv_sdt);
            holder.checkIcon = convertView.findViewById(R.id.img_item_choose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Row 0 shows only the full name; every other row uses the recipient_name format with the
        // object's own getIndex value rather than the row number.
        holder.titleText.setText(i == 0 ? ((EmployeePersonalObject) items.get(i)).getFullName()
                : activity.getResources()
                .getString(R.string.recipient_name, ((EmployeePersonalObject) items.get(i)).getIndex(), ((EmployeePersonalObject) items.get(i)).getFullName()));

        holder.emailText.setText(((EmployeePersonalObject) items.get(i)).getEmail());
        holder.phoneText.setText(((EmployeePersonalObject) items.get(i)).getMobilePhone());

        // INVISIBLE rather than GONE keeps the icon's space, so row text stays aligned whether or
        // not a row is checked.
        if (!hideCheck) {
            if (position == i) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }

        // Contact lines are hidden only on row 0, and only when both email and phone are empty; if
        // just one is empty, both lines stay visible. This check calls methods on both values, so
        // they must not be null.
        if(i==0&&((EmployeePersonalObject) items.get(i)).getEmail().equalsIgnoreCase("")&&((EmployeePersonalObject) items.get(i)).getMobilePhone().equalsIgnoreCase("")){
            holder.emailText.setVisibility(View.GONE);
            holder.phoneText.setVisibility(View.GONE);
        }else{
            holder.emailText.setVisibility(View.VISIBLE);
            holder.phoneText.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView titleText;
        TextView emailText;
        TextView phoneText;
        ImageView checkIcon;
    }
}
