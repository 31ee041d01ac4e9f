/*
 * Wraps one call in a Runnable: it shows the no_internet string through the activity's
 * showAlertMessage, reading the text from resources only when run.
 */
package com.jalrolix.voffice.documentsign.detail;

import com.jalrolix.hoaphat.R;

class DocumentSignDetailItemActivity$11 implements Runnable
{
    final DocumentSignDetailItemActivity activity;
    
    DocumentSignDetailItemActivity$11(final DocumentSignDetailItemActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        this.activity.showAlertMessage(this.activity.getResources().getString(R.string.no_internet));
    }
}
