/*
 * Confirm handler for the comment dialog that closes it and then either reports a signing already
 * in progress or starts signing. The soft-certificate path or the CA path is chosen from the SIM
 * CA switch and the DIGITALCA_ preference.
 */
package com.jalrolix.voffice.workpersonal;

import android.content.Context;
import android.view.View;

import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

class CardAssignActivity$15 implements View.OnClickListener {
	final CardAssignActivity activity;

	CardAssignActivity$15(CardAssignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.commentDialog.dismiss();
		// When the sign-file flag is set, nothing is signed; the message depends on whether this
		// file's id plus "card" is the one flagged.
		if (Utils.isSignFileFlag(this.activity)) {
			Popup_AlertDialog.showContextMessage((Context) this.activity,
					Utils.isSignFileId(this.activity, this.activity.selectedSignFile.getId() + "card")
							? this.activity.getResources().getString(R.string.doc_signning)
							: this.activity.getResources().getString(R.string.cf_multi_signdoc));
		} else {
			boolean useSoftCert = false;
			// Soft signing is used only when SIM CA is disabled and the DIGITALCA preference is
			// true.
			if (!Utils.isSimCaEnabled()) {
				useSoftCert = Utils.getBooleanPref(this.activity, "DIGITALCA_" + GlobalInfo.userId, false);
			}
			if (useSoftCert) {
				// The soft path marks step 1, shows loading, hides the sign button and refreshes
				// the task list before calling signWithSoft with an empty PIN.
				this.activity.signStep = 1;
				this.activity.loadingDialog.show();
				this.activity.signButton.setVisibility(8);
				this.activity.taskAdapter.notifyDataSetChanged();
				this.activity.signWithSoft("");
			} else {
				this.activity.signByCa();
			}
		}

	}
}
