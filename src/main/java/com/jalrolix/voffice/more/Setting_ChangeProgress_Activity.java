/*
 * Shows a settings screen whose single image button shows and flips the stored CONFIGDOWNLOAD
 * value between "1" and "0". onCreate applies the language and inflates the layout, then runs
 * findControls, setHandle and loadData in that order; loadData sets the button's image, so the
 * button must already be found. The value is read once into downloadConfig, kept in step with each
 * click, and written back through settingController on every click. Both the back key and the back
 * image open the home screen and finish this one.
 */
package com.jalrolix.voffice.more;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.activity.GotoOtherActivity;
import com.jalrolix.datasqllite.SettingController;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.Utils;

public class Setting_ChangeProgress_Activity extends Activity implements View.OnClickListener{

	TextView tvTitle;

	ImageButton btnChangeProgress;
	ImageView imvBack;

	SettingController settingController;
	Boolean enabled = false;
	/**
	 * Last value read from or written to the store; clicks compare against this copy rather than
	 * reading the store again.
	 */
	String downloadConfig;

	private void findControls(){
		btnChangeProgress = (ImageButton) findViewById(R.id.btnChangeProgress);
		btnChangeProgress.setOnClickListener(this);

	}
	private void setHandle(){
		imvBack = (ImageView) findViewById(R.id.imv_back);
		imvBack.setOnClickListener(this);

	}

	private void loadData(){

		settingController = new SettingController(this);
		downloadConfig	= settingController.getSettingValue("CONFIGDOWNLOAD");


		// Only a match with "1" shows the on icon; any other stored value shows off, and the first
		// click then saves "1".
		if (Utils.equalsIgnoreCase2(downloadConfig,"1")) {
			btnChangeProgress.setImageResource(R.drawable.icon_on);

		}else {
			btnChangeProgress.setImageResource(R.drawable.icon_off);
		}
	}
	public void onBackPressed() {
		openActivity();

		super.onBackPressed();
		overridePendingTransition( R.anim.slide_in2, R.anim.slide_out2 );
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imv_back:
				openActivity();
				break;
			case R.id.btnChangeProgress:
				// Toggle the download setting and store it
				if (Utils.equalsIgnoreCase2(downloadConfig,"1")) {
					downloadConfig="0";
					btnChangeProgress.setImageResource(R.drawable.icon_off);

				}else{
					downloadConfig="1";
					btnChangeProgress.setImageResource(R.drawable.icon_on);
				}
				// Saved on every click, so the store always holds the value that the icon now
				// shows.
				settingController.saveSetting("CONFIGDOWNLOAD",downloadConfig );
				break;
			default:
				break;
		}
	}

	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Utils.applyLanguage(this);
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		setContentView(R.layout.setting_changeprogress);

		findControls();
		setHandle();
		loadData();
	}
	/**
	 * Starts the home screen with an empty bundle and finishes itself, so callers need not call
	 * finish.
	 */
	private void openActivity() {
		Bundle bundle = new Bundle();
		GotoOtherActivity.goToHome((Context) this, bundle);

		finish();
	}
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.applyLanguage(this);
    }

}
