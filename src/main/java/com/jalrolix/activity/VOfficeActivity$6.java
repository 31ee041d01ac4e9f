/*
 * Service listener that parses the response body as JSON and passes it to saveSupportInfo when the
 * status is 200.
 */
package com.jalrolix.activity;

import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.listnener.ConnectServiceListener;

import org.json.JSONException;
import org.json.JSONObject;

class VOfficeActivity$6 implements ConnectServiceListener {
   final VOfficeActivity activity;

   VOfficeActivity$6(VOfficeActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onServiceResponse(int code, ServiceResponse response) {
      // The passed code is overwritten here, so only the response's own error code decides the
      // branch.
      code = response.getErrorCode();
      JSONObject json = null;

      try {
         json = new JSONObject(response.getData());
      } catch (JSONException e) {
         e.printStackTrace();
      }

      if(code == 200) {
         this.activity.saveSupportInfo(json);
      }

   }
}
