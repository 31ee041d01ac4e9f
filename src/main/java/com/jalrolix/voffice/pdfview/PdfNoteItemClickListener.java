/*
 * Broadcasts the tapped note under the action broadCastClickNote, with the adapter's displayIndex
 * as its page; PdfNoteReceiver reads the same NoteObject and pageViewNote extras.
 */
package com.jalrolix.voffice.pdfview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.linearlistview.LinearListView;

import java.io.Serializable;

class PdfNoteItemClickListener implements LinearListView.OnItemClickListener {
    final NoteListAdapter controller;

    PdfNoteItemClickListener(NoteListAdapter controller) {
        this.controller = controller;
    }

    @Override
    public void onItemClick(LinearListView linearListView, View view, int i, long l) {
        Bundle bundle = new Bundle();
        // The note is cast to Serializable so it can go into the Bundle; a note that does not
        // implement it throws ClassCastException here.
        bundle.putSerializable("NoteObject", (Serializable) controller.notes.get(i));
        Intent signIntent = new Intent("broadCastClickNote");
        signIntent.putExtras(bundle);
        signIntent.putExtra("pageViewNote", controller.displayIndex);
        controller.activity.sendBroadcast(signIntent);
    }
}
