/*
 * Click listener that dismisses its dialog if there is one. A null dialog makes the click a no-op
 * instead of throwing.
 */
package com.jalrolix.voffice.document.detail;

import android.app.Dialog;
import android.view.View;

class DocumentSendActivity$37
  implements View.OnClickListener
{
  final DocumentSendActivity activity;
  final Dialog dialog;

  DocumentSendActivity$37(DocumentSendActivity activity, Dialog dialog)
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
  }
}
