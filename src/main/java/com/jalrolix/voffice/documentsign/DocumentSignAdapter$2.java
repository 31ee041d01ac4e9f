package com.jalrolix.voffice.documentsign;

import android.view.View;

import com.jalrolix.voffice.utils.Utils;

class DocumentSignAdapter$2 implements View.OnLongClickListener {
    final DocumentSignAdapter adapter;

    DocumentSignAdapter$2(DocumentSignAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        // Selection mode is entered only on a device that is not rooted.
        boolean isRooted = Utils.isRooted();
        if(!isRooted) {
            if(this.adapter.signMode == 1) {
                FragmentDocumentWaitSign.active = true;
            } else if(this.adapter.signMode == 2) {
                FragmentDocumentWaitFlashSign.signEnabled = true;
            }

            if(this.adapter.multiSignListener != null) {
                this.adapter.multiSignListener.onSignStarted();
            }
        }

        // Returning false leaves the press unconsumed, so the row's click listener also runs when
        // the press ends.
        return false;
    }
}
