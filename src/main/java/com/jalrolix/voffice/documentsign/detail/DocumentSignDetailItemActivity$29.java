/*
 * Shows the text_about_mark_sync string as a long Toast on each click, using the activity as the
 * Toast's context.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.view.View;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;

class DocumentSignDetailItemActivity$29 implements View.OnClickListener
{
    final DocumentSignDetailItemActivity activity;
    
    DocumentSignDetailItemActivity$29(final DocumentSignDetailItemActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Toast.LENGTH_LONG keeps the message visible for the platform's long duration.
     */
    @Override
    public void onClick(final View view) {
        // This only shows text_about_mark_sync and changes no state.
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.text_about_mark_sync), Toast.LENGTH_LONG).show();
    }
}
