/*
 * Builds and shows the popups of a document's detail screen: sign and group details, receiver
 * details, a group member list, a longer comment view, and a list of receivers that can be
 * recovered. Most methods are static and share the fields activity and detailDialog, so each new
 * detail popup replaces the reference to the previous one, and resizeDetailDialog acts only on the
 * latest. Each detail popup inflates a layout, feeds localized format strings through
 * Html.fromHtml, then sizes the window from the display metrics. The instance method
 * showUserListPopup sets up the receiver list and its select-all and recover controls, and reports
 * the confirmed selection through RecoverListener with type 2.
 */
package com.jalrolix.voffice.document.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.ItemListsSign;
import com.jalrolix.popup.PopupConfirmCommon;
import com.jalrolix.voffice.document.detail.UserReceiverAdapter.UpdateWhenSelectListener;
import com.jalrolix.voffice.utils.Utils;

import java.util.List;

/**
 * Static methods and the single static userListDialog mean that only one receiver list and one
 * detail popup are tracked at a time, even across instances.
 */
public class DocumentPopupListUser {

	/**
	 * Set by every show method that takes an Activity, and then used by the listeners, which may
	 * run after the method has returned.
	 */
	static Activity activity;
	ListView userListView;
	Button closeButton;
	EditText searchEditText, filterEditText;
	Button okButton;
	/**
	 * Holds the list opened last by showUserListPopup; dismissUserListDialog and
	 * resizeUserListDialog act on it.
	 */
	public static Dialog userListDialog;
	/**
	 * Replaced by every static show method, so it always refers to the detail popup created most
	 * recently, whether or not that popup is still showing.
	 */
	public static Dialog detailDialog;
	/**
	 * Set to the views of the most recently opened group dialog, so other code can reach them
	 * without holding a reference to that dialog.
	 */
	public static ProgressBar loadingProgress;
	public static TextView noUserText;
	
	public boolean canRecover = false;
	Button recoverButton;
	View actionLine;
	ImageView selectAllImage;
	/**
	 * Mirrors the select-all icon: true while every row is selected, and toggled by a tap on
	 * selectAllImage.
	 */
	boolean allSelected = false;
	/**
	 * Stays null until setRecoverListener is called; with no listener, a confirmed recover only
	 * closes the confirmation popup.
	 */
	RecoverListener recoverListener;
	/**
	 * Created lazily on the first recover tap that has a selection, then reused for every later
	 * confirmation.
	 */
	PopupConfirmCommon confirmPopup;
	UserReceiverAdapter adapter;
	
	/**
	 * Null-safe, so it can be called before any list has been shown; it is static so the close and
	 * back listeners can call it directly.
	 */
	public static void dismissUserListDialog() {
		if (userListDialog != null) {
			userListDialog.dismiss();
		}
	}

	TextView titleText;

	/**
	 * titleText is assigned only inside showUserListPopup, so this must be called after that
	 * method, or it throws.
	 */
	public void setTitle(String title) {
		titleText.setText(title);
	}

