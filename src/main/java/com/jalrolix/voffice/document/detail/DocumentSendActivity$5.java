/*
 * Watches the comment field. On every change it shows how many of 2000 characters remain, shows or
 * hides the save-as-template link, and stores the draft for the current user and document.
 */
package com.jalrolix.voffice.document.detail;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

class DocumentSendActivity$5
  implements TextWatcher
{
  final DocumentSendActivity activity;

  DocumentSendActivity$5(DocumentSendActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void afterTextChanged(Editable s) {}
  
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    // For example, 1950 characters typed shows " (50)".
    int remaining = 2000 - s.length();
    this.activity.contentLengthText.setText(" (" + remaining + ")");
    // The link shows only for non-empty text whose trimmed form differs from savedComment, so
    // typing the saved text again hides it.
    if ((!this.activity.savedComment.equals(s.toString().trim())) && (s.toString().length() > 0)) {
      this.activity.saveTemplateText.setVisibility(View.VISIBLE);
    } else {
      this.activity.saveTemplateText.setVisibility(View.GONE);
    }
    if ((this.activity.documentId != null) && (this.activity.documentId.length() > 0)) {
      // The key joins userId, documentId and "COMMENT_DOC", so each user and document keeps its
      // own draft. Without a documentId nothing is stored.
      Utils.putStringPref(this.activity, GlobalInfo.userId + this.activity.documentId + "COMMENT_DOC", s.toString());
    }
  }
}
