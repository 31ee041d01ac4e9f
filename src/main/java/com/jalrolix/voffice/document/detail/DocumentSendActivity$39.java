/*
 * Key listener for a dialog that dismisses it when the back key is pressed.
 */
package com.jalrolix.voffice.document.detail;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

class DocumentSendActivity$39
  implements DialogInterface.OnKeyListener
{
  final DocumentSendActivity activity;
  final Dialog dialog;

  DocumentSendActivity$39(DocumentSendActivity activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (this.dialog != null) {
        this.dialog.dismiss();
      }
    }
    // Returning true for every key, not only back, marks each key delivered here as handled, so
    // the dialog's default key handling is skipped.
    return true;
  }
}
