/*
 * Click listener that dismisses the activity's touchIdDialog when its view is clicked.
 */
package com.jalrolix.activity;

import android.view.View;

class VOfficeActivity$2 implements View.OnClickListener {
   final VOfficeActivity activity;

   VOfficeActivity$2(VOfficeActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      this.activity.touchIdDialog.dismiss();
   }
}
