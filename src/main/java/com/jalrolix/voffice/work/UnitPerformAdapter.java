/*
 * Builds one row per UnitObj in the caller's list with a numbered name and a delete icon. The icon
 * is hidden when readOnly is set. Otherwise a tap removes the unit from the caller's list, sets
 * dataChanged and redraws. Callers read and clear that flag through the accessor pair.
 */
package com.jalrolix.voffice.work;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.jalrolix.hoaphat.R;

import java.util.List;

/**
 * Rows of a mission's perform units; each row can be removed unless the list is read only.
 * dataChanged tells the screen that the list changed since the unit pickers were built.
 */
public class UnitPerformAdapter extends BaseAdapter {
    final List units;
    final Activity activity;
    final ExpandableLayout layout;
    /**
     * Fixed at construction; the adapter never changes it.
     */
    final boolean readOnly;
    boolean dataChanged;

    public UnitPerformAdapter(List units, Activity activity, ExpandableLayout layout, boolean readOnly) {
        this.units = units;
        this.activity = activity;
        this.layout = layout;
        this.readOnly = readOnly;
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    @Override
    public int getCount() {
        return units.size();
    }

    @Override
    public Object getItem(int position) {
        return units.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated for every call, so numbering and icon visibility are set anew
        // each time.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_unit_perform, parent, false);
        UnitObj unit = (UnitObj) units.get(position);
        ((TextView) view.findViewById(R.id.tv_unit_name)).setText((position + 1) + ". " + unit.getUnitName());
        View delete = view.findViewById(R.id.img_unit_delete);
        // With readOnly the icon is GONE, so the listener attached below cannot be tapped.
        delete.setVisibility(readOnly ? View.GONE : View.VISIBLE);
        delete.setOnClickListener(v -> {
            // Removes by the captured position from the caller's own list, so the change is seen
            // by whoever holds that list.
            units.remove(position);
            dataChanged = true;
            notifyDataSetChanged();
        });
        return view;
    }
}
