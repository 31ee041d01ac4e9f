/*
 * Confirm listener of the password dialog for CA signing. On click it stores the typed text in
 * storageKey, passes documentId and that key to signWithCa, and closes the dialog.
 */
package com.jalrolix.voffice.workpersonal;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class RatingWorkActivity$30
  implements View.OnClickListener
{
  final RatingWorkActivity activity;
  final EditText passwordText;
  final String documentId;
  final Dialog dialog;
  
  RatingWorkActivity$30(RatingWorkActivity activity, EditText passwordText, String documentId, Dialog dialog)
  {
    this.activity = activity;
    this.passwordText = passwordText;
    this.documentId = documentId;
    this.dialog = dialog;
  }
  
  public void onClick(View view)
  {
    // guards against signing twice on repeated clicks
    if (!activity.isSigning)
    {
      // The flag is set before signWithCa and stays set until something clears it, as
      // RatingWorkActivity$27 does on dismiss.
      activity.isSigning = true;
      activity.storageKey = passwordText.getText().toString();
      activity.signWithCa(documentId, activity.storageKey);
      dialog.dismiss();
    }
  }
}
