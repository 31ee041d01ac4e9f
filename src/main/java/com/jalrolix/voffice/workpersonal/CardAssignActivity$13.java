/*
 * Watches the signing comment field and, on each change, updates the remaining-character label,
 * copies the trimmed text into selectedSignFile, saves the raw text as a per-employee draft
 * preference and toggles the save-comment link.
 */
package com.jalrolix.voffice.workpersonal;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

class CardAssignActivity$13 implements TextWatcher {
	final CardAssignActivity activity;
	final TextView noteLabel;

	CardAssignActivity$13(CardAssignActivity activity, TextView noteLabel) {
		this.activity = activity;
		this.noteLabel = noteLabel;
	}

	@Override
	public void afterTextChanged(Editable editable) {

	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	// text change comment listener interface
	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		// The counter is 2000 minus the current length, so 15 typed characters show (1985).
		noteLabel.setText(this.activity.getResources().getString(R.string.document_sign_label_note) + " ("
				+ (2000 - text.length()) + ")");
		this.activity.selectedSignFile.setComment(text.toString().trim());
		// The draft key is userId plus employee id plus CARD_COMMENT, with defaultUserId used when
		// userId is null or empty.
		if ((GlobalInfo.userId != null) && (GlobalInfo.userId.length() > 0)) {
			Utils.putStringPref(this.activity, GlobalInfo.userId + this.activity.employee.getEmployeeId() + "CARD_COMMENT",
					text.toString());
		} else {
			Utils.putStringPref(this.activity, GlobalInfo.defaultUserId + this.activity.employee.getEmployeeId() + "CARD_COMMENT",
					text.toString());
		}
		// The save link is hidden (GONE) when the trimmed text equals lastComment or the field is
		// empty, and shown (VISIBLE) otherwise.
		if ((activity.lastComment.equals(text.toString().trim())) || text.toString().length() <= 0) {
			this.activity.saveCommentText.setVisibility(8);
		} else {
			this.activity.saveCommentText.setVisibility(0);
		}
	}
}
