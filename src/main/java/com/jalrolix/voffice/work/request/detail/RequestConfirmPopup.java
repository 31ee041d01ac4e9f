/*
 * Builds and shows the action dialog in its constructor. Confirm calls send(), which takes the
 * requestId map from RequestDetailRequest, adds the trimmed note and posts it to the subclass's
 * service with this object as the listener. onServiceResponse then either dismisses the dialog and
 * calls done(), or shows the error and leaves the dialog open so the user can try again.
 */
package com.jalrolix.voffice.work.request.detail;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.utils.FunctionCommon;

import java.util.Map;
import java.net.HttpURLConnection;

/**
 * Shared body of the request action popups (close, forward, send, process): a dialog with a note
 * box; confirm sends the service with {requestId, content} and, on "1", calls done().
 */
abstract class RequestConfirmPopup implements ConnectServiceListener {
    public Dialog dialog;
    final Activity activity;
    final String requestId;
    final String service;
    EditText contentEdit;

    /**
     * Subclasses only choose the service name and the title string; the dialog is on screen as
     * soon as the object is built.
     */
    RequestConfirmPopup(Activity activity, String requestId, String service, int titleId) {
        this.activity = activity;
        this.requestId = requestId;
        this.service = service;
        dialog = new Dialog(activity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_request_action);
        ((TextView) dialog.findViewById(R.id.tv_title_popup)).setText(titleId);
        contentEdit = (EditText) dialog.findViewById(R.id.ed_request_action_content);
        dialog.findViewById(R.id.tv_close).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(v -> send());
        dialog.show();
    }

    private void send() {
        Map<String, Object> params = new RequestDetailRequest().buildCloseRequestParams(requestId);
        // An empty box sends an empty content string.
        params.put("content", contentEdit.getText().toString().trim());
        ServerRequest request = new ServerRequest();
        // onServiceResponse does not look at requestCode, so this id does not affect how the reply
        // is handled.
        request.setRequestId(1);
        request.executeParallel(activity, params, service, this);
    }

    @Override
    public void onServiceResponse(int requestCode, ServiceResponse response) {
        // Success needs both HTTP 200 and a data value of exactly "1"; any other data, even with
        // 200, goes to the error path with the response's code and message.
        if (response.getErrorCode() == HttpURLConnection.HTTP_OK && "1".equals(response.getData())) {
            dialog.dismiss();
            // Dismissed first, so the subclass callback runs with the dialog already closed.
            done();
        } else {
            FunctionCommon.showErrorMessage(response.getErrorCode(), response.getMessage(), activity);
        }
    }

    /**
     * Subclass hook, called only after a successful reply.
     */
    abstract void done();
}
