/*
 * Shows a dialog in which the user approves or rejects a mission process with a comment, sends
 * that choice to the server and reports the result. The caller builds it with the action type,
 * calls setRefreshListener, then calls showPopup(activity), which inflates the layout, shows the
 * dialog and wires the views and listeners. Pressing the approve button builds parameters through
 * WorkRequest and sends missionAction.approveOrRejectProcess through ServerRequest, with this
 * object as the listener. onServiceResponse then closes the spinner, and handleApproveResult shows
 * a toast; on success it also refreshes the caller, broadcasts the change and closes the dialog.
 */
package com.jalrolix.voffice.work;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.RefreshListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;

import java.util.Map;
import java.net.HttpURLConnection;

public class ApproveProprogressingPopup implements View.OnClickListener, ConnectServiceListener {
    /**
     * These are the values for actionType. The popup's labels, validation and messages all follow
     * which one was passed in as approveFlag.
     */
    public static final int TYPE_REJECT = 0;
    public static final int TYPE_APPROVE = 1;
    TextView markContentView;
    private String missionId;
    private String processId;
    private ProgressDialog progressDialog;
    private EditText contentEditText;
    private TextView cancelView;
    private TextView approveView;
    private RefreshListener refreshListener;
    Activity activity;
    public Dialog dialog;
    int actionType = TYPE_REJECT;
    private TextView titleView;
    private int index;
    private int workType = 0;

    public ApproveProprogressingPopup(int typeofwork, String processId, String missionId, int approveFlag, int index) {

        this.missionId = missionId;
        this.processId = processId;
        this.workType = typeofwork;
        this.actionType = approveFlag;
        this.index = index;
    }

    /**
     * Must run after showPopup has set activity, since every text comes from it. Approval shows
     * the R.string.y_kien_chidao_comment counter and hides the rq view. Rejection shows the reject
     * counter and keeps rq visible, matching the rule in onClick that a rejection needs content.
     * Both counters start at 2000.
     */
    private void bindViews(View popUpView) {
        cancelView = (TextView) popUpView.findViewById(R.id.tvCancel);
        approveView = (TextView) popUpView.findViewById(R.id.tvApprove);
        markContentView = (TextView) popUpView.findViewById(R.id.tvMarkContent);
        titleView = (TextView) popUpView.findViewById(R.id.tv_approve_title);
        TextView rq = (TextView) popUpView.findViewById(R.id.tv_result_daipart_assign_red);

        contentEditText = (EditText) popUpView.findViewById(R.id.editContent);

        if (actionType == TYPE_APPROVE) {
            markContentView.setText(Html.fromHtml(activity.getString(R.string.y_kien_chidao_comment, "2000")));

            rq.setVisibility(View.GONE);
        } else {
            markContentView.setText(Html.fromHtml(activity.getString(R.string.task_persion_reject_comment, "2000")));

        }
        if (actionType == TYPE_APPROVE) {
            contentEditText.setHint(R.string.input_content_approve);
            titleView.setText(activity.getResources().getString(R.string.title_approve_work));
        } else {
            contentEditText.setHint(R.string.input_content_reject);
            titleView.setText(activity.getResources().getString(R.string.title_reject_work));
        }
    }

    /**
     * Success needs both an HTTP 200 code and data equal to "1". Any other combination shows the
     * failure message for the current action and leaves the dialog open so the user can try again.
     * refreshListener must be set before this runs, because success calls it without a null check.
     */
    private void handleApproveResult(ServiceResponse approveResponse) {
        String message;
        if (approveResponse.getErrorCode() == HttpURLConnection.HTTP_OK) {
            if (approveResponse.getData().equals("1")) {
                if (actionType == TYPE_APPROVE) {
                    Toast.makeText(activity, activity.getString(R.string.approve_process_success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.rejecct_process_success), Toast.LENGTH_SHORT).show();
                }
                refreshListener.onRefresh();
                // The "broadsact_delete" broadcast carries index, missionId and type_of_work so
                // receivers can find the affected item; isApprove is sent as true for both
                // actions.
                Intent i = new Intent("broadsact_delete");
                i.putExtra("index", index);
                i.putExtra("missionId", missionId);
                i.putExtra("isApprove", true);
                i.putExtra("type_of_work", workType);
                activity.sendBroadcast(i);
                if (activity.getCurrentFocus() != null) {
                    InputMethodManager inputManager = (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }
                dialog.dismiss();
                return;
            } else {
                if (actionType != TYPE_APPROVE) {
                    message = activity.getString(R.string.rejecct_process_unsuccess);
                } else {
                    message = activity.getString(R.string.approve_process_unsuccess);
                }
            }
        } else {
            if (actionType != TYPE_APPROVE) {
                message = activity.getString(R.string.rejecct_process_unsuccess);
            } else {
                message = activity.getString(R.string.approve_process_unsuccess);
            }
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    private void showProgressDialog(String message) {

        try {
            // Shows an indeterminate spinner that the back key can cancel but a touch outside
            // can't. The cancel listener does nothing, so cancelling only hides the spinner; the
            // request still completes and onServiceResponse still runs.
            progressDialog = ProgressDialog.show(activity, "", message, true, true);

            if (progressDialog != null) {
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void bindListeners() {
        approveView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // Keeps the counter at 2000 minus the typed length; for example, 150 typed characters show
        // 1850.
        contentEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (actionType == TYPE_APPROVE) {
                    markContentView.setText(Html.fromHtml(activity.getString(R.string.y_kien_chidao_comment,
                            (2000 - s.length()))));
                } else {
                    markContentView.setText(Html.fromHtml(activity.getString(R.string.task_persion_reject_comment,
                            (2000 - s.length()))));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The comment is sent exactly as typed, without trimming.
     */
    private void sendApproveRequest() {
        WorkRequest request = new WorkRequest();
        Map dataRq = request.createApproveOrRejectParams(missionId, processId, actionType, contentEditText.getText()
                .toString());
        showProgressDialog(activity.getResources().getString(R.string.TEXT_LOADING));
        ServerRequest serverRequest = new ServerRequest();
        serverRequest.executeParallel(activity, dataRq, "missionAction.approveOrRejectProcess", this);
    }

    /**
     * Only re-shows a dialog that showPopup has already created; before that, it does nothing.
     */
    public void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onServiceResponse(int operationCode, ServiceResponse response) {
        // operationCode is ignored because this object sends only one kind of request.
        progressDialog.dismiss();
        handleApproveResult(response);
    }

    public void showPopup(Activity activity) {
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) this.activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.approve_processing_layout, null);
        dialog = new Dialog(this.activity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
        bindViews(view);
        bindListeners();
    }

    public void setRefreshListener(RefreshListener l) {
        refreshListener = l;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvApprove:
                // A rejection requires a comment. The length check counts spaces, so a comment
                // made only of spaces passes.
                if (actionType == TYPE_REJECT) {
                    if (contentEditText.getText().toString().length() == 0) {
                        Toast.makeText(activity, activity.getString(R.string.not_input_content_reject),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                sendApproveRequest();
                break;
            case R.id.tvCancel:
                // Hides the keyboard first so it doesn't stay open over the activity after the
                // dialog closes.
                if (activity.getCurrentFocus() != null) {
                    InputMethodManager inputManager = (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }
                dialog.dismiss();
                dialog.cancel();
                break;
            default:
                break;
        }
    }

}
