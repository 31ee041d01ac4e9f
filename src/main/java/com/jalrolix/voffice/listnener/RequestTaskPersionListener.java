/*
 * Callback reporting an action type and whether the request succeeded.
 */
package com.jalrolix.voffice.listnener;

public interface RequestTaskPersionListener {
    void onTaskPersionRequested(String actionType, boolean isSuccess);
}
