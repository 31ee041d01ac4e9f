package com.jalrolix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.DownloadFileAsyncUpdateVersion;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.Utils;

public class UpdateVesionActivity extends Activity implements View.OnClickListener,
		Runnable {
	String currentVersionName = "";
	String newDownloadUrl = "";
	String apkFileName = "VOffice_v1.apk"; // file name of
											// the update file
	public static final int defaultCode = 0;
	TextView updateButton;
	TextView cancelButton;

	long lastCheckTime;

	UpdateVesionActivity$RetreiveFeedTask versionCheckTask = null;
	Boolean isChecking = false;
	DownloadFileAsyncUpdateVersion downloadTask = null;

	protected static Context activityContext;
	TextView newVersionText;
	TextView featuresText;
	TextView titleText;

	private void checkNewVersion() {
		try {
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo(
					this.getPackageName(), defaultCode);
			this.currentVersionName = packageInfo.versionName;
			featuresText.setText("");
			newVersionText.setText(getString(R.string.LOADING));
			isChecking = false;
			try {
				if (!isChecking) {
					isChecking = true;
					versionCheckTask = new UpdateVesionActivity$RetreiveFeedTask(this);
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
			if (!isChecking) {
				isChecking = true;
				versionCheckTask = new UpdateVesionActivity$RetreiveFeedTask(this);
				versionCheckTask.execute(new String[] { "" });
			}
		} catch (Exception e) {
			Toast.makeText(this, this.getString(R.string.alert_connect),
					Toast.LENGTH_LONG).show();
		}
	}

}
