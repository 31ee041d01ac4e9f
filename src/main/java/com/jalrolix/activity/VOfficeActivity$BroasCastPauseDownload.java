/*
 * Receiver that pauses the activity's downloadManager when the per-user downloadfile preference is
 * true and the manager exists.
 */
package com.jalrolix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

class VOfficeActivity$BroasCastPauseDownload extends BroadcastReceiver {
   final VOfficeActivity activity;

   VOfficeActivity$BroasCastPauseDownload(VOfficeActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      // The preference key is the user id followed by downloadfile, so an id of 42 reads
      // 42downloadfile. A null or empty id falls back to GlobalInfo.defaultUserId.
      if(GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
         if(Utils.getBooleanPrefFrom(this.activity, GlobalInfo.userId + "downloadfile", false) && this.activity.downloadManager != null) {
            this.activity.downloadManager.pause();
         }
      } else {
         if(Utils.getBooleanPrefFrom(this.activity, GlobalInfo.defaultUserId + "downloadfile", false) && this.activity.downloadManager != null) {
            this.activity.downloadManager.pause();
         }
      }

   }
}
