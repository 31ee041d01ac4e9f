/*
 * Count-up callback for when the server gives no answer in time. It closes and stops the card-sign
 * progress popup, marks any pending signRequest with setCallbackSuppressed(true) and stops
 * progress. It then reports that the server did not respond and calls onCancel on each WorkRequest
 * sign listener that is set.
 */
package com.jalrolix.voffice.pdfview;

import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.popup.Popup_AlertWindown;
import com.jalrolix.voffice.listnener.CountUpListener;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.WorkRequest;

class ServerTimeoutListener implements CountUpListener {
    final PdfSignFragment pdfViewer;

    ServerTimeoutListener(PdfSignFragment pdfViewer) {
        this.pdfViewer = pdfViewer;
    }

    @Override
    public void onCountUp() {
        pdfViewer.cardSignProgressPopup.close();
        pdfViewer.cardSignProgressPopup.setStopped(true);

        if (pdfViewer.signRequest != null) {
            pdfViewer.signRequest.setCallbackSuppressed(true);
        }
        Utils.stopProgress(pdfViewer.activity);
        Popup_AlertDialog.dismiss();
        // With useOverlayAlert, the message goes to an overlay window on the application context.
        // Otherwise a dialog appears only while isActivityVisible, so a hidden activity shows
        // nothing.
        if (pdfViewer.useOverlayAlert) {
            Popup_AlertWindown.showPopup(pdfViewer.activity.getApplicationContext(), pdfViewer.activity.getResources().getString(R.string.server_norespon));
        } else {
            if (pdfViewer.isActivityVisible)
                Popup_AlertDialog.showMessageWithButton(pdfViewer.activity, pdfViewer.activity.getResources().getString(R.string.server_norespon)
                        , pdfViewer.activity.getResources().getString(R.string.btn_close));
        }

        if (WorkRequest.signFileListener != null) {
            WorkRequest.signFileListener.onCancel();
        }

        if (WorkRequest.signFileListenerSecondary != null) {
            WorkRequest.signFileListenerSecondary.onCancel();
        }
    }
}
