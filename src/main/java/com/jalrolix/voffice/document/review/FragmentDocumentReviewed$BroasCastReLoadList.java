/*
 * Forwards every broadcast it receives to the fragment's reloadList. The fragment registers it for
 * "Reload_List_Sign" in onCreateView and unregisters it in onDestroyView.
 */
package com.jalrolix.voffice.document.review;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FragmentDocumentReviewed$BroasCastReLoadList extends BroadcastReceiver {
	final FragmentDocumentReviewed fragment;
	
	FragmentDocumentReviewed$BroasCastReLoadList(FragmentDocumentReviewed fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.reloadList();
	}
}
