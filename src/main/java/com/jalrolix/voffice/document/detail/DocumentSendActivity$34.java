/*
 * Dismisses its dialog, then stores true under a preference key made of "showedGetUser" followed
 * by a user id.
 */
package com.jalrolix.voffice.document.detail;

import android.app.Dialog;
import android.view.View;

import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

class DocumentSendActivity$34
  implements View.OnClickListener
{
  final DocumentSendActivity activity;
  final Dialog dialog;

  DocumentSendActivity$34(DocumentSendActivity activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    this.dialog.dismiss();
    // A null or zero-length selectedUserId falls back to GlobalInfo.userId, so the flag is always
    // keyed to one of the two ids.
    if ((GlobalInfo.selectedUserId != null) && (GlobalInfo.selectedUserId.length() > 0)) {
      Utils.putBooleanPref(this.activity, "showedGetUser" + GlobalInfo.selectedUserId, true);
    } else {
      Utils.putBooleanPref(this.activity, "showedGetUser" + GlobalInfo.userId, true);
    }
  }
}
