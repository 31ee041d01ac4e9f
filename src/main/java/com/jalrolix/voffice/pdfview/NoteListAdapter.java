/*
 * Adapter that shows notes in a LinearListView, one row per note with its title, time and optional
 * content. Rows are reused through a PdfNoteTextViewHolder kept as the row tag. Each getView call
 * also puts a fresh PdfNoteItemClickListener on the list.
 */
package com.jalrolix.voffice.pdfview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.artifex.mupdflib.DrawNoteObject;
import com.linearlistview.LinearListView;
import com.jalrolix.hoaphat.R;

import java.util.ArrayList;

public class NoteListAdapter extends BaseAdapter {
    /**
     * Raw list; every element is cast to DrawNoteObject in getView, so an element of any other
     * type throws ClassCastException when its row is built.
     */
    ArrayList notes;
    LinearListView listView;
    Activity activity;
    int displayIndex;
    private LayoutInflater inflater;

    public NoteListAdapter(Activity activity, ArrayList notes, LinearListView listView, int displayIndex) {
        this.notes = notes;
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        this.listView = listView;
        this.displayIndex = displayIndex;
    }

    @Override
    public int getCount() {
        // The list must not be null, or this call throws NullPointerException.
        return notes.size();
    }

    @Override
    public Object getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PdfNoteTextViewHolder holder;
        // Inflation happens only when no recycled row is supplied; the three TextViews are looked
        // up once and kept in the holder.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.layout_item_note_child, parent,
                    false);
            holder = new PdfNoteTextViewHolder(this);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv1);
            holder.pageView = (TextView) convertView.findViewById(R.id.tv2);
            holder.countView = (TextView) convertView.findViewById(R.id.tv3);
            convertView.setTag(holder);
        } else {
            // A recycled row's tag is taken to be the holder set in the branch above.
            holder = (PdfNoteTextViewHolder) convertView.getTag();
        }
        holder.titleView.setText(((DrawNoteObject) notes.get(position)).getTitle());
        holder.pageView.setText(((DrawNoteObject) notes.get(position)).getNoteTime());
        // Content is shown only when it is non-empty and hidden otherwise, so a reused row never
        // keeps the previous note's content visible.
        if (((DrawNoteObject) notes.get(position)).getContent().length() > 0) {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(((DrawNoteObject) notes.get(position)).getContent());
        }else
            holder.countView.setVisibility(View.GONE);
        // The click listener is set on the whole list on each getView call, replacing the one set
        // before.
        if (listView != null) {
            listView.setOnItemClickListener(new PdfNoteItemClickListener(this));
        }
        return convertView;
    }
}
