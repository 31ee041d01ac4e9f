/*
 * Shows whether a newer app version is available and lets the user download it. onCreate applies
 * the language, inflates the layout, hides both buttons and starts RetreiveFeedTask. That task
 * fetches the version document on a background thread and returns the version, description and
 * download URL joined by ClassVarCommon.splitSeparator. showVersionInfo splits that string on the
 * UI thread, fills the text views and reveals the update and cancel buttons only when a URL is
 * present. The isChecking flag, shared by the activity and the task, keeps run() from starting a
 * second check while one is running; the update button starts DownloadFileAsyncUpdateVersion with
 * the stored URL.
 */
package com.jalrolix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.ClassVarCommon;
import com.jalrolix.voffice.utils.DownloadFileAsyncUpdateVersion;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.ServerPath;
import com.jalrolix.voffice.utils.UpdateControl;
import com.jalrolix.voffice.utils.Utils;

public class UpdateVesionActivity extends Activity implements View.OnClickListener,
		Runnable {
	String currentVersionName = "";
	/**
	 * Filled by showVersionInfo from the third part of the task's result, and stays empty until
	 * then.
	 */
	String newDownloadUrl = "";
	String apkFileName = "VOffice_v1.apk"; // file name of
											// the update file
	public static final int defaultCode = 0;
	TextView updateButton;
	TextView cancelButton;

	long lastCheckTime;

	RetreiveFeedTask versionCheckTask = null;
	Boolean isChecking = false;
	DownloadFileAsyncUpdateVersion downloadTask = null;

	protected static Context activityContext;
	TextView newVersionText;
	TextView featuresText;
	TextView titleText;

	private void checkNewVersion() {
		try {
			// Flags 0 asks for the basic package data only; versionName is later shown beside the
			// fetched version.
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo(
					this.getPackageName(), defaultCode);
			this.currentVersionName = packageInfo.versionName;
			featuresText.setText("");
			newVersionText.setText(getString(R.string.LOADING));
			// Clearing the flag here means a check always starts from onCreate, whatever state an
			// earlier task left.
			isChecking = false;
			try {
				if (!isChecking) {
					isChecking = true;
					versionCheckTask = new RetreiveFeedTask(this);
					versionCheckTask.execute(new String[] { "" });
				}
			} catch (Exception e) {
				Toast.makeText(this, getString(R.string.alert_connect),
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			FunctionCommon.handleException(this, e);
		}
	}

	private void initViews() {
		updateButton = (TextView) findViewById(R.id.buttonUpdate);
		updateButton.setVisibility(View.GONE);
		updateButton.setOnClickListener(this);
		cancelButton = (TextView) findViewById(R.id.buttonCancel);
		cancelButton.setVisibility(View.GONE);
		cancelButton.setOnClickListener(this);
		featuresText = (TextView) findViewById(R.id.textViewFeatures);
		newVersionText = (TextView) findViewById(R.id.textViewNewVersion);
		titleText = (TextView) findViewById(R.id.tvTitleUpdate);
		activityContext = this;
		downloadTask = new DownloadFileAsyncUpdateVersion(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.buttonUpdate:
			// An AsyncTask instance can run only once, so each tap builds a new download task
			// rather than reusing the one made in initViews.
			downloadTask = new DownloadFileAsyncUpdateVersion(this);
			downloadTask.execute(new String[] { newDownloadUrl });
			break;
		case R.id.buttonCancel:
			finish();
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Utils.applyLanguage(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.applyLanguage(this);
		setContentView(R.layout.layout_newversion);
		initViews();
		checkNewVersion();
	}

	@Override
	public void run() {
		try {
			// Skips the start when a check is already running; the flag is cleared only in
			// showVersionInfo.
			if (!isChecking) {
				isChecking = true;
				versionCheckTask = new RetreiveFeedTask(this);
				versionCheckTask.execute(new String[] { "" });
			}
		} catch (Exception e) {
			Toast.makeText(this, this.getString(R.string.alert_connect),
					Toast.LENGTH_LONG).show();
		}
	}

	static class RetreiveFeedTask extends AsyncTask {
		final UpdateVesionActivity activity;

		RetreiveFeedTask(UpdateVesionActivity activity) {
			super();
			this.activity = activity;
		}

		protected String fetchVersionInfo(String... urls) {
			String result = "";
			try {
				activity.isChecking = true;
				String urlDownload = ServerPath.versionCheckUrl;
				// Each field is cut from the raw text by matching the opening tag plus everything
				// up to the next '<', then deleting the tag, so '<version>2.1</version>' gives
				// '2.1'.
				String rawText = UpdateControl.fetchUrlContent(urlDownload);
				String version = UpdateControl.firstRegexMatch("<version>[^<]*",
						rawText);
				version = version.replaceAll("<version>", "");

				String url_update = UpdateControl.firstRegexMatch(
						"<url_update>[^<]*", rawText);
				url_update = url_update.replaceAll("<url_update>", "");

				String description = UpdateControl.firstRegexMatch(
						"<description>[^<]*", rawText);
				description = description.replaceAll("<description>", "");

				String descriptionEN = UpdateControl.firstRegexMatch(
						"<description_En>[^<]*", rawText);
				descriptionEN = descriptionEN.replaceAll("<description_En>", "");

				String userNameStr = activity.getResources().getString(
						R.string.english_text);
				// Picks the English description when the preference named by the english_text
				// string is true, and the default one otherwise; false is the fallback when the
				// preference is absent.
				boolean statusEnglish = Utils.getBooleanPrefFrom(activity,
						userNameStr, false);

				if (statusEnglish) {
					result = version + ClassVarCommon.splitSeparator
							+ descriptionEN + ClassVarCommon.splitSeparator
							+ url_update;
				} else {
					result = version + ClassVarCommon.splitSeparator
							+ description + ClassVarCommon.splitSeparator
							+ url_update;
				}
			} catch (Exception e) {
				// Any failure leaves result as the empty string, which showVersionInfo treats as
				// no new version.
				e.printStackTrace();
			}
			return result;
		}

		protected void showVersionInfo(String versionInfo) {
			activity.isChecking = false;
			if (versionInfo != null) {
				// String.split treats splitSeparator as a regular expression and drops trailing
				// empty parts, so a result with an empty description and URL yields only the
				// version.
				String parts[] = versionInfo.split(ClassVarCommon.splitSeparator);
				if (parts.length > 0 && parts[0] != null && parts[0].length() > 0) {
					activity.newVersionText.setText(activity.getString(
							R.string.phienbanhienthaydoi, parts[0],
							activity.currentVersionName));
				} else {
					// Empty version text, as after a failed fetch, hides the version line.
					activity.newVersionText.setVisibility(View.GONE);
				}
				if (parts.length > 1 && parts[1] != null && parts[1].length() > 0) {
					activity.featuresText.setText(parts[1]);
					activity.featuresText.setVisibility(View.VISIBLE);
					activity.titleText.setVisibility(View.VISIBLE);
					activity.titleText.setText(activity
							.getString(R.string.versiondescription));
				} else {
					activity.featuresText.setVisibility(View.GONE);
					activity.titleText.setVisibility(View.GONE);
				}
				// The buttons were hidden in initViews and become visible only here, so without a
				// download URL the user sees no update or cancel action.
				if (parts.length > 2 && parts.length > 2 && parts[2] != null
						&& parts[2].length() > 0) {
					activity.newDownloadUrl = parts[2];
					activity.updateButton.setVisibility(View.VISIBLE);
					activity.cancelButton.setVisibility(View.VISIBLE);
				}
			} else {
				activity.newVersionText.setVisibility(View.GONE);
				activity.featuresText.setVisibility(View.GONE);
				activity.titleText.setVisibility(View.GONE);
			}
		}

		@Override
		protected Object doInBackground(Object[] os) {
			return fetchVersionInfo((String[]) os);
		}

		@Override
		protected void onPostExecute(Object o) {
			showVersionInfo((String) o);
		}
	}
}
