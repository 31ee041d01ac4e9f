/*
 * Holds one note group's row position and view holder, and sets that row's state icon from the
 * isOpen argument and the group's note count.
 */
package com.jalrolix.voffice.pdfview;

import com.artifex.mupdflib.ListDrawNoteObject;
import com.jalrolix.hoaphat.R;

class PdfNoteExpandListener implements com.andexert.expandablelayout.library.m {
    final int position;
    final PdfNoteListViewHolder holder;
    final PdfNoteListAdapter adapter;

    PdfNoteExpandListener(PdfNoteListAdapter adapter, int position, PdfNoteListViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void a(boolean isOpen) {
        // A closed row, or a group with no notes, shows the collapse icon; only an open row with
        // at least one note shows the expand icon.
        if (!isOpen || (((ListDrawNoteObject) adapter.notes.get(position)).getArrayListDrawNote().size() <= 0))
            holder.stateIcon.setImageResource(R.drawable.ic_collapse_circle);
        else {
            holder.stateIcon.setImageResource(R.drawable.ic_expand_circle);
        }
    }
}
