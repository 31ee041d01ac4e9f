/*
 * Single-method callback interface; implementers react in onUpdateSend, which takes and returns
 * nothing.
 */
package com.jalrolix.voffice.work.request.detail;

public interface ListenerSendRequestOk {
    void onUpdateSend();
}
