/*
 * Shows one document-extension detail dialog at a time, held in static fields together with the
 * activity that shows it. show replaces any dialog already up, fills a single message view from a
 * formatted HTML string resource, and sizes the window to 90% of the screen. Closing by OK, by an
 * outside touch, or by the activity's window going away all lead to dismissDialog, which clears
 * every static field.
 */
package com.jalrolix.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.document.detail.DocumentExtendObject;
import com.jalrolix.voffice.utils.Utils;

public class PopupDocumentExtentDetail {
    static Dialog dialog;
    static TextView messageView, okView;
    static Activity activity;

    public static void dismissDialog() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
            activity = null;
            messageView = null;
            okView = null;
        }
    }

    public static void show(Activity ac, DocumentExtendObject extendObject) {
        // Clears any previous dialog and its references first, so only one is tracked at a time.
        dismissDialog();

        activity = ac;

        LayoutInflater inflater = LayoutInflater.from(activity);
        View viewRoot = inflater.inflate(R.layout.popup_document_extent, null);

        dialog = new Dialog(activity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(viewRoot);
        // Captured so the listeners below act only while this dialog is still the one in the
        // static field.
        final Dialog shown = dialog;
        final View decor = activity.getWindow().getDecorView();
        // Watches the activity's decor view: once it detaches from its window, this dialog is
        // dismissed and the static references dropped.
        final View.OnAttachStateChangeListener detach = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (dialog == shown) dismissDialog();
            }
        };
        decor.addOnAttachStateChangeListener(detach);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Removes the decor listener, so each closed dialog leaves nothing registered on
                // the activity's view.
                decor.removeOnAttachStateChangeListener(detach);
                // The dismiss callback can run after a newer dialog has taken the field, for
                // example when show cancels the old one; the identity check then leaves the newer
                // one alone.
                if (dialog == shown) dismissDialog();
            }
        });
        dialog.show();
        // Outside touches cancel the dialog, which runs the dismiss listener and clears the
        // fields.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);


        // Each value goes through Utils.formatHtml before being placed into the string resource; a
        // start or end value with no space is kept whole, and a null one throws.
        messageView = (TextView) viewRoot.findViewById(R.id.tv_message);
        // Date-time values are cut down to their date part
        messageView.setText(Html.fromHtml(activity.getString(R.string.documet_extent_detail,
                Utils.formatHtml(extendObject.getOwner()),
                Utils.formatHtml(extendObject.getTitle()),
                Utils.formatHtml(extendObject.getStartDate().split(" ")[0]),
                Utils.formatHtml(extendObject.getEndDate().split(" ")[0]),
                Utils.formatHtml(extendObject.getStatus()),
                Utils.formatHtml(extendObject.getStatus()),
                Utils.formatHtml(extendObject.getDepartment()),
                Utils.formatHtml(extendObject.getSummary())
        )));
        okView = (TextView) viewRoot.findViewById(R.id.tv_OK);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // Sized after show to 90% of each screen dimension.
        resizeDialog(activity);

    }

    /**
     * Does nothing when no dialog is tracked; e.g. a 720x1280 screen gives 648x1152.
     */
    public static void resizeDialog(Context context) {
        if (dialog != null) {
            DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
            int width = displaymetrics.widthPixels * 90 / 100;
            int height = displaymetrics.heightPixels * 90 / 100;
            dialog.getWindow().setLayout(width, height);
        }
    }
}
