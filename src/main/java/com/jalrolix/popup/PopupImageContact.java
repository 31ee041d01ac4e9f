/*
 * Shows a contact's name and photo in a dialog and, once the host activity reports a picked phone
 * contact, writes that photo onto that contact. show() keeps the activity, contact and dialog in
 * static fields. Its "set" button starts the system contact picker with request code 1001, and the
 * host's result handling then has to call setContactId, which reads those same fields.
 * setContactId compresses the photo to PNG, looks up the contact's first raw contact through
 * rawContactId and inserts a Photo data row in one batch. updateLayout sizes the dialog to the
 * current orientation and can be called again after a rotation.
 */
package com.jalrolix.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.ContactObj;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * A staff member's photo shown large, with "set as phone contact photo": the phone's contact
 * picker opens for result 1001 and the host hands the picked contact's id to setContactId, which
 * stores the photo on that contact.
 */
public class PopupImageContact {
    /**
     * Static, so only the most recently shown popup is tracked; setContactId depends on show()
     * having filled all three.
     */
    static Dialog dialog;
    static Activity activity;
    static ContactObj contact;

    public static void show(Activity act, ContactObj item) {
        activity = act;
        contact = item;
        dialog = new Dialog(act, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_image_contact);
        ((TextView) dialog.findViewById(R.id.tv_image_contact_name)).setText(item.getDisplayName());
        if (item.getAvatar() != null) {
            ((ImageView) dialog.findViewById(R.id.img_image_contact)).setImageBitmap(item.getAvatar());
        }
        // The host's onActivityResult has to match request code 1001 before it passes the picked
        // contact's id to setContactId.
        dialog.findViewById(R.id.tv_image_contact_set).setOnClickListener(v -> act.startActivityForResult(
                new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1001));
        dialog.findViewById(R.id.tv_close).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        // Runs after dialog.show() because updateLayout does nothing while the dialog is not
        // showing.
        updateLayout(act);
    }

    /** The phone contact picked for the photo; the shown photo is stored on it. */
    public static void setContactId(String id) {
        // Nothing is written when no popup has been shown yet or when the contact has no avatar.
        Bitmap photo = contact == null ? null : contact.getAvatar();
        if (activity == null || photo == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        try {
            // A photo is a Data row owned by a raw contact rather than by the aggregate contact,
            // so the picked contact id is first turned into a raw contact id.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId(id))
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, out.toByteArray()).build());
            activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            // Any failure, in the lookup or in the provider batch, shows the common error and
            // leaves the dialog open.
            e.printStackTrace();
            Toast.makeText(activity, activity.getString(R.string.ERROR_COMMON), Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog closes only after the photo row was inserted.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Returns the first raw contact of the aggregate contact, or null when the query gives no
     * cursor or no rows; the cursor is closed in every case.
     */
    private static String rawContactId(String contactId) {
        Cursor c = activity.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts._ID},
                ContactsContract.RawContacts.CONTACT_ID + "=?", new String[]{contactId}, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** Fits an open popup to the screen after a rotation. */
    public static void updateLayout(Activity act) {
        if (dialog != null && dialog.isShowing()) {
            int w = act.getResources().getDisplayMetrics().widthPixels;
            int h = act.getResources().getDisplayMetrics().heightPixels;
            // Integer math multiplies before dividing. Portrait 1080x1920 gives 972 wide (90%) by
            // 1152 tall (60%); landscape 1920x1080 gives 1152 wide (60%) by 972 tall (90%).
            dialog.getWindow().setLayout((w > h ? 60 : 90) * w / 100, (w > h ? 90 : 60) * h / 100);
        }
    }
}
