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
        // The guide-shown flag is keyed by accountId when it is non-empty, otherwise by userName.
        if (GlobalInfo.accountId != null && GlobalInfo.accountId.length() > 0)
            Utils.putBoolean(pdfViewer.activity, "showedGuide" + GlobalInfo.accountId, true);
        else
            Utils.putBoolean(pdfViewer.activity, "showedGuide" + GlobalInfo.userName, true);
        // If the setting was never stored, the top bar is hidden.
        if (Utils.getBoolean(pdfViewer.activity, "setting_pdf_close" + GlobalInfo.userName, true))
            pdfViewer.activity.getTopBar().hide();
        else
            pdfViewer.activity.getTopBar().show();

        // The tooltip appears once per userName. The flag defaults to true and is cleared after
        // the first time.
        if (Utils.getBoolean(pdfViewer.activity, "setting_pdf_close_ON_OFF" + GlobalInfo.userName, true)) {
            if (!pdfViewer.tooltip.isShowing())
                pdfViewer.tooltip.show(pdfViewer.settingGuestButton);
            Utils.putBoolean(pdfViewer.activity, "setting_pdf_close_ON_OFF" + GlobalInfo.userName, false);
        }
    }
}
