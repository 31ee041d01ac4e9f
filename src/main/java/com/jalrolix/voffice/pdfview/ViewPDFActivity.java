/*
 * Hosts the PDF signing fragment. onCreate reads the file name, type, sign objects, status, title
 * and flags from the intent extras, looks up the saved sign id for a sign file, wires the swipe
 * layout, shows the fragment and registers a finish broadcast receiver. The file path is always
 * built under VOfficeFiles on external storage. Swipes go back or refresh the reader, and template
 * screens return their chosen note to the fragment. onDestroy unregisters the receiver and clears
 * the static listener that onCreate set.
 */
package com.jalrolix.voffice.pdfview;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.serhatsurguvec.swipablelayout.SwipeableLayout;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.templatecomment.CommentTemplateActivity;
import com.jalrolix.voffice.listnener.InterfaceCommon;
import com.jalrolix.voffice.listnener.SignInOtherListener;
import com.jalrolix.voffice.utils.DowloadFileV2;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.workpersonal.SignFileObj;

import java.io.File;

public class ViewPDFActivity extends FragmentActivity implements com.serhatsurguvec.swipablelayout.b_2, SignInOtherListener{

	private PdfSignFragment fragment;
	private DocumentSignObj documentSign;
	PdfFinishReceiver finishReceiver;
	SignFileObj signFile;
	private String fileName, title;
	public static final int REQUEST_CODE_EXTRA = 1113;
	private boolean isEditable;
	private boolean isReviewing;
	private boolean isSign;
	private int index;
	private SwipeableLayout swipeLayout;
	
	/**
	 * Folder under external storage where each showFragment branch looks for the file.
	 */
	private String folderPath = "VOfficeFiles/";
	private String filePathKey = "filepath";
	private String type = "";
	private String signStatus = "0";
	/**
	 * Saved sign id for signFile, filled in onCreate. It stays "" when there is no sign file or no
	 * saved entry.
	 */
	String signId = "";
	/**
	 * Picks one of three fragment factories, and the cardAssign type wins over isSign. A signing
	 * view also gets status, edit, review, document and index data, while a plain view gets only
	 * the path, flag, name and title. Each call replaces what is in content_frame.
	 */
	public void showFragment() {
		if (type.equals("cardAssign")) {
			fragment = PdfSignFragment
					.newInstance(Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+ folderPath+fileName, fileName, title, signFile,type);
		} else if (isSign) {
			fragment = PdfSignFragment.newInstance(
					Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + folderPath + fileName, isSign, fileName, title, signStatus, isEditable, isReviewing, documentSign, index);
		} else {
			fragment = PdfSignFragment.newInstance(Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+ folderPath+fileName, isSign, fileName, title);
		}

		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction().replace(R.id.content_frame, fragment).commit();
	}
	
	public void setSwipeLayout(SwipeableLayout swipeLayout) {
		this.swipeLayout = swipeLayout;
	}
	
	/**
	 * Swipe callback: left acts like the back key, and any other direction refreshes the reader if
	 * a fragment exists.
	 */
	@Override
	public void a(boolean isLeft) {
		if (isLeft) {
			onBackPressed();
		} else if (fragment != null) {
			fragment.refreshReader();
		}
	}

	/**
	 * After signing elsewhere, closes this screen only when the document's unit name is recorded
	 * as signed, whatever isSuccess holds.
	 */
	@Override
	public void onSignInOtherResult(boolean isSuccess) {

		if (documentSign != null)
			if (Utils.isSignedId(this, documentSign.getUnitName())) {
				finish();
			}
	}
		
	/**
	 * Both template launchers start CommentTemplateActivity with a TYPE extra, and
	 * onActivityResult routes the returned note by request code.
	 */
	public void openSignTemplate(){
		Intent intent = new Intent(this, CommentTemplateActivity.class);
		intent.putExtra("TYPE", "sign");
		startActivityForResult(intent, REQUEST_CODE_SIGN_TEMPLATE);
	}
	
