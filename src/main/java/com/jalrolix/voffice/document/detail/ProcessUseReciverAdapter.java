/*
 * Shows a list of strings as ListView rows, with each string parsed as HTML so its markup styles
 * the row text. The row view and its TextView are cached in a holder kept in the view's tag, so a
 * recycled row skips both the inflate and the findViewById.
 */
package com.jalrolix.voffice.document.detail;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;

import java.util.ArrayList;

public class ProcessUseReciverAdapter extends BaseAdapter {
    private Context context;
    /**
     * Untyped list, but every element must be a String, because getView casts it before parsing.
     */
    private ArrayList items;
    private LayoutInflater inflater;

    public ProcessUseReciverAdapter(ArrayList items, Context context) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate only when the list offers no recycled row; otherwise the holder stored in the
        // tag gives back the TextView directly.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.tv_item_lv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(Html.fromHtml((String) items.get(position)));
        return convertView;
    }

    class ViewHolder {
        TextView text;
    }
}
