/*
 * Single-method callback interface; implementers react in onUpdateProcess, which takes and returns
 * nothing.
 */
package com.jalrolix.voffice.work.request.detail;

public interface ListenerProcessRequestOk {
    void onUpdateProcess();
}
