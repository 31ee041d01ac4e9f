/*
 * Click handler that shows a long toast with the text_about_mark_sync string, taken from the
 * fragment's activity resources.
 */
package com.jalrolix.voffice.pdfview;

import android.view.View;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;

class MarkSyncToastListener implements View.OnClickListener{
    final PdfSignFragment fragment;

    MarkSyncToastListener(final PdfSignFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
        Toast.makeText(fragment.activity, fragment.activity.getResources().getString(R.string.text_about_mark_sync), Toast.LENGTH_LONG).show();
    }
}
