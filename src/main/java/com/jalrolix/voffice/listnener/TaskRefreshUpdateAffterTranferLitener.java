/*
 * Callback reporting the id of a task that was updated.
 */
package com.jalrolix.voffice.listnener;

public interface TaskRefreshUpdateAffterTranferLitener {
    void onTaskUpdated(String taskId);
}
