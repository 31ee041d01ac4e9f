/*
 * Keeps one year picker dialog in static fields so that a caller's click listener can reach its
 * arrow buttons, its editable year field and its close and confirm views. showPicker builds and
 * shows the dialog, sizes it, binds the four clickable views to that one listener and fills the
 * year field with the given text.
 */
package com.jalrolix.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;

public class Popup_DatePicker_Year {

    public static Dialog dialog;
    public static ImageButton leftButton;
    public static ImageButton rightButton;
    /**
     * Editable, so the year can be typed as well as changed through the arrow buttons' listener.
     */
    public static EditText yearEdit;
    public static TextView closeView;
    public static TextView confirmView;

    public static void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public static void hide() {
        if (dialog != null) {
            // Dismisses the dialog rather than hiding it, unlike the month-year picker's hide; the
            // static fields still point at the dismissed dialog's views.
            dialog.dismiss();
        }
    }

    public static void resizeDialog(Context context) {
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
    }

    public static void showPicker(Context context, Activity activity, String currentYear, View.OnClickListener listener) {
        View dpview = LayoutInflater.from(activity).inflate(R.layout.datepicker_year, null);
        dialog = new Dialog(activity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dpview);
        dialog.show();
        // Runs after show, once the dialog window exists, so the wrap-content size and centering
        // apply to the window that is shown.
        resizeDialog(context);
        leftButton = (ImageButton) dpview.findViewById(R.id.imbt_left);
        rightButton = (ImageButton) dpview.findViewById(R.id.imbt_right);
        yearEdit = (EditText) dpview.findViewById(R.id.ed_year);
        closeView = (TextView) dpview.findViewById(R.id.tv_close);
        confirmView = (TextView) dpview.findViewById(R.id.tv_confirm);
        leftButton.setOnClickListener(listener);
        rightButton.setOnClickListener(listener);
        closeView.setOnClickListener(listener);
        confirmView.setOnClickListener(listener);

        // The text is shown as given, without parsing; the listener reads yearEdit to get the
        // user's value.
        yearEdit.setText(currentYear);
    }
}
