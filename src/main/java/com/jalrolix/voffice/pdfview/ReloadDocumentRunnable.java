/*
 * Task that shows the error message for code -1, dismisses loading and clears the saved sign id.
 * If a sign progress popup exists, it closes it and marks it stopped.
 */
package com.jalrolix.voffice.pdfview;

import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.Utils;

class ReloadDocumentRunnable implements Runnable {
	final PdfSignFragment fragment;

	ReloadDocumentRunnable(PdfSignFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void run() {
						FunctionCommon.showErrorMessage(-1, "", fragment.activity);
						fragment.dismissLoading();
						Utils.clearSignId(fragment.activity);
						if(fragment.signProgressPopup != null){
							fragment.signProgressPopup.close();
							fragment.signProgressPopup.setStopped(true);
						}
					
	}

}
