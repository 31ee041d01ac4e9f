/*
 * Opens CommentTemplateActivity for a result with the extra TYPE set to "doc". The reply comes
 * back to the activity's onActivityResult under REQUEST_TEMPLATE.
 */
package com.jalrolix.voffice.document.detail;

import android.content.Intent;
import android.view.View;

import com.jalrolix.templatecomment.CommentTemplateActivity;

class DocumentSendActivity$8
  implements View.OnClickListener
{
  final DocumentSendActivity activity;

  DocumentSendActivity$8(DocumentSendActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent(this.activity, CommentTemplateActivity.class);
    intent.putExtra("TYPE", "doc");
    this.activity.startActivityForResult(intent, DocumentSendActivity.REQUEST_TEMPLATE);
  }
}