	public void openDocTemplate(){
		Intent intent = new Intent(this, CommentTemplateActivity.class);
		intent.putExtra("TYPE", "doc");
		startActivityForResult(intent, REQUEST_CODE_DOC_TEMPLATE);
	}
	
	public SwipeableLayout getSwipeLayout() {
		return swipeLayout;
	}

	@Override
	public void finish() {
		super.finish();
	}
	
	public final int REQUEST_CODE_SIGN_TEMPLATE = 1112, REQUEST_CODE_DOC_TEMPLATE = 1114;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(fragment != null && resultCode == Activity.RESULT_OK){
			String note = data.getStringExtra("data");
			// The note comes from the "data" extra. The sign and doc codes go to their own
			// setters, and any other code, REQUEST_CODE_EXTRA for one, is treated as a comment
			// template.
			if (requestCode == REQUEST_CODE_SIGN_TEMPLATE) {
				fragment.setSignNote(note);
			} else if(requestCode == REQUEST_CODE_DOC_TEMPLATE){
				fragment.setSendNote(note);
			} else {
				fragment.setCommentTemplate(note);
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (fragment != null)
			fragment.releaseResources();
		finish();
		super.onBackPressed();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InterfaceCommon.secondarySignInListener = this;
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		setContentView(R.layout.pdf_viewer);
		Bundle bundle = getIntent().getExtras();
		// With no extras, the file name is empty and type stays "", so showFragment takes the
		// plain viewer branch.
		if (bundle == null) {
			fileName = "";
		} else {
			fileName = bundle.getString("fileName");
			if(bundle.getString("type") != null)
				type = bundle.getString("type");
			// Senders must use exactly the keys "oject" and "oject2" for the two objects.
			if (bundle.getSerializable("oject") != null) {
				documentSign = (DocumentSignObj) bundle.getSerializable("oject");
			}
			if(bundle.getSerializable("oject2") != null)
				signFile = (SignFileObj) bundle.getSerializable("oject2");
			if(bundle.getString("statusSign") != null)
				signStatus = bundle.getString("statusSign");
			if (bundle.getString("title") != null) {
				title = bundle.getString("title");
			}
			isReviewing = bundle.getBoolean("isReviewing");
			isSign = bundle.getBoolean("isSign");
			index = bundle.getInt("index");
		}
		
		if(signFile != null){
			// The key Utils.saveSignFileId writes: "sign_file_id_" + user id + file id, e.g. user
			// "u1" and file "f9" give "sign_file_id_u1f9". defaultUserId is used when userId is
			// null or empty, and a missing entry yields "".
			SharedPreferences prefs = getSharedPreferences("com.jalrolix",Activity.MODE_PRIVATE);
			if(GlobalInfo.userId != null && GlobalInfo.userId.length() > 0)
				signId = prefs.getString("sign_file_id_"+ GlobalInfo.userId+signFile.getId(),"");
			else
				signId = prefs.getString("sign_file_id_"+ GlobalInfo.defaultUserId+signFile.getId(),"");
		}
		
		// The content frame is the swipeable layout. Registering this activity as its callback
		// before the fragment appears routes swipes to a().
		swipeLayout = (SwipeableLayout) findViewById(R.id.content_frame);
		swipeLayout.a(this);
		showFragment();
		
		try {
			// The null check keeps a second receiver from being registered, and failures are only
			// printed so the viewer still opens.
			if (finishReceiver == null) {
				IntentFilter filter = new IntentFilter("broadcatst_finish_toolview");
				finishReceiver = new PdfFinishReceiver(this);
				registerReceiver(finishReceiver, filter);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		DowloadFileV2.isDownloading=false;		
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		try {
			if (finishReceiver != null) {
				unregisterReceiver(finishReceiver);
				finishReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(InterfaceCommon.secondarySignInListener != null)
			InterfaceCommon.secondarySignInListener = null;
		super.onDestroy();
	}
	
}
