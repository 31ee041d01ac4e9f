/*
 * Single-choice list adapter for TypeObj rows, showing each name with its description in
 * parentheses and a check icon on the row whose index equals position. Callers change the choice
 * through setPosition and then refresh the list. getItem always returns null, so the selection is
 * read through getPosition.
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

public class ChooseTypeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Every element must be a TypeObj, because getView casts without checking.
     */
    private ArrayList items;
    /**
     * Index of the checked row; a value that matches no row, such as -1, leaves every row
     * unchecked.
     */
    private int position;

    public ChooseTypeAdapter(Activity activity, int position, ArrayList items) {
        this.items = items;
        this.position = position;
        inflater = LayoutInflater.from(activity);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;

    }
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Always null, so callers map getPosition back to their own list.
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
            convertView = inflater.inflate(R.layout.layout_item_choose_status, parent, false);
            holder = new ViewHolder();
            holder.titleText = convertView.findViewById(R.id.title_item_choose);
            holder.checkIcon = convertView.findViewById(R.id.img_item_choose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For example, the name "Leave" with the description "annual" shows "Leave (annual)",
        // while an empty description shows just "Leave".
        String title =  ((TypeObj) items.get(i)).getName();
        // getDescription must not return null, because length is called on it.
        if(((TypeObj) items.get(i)).getDescription().length() > 0)
            title += " (" + ((TypeObj) items.get(i)).getDescription() + ")";
        holder.titleText.setText(title);
        // INVISIBLE keeps the icon's space, so titles line up across checked and unchecked rows.
        if (position == i) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView titleText;
        ImageView checkIcon;
    }
}
