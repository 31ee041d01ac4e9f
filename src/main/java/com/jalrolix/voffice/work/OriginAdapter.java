/*
 * Fills a list view with one row per TaskOriginObj, showing a numbered, localized heading chosen
 * by the origin name value "1" to "5" and the origin code beside it. Rows are recycled through a
 * ViewHolder kept as the view's tag. Tapping the code opens SourceWorkFromDocumentActivity only
 * for items whose origin name is "2", passing the origin type and id as extras.
 */
package com.jalrolix.voffice.work;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.TaskOriginObj;

import java.util.List;

public class OriginAdapter extends BaseAdapter {
    /**
     * items is a raw List whose elements are cast to TaskOriginObj on every read, so an element of
     * any other type throws ClassCastException in getView.
     */
    List items;
    private LayoutInflater inflater;
    Context context;


    /**
     * The list is kept by reference, so changes the caller makes appear after
     * notifyDataSetChanged, and a null list makes getCount throw NullPointerException.
     */
    public OriginAdapter(List items, Context context) {
        this.items = items;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    class ViewHolder {
        TextView title;
        TextView originName;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is given; otherwise the holder saved in its
        // tag is reused, which avoids repeating the findViewById lookups on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_origin, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tvTitleOrigin);
            holder.originName = (TextView) convertView.findViewById(R.id.tvOriginName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //set tittle segment id follow
        if (((TaskOriginObj) items.get(position)).getOriginName().equals("1")) {
            // The heading is numbered from 1: the item at position 0 reads "1. ", then the
            // resource string, then ": ". A null origin name throws NullPointerException in these
            // equals checks.
            holder.title.setText((position + 1) + ". " + context.getResources().getString(R.string.str_title_follow_orther) + ": ");
        } else if (((TaskOriginObj) items.get(position)).getOriginName().equals("2")) {
            holder.title.setText((position + 1) + ". " + context.getResources().getString(R.string.str_title_follow_doc) + ": ");
        } else if (((TaskOriginObj) items.get(position)).getOriginName().equals("3")) {
            holder.title.setText((position + 1) + ". " + context.getResources().getString(R.string.str_title_follow_meeting) + ": ");
        } else if (((TaskOriginObj) items.get(position)).getOriginName().equals("4")) {
            holder.title.setText((position + 1) + ". " + context.getResources().getString(R.string.str_title_follow_plan) + ": ");
        } else if (((TaskOriginObj) items.get(position)).getOriginName().equals("5")) {
            holder.title.setText((position + 1) + ". " + context.getResources().getString(R.string.str_title_follow_oriented) + ": ");
        }

        // Set on every bind, so a recycled row always shows the current item's code.
        holder.originName.setText(((TaskOriginObj) items.get(position)).getOriginCode());

        // Origin "1" gets one colour and every other value another; the colour is set on each bind
        // so a recycled row does not keep the previous item's colour.
        if (((TaskOriginObj) items.get(position)).getOriginName().equals("1")) {
            holder.originName.setTextColor(context.getResources().getColor(R.color.TextColorContenCommon));
        } else {
            holder.originName.setTextColor(context.getResources().getColor(R.color.text_color));
        }
        // only document-type origins ("2") open the source document screen
        holder.originName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((TaskOriginObj)
                        items.get(position)).getOriginName().equals("2")) {
                    // position is final, so each listener, created anew on every bind, targets the
                    // index it was bound for; the list is read again at click time, so it uses
                    // whatever element sits at that index then. dataID carries the origin type,
                    // dataMapID the origin id, and docAttach is false on this path.
                    Intent intent = new Intent(context, SourceWorkFromDocumentActivity.class);
                    intent.putExtra("dataID", ((TaskOriginObj) items.get(position)).getOriginType());
                    intent.putExtra("docAttach", false);
                    intent.putExtra("dataMapID", ((TaskOriginObj) items.get(position)).getOriginId());
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }
}
