/*
 * Checks certificate state held in GlobalInfo before it opens the comment dialog. Each click walks
 * an if/else chain over the SIM certificate trust flag and its days, the soft certificate status
 * and its days, and the per-user DIGITALCA_ preference. The first branch that matches shows a
 * certificate dialog and ends the click. Only when no branch matches is assignDialog closed and
 * showCommentDialogFor called with the held SignFileObj.
 */
package com.jalrolix.voffice.workpersonal;

import android.view.View;

import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.Popup_Alert_Cert_Dialog;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

class RatingWorkActivity$14
  implements View.OnClickListener
{
  final RatingWorkActivity activity;
  final SignFileObj signFile;
  
  RatingWorkActivity$14(RatingWorkActivity activity, SignFileObj signFile)
  {
    this.activity = activity;
    this.signFile = signFile;
  }
  
  public void onClick(View view)
  {
    // Matches a trusted SIM certificate with 0 or fewer days left, together with a soft
    // certificate that has either status 2 and negative days or status 0.
    if (((GlobalInfo.simCertTrusted.equals("1")) && (GlobalInfo.simCertDaysActive <= 0) && (GlobalInfo.softCertStatus.equals("2")) && (GlobalInfo.softCertDaysActive < 0)) || ((GlobalInfo.simCertTrusted.equals("1")) && (GlobalInfo.simCertDaysActive <= 0) && (GlobalInfo.softCertStatus.equals("0"))))
    {
      // The DIGITALCA_ preference for the current userId chooses between the expiry dialog and the
      // reminder dialog.
      if (!Utils.getBooleanPref(activity, "DIGITALCA_" + GlobalInfo.userId, false)) {
        Popup_Alert_Cert_Dialog.showCertExpiryDialog(activity, activity.getResources().getString(R.string.btn_close), GlobalInfo.certMessage, "SIM_CA_HETHAN");
      } else {
        Popup_Alert_Cert_Dialog.showCertReminderDialog(activity, activity.getResources().getString(R.string.title_valid_to_cert_1), "CERT_SOFT_HETHAN", false, activity.getResources().getString(R.string.btn_close));
      }
    }
    else if ((!GlobalInfo.simCertTrusted.equals("1")) && (GlobalInfo.softCertStatus.equals("2")) && (GlobalInfo.softCertDaysActive >= 0) && (!Utils.getBooleanPref(activity, "DIGITALCA_" + GlobalInfo.userId, false)))
    {
      // Reached when the SIM certificate is not trusted, the soft certificate has status 2 with 0
      // or more days, and DIGITALCA_ is off.
      Popup_Alert_Cert_Dialog.showHtmlMessageDialog(activity, activity.getResources().getString(R.string.title_no_cert_2, new Object[] { GlobalInfo.certMessage }), false);
    }
    else if ((GlobalInfo.simCertTrusted.equals("1")) && (GlobalInfo.simCertDaysActive < 0) && (GlobalInfo.softCertStatus.equals("2")) && (GlobalInfo.softCertDaysActive >= 0) && (!Utils.getBooleanPref(activity, "DIGITALCA_" + GlobalInfo.userId, false)))
    {
      Popup_Alert_Cert_Dialog.showHtmlMessageDialog(activity, activity.getResources().getString(R.string.title_no_cert_1, new Object[] { GlobalInfo.certMessage }), false);
    }
    else if ((GlobalInfo.softCertStatus.equals("2")) && (GlobalInfo.softCertDaysActive < 0) && (Utils.getBooleanPref(activity, "DIGITALCA_" + GlobalInfo.userId, false)))
    {
      Popup_Alert_Cert_Dialog.showCertReminderDialog(activity, activity.getResources().getString(R.string.title_valid_to_cert_1), "CERT_SOFT_HETHAN", false, activity.getResources().getString(R.string.btn_close));
    }
    else
    {
      activity.assignDialog.dismiss();
      
      RatingWorkActivity.showCommentDialogFor(activity, signFile);
    }
  }
}
