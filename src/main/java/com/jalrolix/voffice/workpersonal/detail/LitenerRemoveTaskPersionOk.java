package com.jalrolix.voffice.workpersonal.detail;

/**
 * Callback that receives, through onRemove, the id of a task.
 */
public interface LitenerRemoveTaskPersionOk {
	public void onRemove(String taskId);
}
