package com.jalrolix.voffice.pdfview;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyDismissListener implements DialogInterface.OnKeyListener {
	final PdfSignFragment v;
	final Dialog d;

	BackKeyDismissListener(PdfSignFragment piv, Dialog pd) {
		v = piv;
		d = pd;
	}
	/**
	 * Returns true for every key, so all keys are consumed; only back dismisses the dialog.
	 */
	@Override
	public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
        {
			if(null != d)
			{
				d.dismiss();
			}            
        }
        return true;
	}

}
