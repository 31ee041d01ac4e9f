/*
 * Closes confirmSendDialog and finishes the activity. When hasPendingRecipients is set, it then
 * reports success through the static signListener with code 1 and the send-success text.
 */
package com.jalrolix.voffice.document.detail;

import android.view.View;

import com.jalrolix.hoaphat.R;

class DocumentSendActivity$36
  implements View.OnClickListener
{
  final DocumentSendActivity activity;

  DocumentSendActivity$36(DocumentSendActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.confirmSendDialog.dismiss();
    this.activity.finish();
    // finish() only schedules the activity's close, so this callback still runs within the same
    // click.
    if (this.activity.hasPendingRecipients) {
      DocumentSendActivity.signListener.onSigned(1, this.activity.getResources().getString(R.string.textsend_alert_sucsess), true, false);
    }
  }
}
