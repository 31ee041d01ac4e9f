/*
 * Shows a non-cancelable update prompt that fills an inflated layout with the given description
 * and fixed resource strings, then sizes it to 90% of the screen width. The update button
 * dismisses the prompt and starts a DownloadFileAsyncUpdateVersion task on the stored link. The
 * cancel button dismisses it and finishes the hosting activity. showInvalidVersion must run before
 * the other methods, because it sets the context, link and dialog they use.
 */
package com.jalrolix.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.DownloadFileAsyncUpdateVersion;

public class PopupValidVersionApp implements View.OnClickListener {
	private Activity context;
	private Dialog dialog;
	public static final int INITIAL_STATE = 0;
	private String link = "";
	
	private TextView tvFeatures;
	private TextView tvDescriptionUpdate;
	private TextView tvNewVersion;
	long millisecond;
	Boolean dialogShow = false;
	DownloadFileAsyncUpdateVersion downloadFileAsyncUpdateVersion = null;
	
	private TextView btnUpdate,btnCancel;
	/**
	 * The dialog reference is kept after dismissing, so showDialog can bring the same dialog back
	 * later.
	 */
	public void removeDialog(){
		if(dialog!=null){
			dialog.dismiss();
		}
	}
	
	public void showInvalidVersion(Activity context, String description, String link, String versionName, String mandatory) {
		this.context = context;
		// The link is stored for onClick, which hands it to the download task when the update
		// button is pressed.
		this.link = link;
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.layout_popup_invalid_version,
				null);
		dialog = new Dialog(context, R.style.MyDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.show();
		// This is set after show, so the back key cannot close the prompt; only the two buttons or
		// removeDialog close it.
		dialog.setCancelable(false);
		
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		
		btnUpdate = ((TextView)layout.findViewById(R.id.buttonUpdate));
		btnUpdate.setOnClickListener(this);
		btnCancel = (TextView)layout.findViewById(R.id.buttonCancel);
		btnCancel.setText(context.getResources().getString(R.string.cancel_bluetooth));
		btnCancel.setOnClickListener(this);
		tvFeatures = (TextView)layout.findViewById(R.id.textViewFeatures);
		tvDescriptionUpdate = (TextView)layout.findViewById(R.id.tvTitleUpdate);
		downloadFileAsyncUpdateVersion = new DownloadFileAsyncUpdateVersion(context);

		tvFeatures.setText(description);
		tvFeatures.setVisibility(View.VISIBLE);
		tvDescriptionUpdate.setVisibility(View.VISIBLE);
		tvDescriptionUpdate.setText(context.getResources().getString(R.string.versiondescription));
		tvNewVersion =((TextView)layout.findViewById(R.id.textViewNewVersion));
		tvNewVersion.setText(context.getResources().getString(R.string.title_version_old));
		
		// Only the width is forced here; the height still wraps the inflated content.
		resizeDialog(context);
	}
	
	public void resizeDialog(Context context) {
		if (this.dialog != null) {
			DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
			// Integer arithmetic: a 1080-pixel-wide screen gives 1080 * 90 / 100 = 972 pixels.
			int width = displaymetrics.widthPixels * 90 / 100;
			this.dialog.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
		}
	}
	
	public void showDialog()
	{
		if (this.dialog != null) {
			this.dialog.show();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonUpdate:
				this.dialog.dismiss();
				// A new task object is created for each click and run with the link saved by
				// showInvalidVersion.
				downloadFileAsyncUpdateVersion = new DownloadFileAsyncUpdateVersion(this.context);
				downloadFileAsyncUpdateVersion.execute(link);
			break;
		case R.id.buttonCancel:
			this.dialog.dismiss();
			// Cancel ends the whole activity passed to showInvalidVersion, not just the dialog.
			this.context.finish();
			break;
		default:
			break;
		}
	}
}
