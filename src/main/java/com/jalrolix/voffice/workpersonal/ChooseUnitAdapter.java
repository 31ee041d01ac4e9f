/*
 * Binds a list of OrgObj to single-choice rows, showing the org name and a check icon on the row
 * whose index equals position. The caller changes the selection through setPosition and then
 * refreshes the list, and reads it back through getPosition.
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
import com.jalrolix.object.OrgObj;

import java.util.List;

/**
 * Single-choice list of OrgObj that shows only the org name, using the same row layout as
 * ChooseTypeAdapter. getItem always returns null and ids are always 0.
 */
public class ChooseUnitAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Every element must be an OrgObj, because getView casts without checking.
     */
    private List items;
    /**
     * Index of the checked row; a value that matches no row, such as -1, leaves every row
     * unchecked.
     */
    private int position;

    public ChooseUnitAdapter(Activity activity, int position, List items) {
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
        // A null list makes this throw; an empty list shows no rows.
        return items.size();
    }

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
        // Only the org name is shown; a null name leaves the row text empty.
        holder.titleText.setText(((OrgObj) items.get(i)).getOrgName());
        // Every bind sets the icon's visibility explicitly, so a recycled view never keeps the
        // check from its previous row.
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
