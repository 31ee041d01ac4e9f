/*
 * Shows a confirmation dialog and, on confirm, sends an asynchronous "requestAction.deleteRequest"
 * call whose result comes back through onServiceResponse. showPopup has to run first, because it
 * sets the context, activity, listener and requestId that the send and the response handling use.
 * A progress dialog covers the wait and is dismissed whatever the response code. A 200 response
 * with data "1" tells the listener which id was deleted. Other codes show an error message or send
 * the user to the login screen.
 */
package com.jalrolix.voffice.work.request.detail;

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
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.util.Map;

public class DeleteRequestPopup implements ConnectServiceListener {
    public Dialog dialog;
    public TextView messageView;
    public TextView closeView;
    public TextView confirmView;
    public LinearLayout logoutLayout;
    public ProgressDialog progressDialog;
    public String requestId;
    ListenerDeleteRequest listener;
    public Context context;
    public Activity activity;
    /**
     * Tags the outgoing call, so onServiceResponse ignores responses that carry any other request
     * id.
     */
    private final int requestCode = 100;

    /**
     * Only code 200 closes the confirmation dialog; after any other code it stays open and Confirm
     * still works.
     */
    private void handleResponse(ServiceResponse response) {
        response.getErrorCode();
        switch (response.getErrorCode()) {
            case 200:
                // getData must be non-null. "1" means the request was deleted; any other value
                // shows the unsuccessful message with code -100, and the listener is not called.
                if (response.getData().equalsIgnoreCase("1")) {
                    if (listener != null) {
                        listener.onDeleteRequest(requestId);
                    }
                } else {
                    FunctionCommon.showErrorMessage(-100, context.getResources().getString(R.string.delete_request_unsuccess), context);
                }
                dialog.dismiss();
                break;
            case 404:
                // nothing is shown for this status
                break;
            case 806:
                FunctionCommon.showErrorMessage(-100, context.getResources().getString(R.string.delete_task_unsuccess), context);
                break;
            // Codes 801 and 802 both lead to the login screen.
            case 801:
            case 802:
                redirectToLogin();
                break;
            // Any unlisted code shows the generic error for 404 with empty text.
            default:
                FunctionCommon.showErrorMessage(404, "", context);
                break;
        }
        // Runs after every branch, including the 404 and login cases, so the spinner never
        // outlives the response.
        dismissProgress();
    }

    private void redirectToLogin() {
        // The static flag stops a second login screen from starting while one is already active.
        // The flags clear the task so login becomes the only screen, and the current activity is
        // then finished.
        if (!LoginActivity2.loginScreenActive) {
            LoginActivity2.loginScreenActive = true;
            Intent i = new Intent(activity, LoginActivity2.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.putExtra(GlobalInfo.ACTION_LOGIN, -1);
            activity.startActivity(i);
            activity.finish();
        }
    }

    final void sendDeleteRequest(String requestId) {
        // The offline check comes before showProgress, so no spinner appears; the error is shown
        // with code -1.
        if (!Utils.isNetworkAvailable(context)) {
            FunctionCommon.showErrorMessage(-1, "", context);
            return;
        }
        ServerRequest serverRequest = new ServerRequest();
        serverRequest.setRequestId(requestCode);
        showProgress(context.getResources().getString(R.string.TEXT_LOADING));
        RequestDetailRequest requestDetailRequest = new RequestDetailRequest();
        Map params = requestDetailRequest.buildCloseRequestParams(requestId);
        // Returns before the response arrives; the result reaches onServiceResponse on this
        // object.
        serverRequest.executeParallel(activity, params, "requestAction.deleteRequest", this);
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
                // Clearing the field lets the next showProgress create a fresh dialog; any
                // exception from dismiss is only printed.
                progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onServiceResponse(int requestCode, ServiceResponse response) {
        if (requestCode == this.requestCode) {
            handleResponse(response);
        }
    }

    public void showPopup(Activity activity, Context context, String requestId, ListenerDeleteRequest listener) {
        this.context = context;
        this.activity = activity;
        this.listener = listener;
        this.requestId = requestId;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Reuses the popup_logout layout: the message is replaced, and ll_logout is made visible
        // for the Close and Confirm buttons.
        View dialogLogout = layoutInflater.inflate(R.layout.popup_logout, null);
        dialog = new Dialog(context, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogLogout);
        // The back button does not close this dialog; only Close or a code 200 response dismisses
        // it.
        dialog.setCancelable(false);
        dialog.show();
        messageView = (TextView) dialogLogout.findViewById(R.id.tv_message);
        logoutLayout = (LinearLayout) dialogLogout.findViewById(R.id.ll_logout);
        closeView = (TextView) dialogLogout.findViewById(R.id.tv_close);
        confirmView = (TextView) dialogLogout.findViewById(R.id.tv_confirm);
        messageView.setText(context.getResources().getString(R.string.confirm_delete_request));
        logoutLayout.setVisibility(View.VISIBLE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a new request.
                sendDeleteRequest(requestId);
            }
        });
    }

    public void showProgress(String message) {
        try {
            // A dialog is created only when none is held, so repeated taps do not stack spinners.
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(context, "", message, true, true);
                if (progressDialog != null) {
                    // Back can cancel the spinner but a touch outside cannot; cancelling only
                    // hides it, and the response is still handled when it arrives.
                    progressDialog.setCancelable(true);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
