/*
 * Page-picker selection handler that moves the reader to the chosen page, unless a single tap is
 * still being handled.
 */
package com.jalrolix.voffice.pdfview;

import android.view.View;
import android.widget.AdapterView;

class PdfItemSelectListener implements AdapterView.OnItemSelectedListener {
    final PdfSignFragment controller;

    PdfItemSelectListener(PdfSignFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        //When user chooses to change page
        if (controller.isSingleTapBusy)
            return;
        // The isFirstLoad flag, shared with PdfPageReaderView, lets each pair of callbacks act
        // once: a false flag acts and sets it, a true flag is only reset.
        if (!controller.isFirstLoad) {
            controller.isFirstLoad = true;
            controller.readerView.setDisplayedViewIndex(i);
            // With pageIndex 20, picking page 15 calls updateLayoutFlag(false) but picking page 14
            // does not.
            if (i >= controller.pageIndex - 5)
                controller.updateLayoutFlag(false);
        } else {
            controller.isFirstLoad = false;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