	/**
	 * Runs when the user confirms the recover prompt; it reads the adapter's selection at that
	 * moment, not when the prompt was opened.
	 */
	OnClickListener confirmClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (recoverListener != null) {
				recoverListener.recover(adapter.getSelectedItems(),2);// 2: thu hoi
			}
			// The confirmation popup is dismissed even when no listener is set, so the prompt
			// never stays open after a tap.
			confirmPopup.dialog.dismiss();
		}
	};

	ImageView backImage;
	


	/**
	 * Fills the shared detail layout with a signer's department, name and comment; isSignObject
	 * selects a five-field format string over a four-field one, and a non-empty oldChangeSigner
	 * adds an extra line. getSignUser, getSignerName and oldChangeSigner must not be null, because
	 * contains and length are called on them directly.
	 */
	public static void showSignDetailDialog(Activity context,
			ItemListsSign singObject, boolean isSignObject,String oldChangeSigner) {
		detailDialog = new Dialog(context, R.style.MyDialogTheme);
		detailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.layout_dialog_detail_item_ds_ky,
				null);

		detailDialog.setContentView(v);
		detailDialog.setCancelable(true);

		TextView mDetailInfo = (TextView) v
				.findViewById(R.id.tv_detail_item_ds_ky_name);
		
		TextView leaderName = (TextView) v
				.findViewById(R.id.tv_detail_item_ds_ky_name_top);

		mDetailInfo.setTypeface(null, Typeface.NORMAL);
		
		// The value from getSignUser is used as the comment text; its newlines become <br> because
		// Html.fromHtml treats raw newlines as plain whitespace.
		String comment = singObject.getSignUser();
		if (comment.contains("\n")) {
			comment = comment.replace("\n", "<br>");
		}
		// An empty comment or signer name falls back to the text_notext string, so the formatted
		// text never has an empty slot.
		if (comment.length() <= 0)
			comment = context.getResources().getString(R.string.text_notext);
		String signerName = singObject.getSignerName();
		if (signerName.length() <= 0)
			signerName = context.getResources().getString(R.string.text_notext);

		
		// The department is placed inside an HTML format string and then parsed, so the markup in
		// the resource is rendered.
		leaderName.setText(Html.fromHtml(context.getResources().getString(
				R.string.info_document_sing_detail_dialog_chidao_top,
				singObject.getSignerDept())));

		final TextView mOldChangeSigner = (TextView) v
				.findViewById(R.id.tv_name_old_change_sign);

		// Example: "" hides the line through GONE, so it takes no space; "A" fills
		// title_old_change_signer with "A" and shows it.
		if (oldChangeSigner.length() > 0) {
			String oldChange = context.getResources().getString(
					R.string.title_old_change_signer, oldChangeSigner);

			mOldChangeSigner.setText(oldChange);
			mOldChangeSigner.setVisibility(View.VISIBLE);
		} else {
			mOldChangeSigner.setVisibility(View.GONE);
		}


		// Tapping the header passes the signer title, not the name, to Utils.searchContacts.
		leaderName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.searchContacts(context, singObject.getSignerTitle());

			}
		});

		String detailInfo = "";
		// In the sign-object branch, getSignerName is read a second time with its own newline and
		// empty-value handling, and fills the last of five slots. The other branch passes it raw
		// as the third of four slots.
		if (isSignObject) {
			String signerComment = singObject.getSignerName();
			if (signerComment.contains("\n")) {
				signerComment = signerComment.replace("\n", "<br>");
			}
			if (signerComment.length() <= 0)
				signerComment = context.getResources().getString(
						R.string.text_notext);

			detailInfo = context.getResources().getString(
							R.string.info_document_sing_detail_dialog_chidao,
							singObject.getSignerDept(), singObject.getSignerRole(), signerName,
							comment, signerComment);
					
		} else
			detailInfo = context.getResources().getString(
					R.string.info_document_sing_detail_dialog,
					singObject.getSignerDept(), signerName,
					singObject.getSignerName(), comment);

		mDetailInfo.setText(Html.fromHtml(detailInfo));

		// dialog show size
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Default size is 90% by 90% of the screen; the portrait check below lowers the height to
		// 50%. Example: 1080x1920 portrait gives 972x960, and 1920x1080 landscape gives 1728x972.
		int newWidth = metrics.widthPixels * 90 / 100;
		int newHeight = metrics.heightPixels * 90 / 100;
		// check orientation
		Display display = context.getWindowManager().getDefaultDisplay();
		// Width below height is taken as portrait; a square display keeps the 90% height.
		if (display.getWidth() < display.getHeight()) {
			newWidth = metrics.widthPixels * 90 / 100;
			newHeight = metrics.heightPixels * 50 / 100;
		}
		// Here the layout is set before show, and the other detail methods set it after; both
		// reach the same window.
		detailDialog.getWindow().setLayout(newWidth, newHeight);
		detailDialog.getWindow().setGravity(Gravity.CENTER);
		detailDialog.show();
	}

	/**
	 * Shows a group's name, role and comment in the shared detail layout, with the heading
	 * relabeled to info_send. getComment must not be null, because contains is called on it
	 * unchecked.
	 */
	public static void showGroupReceiverDialog(Activity context,
			GroupReceiverObject groupObject) {
		activity = context;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int newWidth = metrics.widthPixels * 90 / 100;
		int newHeight = metrics.heightPixels * 90 / 100;

		// check orientation
		Display display = context.getWindowManager().getDefaultDisplay();
		if (display.getWidth() < display.getHeight()) {
			newWidth = metrics.widthPixels * 90 / 100;
			newHeight = metrics.heightPixels * 50 / 100;
		}

		detailDialog = new Dialog(context, R.style.MyDialogTheme);
		detailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.layout_dialog_detail_item_ds_ky,
				null);
		detailDialog.setContentView(v);
		detailDialog.setCancelable(true);
		
		// textView1 is the layout's fixed heading; only the group and receiver-comment popups
		// relabel it.
		TextView textView1 = (TextView) v
				.findViewById(R.id.textView1);
		textView1.setText(context.getResources().getString(
				R.string.info_send));

		TextView mDetailInfo = (TextView) v
				.findViewById(R.id.tv_detail_item_ds_ky_name);
		mDetailInfo.setTypeface(null, Typeface.NORMAL);

		
		// content
		String comment = groupObject.getComment();
		// The newline to <br> step keeps line breaks, which would otherwise collapse to spaces
		// once Html.fromHtml parses the text.
		if (comment.contains("\n")) {
			comment = comment.replace("\n", "<br>");
		}
		// Parameters fill the format in this order: name, role, comment; an empty comment stays
		// empty here, with no fallback text.
		String detailInfo = context.getResources().getString(
				R.string.info_document_group, groupObject.getName(),
				groupObject.getRole(), comment);
		mDetailInfo.setText(Html.fromHtml(detailInfo));

		// Size and gravity are applied to the window after show, using the values computed above.
		detailDialog.show();
		detailDialog.getWindow().setLayout(newWidth, newHeight);
		detailDialog.getWindow().setGravity(Gravity.CENTER);
	}

	/**
	 * Shows a signer's name, status, code and comment, plus a tappable header that passes the
	 * email to Utils.searchContacts. getStatus and getComment must not be null.
	 */
	public static void showSignObjectDialog(Activity context,
			final SignObject userObject) {
		activity = context;
		String stringStatus = "";
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int newWidth = metrics.widthPixels * 90 / 100;
		int newHeight = metrics.heightPixels * 90 / 100;

		// check orientation
		Display display = context.getWindowManager().getDefaultDisplay();
		if (display.getWidth() < display.getHeight()) {
			newWidth = metrics.widthPixels * 90 / 100;
			newHeight = metrics.heightPixels * 50 / 100;
		}

		detailDialog = new Dialog(context, R.style.MyDialogTheme);
		detailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.layout_dialog_detail_item_ds_ky,
				null);

		detailDialog.setContentView(v);
		detailDialog.setCancelable(true);

		TextView mDetailInfo = (TextView) v
				.findViewById(R.id.tv_detail_item_ds_ky_name);
		mDetailInfo.setTypeface(null, Typeface.NORMAL);

		TextView userSend = (TextView) v
				.findViewById(R.id.tv_detail_item_ds_ky_name_top);
		userSend.setTypeface(null, Typeface.NORMAL);

		// status
		if (userObject.getStatus().equalsIgnoreCase("0"))
			stringStatus = activity.getResources().getString(R.string.sign_status_unsigned);
		else if (userObject.getStatus().equalsIgnoreCase("1"))
			stringStatus = activity.getResources().getString(R.string.sign_status_secretary_refuse);
		else if (userObject.getStatus().equalsIgnoreCase("2"))
			stringStatus = activity.getResources().getString(R.string.sign_status_refused);
		else if (userObject.getStatus().equalsIgnoreCase("3"))
			stringStatus = activity.getResources().getString(R.string.sign_status_unsigned);
		else if (userObject.getStatus().equalsIgnoreCase("4"))
			stringStatus = activity.getResources().getString(R.string.sign_status_signed);
		else if (userObject.getStatus().equalsIgnoreCase("5"))
			stringStatus = activity.getResources().getString(R.string.sign_status_unsigned);
		else if (userObject.getStatus().equalsIgnoreCase("43"))
			stringStatus = activity.getResources().getString(R.string.sign_status_signed);
		else if (userObject.getStatus().equalsIgnoreCase("42"))
			stringStatus = activity.getResources().getString(R.string.sign_status_initial_signed);
		else if (userObject.getStatus().equalsIgnoreCase("41"))
			stringStatus = activity.getResources().getString(R.string.sign_status_reviewed);
		// da review
		
		// content
		String comment = userObject.getComment();

		if (comment.contains("\n")) {
			comment = comment.replace("\n", "<br>");
		}
		// stringStatus comes from the chain above: codes 0, 3 and 5 map to one unsigned string, 4
		// and 43 to signed, and 1, 2, 42 and 41 to their own strings. Any other code leaves it
		// empty, so that slot prints blank.
		String detailInfo = activity.getResources().getString(
				R.string.info_document_sing_detail_dialog,
				userObject.getName(), stringStatus,
				userObject.getCode(), comment);
		mDetailInfo.setText(Html.fromHtml(detailInfo));

		// The variable is reused for the header view, so the click listener below attaches to the
		// header, not to the body text.
		mDetailInfo = (TextView) v
				.findViewById(R.id.tv_detail_item_ds_ky_name_top);

		String detailInfoTop = activity.getResources().getString(
				R.string.info_document_detail1_user_send,
				userObject.getName());
		mDetailInfo.setText(Html.fromHtml(detailInfoTop));

		// show pop up
		detailDialog.show();
		detailDialog.getWindow().setLayout(newWidth, newHeight);
		detailDialog.getWindow().setGravity(Gravity.CENTER);

		// The listener reads the static activity when tapped, so if another popup has changed it
		// in the meantime, the search runs against that Activity.
		mDetailInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.searchContacts(activity, userObject.getEmail());
			}
		});

	}

	/**
	 * Shows only a receiver's type and department, with no comment and no click action.
	 */
	public static void showUserReceiverDialog(Activity context,
			final UserReceiverObject userObject) {
		activity = context;

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int newWidth = metrics.widthPixels * 90 / 100;
		int newHeight = metrics.heightPixels * 90 / 100;

		// check orientation
		Display display = context.getWindowManager().getDefaultDisplay();
		if (display.getWidth() < display.getHeight()) {
			newWidth = metrics.widthPixels * 90 / 100;
			newHeight = metrics.heightPixels * 50 / 100;
		}

		detailDialog = new Dialog(context, R.style.MyDialogTheme);
		detailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.layout_dialog_detail_item_ds_ky,
				null);

		detailDialog.setContentView(v);
		detailDialog.setCancelable(true);

		TextView mDetailInfo = (TextView) v
				.findViewById(R.id.tv_detail_item_ds_ky_name);
		mDetailInfo.setTypeface(null, Typeface.NORMAL);

		// content
		String detailInfo = context.getResources().getString(
				R.string.info_document_user2,
				userObject.getType(), userObject.getDepartment());

		// Text goes through Html.fromHtml, so markup in the info_document_user2 resource is
		// rendered.
		mDetailInfo.setText(Html.fromHtml(detailInfo));

		// show pop up
		detailDialog.show();

		detailDialog.getWindow().setLayout(newWidth, newHeight);
		detailDialog.getWindow().setGravity(Gravity.CENTER);
	}

	/**
	 * Shows a receiver's type in the header and department, email and optional comment in the
	 * body. showComment chooses the three-slot format over the two-slot info_document_user2, and
	 * the header opens a contact search only when a website is set.
	 */
	public static void showUserReceiverCommentDialog(Activity context,
			final UserReceiverObject userObject, Boolean showComment) {
		activity = context;

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int newWidth = metrics.widthPixels * 90 / 100;
		int newHeight = metrics.heightPixels * 90 / 100;

		// check orientation
		Display display = context.getWindowManager().getDefaultDisplay();
		if (display.getWidth() < display.getHeight()) {
			newWidth = metrics.widthPixels * 90 / 100;
			newHeight = metrics.heightPixels * 50 / 100;
		}

		detailDialog = new Dialog(context, R.style.MyDialogTheme);
		detailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.layout_dialog_detail_item_ds_ky,
				null);

		detailDialog.setContentView(v);
		detailDialog.setCancelable(true);
		
		TextView textView1 = (TextView) v
				.findViewById(R.id.textView1);
		textView1.setText(context.getResources().getString(
				R.string.info_send));

		TextView mDetailInfo = (TextView) v
				.findViewById(R.id.tv_detail_item_ds_ky_name);
		mDetailInfo.setTypeface(null, Typeface.NORMAL);

		TextView userSend = (TextView) v
				.findViewById(R.id.tv_detail_item_ds_ky_name_top);
		userSend.setTypeface(null, Typeface.NORMAL);

		// comment
		String comment = userObject.getComment();
		String defaultComment = activity.getResources().getString(
				R.string.no_comment);

		// Unlike the other detail methods, a null comment is allowed here; it falls through to
		// no_comment instead of throwing.
		if (comment != null && comment.contains("\n")) {
			comment = comment.replace("\n", "<br>");
		}
		// Example: null or "" becomes the no_comment string, while "a\nb" becomes "a<br>b" and is
		// kept as it is.
		if (comment == null || comment.length() == 0) {
			comment = defaultComment;
		}
		String detailInfoTop = activity.getResources().getString(
				R.string.info_document_user_receiver_top,
				userObject.getType());
		
		

		// content
		String detailInfo = "";
		// showComment is a boxed Boolean, so passing null throws when it is unboxed here.
		if (showComment) {
			detailInfo = context.getResources().getString(
					R.string.info_document_user_receiver, userObject.getDepartment(),
					userObject.getEmail(), comment);
		} else {
			detailInfo = context.getResources().getString(
					R.string.info_document_user2,
					userObject.getDepartment(), userObject.getEmail());
		}
		
		userSend.setText(Html.fromHtml(detailInfoTop));
		mDetailInfo.setText(Html.fromHtml(detailInfo));
		
		userSend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty website makes the tap do nothing; a null website would throw on length.
				if(userObject.getWebsite().length()>0){
					Utils.searchContacts(activity, userObject.getWebsite());
				}				
			}
		});
		

		// show pop up
		detailDialog.show();

		detailDialog.getWindow().setLayout(newWidth, newHeight);
		detailDialog.getWindow().setGravity(Gravity.CENTER);
	}

	/**
	 * Shows a titled list backed by the adapter the caller passes in, with the spinner visible and
	 * the empty-state text hidden at first. Both views are published through static fields so they
	 * can be toggled later.
	 */
	public static void showUserSendInGroupDialog(Activity context,
			UserSendInGroupAdapter userAdapter, final String groupName) {
		activity = context;

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int newWidth = metrics.widthPixels * 90 / 100;
		int newHeight = metrics.heightPixels * 90 / 100;

		// check orientation
		Display display = context.getWindowManager().getDefaultDisplay();
		if (display.getWidth() < display.getHeight()) {
			newWidth = metrics.widthPixels * 90 / 100;
			newHeight = metrics.heightPixels * 50 / 100;
		}

		detailDialog = new Dialog(context, R.style.MyDialogTheme);
		detailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.layout_dialog_user_send_group, null);
		
		TextView titleTxt = (TextView) v
				.findViewById(R.id.tv_title_dialog_list_user);
		
		// The group name is uppercased with the default locale; a null groupName throws here.
		titleTxt.setText(groupName.toUpperCase());
		
		// The spinner starts visible and the no-user text starts hidden, so the popup opens in a
		// loading state until something else changes them.
		loadingProgress = (ProgressBar) v
				.findViewById(R.id.pr_loaddingUserInGroup);
		loadingProgress.setVisibility(View.VISIBLE);
		noUserText = (TextView) v.findViewById(R.id.no_user_in_group);
		noUserText.setVisibility(View.GONE);
		detailDialog.setContentView(v);
		detailDialog.setCancelable(true);

		ListView userInGroupListView = (ListView) v
				.findViewById(R.id.lv_userSend_in_Group);
		// The adapter is attached before show, so rows already in it appear when the popup opens.
		userInGroupListView.setAdapter(userAdapter);

		// show pop up
		detailDialog.show();

		detailDialog.getWindow().setLayout(newWidth, newHeight);
		detailDialog.getWindow().setGravity(Gravity.CENTER);

	}

	/**
	 * Shows a longer comment under an uppercased title in its own layout; the comment is put into
	 * the document_comment_show_more format and then parsed as HTML.
	 */
	public static void showMoreCommentDialog(Activity context, String comment,
			String title) {
		activity = context;
		// init dialog & size
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int newWidth = metrics.widthPixels * 90 / 100;
		int newHeight = metrics.heightPixels * 90 / 100;

		// check orientation
		Display display = context.getWindowManager().getDefaultDisplay();
		if (display.getWidth() < display.getHeight()) {
			newWidth = metrics.widthPixels * 90 / 100;
			newHeight = metrics.heightPixels * 50 / 100;
		}

		// The isShowing check runs on the Dialog just created, and only then is the new popup
		// configured.
		detailDialog = new Dialog(context, R.style.MyDialogTheme);
		if (detailDialog != null && detailDialog.isShowing()) {
			detailDialog.dismiss();
		}
		detailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.layout_dialog_show_more_comment,
				null);

		detailDialog.setContentView(v);
		detailDialog.setCancelable(true);

		// content
		TextView mDetailInfo = (TextView) v.findViewById(R.id.tv_show_more);
		mDetailInfo.setTypeface(null, Typeface.NORMAL);

		// Newlines in comment are not converted here, so the caller supplies text already in HTML
		// form if it wants line breaks.
		String detailInfo = context.getResources().getString(
				R.string.document_comment_show_more, comment);
		mDetailInfo.setText(Html.fromHtml(detailInfo));

		TextView titleTxt = (TextView) v
				.findViewById(R.id.tv_title_dialog_list_user);

		// title must not be null, because toUpperCase is called on it directly.
		titleTxt.setText(title.toUpperCase());

		// show pop up
		detailDialog.show();

		detailDialog.getWindow().setLayout(newWidth, newHeight);
		detailDialog.getWindow().setGravity(Gravity.CENTER);
	}

	/**
	 * Always uses 90% by 90%, with no portrait branch, unlike the detail popups; it does nothing
	 * when no list has been opened.
	 */
	public static void resizeUserListDialog(Context context) {
		if (userListDialog != null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int newWidth = metrics.widthPixels * 90 / 100;
			int newHeight = metrics.heightPixels * 90 / 100;
			userListDialog.getWindow().setLayout(newWidth, newHeight);
		}
	}

	/**
	 * The caller decides the orientation through isPort instead of measuring the display, and the
	 * new size applies only to the most recent detail popup.
	 */
	public static void resizeDetailDialog(Context context, boolean isPort) {
		// check orientation and set dialog size
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int newWidth = metrics.widthPixels * 90 / 100;
		int newHeight = metrics.heightPixels * 90 / 100;
		// Example: a 1080x1920 metric with isPort true gives 972x960; with isPort false it gives
		// 972x1728.
		if (isPort) {
			newWidth = metrics.widthPixels * 90 / 100;
			newHeight = metrics.heightPixels * 50 / 100;
		}

		// The size is computed first and applied only when a detail popup exists, so calling this
		// before any popup is harmless.
		if (detailDialog != null) {
			detailDialog.getWindow().setLayout(newWidth, newHeight);
		}
	}


	/**
	 * Opens the receiver list at 90% by 90% of the screen. When canRecover is true, it turns on
	 * the recover button, divider, row selection and select-all icon, and keeps the icon in sync
	 * with the selection. A non-zero documentType makes rows open a comment detail popup. The
	 * parameter canRecover shadows the public field of the same name.
	 */
	public void showUserListPopup(Activity context,
			final List<UserReceiverObject> userObjectList, String title,
			int documentType,
			String reason, boolean canRecover) {
		activity = context;

		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		int newWidth = metrics.widthPixels * 90 / 100;
		int newHeight = metrics.heightPixels * 90 / 100;

		
		LayoutInflater inflater = LayoutInflater.from(activity);
		View v = inflater.inflate(R.layout.document_popup_listuserfolowrec,
				null);

		// Each call makes a new Dialog and overwrites the static reference, so only the newest
		// list can be dismissed or resized through the static helpers.
		userListDialog = new Dialog(activity, R.style.MyDialogTheme);
		userListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		userListDialog.setContentView(v);
		// The window is sized after show, at 90% by 90% with no portrait branch.
		userListDialog.show();
		userListDialog.getWindow().setLayout(newWidth, newHeight);
		userListDialog.getWindow().setGravity(Gravity.CENTER);

		userListView = (ListView) v.findViewById(R.id.lv_listuser);

		closeButton = (Button) v.findViewById(R.id.popupdocumentuserfolow_btn_close);
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissUserListDialog();
			}
		});

		recoverButton = (Button) v.findViewById(R.id.btRecover);
		actionLine = v.findViewById(R.id.viewLineAction);
		selectAllImage = (ImageView) v.findViewById(R.id.imgSelectAll);
		
		
		// The adapter is built before the canRecover branch, because that branch sets its mode and
		// its selection listener.
		adapter = new UserReceiverAdapter(
				userObjectList, activity, documentType, reason, false, false);
		if (canRecover) {
			recoverButton.setVisibility(View.VISIBLE);
			actionLine.setVisibility(View.VISIBLE);
			adapter.setCanRecover(true);// canrecover
			selectAllImage.setVisibility(View.VISIBLE);
			
			// The listener is registered only in recover mode, so allSelected and the icon change
			// only when rows can be selected.
			adapter.setUpdateWhenSelectListener(new UpdateWhenSelectListener() {
				
				@Override
				public void onSelectionChanged(int selectedCount) {
					// Example: with 3 receivers, a count of 3 checks the icon, and dropping to 2
					// unchecks it and clears allSelected.
					if (userObjectList.size()==selectedCount) {
						allSelected = true;
						selectAllImage.setImageResource(R.drawable.ic_check);
					}else {
						allSelected = false;
						selectAllImage.setImageResource(R.drawable.ic_uncheck);
					}
					
				}
			});
		} else {
			recoverButton.setVisibility(View.GONE);
			actionLine.setVisibility(View.GONE);
			adapter.setCanRecover(false);// canrecover
			selectAllImage.setVisibility(View.GONE);
		}
		
		

		userListView.setAdapter(adapter);
		// With documentType 0, no item listener is set and rows can't be tapped.
		if (documentType != 0) {
			userListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Ignores taps while a detail popup is open, so a second tap can't stack
					// another popup over it.
					if (detailDialog != null && detailDialog.isShowing()) {
						return;
					}
					Activity context = activity;

					showUserReceiverCommentDialog(context,
							userObjectList.get(position), true);

				}
			});
		}

		backImage = (ImageView) v.findViewById(R.id.ic_back);
		
		backImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dismissUserListDialog();
			}
		});
		
		titleText = (TextView) v.findViewById(R.id.title_popup);
		

		
		titleText.setText(title);
		
		// The listener is set in both modes, but the icon is GONE unless canRecover is true, so it
		// can only be tapped in recover mode.
		selectAllImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean select = true;
				// The icon and the flag are updated before adapter.selectAll, which must update
				// its own selection to match.
				if (allSelected) {
					allSelected = false;
					select = false;
					selectAllImage.setImageResource(R.drawable.ic_uncheck);
				}else {
					allSelected = true;
					select = true;
					selectAllImage.setImageResource(R.drawable.ic_check);
				}
				
				adapter.selectAll(select);
			}
		});
		
		
		// Shows the confirmation only when something is selected; otherwise it shows a short toast
		// and does nothing else.
		recoverButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getSelectedItems is checked for both null and empty, so either case leads to the
				// toast instead of the prompt.
				if (adapter.getSelectedItems() == null || adapter.getSelectedItems().size() == 0) {
					Toast.makeText(activity, activity.getResources().getString(R.string.select_user_to_recover), Toast.LENGTH_SHORT).show();					
				}else {
					// The popup is reused across taps, and confirmClickListener later closes it
					// through its dialog field.
					if (confirmPopup == null) {
						confirmPopup = new PopupConfirmCommon();
					}
					confirmPopup.showDialog(activity, confirmClickListener,
							activity.getResources().getString(R.string.thu_hoi_van_ban_confirm));


				}
			}
		});

	}
	
	
	/**
	 * Callback for a confirmed recover; the shown code always passes type 2.
	 */
	interface RecoverListener{
		/**
		 * @param selectedItem selected receivers
		 * @param type 2: recover
		 */
		public void recover(List<UserReceiverObject> selectedItem, int type);
	}

	/**
	 * Can be set before or after showUserListPopup, because confirmClickListener reads the field
	 * only when the user confirms.
	 */
	public void setRecoverListener(RecoverListener recoverListener) {
		this.recoverListener = recoverListener;
	}

}
