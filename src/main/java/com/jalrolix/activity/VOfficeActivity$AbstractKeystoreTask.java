/*
 * Base for keystore work on an AsyncTask. onPreExecute shows the activity's indeterminate
 * progress, and doInBackground runs the subclass's computeKeys through runTask. onPostExecute
 * hides the progress, then either toasts the error or passes the keys to onSuccess.
 */
package com.jalrolix.activity;

import android.os.AsyncTask;
import android.widget.Toast;

abstract class VOfficeActivity$AbstractKeystoreTask extends AsyncTask {
   Exception error;
   final VOfficeActivity host;

   VOfficeActivity$AbstractKeystoreTask(VOfficeActivity host) {
      this.host = host;
   }

   protected abstract void onSuccess(String[] result);

   protected abstract String[] computeKeys();

   protected String[] runTask(Void... params) {
      String[] keys = null;

      try {
         keys = this.computeKeys();
         return keys;
      } catch (Exception e) {
         // The exception is kept and null is returned. onResult checks error first, so onSuccess
         // never runs after a failure.
         this.error = e;
         return keys;
      }
   }

   protected void onResult(String[] result) {
      this.host.setProgressBarIndeterminateVisibility(false);
      if(this.error != null) {
         Toast.makeText(this.host, "Error: " + this.error.getMessage(), 1).show();
      } else {
         this.onSuccess(result);
      }

   }

   @Override
   protected Object doInBackground(Object[] params) {
      return this.runTask((Void[])params);
   }

   @Override
   protected void onPostExecute(Object result) {
      this.onResult((String[])result);
   }

   @Override
   protected void onPreExecute() {
      this.host.setProgressBarIndeterminateVisibility(true);
   }
}
