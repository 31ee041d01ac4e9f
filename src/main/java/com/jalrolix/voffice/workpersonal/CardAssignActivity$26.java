/*
 * Toggles the per-username SAVEPASS_ preference and the check icon.
 */
package com.jalrolix.voffice.workpersonal;

import android.view.View;
import android.widget.ImageView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

class CardAssignActivity$26 implements View.OnClickListener {
	final CardAssignActivity activity;
	final ImageView checkIcon;

	CardAssignActivity$26(CardAssignActivity activity, ImageView checkIcon) {
		this.activity = activity;
		this.checkIcon = checkIcon;
	}

	@Override
	public void onClick(View view) {
		if (!Utils.getBooleanPref(this.activity, "SAVEPASS_" + GlobalInfo.userName, false)) {
			Utils.putBooleanPref(this.activity, "SAVEPASS_" + GlobalInfo.userName, true);
			this.checkIcon.setImageResource(R.drawable.ic_check);
		} else {
			// Turning the option off also clears the in-memory saved password and its timestamp,
			// so the cached PIN cannot be reused.
			GlobalInfo.savedPassTime = 0L;
			GlobalInfo.savedPass = "";
			Utils.putBooleanPref(this.activity, "SAVEPASS_" + GlobalInfo.userName, false);
			this.checkIcon.setImageResource(R.drawable.ic_uncheck);
		}

	}
}
