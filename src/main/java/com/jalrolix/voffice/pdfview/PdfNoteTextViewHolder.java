/*
 * Caches the title, page and count text views of one note row for NoteListAdapter.
 */
package com.jalrolix.voffice.pdfview;

import android.widget.TextView;

class PdfNoteTextViewHolder {
    TextView titleView;
    TextView pageView;
    TextView countView;
    final NoteListAdapter controller;

    PdfNoteTextViewHolder(NoteListAdapter controller) {
        this.controller = controller;
    }
}
