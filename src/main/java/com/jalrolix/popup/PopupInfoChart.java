package com.jalrolix.popup;

import android.app.Activity;
import android.app.AlertDialog;

import com.jalrolix.voffice.obj.ImageSlideObject;

/** The information button of a chart page (ChartPagerAdapter): the chart's name and description. */
public class PopupInfoChart {

    public static void show(Activity activity, ImageSlideObject chart) {
        new AlertDialog.Builder(activity).setTitle(chart.getImageName()).setMessage(chart.getImageDesc())
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
