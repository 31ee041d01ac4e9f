/*
 * Click listener that calls the activity's openCommentTemplate.
 */
package com.jalrolix.voffice.document.detail;

import android.view.View;

class DocumentSendActivity$7
  implements View.OnClickListener
{
  final DocumentSendActivity activity;

  DocumentSendActivity$7(DocumentSendActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.openCommentTemplate();
  }
}
