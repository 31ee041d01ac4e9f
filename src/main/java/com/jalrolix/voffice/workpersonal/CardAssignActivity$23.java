/*
 * Touch listener that hides the soft keyboard when a press starts outside the given EditText.
 */
package com.jalrolix.voffice.workpersonal;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jalrolix.voffice.utils.Utils;

class CardAssignActivity$23 implements View.OnTouchListener {
	final CardAssignActivity activity;
	final EditText editText;

	CardAssignActivity$23(CardAssignActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only ACTION_DOWN (0) is checked, so a drag that starts inside the field never hides the
		// keyboard.
		if (event.getAction() == 0) {
			if (Utils.isOutsideView(this.editText, event)) {
				((InputMethodManager) view.getContext().getSystemService("input_method"))
						.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}

		// Returning false leaves the touch event unconsumed, so other handlers still receive it.
		return false;
	}
}
