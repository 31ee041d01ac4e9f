/*
 * Shows a centered dialog for entering a reason to reject a personal task and hands the trimmed
 * text to a LitenerRejectPreOk callback; it makes no server call itself. show builds the dialog,
 * sets the reject title and a countdown from 2000 characters, and wires the nested listeners to
 * its views. The reject listener checks that the text is not blank before calling onReject, cancel
 * just dismisses, and touch listeners hide the soft keyboard.
 */
package com.jalrolix.voffice.workpersonal.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.work.ListenerEditText;
import com.jalrolix.voffice.workpersonal.detail.LitenerRejectPreOk;

public class TaskPersionRejectPopup implements View.OnClickListener {
    TextView resultCountView;
    private TextView cancelButton;
    private TextView selectButton;
    private TextView titleView;
    private Activity activity;
    private int displayWidth;
    private int displayHeight;
    Dialog dialog;
    ListenerEditText editComment;


    @Override
    public void onClick(View v) {

    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Uses the same width rule as the comment popup: 90% of the screen width in portrait, 50%
     * otherwise, so 1080x1920 gives 972 px. The listener is used only by the reject button.
     */
    public void show(final Activity activity, String text, final LitenerRejectPreOk listener) {
        this.activity = activity;
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        displayWidth = width;
        displayHeight = height;

        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.layout_task_persion_reject, null);
        dialog = new Dialog(activity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.CENTER);

        if (displayWidth < displayHeight) {
            dialog.getWindow().setLayout(displayWidth * 90 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            dialog.getWindow().setLayout(displayWidth * 50 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        }


        LinearLayout fillAll = (LinearLayout) dialogView.findViewById(R.id.layout_filAll);
        fillAll.setOnTouchListener(new BackgroundTouchListener(this));

        titleView = (TextView) dialogView.findViewById(R.id.tv_title);
        titleView.setText(activity.getResources().getString(R.string.str_task_persion_title_reject_task));
        resultCountView = (TextView) dialogView.findViewById(R.id.tv_comment_reject);
        // The counter starts at the full 2000 before anything is typed.
        resultCountView.setText(Html.fromHtml(activity.getString(R.string.task_persion_reject_comment, "2000")));

        editComment = (ListenerEditText) dialogView.findViewById(R.id.ed_comment_reject);

        editComment.addTextChangedListener(new CommentCountWatcher(this, activity));

        cancelButton = (TextView) dialogView.findViewById(R.id.popup_update_cancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        selectButton = (TextView) dialogView.findViewById(R.id.popup_update_select);
        selectButton.setOnClickListener(new RejectClickListener(this, listener, activity));

        dialog.show();

    }

    /**
     * Recurses through every child of a ViewGroup and attaches the keyboard-hiding listener to
     * each view that is not an EditText, so text fields still take focus normally.
     */
    public void setTouchListeners(View view) {
        if (!(view instanceof EditText)) {

            view.setOnTouchListener(new HideKeyboardTouchListener(this));
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setTouchListeners(innerView);
            }
        }
    }



    //hide keyboard
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = dialog.getCurrentFocus();
        // The token must come from the dialog's focused view; if nothing in the dialog has focus,
        // the keyboard is left as it is.
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Recomputes the width from the current display metrics with the 90% / 50% rule, so the open
     * dialog follows a change in screen size; nothing happens without a dialog.
     */
    public void resizeDialog() {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        if (dialog != null) {
            if (screenWidth < screenHeight) {
                dialog.getWindow().setLayout(screenWidth * 90 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                dialog.getWindow().setLayout(screenWidth * 50 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Set on the root layout; it returns false, so the touch continues to normal handling after
     * the keyboard is hidden.
     */
    static class BackgroundTouchListener implements View.OnTouchListener {
        final TaskPersionRejectPopup popup;

        BackgroundTouchListener(TaskPersionRejectPopup popup) {
            this.popup = popup;
        }

        public boolean onTouch(View view, MotionEvent motionEvent) {
            popup.hideKeyboard();
            return false;
        }
    }

    /**
     * Each edit shows 2000 minus the text length; 40 characters typed shows 1960.
     */
    static class CommentCountWatcher implements TextWatcher {
        final TaskPersionRejectPopup popup;

        CommentCountWatcher(TaskPersionRejectPopup popup, Activity activity) {
            this.popup = popup;
            this.activity = activity;
        }

        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            popup.resultCountView.setText(Html.fromHtml(activity.getString(R.string.task_persion_reject_comment, 2000 - (charSequence.length()))));
        }

        final Activity activity;

        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Dismisses without calling the reject listener, so cancelling reports nothing to the caller.
     */
    static class CancelClickListener implements View.OnClickListener {
        final TaskPersionRejectPopup popup;

        @Override
        public void onClick(View view) {
            popup.dialog.dismiss();
        }

        CancelClickListener(TaskPersionRejectPopup popup) {
            this.popup = popup;

        }

    }

    /**
     * Non-blank text is trimmed and passed to onReject while the dialog stays open; closing it
     * afterwards goes through dismiss(). Blank input shows the reject_not_input message with code
     * -100.
     */
    static class RejectClickListener implements View.OnClickListener {
        final TaskPersionRejectPopup popup;

        @Override
        public void onClick(View v) {
            if (popup.editComment.getText().toString().trim().length() > 0) {
                listener.onReject(popup.editComment.getText().toString().trim());
            } else if (popup.editComment.getText().toString().trim().length() <= 0) {
                FunctionCommon.showErrorMessage(-100, activity.getResources().getString(R.string.reject_not_input) , activity);
                // Clearing the field drops whitespace-only text, and the watcher then resets the
                // counter to 2000.
                popup.editComment.setText("");
            }
        }

        RejectClickListener(TaskPersionRejectPopup popup, LitenerRejectPreOk litenerRejectPreOk, Activity activity) {
            this.popup = popup;
            this.listener = litenerRejectPreOk;
            this.activity = activity;
        }

        final LitenerRejectPreOk listener;
        final Activity activity;
    }

    /**
     * Attached by setTouchListeners to non-EditText views; hides the keyboard and returns false so
     * the view still handles the touch.
     */
    static class HideKeyboardTouchListener implements View.OnTouchListener {
        final TaskPersionRejectPopup popup;

        HideKeyboardTouchListener(TaskPersionRejectPopup popup) {
            this.popup = popup;
        }

        public boolean onTouch(View view, MotionEvent motionEvent) {
            popup.hideKeyboard();
            return false;
        }
    }
}
