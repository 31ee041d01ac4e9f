/*
 * Dialog key listener that dismisses the dialog when the Back key (KeyEvent.KEYCODE_BACK, 4) is
 * pressed.
 */
package com.jalrolix.voffice.more;

import android.content.DialogInterface;
import android.view.KeyEvent;

class StatistisDocDetail_Activity$17
  implements DialogInterface.OnKeyListener
{
  final StatistisDocDetail_Activity activity;
  
  StatistisDocDetail_Activity$17(StatistisDocDetail_Activity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
  {
    if (keyCode == 4) {
      dialogInterface.dismiss();
    }
    // Returning true consumes every key, so the dialog's own key handling never runs.
    return true;
  }
}
