/*
 * Touch listener that hides the soft keyboard when a press lands outside the held EditText. It
 * acts only on ACTION_DOWN (action 0) when Utils.isOutsideView agrees. It returns false on both
 * paths, so the touch still reaches other handlers.
 */
package com.jalrolix.voffice.workpersonal;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jalrolix.voffice.utils.Utils;

class RatingWorkActivity$28
  implements View.OnTouchListener
{
  final RatingWorkActivity activity;
  final EditText editText;
  
  RatingWorkActivity$28(RatingWorkActivity activity, EditText editText)
  {
    this.activity = activity;
    this.editText = editText;
  }
  
  public boolean onTouch(View view, MotionEvent event)
  {
    if ((event.getAction() == 0) && 
      (Utils.isOutsideView(editText, event)))
    {
      ((InputMethodManager)view.getContext().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
      return false;
    }
    return false;
  }
}
