/*
 * Runnable that asks the activity's introPager to lay itself out again.
 */
package com.jalrolix.activity;

class VOfficeActivity$5 implements Runnable {
   final VOfficeActivity activity;

   VOfficeActivity$5(VOfficeActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      this.activity.introPager.requestLayout();
   }
}
