package com.jalrolix.voffice.workpersonal.detail;

/**
 * Callback that passes completed progress-update values as an ObjUpdatePro.
 */
public interface LitenerUpdateProOk {
	public void onUpdate(ObjUpdatePro obj);
}
