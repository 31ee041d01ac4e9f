package com.jalrolix.voffice.work.request.detail;

import android.app.Activity;

import com.jalrolix.hoaphat.R;

/** Records that the recipient handles the request himself. Service requestAction.processRequest; the listener hears of success. */
public class PopupProcessRequest extends RequestConfirmPopup {
    final ListenerProcessRequestOk listener;

    public PopupProcessRequest(NewRequsetDetailObj detail, String requestId, Activity activity, ListenerProcessRequestOk listener) {
        super(activity, requestId, "requestAction.processRequest", R.string.str_process_request);
        this.listener = listener;
    }

    @Override
    void done() {
        listener.onUpdateProcess();
    }
}
