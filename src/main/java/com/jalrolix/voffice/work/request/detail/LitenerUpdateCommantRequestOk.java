/*
 * Callback that receives a request id once its comment update succeeds.
 */
package com.jalrolix.voffice.work.request.detail;

public interface LitenerUpdateCommantRequestOk {
	public void onUpdateCommentOk(String strRequesId);
}
