package com.jalrolix.voffice.workpersonal.detail;

/**
 * Callback that passes completed approval values as an ObjApprovePersion.
 */
public interface LitenerApprovePreOk {
	public void onApprove(ObjApprovePersion obj);
}
