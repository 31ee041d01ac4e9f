/*
 * Supplies picker rows to a list view. Items are appended through add and counted by getCount.
 * Each row is inflated fresh or reused, then filled with the item's name and an icon chosen by its
 * type and tinted solid black.
 */
package com.artifex.mupdflib;

import com.jalrolix.hoaphat.R;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;

public class ChoosePDFAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final LinkedList mItems = new LinkedList();

    public ChoosePDFAdapter(LayoutInflater inflater) {
        this.mInflater = inflater;
    }

    public int getCount() {
        return this.mItems.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Notifies observers right after appending, so the list redraws with the new row.
     */
    public void add(ChoosePDFItem item) {
        this.mItems.add(item);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying observers, so rows already on screen stay until the next
     * notification, such as a later add.
     */
    public void clear() {
        this.mItems.clear();
    }

    /**
     * Maps each item type to an icon. The default branch returns 0 for any unlisted value, and a
     * null type throws from the enum switch.
     */
    private int iconForType(ChoosePDFItem.Type t) {
        switch (t) {
            case PARENT:
                return R.drawable.ic_arrow_up;
            case DIR:
                return R.drawable.ic_dir;
            case DOC:
                return R.drawable.ic_doc;
            default:
                return 0;
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // Reuses a recycled row when the list supplies one and inflates a new picker row only when
        // none is available.
        if (convertView == null) {
            v = this.mInflater.inflate(R.layout.picker_entry, null);
        } else {
            v = convertView;
        }
        // The position must lie between 0 and getCount() minus 1, or the list lookup throws.
        ChoosePDFItem item = (ChoosePDFItem) this.mItems.get(position);
        ((TextView) v.findViewById(R.id.name)).setText(item.name);
        ((ImageView) v.findViewById(R.id.icon)).setImageResource(iconForType(item.type));
        ((ImageView) v.findViewById(R.id.icon)).setColorFilter(Color.argb(255, 0, 0, 0));
        return v;
    }
}
