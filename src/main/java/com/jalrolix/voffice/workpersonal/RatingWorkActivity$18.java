/*
 * Confirms the comment dialog and starts signing the held SignFileObj. After commentDialog closes,
 * one of three paths runs: a message if a file signing is already flagged, the soft signing flow,
 * or signByCa.
 */
package com.jalrolix.voffice.workpersonal;

import android.content.Context;
import android.view.View;

import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

class RatingWorkActivity$18
  implements View.OnClickListener
{
  final RatingWorkActivity activity;
  final SignFileObj signFile;
  
  RatingWorkActivity$18(RatingWorkActivity activity, SignFileObj signFile)
  {
    this.activity = activity;
    this.signFile = signFile;
  }
  
  public void onClick(View view)
  {
    activity.commentDialog.dismiss();
    if (Utils.isSignFileFlag(activity)) {
      Popup_AlertDialog.showContextMessage((Context) activity, Utils.isSignFileId(activity, signFile.getId()) ? activity.getResources().getString(R.string.doc_signning) : activity.getResources().getString(R.string.cf_multi_signdoc));
    } else if (!Utils.isSimCaEnabled() ? Utils.getBooleanPref(activity, "DIGITALCA_" + GlobalInfo.userId, false) : false) {
      activity.signStep = 1;
      activity.signData = "";
      activity.loadingDialog.show();
      RatingWorkActivity.signSoftFor(activity, "");
    } else {
      activity.signByCa();
    }
  }
}
