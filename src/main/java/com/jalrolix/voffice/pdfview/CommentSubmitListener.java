package com.jalrolix.voffice.pdfview;

import android.view.View;

class CommentSubmitListener implements View.OnClickListener {
	final PdfSignFragment v;

	CommentSubmitListener(PdfSignFragment piv) {
		v = piv;
	}
	/**
	 * Submits the note trimmed; a blank field submits "".
	 */
	@Override
	public void onClick(View view) {
		v.requestSignComment(v.signNoteEdit.getText().toString().trim());
	}

}
