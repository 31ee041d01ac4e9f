/*
 * Callback delivering leader, other-leader, user and parent ids after an assignment update.
 */
package com.jalrolix.voffice.listnener;

public interface UpdateTaskDipartAssignListener {
    void onAssignUpdated(String leaderId, String otherLeaderId, String userId, String parentId);
}
