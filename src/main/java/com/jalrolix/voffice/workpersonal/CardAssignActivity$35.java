package com.jalrolix.voffice.workpersonal;

import android.view.MotionEvent;
import android.view.View;

/**
 * The comment box takes focus when touched; the touch goes on to the box.
 */
class CardAssignActivity$35 implements View.OnTouchListener {
	final CardAssignActivity activity;

	CardAssignActivity$35(CardAssignActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			view.setFocusableInTouchMode(true);
			view.requestFocus();
		}
		return false;
	}
}
