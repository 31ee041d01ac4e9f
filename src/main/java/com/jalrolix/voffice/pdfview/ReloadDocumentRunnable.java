package com.jalrolix.voffice.pdfview;

import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.Utils;

class ReloadDocumentRunnable implements Runnable {
	final PdfSignFragment v;

	ReloadDocumentRunnable(PdfSignFragment piv) {
		v = piv;
	}
	/**
	 * Reports result -1, hides loading and clears the stored sign id. If a progress popup exists,
	 * it is reset and then marked completed.
	 */
	@Override
	public void run() {
						FunctionCommon.showErrorMessage(-1, "", v.activity);
						v.dismissLoading();
						Utils.clearSignId(v.activity);
						if(v.signProgressPopup != null){
							v.signProgressPopup.close();
							v.signProgressPopup.setStopped(true);
						}
					
	}

}
