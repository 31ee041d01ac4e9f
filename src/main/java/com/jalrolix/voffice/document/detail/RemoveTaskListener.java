/*
 * After a task is removed, reloads the document's tasks through loadTasksFromDocument; the string
 * passed to onRemove is ignored.
 */
package com.jalrolix.voffice.document.detail;

import com.jalrolix.voffice.workpersonal.detail.LitenerRemoveTaskPersionOk;

class RemoveTaskListener implements LitenerRemoveTaskPersionOk {
    final DocumentDetailActivity activity;

    RemoveTaskListener(DocumentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRemove(String view) {
        activity.loadTasksFromDocument();
    }
}
