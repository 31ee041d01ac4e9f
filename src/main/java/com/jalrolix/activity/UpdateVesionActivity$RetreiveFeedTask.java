package com.jalrolix.activity;

import android.os.AsyncTask;
import android.view.View;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.ClassVarCommon;
import com.jalrolix.voffice.utils.ServerPath;
import com.jalrolix.voffice.utils.UpdateControl;
import com.jalrolix.voffice.utils.Utils;

class UpdateVesionActivity$RetreiveFeedTask extends AsyncTask {
	final UpdateVesionActivity activity;

	UpdateVesionActivity$RetreiveFeedTask(UpdateVesionActivity activity) {
		super();
		this.activity = activity;
	}

	protected String fetchVersionInfo(String... urls) {
		String result = "";
		try {
			activity.isChecking = true;
			String urlDownload = ServerPath.versionCheckUrl;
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
			e.printStackTrace();
		}
		return result;
	}

	protected void showVersionInfo(String versionInfo) {
		activity.isChecking = false;
		if (versionInfo != null) {
			String parts[] = versionInfo.split(ClassVarCommon.splitSeparator);
			if (parts.length > 0 && parts[0] != null && parts[0].length() > 0) {
				activity.newVersionText.setText(activity.getString(
						R.string.phienbanhienthaydoi, parts[0],
						activity.currentVersionName));
			} else {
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
