/*
 * Receiver that applies pending counts from the activity's countJson as badges on the sign,
 * document and review tabs, only on its first broadcast. countsEnabled is set before anything
 * else, so later broadcasts do nothing, even when countJson was null the first time. Each count is
 * read as a string field, and a missing, empty or non-numeric value is skipped as described below.
 */
package com.jalrolix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;

class VOfficeActivity$8 extends BroadcastReceiver {
   final VOfficeActivity activity;

   VOfficeActivity$8(VOfficeActivity activity) {
      this.activity = activity;
   }

   // Badge counts are applied only on the first broadcast.
   @Override
   public void onReceive(Context context, Intent intent) {
      if(!this.activity.countsEnabled) {
         this.activity.countsEnabled = true;
         if(this.activity.countJson == null) {
            return;
         }

         // The sign badge sums two fields. For example, countTextWaitSign 3 and
         // countTextWaitSignMoney 2 give 5, and a field that is missing, empty or not a number
         // adds 0.
         int signCount = 0;
         String value;
         if(this.activity.countJson.has("countTextWaitSign")) {
            try {
               value = this.activity.countJson.getString("countTextWaitSign");
               if(value.length() > 0) {
                  try {
                     signCount = Integer.parseInt(value);
                  } catch (Exception e) {
                     e.printStackTrace();
                     signCount = 0;
                  }
               }
            } catch (JSONException e) {
               e.printStackTrace();
               signCount = 0;
            }
         }

         if(this.activity.countJson.has("countTextWaitSignMoney")) {
            try {
               value = this.activity.countJson.getString("countTextWaitSignMoney");
               if(value.length() > 0) {
                  try {
                     signCount += Integer.parseInt(value);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }
         }

         // Called even when neither sign field exists, in which case the sign badge is set to 0.
         this.activity.updateTabBadge(signCount, "tab_sign");
         if(this.activity.countJson.has("docProcessing")) {
            try {
               value = this.activity.countJson.getString("docProcessing");
               if(value.length() > 0) {
                  try {
                     // documentCount is stored and its badge updated only when the parse succeeds;
                     // reviewCount below follows the same rule.
                     this.activity.documentCount = Integer.parseInt(value);
                     this.activity.updateTabBadge(this.activity.documentCount, "tab_document");
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }
         }

         if(this.activity.countJson.has("countTextSecretaryWaitSign")) {
            try {
               value = this.activity.countJson.getString("countTextSecretaryWaitSign");
               if(value.length() > 0) {
                  try {
                     this.activity.reviewCount = Integer.parseInt(value);
                     this.activity.updateTabBadge(this.activity.reviewCount, "tab_review");
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }
         }

      }
   }
}
