/*
 * Click handler that shows the fragment's tooltip anchored to the clicked view unless the tooltip
 * is already showing, so repeated taps do nothing.
 */
package com.jalrolix.voffice.pdfview;

import android.view.View;

class PdfToolbarClickListener implements View.OnClickListener {
    PdfToolbarClickListener(PdfSignFragment controller) {
        this.controller = controller;
    }

    final PdfSignFragment controller;

    @Override
    public void onClick(View view) {
        if (!controller.tooltip.isShowing()) {
            controller.tooltip.show(view);
        }
    }
}
