/*
 * Click listener that closes the dialog it was built with and does nothing else.
 */
package com.jalrolix.voffice.document.detail;

import android.app.Dialog;
import android.view.View;

class DocumentSendActivity$33
  implements View.OnClickListener
{
  final DocumentSendActivity activity;
  final Dialog dialog;

  DocumentSendActivity$33(DocumentSendActivity activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    this.dialog.dismiss();
  }
}
