/*
 * Touch listener that hides the soft keyboard for the touched view's window on every touch.
 */
package com.jalrolix.voffice.workpersonal;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * A touch anywhere outside an edit box hides the keyboard.
 */
class CardAssignActivity$36 implements View.OnTouchListener {
	final CardAssignActivity activity;

	CardAssignActivity$36(CardAssignActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
		// Returning false leaves the event unconsumed, so the view still gets its normal touch
		// handling.
		return false;
	}
}
