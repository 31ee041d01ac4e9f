package com.jalrolix.voffice.work.request.detail;

import android.app.Activity;

import com.jalrolix.hoaphat.R;

/** Forwards a request to the level above. Service requestAction.forwardRequest; the listener hears of success. */
public class PopupForwarRequest extends RequestConfirmPopup {
    final ListenerforwardRequestOk listener;

    public PopupForwarRequest(String requestId, Activity activity, ListenerforwardRequestOk listener) {
        super(activity, requestId, "requestAction.forwardRequest", R.string.str_forward_request);
        this.listener = listener;
    }

    @Override
    void done() {
        listener.onUpdateForward();
    }
}
