/*
 * Runnable that only sets the activity's shared isHidden flag back to false when run; it touches
 * no views.
 */
package com.jalrolix.voffice.document.detail;

class DocumentDetailActivity$42 implements Runnable {
    final DocumentDetailActivity detailActivity;

    DocumentDetailActivity$42(DocumentDetailActivity activity) {
        this.detailActivity = activity;
    }

    @Override
    public void run() {
        this.detailActivity.isHidden = false;
    }
}
