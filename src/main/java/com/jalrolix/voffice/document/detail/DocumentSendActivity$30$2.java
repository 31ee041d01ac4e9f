package com.jalrolix.voffice.document.detail;

import android.view.View;

/**
 * The info icon of the search popup shows the hint on searching the unit.
 */
class DocumentSendActivity$30$2
  implements View.OnClickListener
{
  final DocumentSendActivity$30 parent;
  DocumentSendActivity$30$2(DocumentSendActivity$30 parent)
  {
    this.parent = parent;
  }
  @Override
  public void onClick(View view)
  {
    this.parent.activity.showGetUserHint();
  }
}
