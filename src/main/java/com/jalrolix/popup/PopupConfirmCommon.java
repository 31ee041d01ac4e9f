/*
 * Shows a non-cancelable confirmation dialog built from the popup_logout layout, with a message
 * and a confirm action supplied by the caller. The close text and the back key both call
 * dismissDialog, while a confirm click goes only to the caller's listener.
 */
package com.jalrolix.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;

public class PopupConfirmCommon {
	public String broadcastAction = "com.jalrolix.voffice.BROADCAST";
	public Dialog dialog;
	public TextView closeText, confirmText, messageText;
	public LinearLayout logoutLayout;
	
	/**
	 * Setting dialog to null after dismissing makes repeated calls do nothing and lets showDialog
	 * create a fresh dialog each time.
	 */
	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public void showDialog(Context context, 
			View.OnClickListener confirmOnClickListener, String message) {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View childView = inflater.inflate(
				R.layout.popup_logout, null);
		dialog = new Dialog(context, R.style.MyDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(childView);
		dialog.setCancelable(false);
		dialog.show();
		messageText = (TextView) childView.findViewById(R.id.tv_message);
		logoutLayout = (LinearLayout) childView
				.findViewById(R.id.ll_logout);
		closeText = (TextView) childView.findViewById(R.id.tv_close);
		confirmText = (TextView) childView
				.findViewById(R.id.tv_confirm);
		messageText.setText(message);
		
		logoutLayout.setVisibility(View.VISIBLE);
		closeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
		confirmText.setOnClickListener(confirmOnClickListener);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returns true for every key, so all key events are consumed, and only the back
				// key also closes the dialog.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismissDialog();
				}
				return true;
			}
		});
	}
}
