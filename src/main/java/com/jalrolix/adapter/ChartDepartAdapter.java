/*
 * Lists Chart_DepartObj entries in the popup_depart_item layout. Each view carries an
 * ItemChartDepart that binds one department and passes events to the shared OnEventListener.
 * getCount treats a null or empty list as zero rows, and getView skips binding when an entry is
 * null.
 */
package com.jalrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.Chart_DepartObj;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.more.ItemChartDepart;

import java.util.List;

public class ChartDepartAdapter extends BaseAdapter {
    Context context;
    List departs;
    LayoutInflater inflater;
    OnEventListener listener;

    public ChartDepartAdapter(Context context, List departs,
            OnEventListener listener) {
        this.context = context;
        this.departs = departs;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list yields 0, so the list never asks for rows and the unguarded departs.get
        // calls in getItem are not reached.
        if (departs != null && departs.size() > 0)
            return departs.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (departs.get(position) != null)
            return departs.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemChartDepart itemCD;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.popup_depart_item, null);
            // The handler is stored as the view's tag, so a recycled view brings back the same
            // ItemChartDepart and only its bound department changes.
            itemCD = new ItemChartDepart(context, convertView, listener);
            convertView.setTag(itemCD);
        } else {
            itemCD = (ItemChartDepart) convertView.getTag();
        }
        // For a null entry a recycled view keeps whatever it showed for its previous row.
        if (getItem(position) != null) {
            itemCD.bindDepart((Chart_DepartObj) getItem(position), position);
        }
        return convertView;
    }

}
