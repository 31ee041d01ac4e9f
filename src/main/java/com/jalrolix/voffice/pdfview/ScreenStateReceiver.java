/*
 * Reacts to screen broadcasts for the PDF fragment. Screen off marks an alert as shown and cancels
 * any load task. Unlocking clears that mark, then starts a new load task on the thread pool only
 * when the PDF is not loaded and no page adapter exists yet.
 */
package com.jalrolix.voffice.pdfview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

class ScreenStateReceiver extends BroadcastReceiver {
		
		final PdfSignFragment fragment;

		ScreenStateReceiver(PdfSignFragment fragment) {
			this.fragment = fragment;
		}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_SCREEN_OFF)) {
			fragment.isAlertShown = true;
			if (fragment.loadTask != null) {
				fragment.loadTask.cancel(true);
			}
			
		} else if (action.equals(Intent.ACTION_USER_PRESENT)) {
			if (!fragment.isPdfLoaded) {
				fragment.isAlertShown = false;
				if (fragment.pageAdapter == null) {
					fragment.loadTask = new PdfLoadTask(this);
					fragment.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
			
		} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
			
		}

	}
		
	}
