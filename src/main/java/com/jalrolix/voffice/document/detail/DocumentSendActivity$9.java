/*
 * Each click flips the activity's sendSmsEnabled flag and sets smsCheckButton to the check or
 * uncheck drawable to match, so the flag and the icon always change together.
 */
package com.jalrolix.voffice.document.detail;

import android.view.View;

import com.jalrolix.hoaphat.R;

class DocumentSendActivity$9
  implements View.OnClickListener
{
  final DocumentSendActivity activity;

  DocumentSendActivity$9(DocumentSendActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    if (!this.activity.sendSmsEnabled)
    {
      this.activity.sendSmsEnabled = true;
      this.activity.smsCheckButton.setImageResource(R.drawable.ic_check);
    }
    else
    {
      this.activity.sendSmsEnabled = false;
      this.activity.smsCheckButton.setImageResource(R.drawable.ic_uncheck);
    }
  }
}
