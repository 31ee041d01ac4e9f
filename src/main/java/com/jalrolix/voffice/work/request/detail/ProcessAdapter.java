/*
 * List adapter over an untyped ArrayList of ProcessObj. Each row shows a step number counted from
 * 1 with the creator's name and date, and the step's content below it.
 */
package com.jalrolix.voffice.work.request.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;

import java.util.ArrayList;

/** Rows of a request's handling history: who, when, and what was written. */
public class ProcessAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes the caller makes to this list show once notifyDataSetChanged()
     * is called.
     */
    final ArrayList items;
    final Activity activity;

    public ProcessAdapter(ArrayList items, Activity activity) {
        this.items = items;
        this.activity = activity;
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
        // The position doubles as the id, so an id follows its row's place, not the step itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on each call; parent is passed only for layout params, with
        // attachToRoot false.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_request_process, parent, false);
        // Items must be ProcessObj; position 0 is labelled "1. name - date".
        ProcessObj p = (ProcessObj) items.get(position);
        ((TextView) view.findViewById(R.id.tv_process_name)).setText((position + 1) + ". " + p.getCreatedName() + " - " + p.getCreatedDate());
        ((TextView) view.findViewById(R.id.tv_process_content)).setText(p.getContent());
        return view;
    }
}
