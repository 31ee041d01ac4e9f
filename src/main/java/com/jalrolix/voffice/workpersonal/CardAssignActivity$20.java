/*
 * Timeout handler for CA signing, fired by the count-up popup, that stops the popup, sets callback
 * suppression on the pending signCaRequest, clears progress and dialogs, reports no server
 * response and restores the sign button.
 */
package com.jalrolix.voffice.workpersonal;

import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.popup.Popup_AlertWindown;
import com.jalrolix.voffice.listnener.CountUpListener;
import com.jalrolix.voffice.utils.Utils;

class CardAssignActivity$20 implements CountUpListener {
	final CardAssignActivity activity;

	CardAssignActivity$20(CardAssignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCountUp() {
		this.activity.countUpPopup.close();
		this.activity.countUpPopup.setStopped(true);
		// The request is flagged here before any UI is reset.
		this.activity.signCaRequest.setCallbackSuppressed(true);
		Utils.stopProgress(this.activity);
		Popup_AlertDialog.dismiss();
		// The message is shown as a window popup when allowed, as a dialog only while the activity
		// is visible, and is skipped otherwise.
		if (this.activity.canShowAlertWindow) {
			Popup_AlertWindown.showPopup(this.activity, this.activity.getResources().getString(R.string.server_norespon));
		} else if (CardAssignActivity.isVisible) {
			Popup_AlertDialog.showMessageWithButton(this.activity, this.activity.getResources().getString(R.string.server_norespon),
					this.activity.getResources().getString(R.string.btn_close));
		}
		this.activity.signButton.setVisibility(0);
		this.activity.taskAdapter.notifyDataSetChanged();
	}
}
