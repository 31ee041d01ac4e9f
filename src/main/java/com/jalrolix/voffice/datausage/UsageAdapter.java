/*
 * Binds a list of UsageRow objects to list rows showing date, Wi-Fi, non-Wi-Fi and roaming text.
 * getCount reports the list size. getView inflates item_data_usage only for a new row view, keeps
 * its four TextViews in a UsageRowHolder stored as the view's tag, and then fills them from the
 * row at the given position. DataUsageActivity also calls getView directly to measure a row's
 * height.
 */
package com.jalrolix.voffice.datausage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;

import java.util.List;

public class UsageAdapter extends BaseAdapter {
    private List rows;
    private LayoutInflater inflater;
    private Context context;

    public UsageAdapter(List rows, Context context) {
        this.rows = rows;
        this.context = context;
        // The inflater is taken from the given context, so a null context fails here with a
        // NullPointerException.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return rows.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        UsageRowHolder holder = null;
        // A recycled view already carries its holder in its tag, so the findViewById lookups run
        // only once per inflated view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_data_usage, null);
            holder = new UsageRowHolder(this);
            holder.date = (TextView) convertView.findViewById(R.id.tvDate);
            holder.wifi = (TextView) convertView.findViewById(R.id.tvDataWifi);
            holder.threeG = (TextView) convertView.findViewById(R.id.tvData3G);
            holder.roaming = (TextView) convertView.findViewById(R.id.tvDataRoaming);
            convertView.setTag(holder);
        } else {
            holder = (UsageRowHolder) convertView.getTag();
        }
        // Every list element must be a UsageRow, or this cast throws ClassCastException.
        holder.date.setText(((UsageRow) rows.get(position)).getDate());
        holder.wifi.setText(((UsageRow) rows.get(position)).getWifi());
        holder.threeG.setText(((UsageRow) rows.get(position)).getThreeG());
        holder.roaming.setText(((UsageRow) rows.get(position)).getRoaming());
        return convertView;
    }
}
