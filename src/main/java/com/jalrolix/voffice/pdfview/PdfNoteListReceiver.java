/*
 * Broadcast receiver that pushes the shared Utils.commentList and Utils.attachOffset into the
 * fragment's page adapter and thumbnail adapter and shows the note list button, or hides that
 * button when there are no comments.
 */
package com.jalrolix.voffice.pdfview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalrolix.voffice.utils.Utils;

class PdfNoteListReceiver extends BroadcastReceiver {
    final PdfSignFragment controller;

    PdfNoteListReceiver(PdfSignFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null or empty comment list takes the else branch, which hides the button if it exists
        // and leaves both adapters with their previous notes.
        if (controller.noteListButton != null && Utils.commentList != null && Utils.commentList.size() > 0) {
            controller.noteListButton.setVisibility(View.VISIBLE);
            if (controller.pageAdapter != null) {
                controller.pageAdapter.setListDrawNoteObjects(Utils.commentList);
                controller.pageAdapter.setFilePagePhysical(Utils.attachOffset);
                controller.pageAdapter.notifyDataSetChanged();
            }
            // The reader is set to its own current index, so it does not move to another page.
            if (controller.readerView != null)
                controller.readerView.setDisplayedViewIndex(controller.readerView.getDisplayedViewIndex());
            if (controller.coverFlowAdapter != null) {
                controller.coverFlowAdapter.setNoteObjects(Utils.commentList);
                controller.coverFlowAdapter.setPageOffset(Utils.attachOffset);
                controller.coverFlowAdapter.notifyDataSetChanged();
            }
        } else if (controller.noteListButton != null)
            controller.noteListButton.setVisibility(View.GONE);
    }
}
