/*
 * Watches the sign comment box. On each change it refreshes a character counter, copies the
 * trimmed text into the SignFileObj, and saves the raw text as a per-user, per-employee
 * preference. It shows saveCommentButton only when the text is non-empty and its trimmed form
 * differs from lastComment.
 */
package com.jalrolix.voffice.workpersonal;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

class RatingWorkActivity$16
  implements TextWatcher
{
  final RatingWorkActivity activity;
  final TextView counterView;
  final SignFileObj signFile;
  
  RatingWorkActivity$16(RatingWorkActivity activity, TextView counterView, SignFileObj signFile)
  {
    this.activity = activity;
    this.counterView = counterView;
    this.signFile = signFile;
  }
  
  public void afterTextChanged(Editable editable) {}
  
  public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
  
  public void onTextChanged(CharSequence text, int start, int before, int count)
  {
    // The count left is 2000 minus the untrimmed length, so 15 typed characters show 1985.
    int leftChar = 2000 - text.toString().length();
    counterView.setText(activity.getResources().getString(R.string.document_sign_label_note) + " (" + leftChar + ")");
    signFile.setComment(text.toString().trim());
    // When userId is null or empty the key falls back to defaultUserId, so the draft is still
    // saved under user, employee id and RATING_COMMENT.
    if ((GlobalInfo.userId != null) && (GlobalInfo.userId.length() > 0)) {
      Utils.putStringPref(activity, GlobalInfo.userId + activity.employee.getEmployeeId() + "RATING_COMMENT", text.toString());
    } else {
      Utils.putStringPref(activity, GlobalInfo.defaultUserId + activity.employee.getEmployeeId() + "RATING_COMMENT", text.toString());
    }
    if ((!activity.lastComment.equals(text.toString().trim())) && (text.toString().length() > 0)) {
      activity.saveCommentButton.setVisibility(0);
    } else {
      activity.saveCommentButton.setVisibility(8);
    }
  }
}
