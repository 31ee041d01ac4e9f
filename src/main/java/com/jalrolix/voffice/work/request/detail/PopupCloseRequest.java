/*
 * Thin subclass of RequestConfirmPopup that supplies the close service and title. The base calls
 * its done() hook after a successful reply, and the hook passes the close on to the listener.
 */
package com.jalrolix.voffice.work.request.detail;

import android.app.Activity;

import com.jalrolix.hoaphat.R;

/** Closes a request. Service requestAction.closeRequest; the listener hears of success. */
public class PopupCloseRequest extends RequestConfirmPopup {
    final ListenerCloseRequestOk listener;

    public PopupCloseRequest(String requestId, Activity activity, ListenerCloseRequestOk listener) {
        super(activity, requestId, "requestAction.closeRequest", R.string.str_close_request);
        this.listener = listener;
    }

    @Override
    void done() {
        // Reached only after the base has dismissed the dialog on a "1" reply.
        listener.onUpdateClose();
    }
}
