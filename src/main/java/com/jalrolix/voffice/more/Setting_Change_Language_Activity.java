/*
 * Lets the user pick Vietnamese or English for the app and marks the current choice with a check
 * icon. onCreate applies the saved language before inflating the layout, then wires the listeners
 * on the rows and icons and shows the check for the current default locale. Picking a language
 * sets the process default locale, updates the application resources, saves an English flag as a
 * preference, opens the home screen and finishes. Back and the back image also go home and finish.
 */
package com.jalrolix.voffice.more;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.activity.GotoOtherActivity;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.Utils;

import java.util.Locale;

public class Setting_Change_Language_Activity extends Activity implements
		View.OnClickListener {

	LinearLayout llVietnamese, llEnglish;
	ImageView imvVietnamese, imvEnglish;

	ImageView imvBack;
	TextView tvTitle;

	private void findViews() {
		llVietnamese = (LinearLayout) findViewById(R.id.ll_vietnamese);
		llEnglish = (LinearLayout) findViewById(R.id.ll_english);

		imvVietnamese = (ImageView) findViewById(R.id.imv_vietnamese);
		imvEnglish = (ImageView) findViewById(R.id.imv_english);

		imvBack = (ImageView) findViewById(R.id.imv_back);
		tvTitle = (TextView) findViewById(R.id.tv_change_language_title);

		llVietnamese.setOnClickListener(this);
		llEnglish.setOnClickListener(this);

		imvVietnamese.setOnClickListener(this);
		imvEnglish.setOnClickListener(this);
		
		imvBack.setOnClickListener(this);

	}

	/**
	 * lang is a bare language code ("vi" or "en"). The default changes for the whole process, and
	 * the application resources are updated before going home.
	 */
	private void setLanguage(String lang){
		// A Locale built from the language code alone has no country, so its toString is just "vi"
		// or "en".
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getApplicationContext().getResources().updateConfiguration(config, null);
		// Stored where Utils.applyLanguage reads it, so the rebuilt main screen keeps this language.
		Utils.putBooleanPref(this, getString(R.string.english_text), lang.startsWith("en"));
		openActivity();
		finish();
	}
	
	private void setClick(){
		Locale current = getResources().getConfiguration().locale;
		// Matches the vi/VN locale that Utils.applyLanguage set in onCreate, whose toString is
		// "vi_VN". Anything else shows the English check mark.
		if(Locale.getDefault().toString().toLowerCase().equals("vi_vn")){
			imvVietnamese.setVisibility(View.VISIBLE);
			imvEnglish.setVisibility(View.GONE);
		}else{
			imvEnglish.setVisibility(View.VISIBLE);
			imvVietnamese.setVisibility(View.GONE);
		}
	}
	
	public void onBackPressed() {
		openActivity();
		finish();

		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
			case R.id.ll_english:
			case  R.id.imv_english:
				setLanguage("en");
				// These run after setLanguage has already started the home screen and called
				// finish, so they only change this closing screen.
				imvEnglish.setVisibility(View.VISIBLE);
				imvEnglish.setImageResource(R.drawable.ic_check);
				imvVietnamese.setVisibility(View.GONE);

				break;
			case R.id.ll_vietnamese:
			case R.id.imv_vietnamese:
				setLanguage("vi");
				imvVietnamese.setVisibility(View.VISIBLE);
				imvVietnamese.setImageResource(R.drawable.ic_check);
				imvEnglish.setVisibility(View.GONE);
				break;
			case R.id.imv_back:
				openActivity();
				finish();
				break;
			default:
				break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		Utils.applyLanguage(this);
		setContentView(R.layout.setting_change_language);
		findViews();
		setClick();
	}

	/**
	 * Unlike the progress screen's openActivity, this one does not finish, so each caller calls
	 * finish itself.
	 */
	private void openActivity() {
		Bundle bundle = new Bundle();

		GotoOtherActivity.goToHome((Context) this, bundle);

	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the saved language whenever a configuration change is delivered to this
        // activity.
        Utils.applyLanguage(this);
    }

}
