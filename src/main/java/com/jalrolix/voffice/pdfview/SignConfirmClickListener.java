/*
 * Confirm handler that closes the fragment's sign dialog if there is one. It calls rejectSign when
 * GlobalInfo.isSecretary is 1 and signMode is 0, and rejectDocument otherwise. Finally it
 * dismisses the dialog it was built with when that dialog is not null.
 */
package com.jalrolix.voffice.pdfview;

import android.app.Dialog;
import android.view.View;

import com.jalrolix.voffice.documentsign.detail.DocumentSignDetailItemActivity;
import com.jalrolix.voffice.utils.GlobalInfo;

class SignConfirmClickListener implements View.OnClickListener {
	final PdfSignFragment fragment;
	final Dialog dialog;

	SignConfirmClickListener(PdfSignFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View view) {
		if(fragment.signDialog != null)
			fragment.signDialog.dismiss();
		if(GlobalInfo.isSecretary == 1 && DocumentSignDetailItemActivity.signMode == 0){
			fragment.rejectSign();
			if(dialog == null)
				return;
			dialog.dismiss();
		}else{
			fragment.rejectDocument();
			if(dialog == null)
				return;
			dialog.dismiss();
		}
	}

}
