/*
 * Handles the sign button: it closes the comment dialog and refuses to start while a signing is
 * flagged as running. Otherwise it starts soft signing when the user's DIGITALCA preference is on,
 * and the CA flow when it is off.
 */
package com.jalrolix.voffice.pdfview;

import android.content.Context;
import android.view.View;

import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

class SignClickListener implements View.OnClickListener {
	final PdfSignFragment fragment;

	SignClickListener(PdfSignFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.commentDialog.dismiss();
		// While a signing is flagged, the message tells whether it is this same file or another
		// one, and no new signing starts.
		if(Utils.isSignFileFlag(fragment.activity)){
			if(Utils.isSignFileId(fragment.activity,PdfSignFragment.signFile.getId()))
				Popup_AlertDialog.showContextMessage((Context) fragment.activity, fragment.activity.getResources().getString(R.string.doc_signning));
			else
				Popup_AlertDialog.showContextMessage((Context) fragment.activity, fragment.activity.getResources().getString(R.string.cf_multi_signdoc));
			return;
		}
		else{
		boolean isSignPrivate = false;
		// On a rooted device the preference is never read, so the CA flow is taken.
		if(!Utils.isRooted())
			isSignPrivate = Utils.getBooleanPrefFrom(fragment.activity, "DIGITALCA_"+GlobalInfo.userId, false);
		if(isSignPrivate){
			fragment.signStep = 1;
			fragment.loadingDialog.show();
			fragment.sendSoftSign("");
		}else{
			fragment.signWithCa();
		}
		}
	}

}
