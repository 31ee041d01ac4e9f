/*
 * Single-method callback interface; implementers react in onUpdateClose, which takes and returns
 * nothing.
 */
package com.jalrolix.voffice.work.request.detail;

public interface ListenerCloseRequestOk {
    void onUpdateClose();
}
