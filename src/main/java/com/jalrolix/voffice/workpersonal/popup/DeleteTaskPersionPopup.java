/*
 * Asks the user to confirm the deletion of a personal task and, on confirm, sends the task id to
 * the server action "taskAction.deleteTask" with this object as the callback. Replies arrive in
 * onServiceResponse, which checks the request code and passes them to handleResponse.
 * handleResponse maps the status to success, a redirect to login, or an error message. A progress
 * dialog opens before the request and closes after every handled reply. show must be called first,
 * because it sets the context, activity, listener and taskId that the later steps use.
 */
package com.jalrolix.voffice.workpersonal.popup;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.activity.LoginActivity2;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.workpersonal.detail.DetailPersionTaskRequest;
import com.jalrolix.voffice.workpersonal.detail.LitenerRemoveTaskPersionOk;
import com.jalrolix.voffice.workpersonal.detail.TaskPersionDetailObj;

import java.util.Map;

public class DeleteTaskPersionPopup implements ConnectServiceListener {
    /**
     * Tags the request, so onServiceResponse ignores replies that carry another request code.
     */
    private final int requestCode = 100;

    public Dialog confirmDialog;

    public Context context;

    public Activity activity;

    public TextView messageView, closeView, confirmView;

    public LinearLayout logoutLayout;

    public String taskId;

    public ProgressDialog progressDialog;

    LitenerRemoveTaskPersionOk listener;


    public void show(final Activity activity, final Context context, final TaskPersionDetailObj taskPersionDetailObj, final String id, LitenerRemoveTaskPersionOk listener) {
        this.context = context;
        this.activity = activity;
        this.listener = listener;
        taskId = id;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_logout, null);
        // The dialog cannot be cancelled with back or an outside touch, so only the close or
        // confirm buttons act on it.
        confirmDialog = new Dialog(context, R.style.MyDialogTheme);
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.setContentView(view);
        confirmDialog.setCancelable(false);
        confirmDialog.show();
        messageView = (TextView) view.findViewById(R.id.tv_message);
        logoutLayout = (LinearLayout) view.findViewById(R.id.ll_logout);
        closeView = (TextView) view.findViewById(R.id.tv_close);
        confirmView = (TextView) view.findViewById(R.id.tv_confirm);
        messageView.setText(context.getResources().getString(R.string.confirm_delete_task_persion));
        logoutLayout.setVisibility(View.VISIBLE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                confirmDialog.dismiss();

            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // The id captured by show is the same value stored in taskId, which the success
                // branch later passes to the listener.
                deleteTask(id);

            }
        });

    }

    final void deleteTask(String id) {
        // When offline, an error is shown and neither the request nor the progress dialog starts.
        if (!Utils.isNetworkAvailable(context)) {
            FunctionCommon.showErrorMessage(-1, "", context);
            return;
        }
        ServerRequest request = new ServerRequest();
        request.setRequestId(requestCode);
        // Progress opens before the request is sent, so it is visible for the whole wait;
        // handleResponse closes it.
        showProgress(context.getResources().getString(R.string.TEXT_LOADING));
        DetailPersionTaskRequest detailPersionTaskRequest = new DetailPersionTaskRequest();
        // The parameters are built by DetailPersionTaskRequest.securityParams from the task id
        // alone.
        Map params = detailPersionTaskRequest.securityParams(id);
        request.executeParallel(activity, params, "taskAction.deleteTask", this);
    }

    @Override
    public void onServiceResponse(int requestCode, ServiceResponse response) {
        if (requestCode == this.requestCode) {
            handleResponse(response);
        }
    }

    private void handleResponse(ServiceResponse response) {
        int errorCode = response.getErrorCode();
        // 200 means the call completed, and its data still decides the outcome. 801 and 802 send
        // the user to login. 806 shows the delete-failed message. 404 shows nothing. Any other
        // code shows a generic error, with 404 passed as its code.
        switch (response.getErrorCode()) {
            case 200:
                // Data is compared case-insensitively with "true". Anything else shows the failure
                // message and leaves the confirm dialog open, so the user can try again or close
                // it.
                if (response.getData().equalsIgnoreCase("true")) {
                    // The listener is notified before the dialog closes and the activity finishes,
                    // so it still runs while the activity is alive.
                    if (listener != null) {
                        listener.onRemove(taskId);
                    }
                    confirmDialog.dismiss();
                    activity.finish();
                } else {
                    FunctionCommon.showErrorMessage(-100, context.getResources().getString(R.string.delete_task_unsuccess), context);
                }
                break;
            case 404:
                break;
            case 801:
            case 802:
                redirectToLogin();
                break;
            case 806:
                FunctionCommon.showErrorMessage(-100, context.getResources().getString(R.string.delete_task_unsuccess), context);
                break;
            default:
                FunctionCommon.showErrorMessage(404, "", context);
                break;
        }
        // Runs after every branch, including the login redirect and the silent 404, so progress
        // never stays open after a reply is handled.
        dismissProgress();
    }

    private void redirectToLogin() {
        // A static flag stops several failing replies from each opening a login screen. NEW_TASK
        // with CLEAR_TASK drops the existing back stack.
        if (!LoginActivity2.loginScreenActive) {
            LoginActivity2.loginScreenActive = true;
            Intent intent = new Intent(activity, LoginActivity2.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(GlobalInfo.ACTION_LOGIN, -1);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    public void showProgress(String message) {
        try {
            // Only creates a dialog when none is held, so repeated calls reuse the open one.
            if (progressDialog == null) {

                // Arguments are the context, an empty title, the message, indeterminate true and
                // cancelable true.
                progressDialog = ProgressDialog.show(
                        context,
                        "",
                        message,
                        true,
                        true);

                if (progressDialog != null) {
                    progressDialog.setCancelable(true);

                    // Back cancels the dialog but an outside touch does not. Cancelling runs the
                    // empty listener, leaves the request running and leaves the field set until
                    // dismissProgress clears it.
                    progressDialog.setCanceledOnTouchOutside(false);

                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    });
                }
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, so a progress dialog that cannot be shown does
            // not stop the request.
            e.printStackTrace();
        }
    }

    public void dismissProgress() {
        if (progressDialog != null)
            try {
                progressDialog.dismiss();
                // Cleared so the next showProgress creates a new dialog instead of reusing a
                // dismissed one.
                progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
