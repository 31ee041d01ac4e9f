package com.jalrolix.voffice.pdfview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

class ScreenStateReceiver extends BroadcastReceiver {
		
		final PdfSignFragment v;

		ScreenStateReceiver(PdfSignFragment piv) {
			v = piv;
		}
	@Override
	public void onReceive(Context arg0, Intent arg1) {
		String action = arg1.getAction();
		// Screen off cancels any running load and sets isAlertShown, so a load that still finishes
		// skips display.
		if (action.equals(Intent.ACTION_SCREEN_OFF)) {
			v.isAlertShown = true;
			if (v.loadTask != null) {
				v.loadTask.cancel(true);
			}
			
		} else if (action.equals(Intent.ACTION_USER_PRESENT)) {
			// After unlock, loading restarts only if no document has loaded and no adapter exists
			// yet.
			if (!v.isPdfLoaded) {
				v.isAlertShown = false;
				if (v.pageAdapter == null) {
					v.loadTask = new PdfLoadTask(this);
					v.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
			
		} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
			
		}

	}
		
	}
