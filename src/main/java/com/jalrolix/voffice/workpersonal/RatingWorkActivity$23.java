/*
 * onCountUp handler for a sign request. It closes and stops countUpPopup, mutes the signRequest
 * callback, stops progress and clears any alert, then reports that the server did not respond.
 */
package com.jalrolix.voffice.workpersonal;

import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.popup.Popup_AlertWindown;
import com.jalrolix.voffice.listnener.CountUpListener;
import com.jalrolix.voffice.utils.Utils;

class RatingWorkActivity$23
  implements CountUpListener
{
  final RatingWorkActivity activity;
  
  RatingWorkActivity$23(RatingWorkActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onCountUp()
  {
    activity.countUpPopup.close();
    activity.countUpPopup.setStopped(true);
    // Suppressing the callback keeps a late server reply from acting after this timeout.
    activity.signRequest.setCallbackSuppressed(true);
    Utils.stopProgress(activity);
    Popup_AlertDialog.dismiss();
    // With useWindowAlert set, a window popup on the application context is used; otherwise a
    // dialog appears only while isResumed is true.
    if (activity.useWindowAlert) {
      Popup_AlertWindown.showPopup(activity.getApplicationContext(), activity.getResources().getString(R.string.server_norespon));
    } else if (RatingWorkActivity.isResumed) {
      Popup_AlertDialog.showMessageWithButton(activity, activity.getResources().getString(R.string.documentSign_alert_sign_fail_816), activity.getResources().getString(R.string.server_norespon));
    }
  }
}
