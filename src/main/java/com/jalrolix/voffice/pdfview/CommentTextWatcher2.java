package com.jalrolix.voffice.pdfview;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

/**
 * Updates the remaining character count, stores the comment draft and shows the save button.
 */
class CommentTextWatcher2 implements TextWatcher {


    final PdfSignFragment fragment;

    CommentTextWatcher2(final PdfSignFragment fragment) {
        this.fragment = fragment;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // 2000 is the note limit. A 1,950-character note shows "(50)".
        fragment.signNoteCount.setText("(" + (2000 - s.length()) + ")");
        // The key showSignDialog reads: the login name (the user id when it is empty), then the
        // text id, then "COMMENT".
        if (GlobalInfo.userName != null && GlobalInfo.userName.length() > 0) {
            Utils.putStringPref(fragment.activity, GlobalInfo.userName + PdfSignFragment.signDoc.getUnitName() + "COMMENT", s.toString());
        } else {
            Utils.putStringPref(fragment.activity, GlobalInfo.userId + PdfSignFragment.signDoc.getUnitName() + "COMMENT", s.toString());
        }
        // Empty text hides the button, and so does text that trims to the saved note.
        if (fragment.signNoteSaved.equals(s.toString().trim()) || s.toString().length() == 0) {
            fragment.saveCommentButton.setVisibility(View.GONE);
        } else {
            fragment.saveCommentButton.setVisibility(View.VISIBLE);
        }
    }

    public void afterTextChanged(Editable s) {
    }
}
