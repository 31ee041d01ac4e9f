/*
 * Shows a centered dialog where the user writes a comment to receive or reject a personal task,
 * sends it to the server and reports the outcome. show must run first: it stores the task id,
 * users, status and listener in fields, builds the dialog and wires the nested listener classes to
 * its views. The send listener copies the trimmed text into comment and calls sendRequest, which
 * posts "taskAction.receiveTaskStatus" with parameters built by ConclusionRequest.
 * onServiceResponse then tells the listener the status and a success flag, dismisses the dialog
 * and, on success, broadcasts a work update. Touch listeners hide the soft keyboard, and a text
 * watcher keeps a countdown from 2000 characters.
 */
package com.jalrolix.voffice.workpersonal.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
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
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.RequestTaskPersionListener;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.ConclusionRequest;
import com.jalrolix.voffice.work.ListenerEditText;

import java.util.Map;

public class TaskPersionCommentPopup implements View.OnClickListener, ConnectServiceListener {
    /**
     * Package-visible so CommentCountWatcher can rewrite the remaining-characters text on each
     * edit.
     */
    TextView resultCountView;
    private TextView cancelButton;
    private TextView selectButton;
    private TextView titleView;
    Activity activity;
    private RequestTaskPersionListener listener;
    private int displayWidth;
    private int displayHeight;
    Dialog dialog;
    ListenerEditText editComment;
    private String taskId, fromUser, toUser, taskStatus;
    /**
     * Filled by SendClickListener with the trimmed input just before sendRequest reads it into the
     * request parameters.
     */
    String comment;
    private ServerRequest request;
    /**
     * Set while a request is in flight and cleared only in onServiceResponse, so repeated taps on select
     * send at most one request.
     */
    private boolean requesting = false;
    @Override
    public void onClick(View v) {

    }

