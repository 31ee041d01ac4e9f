/*
 * Builds a fixed-size dialog, then walks the device contacts on a background task and shows a
 * toast with the name and number for each phone number found. createDialog must be called first,
 * because it stores the context that showContacts reads and starts the contact scan. It also
 * creates the dialog that showDialog, hideDialog and resizeDialog act on, and each of those does
 * nothing while the dialog is null.
 */
package com.jalrolix.popup;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;

public class PopupChooseContactList {
	private Context context;
	private Dialog dialog;

	/**
	 * hide() keeps the dialog object, so showDialog can display it again without rebuilding it.
	 */
	public void hideDialog() {
		if (dialog != null) {
			dialog.hide();
		}
	}

	public void createDialog(Context context) {
		this.context = context;
		// define location and size
		DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();

		LayoutInflater inflater = LayoutInflater.from(context);
		View childView = inflater.inflate(R.layout.popup_choose_depart_map,
				null);
		// The dialog takes 90% of each screen dimension, so 1080x1920 pixels gives 972x1728.
		int width = 90 * outMetrics.widthPixels / 100;
		int height = 90 * outMetrics.heightPixels / 100;

		dialog = new Dialog(context, R.style.MyDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(childView);
		dialog.getWindow().setLayout(width, height);
		dialog.getWindow().setGravity(Gravity.CENTER);

		loadContacts();
	}

	public void showDialog() {
		if (dialog != null)
			dialog.show();
	}

	/**
	 * Recomputes the 90% size from the given context's current display metrics, so it can follow a
	 * change in screen size.
	 */
	public void resizeDialog(Context context) {
		if (dialog != null) {
			DisplayMetrics outMetrics = context.getResources()
					.getDisplayMetrics();
			int width = 90 * outMetrics.widthPixels / 100;
			int height = 90 * outMetrics.heightPixels / 100;
			dialog.getWindow().setLayout(width, height);
		}
	}

	/**
	 * The scan runs in doInBackground, which keeps the content-resolver queries off the main
	 * thread; the pre-execute and post-execute hooks do nothing.
	 */
	private void loadContacts() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected Void doInBackground(Void... params) {
				showContacts();
				return null;
			}

			@Override
			protected void onPostExecute(Void data) {

			}

		}.execute((Void[]) null);
	}
	
	/**
	 * Queries every contact, and for each one whose HAS_PHONE_NUMBER is above zero runs a second
	 * query on phone rows with a matching CONTACT_ID. A contact with two numbers therefore yields
	 * two toasts.
	 */
	public void showContacts() {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                final String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                if (cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                    Cursor pCur = cr.query(
                    		ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    		null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id}, null);

                    while (pCur.moveToNext()) {
                        final String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // loadContacts runs this on a background thread, which has no looper for
                        // a toast, so the toast is shown from the main thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "Name: " + name + ", Phone No: " + phoneNo, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    pCur.close();
                }
            }
        }
    }
}
