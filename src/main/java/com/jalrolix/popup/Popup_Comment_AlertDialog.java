/*
 * Shows a list of comments in a centred dialog sized to 90% of the screen, split by each comment's
 * status into two expandable sections. showPopup builds the dialog, sorts the comments into direct
 * and indirect lists, gives each list its own CommentAdapter, and wires the close button and the
 * section icons. All fields are static, so each call replaces the previous dialog's lists and
 * adapters. hideDialog dismisses rather than hides, so a closed dialog is not shown again.
 */
package com.jalrolix.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.andexert.expandablelayout.library.m;
import com.linearlistview.LinearListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.document.detail.CommentAdapter;
import com.jalrolix.voffice.document.detail.CommentObject;

import java.util.ArrayList;

public class Popup_Comment_AlertDialog {
	static LinearListView directCommentList, indirectCommentList;
	static TextView closeButton;
	/**
	 * Filled anew on each showPopup; the icon callbacks read their sizes to decide whether a
	 * section counts as empty.
	 */
	static ArrayList directComments, indirectComments;
	static CommentAdapter directAdapter, indirectAdapter;
	static Dialog dialog;
	static ImageView indirectToggleIcon, directToggleIcon;

	/**
	 * Also called by the close button; it does nothing before the first showPopup.
	 */
	public static void hideDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Recomputes 90% of the current screen, e.g. 1080 by 2340 pixels gives 972 by 2106.
	 */
	public static void updateDialogSize(Context context) {
		if (dialog != null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int dialogWidth = metrics.widthPixels * 90 / 100;
			int dialogHeight = metrics.heightPixels * 90 / 100;
			Window window = dialog.getWindow();
			window.setLayout(dialogWidth, dialogHeight);
		}
	}

	public static void showPopup(final Context context,
			ArrayList comments, final Activity activity,
			final String baseUrl) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int dialogWidth = metrics.widthPixels * 90 / 100;
		int dialogHeight = metrics.heightPixels * 90 / 100;
		LayoutInflater inflater = LayoutInflater.from(context);
		View content = inflater.inflate(R.layout.popup_comment_alert, null);

		dialog = new Dialog(activity, R.style.MyDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
		dialog.show();
		Window window = dialog.getWindow();
		window.setLayout(dialogWidth, dialogHeight);
		window.setGravity(Gravity.CENTER);

		// Split the comments into direct and indirect ones
		directComments = new ArrayList<CommentObject>();
		indirectComments = new ArrayList<CommentObject>();
		for (int i = 0; i < comments.size(); i++) {
			CommentObject item = (CommentObject) comments.get(i);
			ArrayList commentList;
			// A status of "true" in any letter case marks a direct comment; every other status,
			// including "false", goes to the indirect list.
			if (item.getStatus().equalsIgnoreCase("true")) {
				commentList = directComments;
			} else {
				commentList = indirectComments;
			}
			commentList.add(item);
		}

		// Both adapters get the activity and baseUrl, but each sees only its own half of the
		// comments.
		directAdapter = new CommentAdapter(directComments,
				activity, baseUrl);
		indirectAdapter = new CommentAdapter(
				indirectComments, activity, baseUrl);

		directCommentList = (LinearListView) content
				.findViewById(R.id.lv_direct_comment);
		directCommentList.setAdapter(directAdapter);

		indirectCommentList = (LinearListView) content
				.findViewById(R.id.lv_indirect_comment);
		indirectCommentList.setAdapter(indirectAdapter);

		closeButton = (TextView) content.findViewById(R.id.btn_close);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideDialog();
			}
		});

		indirectToggleIcon = (ImageView) content
				.findViewById(R.id.img_chidao_giantiep);
		directToggleIcon = (ImageView) content
				.findViewById(R.id.img_chidao_tructiep);

		ExpandableLayout directExpandable = (ExpandableLayout) content
				.findViewById(R.id.ll_list_direct_comment);
		// The icon follows the expanded flag passed to the callback, but an empty direct list
		// keeps the second icon even when expanded.
		m.listen(directExpandable, new m() {

			@Override
			public void a(boolean expanded) {
				if (expanded && directComments.size() > 0) {
					directToggleIcon
							.setImageResource(R.drawable.ic_tru_black_06);
				} else {
					directToggleIcon
							.setImageResource(R.drawable.ic_cong_black_03);
				}

			}
		});
		m.show(directExpandable);

		ExpandableLayout indirectExpandable = (ExpandableLayout) content
				.findViewById(R.id.ll_list_indirect_comment);
		// Same icon rule as the direct section, using the size of the indirect list.
		m.listen(indirectExpandable, new m() {

			@Override
			public void a(boolean expanded) {
				if (expanded && indirectComments.size() > 0) {
					indirectToggleIcon
							.setImageResource(R.drawable.ic_tru_black_06);
				} else {
					indirectToggleIcon
							.setImageResource(R.drawable.ic_cong_black_03);
				}
			}
		});
		m.show(indirectExpandable);
	}

}
