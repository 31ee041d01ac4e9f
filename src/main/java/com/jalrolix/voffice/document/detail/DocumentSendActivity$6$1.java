/*
 * Scrolls the screen's ScrollView, id sv, with fullScroll when run.
 */
package com.jalrolix.voffice.document.detail;

import android.widget.ScrollView;

import com.jalrolix.hoaphat.R;

class DocumentSendActivity$6$1
  implements Runnable
{
  final DocumentSendActivity$6 parent;

  DocumentSendActivity$6$1(DocumentSendActivity$6 parent)
  {
    this.parent = parent;
  }

  @Override
  public void run()
  {
    ((ScrollView)this.parent.activity.findViewById(R.id.sv)).fullScroll(130);
  }
}
