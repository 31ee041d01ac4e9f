package com.jalrolix.voffice.workpersonal.detail;

/**
 * Callback that receives, through onReject, the id of a task.
 */
public interface LitenerRejectPreOk {
	public void onReject(String taskId);
}
