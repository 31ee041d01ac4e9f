package com.jalrolix.voffice.documentsign.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.voffice.listnener.ChooseListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.InterfaceCommon;
import com.jalrolix.voffice.listnener.OnReloadReplaceUserSign;
import com.jalrolix.voffice.listnener.SignInOtherListener;
import com.jalrolix.voffice.listnener.SignInPDFViewListener;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;
import java.util.ArrayList;
import org.mobiledeeplinking.android.LoginActivity;

public class DocumentSignDetailItemActivity extends Activity implements
		View.OnClickListener, View.OnLongClickListener, ChooseListener,
		ConnectServiceListener, OnReloadReplaceUserSign, SignInOtherListener,
		SignInPDFViewListener, SignListener {

	public static boolean isCreated;

	RelativeLayout rootLayout;

	public static ArrayList selectedItems;
	public static int signMode;
	public static boolean hasCommentPdf;
	private Bundle extras;
	DocumentSignObj documentSign;

	Activity activity;

	static boolean isSigning2;
	private String documentCode;
	private String caErrorMessage;
	String documentIdText = "";

	String currentUser;
	int attachMode;
	private String assignerComment;
	private String assignerName;

	private int currentIndex;
	boolean canDrawOverlay;

	@SuppressWarnings("static-access")
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		activity = this;
		Utils.applyLocale(this);
		// Settings.canDrawOverlays exists only from API 23; on older devices canDrawOverlay keeps
		// its default false.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // case up 6.0
			canDrawOverlay = Settings.canDrawOverlays(this);
		}
	 
		setContentView(R.layout.layout_activity_detail_van_ban_ky);
		Utils.lastTextV = Utils.lastTextU
				+ " - "
				+ getResources().getString(R.string.title_documentsign_detail);
		caErrorMessage = Utils.getStringPref(this, "CustomerInfo",
				getResources().getString(R.string.supportCustomerInfoDefaut));
		extras = getIntent().getExtras();
		documentSign = (DocumentSignObj) extras.getSerializable("data");
		currentUser = GlobalInfo.userName;
		documentCode = documentSign.getSignerName();
		documentIdText = documentSign.getUnitName();
		// Both "index" and "isWithSecretary" must be present as Integer extras; a missing key
		// unboxes null and throws, as does a missing "data" or absent extras bundle.
		attachMode = (Integer) getIntent().getExtras().get("index");
		signMode = (Integer) getIntent().getExtras().get("isWithSecretary");
		assignerComment = getResources().getString(R.string.text_EmptyValue);
		assignerName = getResources().getString(R.string.text_EmptyValue);
		showLoadingDialog2();
		initViews();
		loadDetail();
		try {
			// Registers only once per instance; onDestroy unregisters and nulls the field, so a
			// recreated activity registers again. A failed registration is only printed and leaves
			// the field set.
			if (updateDetailReceiver == null) {
				IntentFilter intentfilter = new IntentFilter(
						"broadsact_signdone");
				updateDetailReceiver = new BroasCastUpdateDetailDocSign();
				registerReceiver(updateDetailReceiver, intentfilter);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			if (reloadReceiver == null) {
				IntentFilter intentfilter = new IntentFilter(
						"broadsact_Reload_detail_sign");
				reloadReceiver = new BroasCastReLoadDetail();
				registerReceiver(reloadReceiver, intentfilter);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		isCreated = true;
	}

	BroasCastReLoadDetail reloadReceiver;

	private BroasCastUpdateDetailDocSign updateDetailReceiver;
 
	@Override
	protected void onDestroy() {

		if (updateDetailReceiver != null) {
			unregisterReceiver(updateDetailReceiver);
			updateDetailReceiver = null;
		}

		if (reloadReceiver != null) {
			unregisterReceiver(reloadReceiver);
			reloadReceiver = null;
		}

		if (InterfaceCommon.primarySignInListener != null) {
			InterfaceCommon.primarySignInListener = null;
		}
		// Static state outlives the instance, so it is reset here to keep the next detail screen
		// from seeing this one's selection or comment flag.
		hasCommentPdf = false;
		selectedItems = null;
		isCreated = false;
		// Uses lastTextV as built in onCreate, and resources are read before super.onDestroy.
		Utils.logUserAction( activity, Utils.lastText, Utils.lastTextV + " - "
				+ getResources().getString(R.string.action_close_form_sign), String.valueOf(""), String
				.valueOf(""), String.valueOf(""), Utils.nowFormatted());
		super.onDestroy();
	}

	@Override
	public boolean onLongClick(View v) {
		String descriptions = "";
		switch (v.getId()) {
		case R.id.img_ky:
			// A currentIndex of 1 shows the review wording for the sign button.
			if (currentIndex == 1) {
				descriptions = getResources().getString(
						R.string.description_button_sign_review);
			} else {
				descriptions = getResources().getString(
						R.string.description_button_sign);
			}
			break;
		 
	  
		case R.id.img_see_all:
			descriptions = getResources().getString(
					R.string.description_button_see_all);
			break;
		case R.id.img_chuyen_ky:
			descriptions = getResources().getString(
					R.string.description_button_fowad_sign);
			break;

		case R.id.doc_img_send:
			descriptions = getResources().getString(
					R.string.title_send_text);
			break;
		case R.id.imgEnact:
			descriptions = getResources().getString(
					R.string.text_ban_hanh);
			break;
		case R.id.imgCancelEnact:
			descriptions = getResources().getString(
					R.string.text_huy_ban_hanh);
			break;
		// Unknown views still consume the long press, without a toast.
		default:
			return true;
		}
		Utils.showToastAbove(this, descriptions, v);
		return true;
	}

	@Override
	protected void onResume() {
		// isSigning2 is static and stays true from onStart until onStop, so other code can tell
		// this screen is visible.
		isSigning2 = true;

		if (LoginActivity.a) {
			LoginActivity.a = false;
			LoginActivity.c = "";
			LoginActivity.b = "";
		}

		// Clears any loading state left over before the screen returned to the foreground.
		isLoading2 = false;
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		isSigning2 = true;
	}

 
	@Override
	public void onStop() {
		super.onStop();
		isSigning2 = false;
	}

	public static boolean isLoading2;

 
}
