/*
 * Click handler that trims surrounding whitespace from the note field's text and passes it to the
 * fragment's sign-comment request.
 */
package com.jalrolix.voffice.pdfview;

import android.view.View;

class CommentSubmitListener implements View.OnClickListener {
	final PdfSignFragment fragment;

	CommentSubmitListener(PdfSignFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View view) {
		fragment.requestSignComment(fragment.signNoteEdit.getText().toString().trim());
	}

}
