/*
 * Keeps the note editor's remaining-character counter, its save button and a locally stored draft
 * in step with each edit of the text.
 */
package com.jalrolix.voffice.pdfview;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.jalrolix.voffice.document.detail.DocumentDetailActivity;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

class PdfCommentTextWatcher implements TextWatcher {
    final PdfSignFragment controller;

    PdfCommentTextWatcher(PdfSignFragment controller) {
        this.controller = controller;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The counter counts down from 2000; e.g. 1990 characters show (10), and longer text would
        // show a negative number.
        int remain = 2000 - s.length();
        controller.sendNoteCount.setText("(" + remain + ")");
        // The save button shows only for non-empty text whose trimmed form differs from the last
        // sent note, so typing "abc " after sending "abc" keeps it hidden.
        if (!controller.sendNoteSaved.equals(s.toString().trim()) && s.toString().length() > 0) {
            controller.sendSaveCommentButton.setVisibility(View.VISIBLE);
        } else {
            controller.sendSaveCommentButton.setVisibility(View.GONE);
        }

        //save local
        Utils.putStringPref(controller.activity, GlobalInfo.userId + DocumentDetailActivity.currentCode + "COMMENT_DOC", s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
