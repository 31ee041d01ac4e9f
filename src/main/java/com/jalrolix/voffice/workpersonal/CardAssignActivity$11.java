/*
 * Decides what tapping the sign action does, using the SIM certificate fields, the soft
 * certificate fields and the per-user DIGITALCA_ preference. Depending on the case it dismisses
 * signAssignDialog and opens the comment dialog through showCommentDialog, or it shows a
 * certificate reminder, expiry or no-certificate popup instead.
 */
package com.jalrolix.voffice.workpersonal;

import android.view.View;

import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.Popup_Alert_Cert_Dialog;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

class CardAssignActivity$11 implements View.OnClickListener {
	final CardAssignActivity activity;

	CardAssignActivity$11(CardAssignActivity activity) {
		this.activity = activity;
	}

	// Checks the SIM CA and soft certificate state before signing
	@Override
	public void onClick(View view) {
		// This is false only when simCertTrusted is "1", simCertDaysActive is at most 0, and the
		// soft cert is either status "2" with negative days or status "0"; that case goes to the
		// final else.
		if ((!GlobalInfo.simCertTrusted.equals("1") || (GlobalInfo.simCertDaysActive > 0 || !GlobalInfo.softCertStatus.equals("2")
				|| (GlobalInfo.softCertDaysActive >= 0)))
				&& (!GlobalInfo.simCertTrusted.equals("1")
						|| (GlobalInfo.simCertDaysActive > 0 || !GlobalInfo.softCertStatus.equals("0")))) {
			// This is false when softCertStatus is "2" with non-negative days and the SIM is
			// either untrusted or trusted with negative days; that case goes to the DIGITALCA
			// check below.
			if ((GlobalInfo.simCertTrusted.equals("1") || !GlobalInfo.softCertStatus.equals("2")
					|| (GlobalInfo.softCertDaysActive < 0))
					&& (!GlobalInfo.simCertTrusted.equals("1") || ((GlobalInfo.simCertDaysActive >= 0)
							|| !GlobalInfo.softCertStatus.equals("2") || (GlobalInfo.softCertDaysActive < 0)))) {
				// A reminder is shown only for status "2", negative soft days and DIGITALCA set;
				// every other case proceeds to the comment dialog.
				if (!GlobalInfo.softCertStatus.equals("2") || (GlobalInfo.softCertDaysActive >= 0)
						|| !Utils.getBooleanPref(this.activity, "DIGITALCA_" + GlobalInfo.userId, false)) {
					this.activity.signAssignDialog.dismiss();
					this.activity.showCommentDialog();

				} else {
					Popup_Alert_Cert_Dialog.showCertReminderDialog(activity,
							activity.getResources().getString(R.string.title_valid_to_cert_1), "CERT_SOFT_HETHAN",
							false, activity.getResources().getString(R.string.btn_close));
				}
			} else {
				// Without the DIGITALCA preference signing is blocked, and the message wording
				// depends on whether the SIM certificate is trusted.
				if (!Utils.getBooleanPref(this.activity, "DIGITALCA_" + GlobalInfo.userId, false)) {
					if (!GlobalInfo.simCertTrusted.equals("1")) {
						Popup_Alert_Cert_Dialog.showHtmlMessageDialog(activity,
								activity.getResources().getString(R.string.title_no_cert_2, GlobalInfo.certMessage),
								false);
					} else {
						Popup_Alert_Cert_Dialog.showHtmlMessageDialog(activity,
								activity.getResources().getString(R.string.title_no_cert_1, GlobalInfo.certMessage),
								false);
					}
				} else {
					this.activity.signAssignDialog.dismiss();
					this.activity.showCommentDialog();
				}
			}
		} else {
			// A DIGITALCA user gets the soft-cert reminder; anyone else gets the SIM expiry dialog
			// with certMessage.
			if (Utils.getBooleanPref(activity, "DIGITALCA_" + GlobalInfo.userId, false)) {
				Popup_Alert_Cert_Dialog.showCertReminderDialog(activity, activity.getResources().getString(R.string.title_valid_to_cert_1), "CERT_SOFT_HETHAN", false,activity.getResources().getString(R.string.btn_close)  );
			}else{
				Popup_Alert_Cert_Dialog.showCertExpiryDialog(activity, activity.getResources().getString(R.string.btn_close), GlobalInfo.certMessage,"SIM_CA_HETHAN");	
			}
		}

	}
}
