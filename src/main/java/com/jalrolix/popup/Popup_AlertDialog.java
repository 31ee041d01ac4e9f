/*
 * Static helpers that show a modal message with a single button, keeping one dialog and one
 * pending Handler in shared static fields. Each show method calls dismiss() first, which drops any
 * pending delayed show and cancels the current dialog, so a new message replaces the old one.
 * Three of the methods build the dialog in a delayed runnable and skip it if the activity is
 * finishing by then. showMessageWithAction builds the dialog at once and lets the caller supply
 * the button listener.
 */
package com.jalrolix.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;

public class Popup_AlertDialog {
	/**
	 * These fields are shared by every method, so only one alert exists at a time; opening a new
	 * alert overwrites the references to the previous one.
	 */
	static Dialog dialog;
	static TextView messageView, okButton;
	static boolean okClicked;
	/**
	 * This is the Handler of the latest delayed show, kept so dismiss() can drop its runnable
	 * before it fires.
	 */
	static Handler pendingHandler;

	public static void dismiss(){
		if(pendingHandler!=null){
			// A null token removes every callback and message posted to this handler, which
			// includes the pending dialog creation.
			pendingHandler.removeCallbacksAndMessages(null);
			pendingHandler=null;
		}
		if(dialog!=null){
			// Nulling the field after cancel makes a second dismiss() call do nothing and gives
			// the next show a clean start.
			dialog.cancel();
			dialog=null;
		}
	}

	public static void showActivityMessage(final Activity context, final String messsage){
		dismiss();
		// A Handler with no looper argument binds to the calling thread's looper, so these methods
		// need a looper thread, normally the main one. The dialog appears 300 ms later. A
		// dismiss() inside that window cancels the pending dialog.
		Handler handler = pendingHandler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The activity can start finishing during the delay, so the runnable returns
				// without building a dialog for it.
				if (context.isFinishing()) {
					return;
				}
				LayoutInflater inflater = LayoutInflater.from(context);
				View layout = inflater.inflate(R.layout.popup_alert, null);

				dialog = new Dialog(context, R.style.MyDialogTheme);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(layout);
				dialog.show();
				// Because this comes after show, the back key cannot close the dialog; only the
				// button or dismiss() closes it.
				dialog.setCancelable(false);	
				Window window = dialog.getWindow();
				window.setGravity(Gravity.CENTER);
				messageView = (TextView) layout.findViewById(R.id.tv_message);
				okButton = (TextView) layout.findViewById(R.id.tv_OK);

				messageView.setText(messsage);
				okButton.setText(context.getResources().getString(R.string.btn_close));
				okButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();			
					}
				});
			}
		}, 300);

	}
	/**
	 * None of the show methods call this method, so callers invoke it themselves after the dialog
	 * exists.
	 */
	public static void resizeDialog(Context context) {
		if (Popup_AlertDialog.dialog != null) {
			DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
			int width = displaymetrics.widthPixels * 90 / 100;
			// Example: a 1080 x 1920 screen gives 972 x 960 pixels, because the width is 90% and
			// the height is 50%.
			int height = displaymetrics.heightPixels * 50 / 100;
			Popup_AlertDialog.dialog.getWindow().setLayout(width, height);
		}
	}
	public static void showContextMessage(final  Context context, final String messsage){
		dismiss();
		Handler handler = pendingHandler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Any Context is accepted here, but the finishing check only applies when the
				// context is an Activity.
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					return;
				}
				dialog = new Dialog(context, R.style.MyDialogTheme);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater inflater = LayoutInflater.from(context);
				View layout = inflater.inflate(R.layout.popup_alert, null);
				dialog.setContentView(layout);
				Window window = dialog.getWindow();
				window.setGravity(Gravity.CENTER);
				messageView = (TextView) layout.findViewById(R.id.tv_message);
				okButton = (TextView) layout.findViewById(R.id.tv_OK);

				messageView.setText(messsage);
				okButton.setText(context.getResources().getString(R.string.OK));
				okButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						okClicked = false;
						dismiss();							
					}
				});

				// Unlike the other variants, the layout, text and listener are all set up before
				// the dialog is shown.
				dialog.show();
				dialog.setCancelable(false);
			}
		}, 300);

	}

	public static void showMessageWithButton(final Context context, final String messsage,
			final String volumeButton) {
		// The context must be an Activity or the cast throws. isFinishing is checked at call
		// time and again when the delayed runnable runs.
		if (!((Activity) context).isFinishing()) {
			dismiss();
			Handler handler = pendingHandler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (((Activity) context).isFinishing()) {
						return;
					}
					LayoutInflater inflater = LayoutInflater.from(context);
					View layout = inflater.inflate(R.layout.popup_alert, null);

					dialog = new Dialog(context, R.style.MyDialogTheme);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(layout);
					dialog.show();
					dialog.setCancelable(false);
					Window window = dialog.getWindow();
					window.setGravity(Gravity.CENTER);
					messageView = (TextView) layout.findViewById(R.id.tv_message);
					okButton = (TextView) layout.findViewById(R.id.tv_OK);

					messageView.setText(messsage);
					okButton.setText(volumeButton);
					okButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dismiss();
						}
					});
				}
			}, 300);
		}
	}

	/**
	 * This method runs at once, with no delay and no finishing check. The caller's listener takes
	 * the place of dismiss() on the button. The dialog is not cancelable, so that listener must
	 * close it, for example by calling dismiss().
	 */
	public static void showMessageWithAction(final Context context,
			final String messsage, final String volumeButton, final View.OnClickListener mListener) {
		dismiss();
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.popup_alert, null);
		dialog = new Dialog(context, R.style.MyDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.show();
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		messageView = (TextView) layout.findViewById(R.id.tv_message);
		okButton = (TextView) layout.findViewById(R.id.tv_OK);
		messageView.setText(messsage);
		okButton.setText(volumeButton);
		okButton.setOnClickListener(mListener);
	}

}
