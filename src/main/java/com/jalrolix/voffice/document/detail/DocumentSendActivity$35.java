/*
 * Click listener that closes the activity's confirmSendDialog and leaves the activity open.
 */
package com.jalrolix.voffice.document.detail;

import android.view.View;

class DocumentSendActivity$35
  implements View.OnClickListener
{
  final DocumentSendActivity activity;

  DocumentSendActivity$35(DocumentSendActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.confirmSendDialog.dismiss();
  }
}
