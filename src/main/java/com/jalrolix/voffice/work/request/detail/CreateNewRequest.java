/*
 * Screen for writing a new request or editing one. onCreate reads the INTENTDATA bundle and, in
 * EDIT mode, fills the form from the passed detail object. save checks the fields, builds the
 * parameters and sends them through ServerRequest, picking update or create by whether a detail
 * was loaded. onServiceResponse closes the screen with RESULT_OK after a broadcast when the server
 * confirms, and shows an error otherwise.
 */
package com.jalrolix.voffice.work.request.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.utils.FunctionCommon;

import java.util.HashMap;
import java.util.Map;
import java.net.HttpURLConnection;

/**
 * Writes a new request (kien nghi) or edits one. Extra "INTENTDATA" is a bundle with TYPEDATA
 * "CREATE" or "EDIT" and, for EDIT, DATA = the NewRequsetDetailObj. Saves through
 * requestAction.createRequest / requestAction.updateRequest; a title and a recipient are required.
 */
public class CreateNewRequest extends Activity implements ConnectServiceListener {
    /**
     * Null in create mode, including when the bundle is missing or TYPEDATA is not "EDIT"; whether
     * it is null decides update versus create.
     */
    NewRequsetDetailObj detail;
    EditText titleEdit, contentEdit, recipientEdit, dateDoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_new_request);
        Bundle data = getIntent().getBundleExtra("INTENTDATA");
        // Only "EDIT" loads DATA; "CREATE", any other value or no bundle leaves the form empty.
        if (data != null && "EDIT".equals(data.getString("TYPEDATA"))) {
            detail = (NewRequsetDetailObj) data.getSerializable("DATA");
        }
        titleEdit = (EditText) findViewById(R.id.edTitleRequest);
        contentEdit = (EditText) findViewById(R.id.edContentRequest);
        recipientEdit = (EditText) findViewById(R.id.edRecipientRequest);
        dateDoneEdit = (EditText) findViewById(R.id.edDateDoneRequest);
        if (detail != null) {
            titleEdit.setText(detail.getTitle());
            contentEdit.setText(detail.getContent());
            recipientEdit.setText(detail.getRecipientId());
            dateDoneEdit.setText(detail.getDateDone());
        }
        findViewById(R.id.ic_back).setOnClickListener(v -> finish());
        findViewById(R.id.tvSaveRequest).setOnClickListener(v -> save());
    }

    private void save() {
        String title = titleEdit.getText().toString().trim();
        String recipient = recipientEdit.getText().toString().trim();
        // Title and recipient are checked after trimming, so spaces alone fail; content and done
        // date may be empty.
        if (title.length() == 0 || recipient.length() == 0) {
            Toast.makeText(this, R.string.str_request_required, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        if (detail != null) {
            // requestId is sent only for an edit, and tells the server which request to update.
            params.put("requestId", detail.getRequestId());
        }
        params.put("title", title);
        params.put("content", contentEdit.getText().toString().trim());
        params.put("recipientId", recipient);
        params.put("dateDone", dateDoneEdit.getText().toString().trim());
        ServerRequest request = new ServerRequest();
        // This screen sends only this one call, so onServiceResponse does not look at requestCode.
        request.setRequestId(1);
        request.executeParallel(this, params, detail != null ? "requestAction.updateRequest" : "requestAction.createRequest", this);
    }

    @Override
    public void onServiceResponse(int requestCode, ServiceResponse response) {
        // Both an HTTP 200 and data equal to "1" are needed; a 200 whose data is "0" goes to the
        // error branch.
        if (response.getErrorCode() == HttpURLConnection.HTTP_OK && "1".equals(response.getData())) {
            // Receivers of this action get update_after_finished set to true before this screen
            // closes.
            Intent i = new Intent("fragmentMotional_broadsast_delete");
            i.putExtra("update_after_finished", true);
            sendBroadcast(i);
            setResult(RESULT_OK);
            finish();
        } else {
            FunctionCommon.showErrorMessage(response.getErrorCode(), response.getMessage(), this);
        }
    }
}
