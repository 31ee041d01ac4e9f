/*
 * Click handler that makes the fragment's page adapter redraw its pages, but only once the
 * fragment's reader view exists.
 */
package com.jalrolix.voffice.pdfview;

import android.view.View;

class AdapterRefreshListener2 implements View.OnClickListener{
    final PdfSignFragment fragment;
    AdapterRefreshListener2(final PdfSignFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
        if (fragment.readerView != null) {
            fragment.pageAdapter.notifyDataSetChanged();
        }
    }
}
