/*
 * Confirm button of a send dialog: it closes the dialog if there is one, calls sendDocument with
 * the activity's documentEdited value, and then sets sending.
 */
package com.jalrolix.voffice.document.detail;

import android.app.Dialog;
import android.view.View;

class DocumentSendActivity$38
  implements View.OnClickListener
{
  final DocumentSendActivity activity;
  final Dialog dialog;

  DocumentSendActivity$38(DocumentSendActivity activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    if (this.dialog != null) {
      this.dialog.dismiss();
    }
    this.activity.sendDocument(this.activity.documentEdited);
    // The flag is set only after sendDocument returns, so code that runs synchronously inside that
    // call still sees the earlier value.
    this.activity.sending = true;
  }
}
