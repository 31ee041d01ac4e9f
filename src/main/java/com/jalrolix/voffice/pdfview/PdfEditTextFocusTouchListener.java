/*
 * Touch handler that takes focus away from the note field and hides the soft keyboard when a press
 * starts outside that field.
 */
package com.jalrolix.voffice.pdfview;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class PdfEditTextFocusTouchListener implements View.OnTouchListener {
    final PdfSignFragment controller;

    PdfEditTextFocusTouchListener(PdfSignFragment controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && controller.sendNoteEdit.isFocused()) {
            Rect outR = new Rect();
            controller.sendNoteEdit.getGlobalVisibleRect(outR);
            // Raw screen coordinates are compared with the field's global visible rectangle, so a
            // press anywhere off the visible part of the field counts as outside.
            if (!outR.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                controller.sendNoteEdit.clearFocus();
                InputMethodManager imm = (InputMethodManager) controller.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        // Returning false leaves the touch unconsumed, so the touched view still handles it as
        // usual.
        return false;
    }
}
