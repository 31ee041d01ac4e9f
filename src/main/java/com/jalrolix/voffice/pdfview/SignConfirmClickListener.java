package com.jalrolix.voffice.pdfview;

import android.app.Dialog;
import android.view.View;

import com.jalrolix.voffice.documentsign.detail.DocumentSignDetailItemActivity;
import com.jalrolix.voffice.utils.GlobalInfo;

class SignConfirmClickListener implements View.OnClickListener {
	final PdfSignFragment v;
	final Dialog d;

	SignConfirmClickListener(PdfSignFragment piv, Dialog pd) {
		v = piv;
		d = pd;
	}
	/**
	 * The sign dialog closes first. Sign type 1 with sign mode 0 rejects through rejectSignByVt;
	 * every other combination uses rejectDocument.
	 */
	@Override
	public void onClick(View view) {
		if(v.signDialog != null)
			v.signDialog.dismiss();
		if(GlobalInfo.isSecretary == 1 && DocumentSignDetailItemActivity.signMode == 0){
			v.rejectSign();
			if(d == null)
				return;
			d.dismiss();
		}else{
			v.rejectDocument();
			if(d == null)
				return;
			d.dismiss();
		}
	}

}
