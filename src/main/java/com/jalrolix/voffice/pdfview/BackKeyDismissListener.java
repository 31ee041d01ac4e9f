/*
 * Key listener for a dialog that dismisses the dialog given to it when back is pressed.
 */
package com.jalrolix.voffice.pdfview;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyDismissListener implements DialogInterface.OnKeyListener {
	final PdfSignFragment fragment;
	final Dialog dialog;

	BackKeyDismissListener(PdfSignFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}
	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
        {
			if(null != dialog)
			{
				dialog.dismiss();
			}            
        }
        // Returning true for every key, not only back, stops the dialog from handling any key
        // itself.
        return true;
	}

}
