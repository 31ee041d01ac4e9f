/*
 * Callback that receives the id of a request to delete.
 */
package com.jalrolix.voffice.work.request.detail;

public interface ListenerDeleteRequest {
	public void onDeleteRequest(String strRequestId);
}
