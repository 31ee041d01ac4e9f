/*
 * Callback delivering a task id and an untyped list after a transfer.
 */
package com.jalrolix.voffice.listnener;

import java.util.ArrayList;

public interface TaskTransferDipartPerformListener {
    void onTransferPerformed(String taskId, ArrayList list);
}
