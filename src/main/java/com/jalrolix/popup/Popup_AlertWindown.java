/*
 * Shows a message as a full-screen overlay added directly to the WindowManager rather than as a
 * dialog. On Android O and later it uses the application-overlay window type, and the system-alert
 * type on earlier versions. Static fields hold the one current view and a showing flag, and
 * showPopup removes any popup already on screen before adding a new one. The OK button, a touch on
 * the outside view, and removePopup all remove the view, clear the flag and null popupView.
 */
package com.jalrolix.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;

public class Popup_AlertWindown {
	static TextView messageView, okButton;
	/**
	 * This is fetched from the first context passed to showPopup and reused for every later call.
	 */
	static WindowManager windowManager;
	static View popupView, outsideView;
	static LinearLayout contentLayout;
	/**
	 * The flag becomes true after addView and false on every removal path; together with popupView
	 * it stops the same view being removed twice.
	 */
	static boolean isShowing;

	public static void removePopup() {
		// Nulling popupView below turns a repeated call into a no-op instead of a second
		// removeView.
		if (windowManager != null && popupView != null) {
			windowManager.removeView(popupView);
		}
		Popup_AlertWindown.isShowing = false;
		Popup_AlertWindown.popupView = null;
	}

	@SuppressLint("NewApi")
	public static void showPopup(final Context context, final String message) {
		if (windowManager == null) {
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		if (isShowing && popupView != null) {
			removePopup();
		}
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = inflater.inflate(R.layout.popup_alert_windown, null);
		WindowManager.LayoutParams params;
		// TYPE_APPLICATION_OVERLAY replaces TYPE_SYSTEM_ALERT from API 26 onward; both types need
		// the overlay permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
					// Translucent
					PixelFormat.TRANSLUCENT
			);
		} else {
			params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
					// Translucent
					PixelFormat.TRANSLUCENT
			);
		}

		// Fit the popup to the shorter screen side
		contentLayout = (LinearLayout) popupView.findViewById(R.id.ln_pw);
		Display display = windowManager.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		// The content width is the shorter screen side minus 100 pixels. For example, 1080 x 1920
		// in portrait and 1920 x 1080 in landscape both give 980.
		if (width > height) {
			contentLayout.getLayoutParams().width = height - 100;
		} else {
			contentLayout.getLayoutParams().width = width - 100;
		}

		messageView = (TextView) popupView.findViewById(R.id.tv_message);
		okButton = (TextView) popupView.findViewById(R.id.aw_tv_OK);
		messageView.setText(message);
		outsideView = popupView.findViewById(R.id.pw_view_outsize);
		// Touching the outside area closes the popup; returning false leaves the touch event
		// unconsumed.
		outsideView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (windowManager != null && popupView != null) {
					windowManager.removeView(popupView);
				}
				Popup_AlertWindown.isShowing = false;
				Popup_AlertWindown.popupView = null;
				return false;
			}
		});

		// This does the same cleanup as removePopup, written inline.
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (windowManager != null && popupView != null) {
					windowManager.removeView(popupView);
				}
				Popup_AlertWindown.isShowing = false;
				Popup_AlertWindown.popupView = null;

			}
		});

		// The showing flag is set only after the view has actually been added.
		windowManager.addView(popupView, params);
		Popup_AlertWindown.isShowing = true;
	}

}
