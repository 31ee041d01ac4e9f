/*
 * Shows a list of SLKD_DepartObj in rows inflated from popup_depart_item. Each row is drawn by an
 * ItemSLKDDepart created once per inflated view, stored as its tag, and handed the shared
 * OnEventListener. A null list gives zero rows. Null entries leave the row unbound.
 */
package com.jalrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.SLKD_DepartObj;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.more.ItemSLKDDepart;

import java.util.List;

public class SLKD_DepartAdapter extends BaseAdapter {
    List items;
    Context context;
    OnEventListener listener;
    LayoutInflater inflater;

    public SLKD_DepartAdapter(Context context, List items, OnEventListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null or empty list yields 0 rows.
        if (items != null && items.size() > 0) {
            return items.size();
        } else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the stored element or null; getView relies on this to skip binding.
        if (items.get(position) != null)
            return items.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are not used to tell rows apart; all are 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unnecessary calls
        // to findViewById() on each row.
        ItemSLKDDepart holder;
        if (convertView == null) {
            // Inflated without a parent, so XML root layout params are dropped.
            convertView = inflater.inflate(R.layout.popup_depart_item, null);
            holder = new ItemSLKDDepart(context, convertView, listener);
            convertView.setTag(holder);
        } else {
            holder = (ItemSLKDDepart) convertView.getTag();
        }
        // Binding happens only for a non-null entry; otherwise a recycled row keeps the previous
        // department's content.
        if (getItem(position) != null) {
            holder.bindDepart((SLKD_DepartObj) getItem(position), position);
        }
        return convertView;
    }
}
