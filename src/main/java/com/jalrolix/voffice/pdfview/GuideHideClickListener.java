/*
 * Click handler that hides the usage guide and records it as seen for the current user. It then
 * applies the stored swipe-to-close setting to the activity's swipe layout and shows the settings
 * tooltip once.
 */
package com.jalrolix.voffice.pdfview;

import android.view.View;
import android.widget.RelativeLayout;

import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

class GuideHideClickListener implements android.view.View.OnClickListener {
    final PdfSignFragment pdfViewer;
    final RelativeLayout guideLayout;

    GuideHideClickListener(PdfSignFragment pdfViewer, RelativeLayout guideLayout) {
        this.pdfViewer = pdfViewer;
        this.guideLayout = guideLayout;
    }

    @Override
    public void onClick(View v) {
        guideLayout.setVisibility(View.GONE);
        // The guide-shown flag is keyed by loginName, the key setupGuide reads.
        Utils.putBooleanPref(pdfViewer.activity, "showedGuide" + GlobalInfo.userName, true);
        // If the setting was never stored, swiping the viewer away is unlocked.
        if (Utils.getBooleanPrefFrom(pdfViewer.activity, "setting_pdf_close" + GlobalInfo.userId, true))
            pdfViewer.activity.getSwipeLayout().unlockSwipe();
        else
            pdfViewer.activity.getSwipeLayout().lockSwipe();

        // The ON_OFF preference defaults to true, so the tooltip on settingGuestButton appears on
        // the first pass only; storing false afterwards stops it later. The isShowing check keeps
        // it from being shown twice.
        if (Utils.getBooleanPrefFrom(pdfViewer.activity, "setting_pdf_close_ON_OFF" + GlobalInfo.userName, true)) {
            if (!pdfViewer.tooltip.isShowing())
                pdfViewer.tooltip.show(pdfViewer.settingGuestButton);
            Utils.putBooleanPref(pdfViewer.activity, "setting_pdf_close_ON_OFF" + GlobalInfo.userName, false);
        }
    }
}
