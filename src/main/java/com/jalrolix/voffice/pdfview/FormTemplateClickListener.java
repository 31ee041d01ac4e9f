/*
 * Click handler that opens the sign comment template screen through the activity. It then writes
 * an action log entry from the last logged text, the last viewer text and the open-form-template
 * label, stamped with the current time.
 */
package com.jalrolix.voffice.pdfview;

import android.view.View;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.Utils;

class FormTemplateClickListener implements View.OnClickListener {
	final PdfSignFragment fragment;

	FormTemplateClickListener(PdfSignFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View view) {
		fragment.activity.openSignTemplate();
		Utils.writeActionLog(fragment.activity, Utils.lastText, ""
				+ Utils.lastViewerText
				+ " - "
				+ fragment.activity.getResources().getString(R.string.action_open_form_template), "", "",
				"", Utils.nowFormatted());		
	}
	
}
