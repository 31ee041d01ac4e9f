/*
 * When its view gains focus, posts $6$1 so the scroll runs 200 ms later rather than during the
 * focus change. Losing focus does nothing.
 */
package com.jalrolix.voffice.document.detail;

import android.os.Handler;
import android.view.View;

class DocumentSendActivity$6
  implements View.OnFocusChangeListener
{
  final DocumentSendActivity activity;

  DocumentSendActivity$6(DocumentSendActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus)
  {
    if (hasFocus) {
      new Handler().postDelayed(new DocumentSendActivity$6$1(this), 200L);
    }
  }
}
