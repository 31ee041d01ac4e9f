/*
 * Keystore task that turns on fingerprint login. In the background it encrypts the current
 * password and user name, each behind a fixed prefix, with the activity's cipherPassword and
 * cipherSeed. It then replaces the keys under keyAliases with two new key pairs built from those
 * strings and returns the encrypted password. Back on the UI thread, a non-empty result sets the
 * useTouchId preference and shows a toast.
 */
package com.jalrolix.activity;

import android.widget.Toast;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.network.RequestEncryptor;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class VOfficeActivity$4 extends VOfficeActivity$AbstractKeystoreTask {
   final VOfficeActivity activity;

   VOfficeActivity$4(VOfficeActivity activity) {
      super(activity);
      this.activity = activity;
   }

   @Override
   protected void onSuccess(String[] result) {
      // An empty string means computeKeys hit one of its caught exceptions before the key pairs
      // existed, so the preference stays off and no toast appears.
      if (result == null || result.length == 0 || result[0] == null || result[0].isEmpty()) {
         return;
      }
      Utils.putBooleanPref(this.activity, "useTouchId", true);
      Toast.makeText(this.activity, this.activity.getResources().getString(R.string.active_touchid), 1).show();
   }

   @Override
   protected String[] computeKeys() {
      String encryptedPassword = "";

      try {
         String password = (new RequestEncryptor()).encrypt("VOffice_TouchIDPASS" + GlobalInfo.password, this.activity.cipherPassword, this.activity.cipherSeed);
         String encryptedUser = (new RequestEncryptor()).encrypt("VOffice_TouchIDUSER" + GlobalInfo.userName, this.activity.cipherPassword, this.activity.cipherSeed);

         // Each alias in keyAliases is deleted from the keystore before the two new pairs are
         // created.
         for(int i = 0; i < this.activity.keyAliases.size(); ++i) {
            Utils.deleteKey(this.activity, this.activity.keyStore, (String)this.activity.keyAliases.get(i));
         }

         Utils.createKeyPair(this.activity, this.activity.keyStore, password);
         Utils.createKeyPair(this.activity, this.activity.keyStore, encryptedUser);
         // Set only after both pairs are created, so any caught exception leaves the empty string
         // that onSuccess treats as failure.
         encryptedPassword = password;
      } catch (InvalidKeyException e) {
         e.printStackTrace();
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
      } catch (InvalidAlgorithmParameterException e) {
         e.printStackTrace();
      } catch (IllegalBlockSizeException e) {
         e.printStackTrace();
      } catch (BadPaddingException e) {
         e.printStackTrace();
      } catch (NoSuchAlgorithmException e) {
         e.printStackTrace();
      } catch (NoSuchPaddingException e) {
         e.printStackTrace();
      }

      return new String[]{encryptedPassword};
   }
}
