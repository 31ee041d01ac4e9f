/*
 * Click handler that flips the fragment's isTextMarkChecked flag and sets the sync button's icon
 * to match, without writing any log entry.
 */
package com.jalrolix.voffice.pdfview;

import android.view.View;

import com.jalrolix.hoaphat.R;

class CheckImageListener implements View.OnClickListener{
    final PdfSignFragment fragment;

    CheckImageListener(final PdfSignFragment fragment) {this.fragment =fragment;
    }

    @Override
    public void onClick(View view) {
        // The icon always follows the new flag value: ic_check when set, ic_uncheck when cleared.
        if (!fragment.isTextMarkChecked) {
            fragment.isTextMarkChecked = true;
            fragment.textMarkSyncButton.setImageResource(R.drawable.ic_check);
        } else {
            fragment.isTextMarkChecked = false;
            fragment.textMarkSyncButton.setImageResource(R.drawable.ic_uncheck);
        }
    }
}
