/*
 * Click handler that checks the certificate state held in GlobalInfo before letting the user sign,
 * and either shows a certificate warning or opens the fragment's comment dialog. The branches are
 * tested in order and the first match wins. They cover a trusted but expired SIM certificate, a
 * soft certificate that is still valid while the SIM certificate is untrusted or expired, and a
 * soft certificate that is expired while the DIGITALCA_ preference is set. The per-user DIGITALCA_
 * preference, read with a default of false, decides between the expiry and reminder variants.
 */
package com.jalrolix.voffice.pdfview;

import android.view.View;

import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.Popup_Alert_Cert_Dialog;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

class CertCheckClickListener implements android.view.View.OnClickListener {
    final PdfSignFragment pdfViewer;

    CertCheckClickListener(PdfSignFragment pdfViewer) {
        this.pdfViewer = pdfViewer;
    }

    @Override
    public void onClick(View v) {
        // First branch: simCertTrusted is "1" with simCertDaysActive at zero or below, and the
        // soft certificate has either status "2" with negative days or status "0". For example,
        // days 0 and softCertStatus "0" match here.
        if ((GlobalInfo.simCertTrusted.equals("1") && GlobalInfo.simCertDaysActive <= 0 && GlobalInfo.softCertStatus.equals("2") && GlobalInfo.softCertDaysActive < 0)
                || (GlobalInfo.simCertTrusted.equals("1") && GlobalInfo.simCertDaysActive <= 0 && GlobalInfo.softCertStatus.equals("0"))) {
            // An unset preference gives the expiry dialog with certMessage; a stored true gives
            // the soft-certificate reminder dialog instead.
            if (!Utils.getBooleanPrefFrom(pdfViewer.activity, "DIGITALCA_" + GlobalInfo.userId,
                    false))
                Popup_Alert_Cert_Dialog.showCertExpiryDialog(pdfViewer.activity,
                        pdfViewer.activity.getResources().getString(
                                R.string.btn_close), GlobalInfo.certMessage,
                        "SIM_CA_HETHAN");
            else
                Popup_Alert_Cert_Dialog.showCertReminderDialog(pdfViewer.activity,
                        pdfViewer.activity.getResources().getString(R.string.title_valid_to_cert_1), "CERT_SOFT_HETHAN",
                        false, pdfViewer.activity.getResources().getString(R.string.btn_close));

        } else if (!GlobalInfo.simCertTrusted.equals("1") && GlobalInfo.softCertStatus.equals("2")
                && GlobalInfo.softCertDaysActive >= 0
                && !Utils.getBooleanPrefFrom(pdfViewer.activity,
                "DIGITALCA_" + GlobalInfo.userId, false))
            Popup_Alert_Cert_Dialog.showHtmlMessageDialog(pdfViewer.activity, pdfViewer.activity.getResources().getString(
                    R.string.title_no_cert_2, GlobalInfo.certMessage), false);
        else if (GlobalInfo.simCertTrusted.equals("1") && GlobalInfo.simCertDaysActive < 0
                && GlobalInfo.softCertStatus.equals("2") && GlobalInfo.softCertDaysActive >= 0
                && !Utils.getBooleanPrefFrom(pdfViewer.activity,
                "DIGITALCA_" + GlobalInfo.userId, false))
            Popup_Alert_Cert_Dialog.showHtmlMessageDialog(pdfViewer.activity, pdfViewer.activity.getResources().getString(
                    R.string.title_no_cert_1, GlobalInfo.certMessage), false);
        else if (GlobalInfo.softCertStatus.equals("2") && GlobalInfo.softCertDaysActive < 0
                && Utils.getBooleanPrefFrom(pdfViewer.activity,
                "DIGITALCA_" + GlobalInfo.userId, false))
            Popup_Alert_Cert_Dialog.showCertReminderDialog(pdfViewer.activity,
                    pdfViewer.activity.getResources().getString(R.string.title_valid_to_cert_1), "CERT_SOFT_HETHAN", false,
                    pdfViewer.activity.getResources().getString(R.string.btn_close));
        else {
            // Reached only when no warning matched. For example, simCertTrusted "1" with
            // simCertDaysActive 5 and softCertStatus "0" fails all four conditions and ends here.
            pdfViewer.showCommentDialog();
        }
    }
}
