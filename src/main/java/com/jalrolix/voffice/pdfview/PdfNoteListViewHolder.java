/*
 * Caches the views of one note group row for PdfNoteListAdapter; it is stored as the row's tag so
 * recycled rows skip the view lookups.
 */
package com.jalrolix.voffice.pdfview;

import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.linearlistview.LinearListView;

class PdfNoteListViewHolder {
    LinearListView attachList;
    ImageView stateIcon;
    TextView signText;
    TextView countText;
    ExpandableLayout expandableLayout;
    final PdfNoteListAdapter adapter;

    PdfNoteListViewHolder(PdfNoteListAdapter adapter) {
        this.adapter = adapter;
    }
}
