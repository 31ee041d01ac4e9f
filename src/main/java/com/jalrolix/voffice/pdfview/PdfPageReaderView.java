/*
 * MuPDF reader view that updates the fragment's 1-based page label on every page move. When
 * isFirstLoad is false, it also syncs the thumbnail strip, hides the toolbar and sets swipe
 * locking. It shares that flag with PdfItemSelectListener.
 */
package com.jalrolix.voffice.pdfview;

import android.content.Context;
import android.view.View;

import com.artifex.mupdflib.MuPDFReaderView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

class PdfPageReaderView extends MuPDFReaderView {
    final PdfSignFragment controller;

    PdfPageReaderView(PdfSignFragment controller, Context context) {
        super(context);
        this.controller = controller;
    }

    @Override
    protected void onMoveToChild(int i) {
        // Without a loaded core the method returns before the base onMoveToChild, so that move is
        // not passed on either.
        if (controller.pdfCore == null)
            return;

        if (!controller.isFirstLoad) {
            controller.isFirstLoad = true;
            if (controller.pageIndex > i) {
                controller.thumbnailFlow.setSelection(i, true);
            }
            if (i >= controller.pageIndex - 5)
                controller.updateLayoutFlag(false);
            
            // The toolbar is hidden and logged only while isToolbarHidden is still false.
            if (!controller.isToolbarHidden) {
                controller.isToolbarHidden = true;
                controller.thumbnailFlow.setVisibility(View.GONE);
                controller.pageIndexText.setVisibility(View.GONE);
                controller.readerBar.setVisibility(View.GONE);
                Utils.writeActionLog(controller.activity, Utils.lastText, Utils.lastViewerText + " - " + controller.activity.getResources().getString(R.string.action_hide_toolbar_viewpdf), "", "", "", Utils.nowFormatted());
            }
            boolean isAutoHide = Utils.getBooleanPrefFrom(controller.activity, "setting_pdf_close" + GlobalInfo.userId, true);
            // Swipe is unlocked only when the setting_pdf_close preference (default true) is on
            // and the zoom is not above 1; zooming in or turning the setting off locks it.
            if (isAutoHide && !(controller.readerView.getmScale() > 1.0f)) {
                controller.activity.getSwipeLayout().unlockSwipe();
            } else {
                controller.activity.getSwipeLayout().lockSwipe();
            }
        } else {
            controller.isFirstLoad = false;
        }
        // For index 0 of a 10-page file, page_content is filled with 1 and 10.
        controller.pageIndexText.setText(controller.activity.getString(R.string.page_content, Integer.valueOf(i + 1),
                Integer.valueOf(controller.pdfCore.countPages())));
        super.onMoveToChild(i);
    }
}
