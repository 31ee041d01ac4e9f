/*
 * Dismiss listener that passes the owning activity to Utils.runDelayed whenever the dialog it is
 * attached to closes.
 */
package com.jalrolix.activity;

import android.content.DialogInterface;

import com.jalrolix.voffice.utils.Utils;

class VOfficeActivity$1 implements DialogInterface.OnDismissListener {
   final VOfficeActivity activity;

   VOfficeActivity$1(VOfficeActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onDismiss(DialogInterface dialog) {
      Utils.runDelayed(this.activity);
   }
}
