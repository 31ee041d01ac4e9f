/*
 * Dialog key listener that, on the Back key (code 4), dismisses the activity's loadingDialog
 * rather than the dialog that received the event.
 */
package com.jalrolix.voffice.more;

import android.content.DialogInterface;
import android.view.KeyEvent;

class StatistisDocDetail_Activity$19
  implements DialogInterface.OnKeyListener
{
  final StatistisDocDetail_Activity activity;
  
  StatistisDocDetail_Activity$19(StatistisDocDetail_Activity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
  {
    if (keyCode == 4) {
      activity.loadingDialog.dismiss();
    }
    // All keys are consumed, so only Back has any effect.
    return true;
  }
}
