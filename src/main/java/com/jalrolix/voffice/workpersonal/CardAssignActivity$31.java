/*
 * Confirm handler for the approve/reject dialog of one task that stores the decision and trimmed
 * comment on the task and refreshes the list.
 */
package com.jalrolix.voffice.workpersonal;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;

class CardAssignActivity$31 implements View.OnClickListener {
	final CardAssignActivity activity;
	final PerformTaskObj task;
	final EditText reasonInput;
	final Dialog dialog;

	CardAssignActivity$31(CardAssignActivity activity, PerformTaskObj task, EditText reasonInput, Dialog dialog) {
		this.activity = activity;
		this.task = task;
		this.reasonInput = reasonInput;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// A task whose status is "1" is left unchanged and the dialog stays open.
		if (!this.task.getStatus().equals("1")) {
			// Approving needs no text, but rejecting requires a non-blank reason; otherwise a long
			// toast is shown and the dialog stays open.
			if ((this.activity.isApprove) || (this.reasonInput.getText().toString().trim().length() > 0)) {
				this.task.setApproved(this.activity.isApprove);
				this.task.setComment(this.reasonInput.getText().toString().trim());
				this.activity.taskAdapter.notifyDataSetChanged();
				this.dialog.dismiss();
			} else {
				Toast.makeText(this.activity, this.activity.getResources().getString(R.string.reject_not_input), 1)
						.show();
			}
		}

	}
}
