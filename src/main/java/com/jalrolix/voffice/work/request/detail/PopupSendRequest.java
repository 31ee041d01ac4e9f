package com.jalrolix.voffice.work.request.detail;

import android.app.Activity;

import com.jalrolix.hoaphat.R;

/** Sends the handled request back to its requester. Service requestAction.sendRequest; the listener hears of success. */
public class PopupSendRequest extends RequestConfirmPopup {
    final ListenerSendRequestOk listener;

    public PopupSendRequest(NewRequsetDetailObj detail, String requestId, Activity activity, ListenerSendRequestOk listener) {
        super(activity, requestId, "requestAction.sendRequest", R.string.str_send_request);
        this.listener = listener;
    }

    @Override
    void done() {
        listener.onUpdateSend();
    }
}
