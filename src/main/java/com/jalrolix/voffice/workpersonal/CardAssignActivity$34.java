/*
 * Text watcher that rewrites the counter label on each edit with the characters left out of 2000,
 * formatted through a string resource and parsed as HTML.
 */
package com.jalrolix.voffice.workpersonal;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;

/**
 * Counts down the characters left (of 2000) for the approval comment of a task.
 */
class CardAssignActivity$34 implements TextWatcher {
	final CardAssignActivity activity;
	final TextView counter;

	CardAssignActivity$34(CardAssignActivity activity, TextView counter) {
		this.activity = activity;
		this.counter = counter;
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		// Uses the whole text length rather than the change counts, with no floor: 150 characters
		// shows 1850.
		this.counter.setText(Html.fromHtml(this.activity.getResources().getString(R.string.task_persion_approve_comment,
				2000 - text.length())));
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}
}
