/*
 * Watches the sign note field. On each change it updates the remaining-character label and copies
 * the trimmed text into the shared sign file. It also saves the raw text as a preference and shows
 * the save button only for non-empty text that differs from the template note.
 */
package com.jalrolix.voffice.pdfview;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

class CommentTextWatcher implements TextWatcher {
	final PdfSignFragment fragment;

	CommentTextWatcher(PdfSignFragment fragment) {
		this.fragment = fragment;
	}

	
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The label shows 2000 minus the current length, so 50 typed characters give "(1950)". The
		// count goes negative once the text passes 2000.
		fragment.commentCountText.setText(fragment.activity.getResources().getString(R.string.document_sign_label_note) + " ("+( 2000 -s.length())+")");
		PdfSignFragment.signFile.setComment(s.toString().trim());
		// The key showCommentDialog reads: login name (user id when empty) + file id +
		// "RATING_COMMENT" for a rating file, else "CARD_COMMENT". The stored text is untrimmed.
		String prefix = GlobalInfo.userName != null && GlobalInfo.userName.length() > 0 ? GlobalInfo.userName : GlobalInfo.userId;
		if(PdfSignFragment.signFile.getType() != null)
			Utils.putStringPref(fragment.activity, prefix + PdfSignFragment.signFile.getId() + "RATING_COMMENT", s.toString());
		else{
			Utils.putStringPref(fragment.activity, prefix + PdfSignFragment.signFile.getId() + "CARD_COMMENT", s.toString());
		}
		// The template comparison uses the trimmed text, but the emptiness check uses the raw
		// length. So three spaces keep the button visible unless the template note is empty.
		if(fragment.templateNoteText.equals(s.toString().trim()) || s.toString().length() <= 0)
			fragment.commentSaveButton.setVisibility(View.GONE);
		else
			fragment.commentSaveButton.setVisibility(View.VISIBLE);
	}

}
