/*
 * Receiver that reloads the review fragment's data only while GlobalInfo.reviewReloadState is 1
 * and the current tab is tab_review; any other broadcast is ignored.
 */
package com.jalrolix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrolix.voffice.utils.GlobalInfo;

class VOfficeActivity$BroasCastReloadData extends BroadcastReceiver {
   final VOfficeActivity activity;

   VOfficeActivity$BroasCastReloadData(VOfficeActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      if(GlobalInfo.reviewReloadState == 1 && this.activity.currentTab.equals("tab_review")) {
         this.activity.reviewFragment.reloadData();
      }

   }
}
