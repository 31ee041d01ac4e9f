/*
 * Single-method callback interface; implementers react in onUpdateForward, which takes and returns
 * nothing.
 */
package com.jalrolix.voffice.work.request.detail;

public interface ListenerforwardRequestOk {
    void onUpdateForward();
}
