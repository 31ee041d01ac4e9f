/*
 * Callback that receives the list of sources the user chose.
 */
package com.jalrolix.voffice.workpersonal.createoredit;

import java.util.List;

public interface ChooseSourceListener {
	public void onSourcesChosen(List sourceObjs);
}
