package com.jalrolix.activity;

import android.view.View;

class VOfficeActivity$3 implements View.OnClickListener {
   final VOfficeActivity activity;

   VOfficeActivity$3(VOfficeActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      // With no registered fingerprint, open the keystore unlock instead. Otherwise store the keys
      // first, then close the dialog.
      if(!this.activity.fingerprintRegistered) {
         this.activity.openKeystoreUnlock();
      } else {
         this.activity.runTouchIdUnlock();
         this.activity.touchIdDialog.dismiss();
      }

   }
}
