/*
 * Keeps one month-and-year picker dialog in static fields so that a caller's click listener can
 * read and change its views. showPicker inflates the layout, shows the dialog, sizes it and looks
 * up each control. It gives all ten clickable views the same listener, which must tell them apart
 * by view, and then fills the month and year text from a slash-separated string. show and hide
 * change the visibility of the current dialog without rebuilding it.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;

public class Popup_DatePicker_Month_Year {
    /**
     * Each showPicker call overwrites this and every view field, so all of them refer to the most
     * recently built dialog.
     */
    public static Dialog dialog;
    public static ImageButton monthUpButton;
    public static ImageButton yearUpButton;
    public static ImageButton monthDownButton;
    public static ImageButton yearDownButton;
    public static LinearLayout monthUpLayout;
    public static LinearLayout yearUpLayout;
    public static LinearLayout monthDownLayout;
    public static LinearLayout yearDownLayout;
    public static TextView closeView;
    public static TextView confirmView;
    public static TextView monthView;
    public static TextView yearView;

    public static void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public static void hide() {
        if (dialog != null) {
            // hide keeps the dialog and its views, so a later show brings it back with the month
            // and year text it had.
            dialog.hide();
        }
    }

    /**
     * The context argument is not used; the method does nothing until showPicker has created a
     * dialog.
     */
    public static void resizeDialog(Context context) {
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
    }

    public static void showPicker(Context context, Activity activity, String currentYear, View.OnClickListener listener) {
        View dpview = LayoutInflater.from(activity).inflate(R.layout.datepicker_month_year, null);
        dialog = new Dialog(activity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dpview);
        dialog.show();
        // Runs after show, once the dialog window exists, to size it to its content and center it.
        resizeDialog(context);
        monthUpButton = (ImageButton) dpview.findViewById(R.id.imtb_month_up);
        yearUpButton = (ImageButton) dpview.findViewById(R.id.imtb_year_up);
        monthDownButton = (ImageButton) dpview.findViewById(R.id.imtb_month_down);
        yearDownButton = (ImageButton) dpview.findViewById(R.id.imtb_year_down);
        monthUpLayout = (LinearLayout) dpview.findViewById(R.id.ll_month_up);
        yearUpLayout = (LinearLayout) dpview.findViewById(R.id.ll_year_up);
        monthDownLayout = (LinearLayout) dpview.findViewById(R.id.ll_month_down);
        yearDownLayout = (LinearLayout) dpview.findViewById(R.id.ll_year_down);
        monthView = (TextView) dpview.findViewById(R.id.tv_month);
        yearView = (TextView) dpview.findViewById(R.id.tv_year);
        closeView = (TextView) dpview.findViewById(R.id.tv_close);
        confirmView = (TextView) dpview.findViewById(R.id.tv_confirm);
        // Buttons and their surrounding layouts share one listener, so a tap on either area
        // reaches the same handler.
        monthUpButton.setOnClickListener(listener);
        yearUpButton.setOnClickListener(listener);
        monthDownButton.setOnClickListener(listener);
        yearDownButton.setOnClickListener(listener);

        monthUpLayout.setOnClickListener(listener);
        yearUpLayout.setOnClickListener(listener);
        monthDownLayout.setOnClickListener(listener);
        yearDownLayout.setOnClickListener(listener);
        closeView.setOnClickListener(listener);
        confirmView.setOnClickListener(listener);

        // currentYear must be non-null. Example: "a/b" gives "a" as the month and "b" as the year.
        // An empty string or text without a slash gives one element, and both views are cleared.
        // Any parts after the second, as in "a/b/c", are ignored.
        String[] temp = currentYear.split("/");
        if (temp.length > 1) {
            monthView.setText(temp[0]);
            yearView.setText(temp[1]);
        } else {
            monthView.setText("");
            yearView.setText("");
        }
    }
}
