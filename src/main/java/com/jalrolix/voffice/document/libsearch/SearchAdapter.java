/*
 * Lists full-text search hits as numbered rows in the document_item layout and turns a tapped hit
 * into a DocumentDTOView for DocumentDetailActivity. The adapter keeps the caller's list
 * reference, so rows show whatever that list holds when getView next runs, and each row's click
 * handler captures its own hit.
 */
package com.jalrolix.voffice.document.libsearch;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrolix.activity.VOfficeActivity;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.document.DocumentDTOView;
import com.jalrolix.voffice.document.detail.DocumentDetailActivity;

import java.util.List;

/**
 * Hits of the full-text search (SearchObject: keyword = document id, title = brief content,
 * code = document code, date = announce date, department = sender). A tap opens the document.
 */
public class SearchAdapter extends BaseAdapter {
    VOfficeActivity activity;
    List<SearchObject> items;

    public SearchAdapter(VOfficeActivity activity, List<SearchObject> items) {
        this.activity = activity;
        this.items = items;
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
        // Ids are just row positions, so they do not stay with a hit if the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows come back with the previous hit's content, so every text, the emergency
        // icon and the click listener are set again below for the current hit.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.document_item, parent, false);
        }
        // Numbering is one-based: the hit at position 0 shows as "1. " followed by its title.
        final SearchObject item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText((position + 1) + ". " + item.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_username)).setText(item.getCode() + " - " + item.getDepartment());
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(item.getDate());
        // Hidden for every hit; setting it each time also clears it on a recycled row.
        convertView.findViewById(R.id.imgEmergencyDoc).setVisibility(View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The document carries the hit's keyword (parsed as an int), title and code in the
                // fields set below, and travels as a Serializable under the "oject" key.
                DocumentDTOView document = new DocumentDTOView();
                document.setStatus(Integer.parseInt(item.getKeyword()));
                document.setUrgency(item.getTitle());
                document.setSubjectLine(item.getCode());
                Bundle bundle = new Bundle();
                bundle.putSerializable("oject", document);
                Intent intent = new Intent(activity, DocumentDetailActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }
}
