/*
 * Key listener that closes loadingDialog on the back key (keyCode 4) and returns true for every
 * key, so the dialog consumes all key events itself.
 */
package com.jalrolix.voffice.workpersonal;

import android.content.DialogInterface;
import android.view.KeyEvent;

class RatingWorkActivity$26
  implements DialogInterface.OnKeyListener
{
  final RatingWorkActivity activity;
  
  RatingWorkActivity$26(RatingWorkActivity activity)
  {
    this.activity = activity;
  }
  
  public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
  {
    if (keyCode == 4) {
      activity.loadingDialog.dismiss();
    }
    return true;
  }
}