    /**
     * Returns at once while a request is pending. Otherwise any earlier ServerRequest gets
     * setCallbackSuppressed(true) before a new one replaces it and is sent with the current field
     * values.
     */
    final void sendRequest() {
        if (requesting) {
            return;
        }
        if (request != null) {
            request.setCallbackSuppressed(true);
        }
        // Without network nothing is sent and requesting stays false, so the user can tap again;
        // the message appears 200 ms later through NoNetworkMessage.
        if (!Utils.isNetworkAvailable(activity)) {
            Handler handler = new Handler();
            handler.postDelayed(new NoNetworkMessage(this), 200);
            return;
        }
        requesting = true;
        request = new ServerRequest();
        // Id 1 is the only id onServiceResponse acts on.
        request.setRequestId(1);
        // Built from the fields stored by show plus comment, so show and SendClickListener must
        // both have run before this point.
        Map params = new ConclusionRequest().buildReceiveTaskParams(taskId, comment, fromUser, toUser, taskStatus);
        request.executeParallel(activity, params, "taskAction.receiveTaskStatus", this);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * requesting is reset before the id check, so any response unlocks sending again. Only a data
     * string equal to "true", ignoring case, counts as success; any other value reports false.
     * Either way the listener is told first and the dialog is dismissed after.
     */
    @Override
    public void onServiceResponse(int requestId, ServiceResponse response) {
        requesting = false;
        if (requestId == 1) {
            if (response.getData().equalsIgnoreCase("true")) {
                listener.onTaskPersionRequested(taskStatus, true);
                dismiss();
                // Sent only on success, with the action "broadsact_work_update", for receivers
                // registered under that action.
                Intent intent = new Intent("broadsact_work_update");
                activity.sendBroadcast(intent);
            } else {
                listener.onTaskPersionRequested(taskStatus, false);
                dismiss();
            }
        }
    }

    /**
     * Stores its arguments in fields that sendRequest and onServiceResponse read later. Width is
     * 90% of the screen in portrait and 50% otherwise: 1080x1920 gives 972 px, 1920x1080 gives 960
     * px, and a square screen takes the 50% branch.
     */
    public void show(final Activity activity, String taskId, String fromUser, String toUser, String taskStatus, RequestTaskPersionListener listener) {
        this.activity = activity;
        this.taskId = taskId;
        this.fromUser = fromUser;
        this.toUser = toUser;
        this.taskStatus = taskStatus;
        this.listener = listener;
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        displayWidth = width;
        displayHeight = height;

        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.layout_task_persion_comment, null);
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
        // A status matching "2" gets the receive title; every other status gets the reject title.
        if (Utils.equalsIgnoreCase2(taskStatus, "2"))
            titleView.setText(activity.getResources().getString(R.string.title_receive_task));
        else titleView.setText(activity.getResources().getString(R.string.title_reject_task));
        resultCountView = (TextView) dialogView.findViewById(R.id.tv_result_daipart_assign_persion);
        // The counter starts at the full 2000 before anything is typed.
        resultCountView.setText(Html.fromHtml(activity.getString(R.string.srt_task_result_update_task, "2000")));

        editComment = (ListenerEditText) dialogView.findViewById(R.id.ed_result_daipart_assign_persion);

        editComment.addTextChangedListener(new CommentCountWatcher(this, activity));

        cancelButton = (TextView) dialogView.findViewById(R.id.popup_update_cancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        selectButton = (TextView) dialogView.findViewById(R.id.popup_update_select);
        selectButton.setOnClickListener(new SendClickListener(this, activity));

        dialog.show();

    }

    /**
     * Walks the view tree depth-first and gives every view except EditText a listener that hides
     * the keyboard on touch, so text fields keep their normal touch handling.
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

    public void showDialog() {
        dialog.show();
    }


    //hide keyboard
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = dialog.getCurrentFocus();
        // With no focused view in the dialog there is no token to use, so nothing is hidden.
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Re-applies the 90% portrait / 50% landscape width rule from the current display metrics, so
     * a call after the screen size changes resizes the open dialog. Skips the resize if no dialog
     * was built.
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
     * Set on the root layout by show; returning false leaves the touch unconsumed, so normal
     * handling goes on after the keyboard is hidden.
     */
    static class BackgroundTouchListener implements View.OnTouchListener {
        final TaskPersionCommentPopup popup;

        BackgroundTouchListener(TaskPersionCommentPopup popup) {
            this.popup = popup;
        }

        public boolean onTouch(View view, MotionEvent motionEvent) {
            popup.hideKeyboard();
            return false;
        }
    }

    /**
     * On each change shows 2000 minus the current length; 15 typed characters show 1985. The
     * before and after callbacks do nothing.
     */
    static class CommentCountWatcher implements TextWatcher {
        final TaskPersionCommentPopup popup;

        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        CommentCountWatcher(TaskPersionCommentPopup popup, Activity activity) {
            this.popup = popup;
            this.activity = activity;
        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            popup.resultCountView.setText(Html.fromHtml(activity.getString(R.string.srt_task_result_update_task, 2000 - (charSequence.length()))));
        }

        final Activity activity;

        public void afterTextChanged(Editable editable) {

        }
    }

    static class CancelClickListener implements View.OnClickListener {
        final TaskPersionCommentPopup popup;

        @Override
        public void onClick(View view) {
            popup.dialog.dismiss();
        }

        CancelClickListener(TaskPersionCommentPopup popup) {
            this.popup = popup;

        }

    }

    /**
     * The trimmed text goes into popup.comment before sendRequest because sendRequest reads that
     * field. Blank or whitespace-only input sends nothing and shows the receive_status_not_result
     * message with code -100.
     */
    static class SendClickListener implements View.OnClickListener {
        final TaskPersionCommentPopup popup;

        @Override
        public void onClick(View v) {
            popup.comment = popup.editComment.getText().toString().trim();
            if (popup.comment.length() > 0) {
                popup.sendRequest();

            } else if (popup.editComment.getText().toString().trim().length() <= 0) {
                FunctionCommon.showErrorMessage(-100, activity.getResources().getString(R.string.receive_status_not_result), activity);
            }
        }

        SendClickListener(TaskPersionCommentPopup popup, Activity activity) {
            this.popup = popup;
            this.activity = activity;
        }

        final Activity activity;
    }

    /**
     * Attached by setTouchListeners; like the background listener it hides the keyboard and
     * returns false, so the touch still reaches the view.
     */
    static class HideKeyboardTouchListener implements View.OnTouchListener {
        final TaskPersionCommentPopup popup;

        HideKeyboardTouchListener(TaskPersionCommentPopup popup) {
            this.popup = popup;
        }

        public boolean onTouch(View view, MotionEvent motionEvent) {
            popup.hideKeyboard();
            return false;
        }
    }

    /**
     * Posted with a 200 ms delay by sendRequest when no network is available; shows a
     * FunctionCommon error with code -1 on the popup's activity.
     */
    static class NoNetworkMessage implements Runnable {
        final TaskPersionCommentPopup popup;

        @Override
        public void run() {
            FunctionCommon.showErrorMessage(-1, "", popup.activity);

        }

        NoNetworkMessage(TaskPersionCommentPopup popup) {
            this.popup = popup;
        }
    }
}
