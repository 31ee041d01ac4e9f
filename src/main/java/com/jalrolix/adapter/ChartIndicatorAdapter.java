/*
 * Lists Chart_IndicatorObj entries, reusing the popup_depart_item layout that department rows also
 * use. Each view carries an ItemIndicator that binds one indicator and reports events to the
 * shared OnEventListener. A null or empty list counts as zero rows, and null entries are left
 * unbound.
 */
package com.jalrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.Chart_IndicatorObj;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.more.ItemIndicator;

import java.util.List;

public class ChartIndicatorAdapter extends BaseAdapter {
    Context context;
    List indicators;
    LayoutInflater inflater;
    OnEventListener listener;

    public ChartIndicatorAdapter(Context context, List indicators,
            OnEventListener listener) {
        this.context = context;
        this.indicators = indicators;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list keeps the list from calling getItem, which would otherwise
        // call get on null.
        if (indicators != null && indicators.size() > 0)
            return indicators.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (indicators.get(position) != null)
            return indicators.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemIndicator itemIndicator;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.popup_depart_item, null);
            // Made once per inflated view and kept as its tag, so scrolling reuses the same
            // ItemIndicator with a new indicator and position.
            itemIndicator = new ItemIndicator(context, convertView, listener);
            convertView.setTag(itemIndicator);
        } else {
            itemIndicator = (ItemIndicator) convertView.getTag();
        }
        // A null entry skips binding, so a recycled view still shows its earlier indicator.
        if (getItem(position) != null)
            itemIndicator.bindIndicator(
                    (Chart_IndicatorObj) getItem(position), position);
        return convertView;
    }

}
