/*
 * Shows the generic error message through FunctionCommon.showErrorMessage with code -1 and empty
 * text when run.
 */
package com.jalrolix.voffice.document.detail;

import com.jalrolix.voffice.utils.FunctionCommon;

class DocumentSendActivity$31
  implements Runnable
{
  final DocumentSendActivity activity;

  DocumentSendActivity$31(DocumentSendActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    FunctionCommon.showErrorMessage(-1, "", this.activity);
  }
}
