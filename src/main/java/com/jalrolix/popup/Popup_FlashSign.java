/*
 * Builds a dialog that lists the chosen pre-signers as one comma-separated line and holds a
 * comment box. The back, send and cancel buttons all share the caller's click listener, which
 * tells them apart by view id, reads the public static commentInput and then calls dismissPopup.
 * The dialog and the input are static, so a second show() replaces the references to the first
 * one.
 */
package com.jalrolix.popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.ContactObj;
import com.jalrolix.voffice.listnener.ChooseListener;

import java.util.List;

/*
 * Form of "transfer to pre-signer": shows the chosen pre-signers and takes a comment. Its buttons
 * (back, send, cancel) report to the caller's click listener; the caller reads commentInput.
 */
public class Popup_FlashSign {

	public static EditText commentInput;
	static Dialog dialog;

	public static void show(Activity activity, View.OnClickListener clickListener, ChooseListener chooseListener,
			List flashSigners) {
		View view = LayoutInflater.from(activity).inflate(R.layout.popup_flash_sign, null);
		dialog = new Dialog(activity, R.style.MyDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		// The back key cannot close this dialog; only the caller's listener closes it, through
		// dismissPopup.
		dialog.setCancelable(false);
		commentInput = (EditText) view.findViewById(R.id.edit_comment_flashsign);
		StringBuilder names = new StringBuilder();
		// A null list leaves the names line empty.
		for (int i = 0; flashSigners != null && i < flashSigners.size(); i++) {
			Object item = flashSigners.get(i);
			// ContactObj items show their display name and any other item its String.valueOf. For
			// example, two contacts named A and B give "A, B".
			names.append(i > 0 ? ", " : "").append(item instanceof ContactObj ? ((ContactObj) item).getDisplayName() : String.valueOf(item));
		}
		((TextView) view.findViewById(R.id.tv_list_flashsign)).setText(names.toString());
		view.findViewById(R.id.ic_back_popup_flash_sign).setOnClickListener(clickListener);
		view.findViewById(R.id.btn_request_flashsign).setOnClickListener(clickListener);
		view.findViewById(R.id.btn_cancel_flashsign).setOnClickListener(clickListener);
		dialog.show();
	}

	public static void dismissPopup() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
