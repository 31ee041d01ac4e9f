/*
 * Passes the activity to Utils.runDelayed whenever the attached dialog is dismissed, whether that
 * happens by button, back key or code.
 */
package com.jalrolix.voffice.document.detail;

import android.content.DialogInterface;

import com.jalrolix.voffice.utils.Utils;

class DocumentSendActivity$32
  implements DialogInterface.OnDismissListener
{
  final DocumentSendActivity activity;

  DocumentSendActivity$32(DocumentSendActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onDismiss(DialogInterface dialog)
  {
    Utils.runDelayed(this.activity);
  }
}
