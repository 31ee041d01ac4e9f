/*
 * Broadcast receiver that shows the note sent in the NoteObject extra, closes the note list
 * dialog, and moves the reader and thumbnail strip to the page given in pageViewNote.
 */
package com.jalrolix.voffice.pdfview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.artifex.mupdflib.DrawNoteObject;
import com.jalrolix.voffice.utils.Utils;

class PdfNoteReceiver extends BroadcastReceiver {
    final PdfSignFragment controller;

    PdfNoteReceiver(PdfSignFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                DrawNoteObject note = (DrawNoteObject) bundle.getSerializable("NoteObject");
                if (note != null)
                    controller.showNoteDialog(note);
            }
            if (controller.noteListDialog != null)
                controller.noteListDialog.dismiss();
            // A missing page extra gives -1; that and page 0 are both ignored, since only values
            // of 1 or more move the view.
            int pageView = intent.getIntExtra("pageViewNote", -1);
            if (pageView >= 1) {
                // When the document has no more pages than Utils.attachOffset, the page is shifted
                // down by one; e.g. with 3 pages and offset 5, page 4 becomes index 3.
                if (controller.pdfCore != null && controller.pdfCore.countPages() <= Utils.attachOffset)
                    pageView--;
                if (controller.readerView != null && controller.readerView.getDisplayedViewIndex() != pageView)
                    controller.readerView.setDisplayedViewIndex(pageView);
                if (controller.thumbnailFlow != null)
                    controller.thumbnailFlow.setSelection(pageView, true);
            }
        }
    }
}
