/*
 * Confirm handler for the CA PIN dialog that stores the entered PIN and starts CA signing with the
 * captured sign key.
 */
package com.jalrolix.voffice.workpersonal;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class CardAssignActivity$25 implements View.OnClickListener {
	final CardAssignActivity activity;
	final EditText pinInput;
	final String signKey;
	final Dialog dialog;

	CardAssignActivity$25(CardAssignActivity activity, EditText pinInput, String signKey, Dialog dialog) {
		this.activity = activity;
		this.pinInput = pinInput;
		this.signKey = signKey;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// The isSigning guard ignores repeated taps until the dismiss listener resets it.
		if (!this.activity.isSigning) {
			this.activity.isSigning = true;
			this.activity.signPassword = this.pinInput.getText().toString();
			this.activity.signWithCa(this.activity.signPassword, this.signKey);
			this.dialog.dismiss();
		}

	}
}
