/*
 * Runnable that shows the settings tooltip on settingGuestButton the first time for the current
 * user, then stores false under the setting_pdf_close_ON_OFF key so later runs skip it.
 */
package com.jalrolix.voffice.pdfview;

import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

class ToggleSettingRunnable implements Runnable {
    final PdfSignFragment pdfViewer;

    ToggleSettingRunnable(PdfSignFragment pdfViewer) {
        this.pdfViewer = pdfViewer;
    }

    @Override
    public void run() {
        if (Utils.getBooleanPrefFrom(pdfViewer.activity, "setting_pdf_close_ON_OFF" + GlobalInfo.userName, true)) {
            if (!pdfViewer.tooltip.isShowing())
                pdfViewer.tooltip.show(pdfViewer.settingGuestButton);
            Utils.putBooleanPref(pdfViewer.activity, "setting_pdf_close_ON_OFF" + GlobalInfo.userName, false);
        }
    }
}
