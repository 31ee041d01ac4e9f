/*
 * Builds a full-screen dialog with three title texts, a progress view and a ViewPager of chart
 * images. All of these are public static fields, so the caller can fill the titles, hide the
 * progress view and dismiss the popup from elsewhere. show() first dismisses any earlier popup,
 * then wires in the caller's close, page-change and cancel listeners. setImages later puts an
 * ImagePagerAdapter on the pager. Because every reference is static, there is only one popup at a
 * time.
 */
package com.jalrolix.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jalrolix.adapter.ImagePagerAdapter;
import com.jalrolix.hoaphat.R;

import java.util.List;

/**
 * Full-screen dialog showing statistic chart images (zoomable pages) under a title; the images come
 * later (setImages) while the progress bar spins. The close button's clicks go to the caller's
 * OnClickListener (id imbt_close).
 */
public class Popup_Zoom_Image {
    public static Dialog dialog;
    public static View progressBar;
    public static TextView titleText;
    public static TextView title1Text;
    public static TextView title2Text;
    private static ViewPager pager;

    public static void show(Activity activity, Context context, View.OnClickListener clickListener,
                            ViewPager.OnPageChangeListener pageListener, DialogInterface.OnCancelListener cancelListener) {
        // An open earlier popup is closed before its static references are overwritten, since it
        // could not be reached afterwards.
        dismiss();
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_zoom_image, null);
        progressBar = view.findViewById(R.id.progressloadding);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        title1Text = (TextView) view.findViewById(R.id.tv_title1);
        title2Text = (TextView) view.findViewById(R.id.tv_title2);
        pager = (ViewPager) view.findViewById(R.id.vp_images);
        // Without a page listener the pager gets none.
        if (pageListener != null) {
            pager.setOnPageChangeListener(pageListener);
        }
        view.findViewById(R.id.imbt_close).setOnClickListener(clickListener);
        dialog.setContentView(view);
        // The back key cancels the dialog, which calls the caller's cancel listener.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(cancelListener);
        // Set after setContentView so the window fills the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static void setImages(Context context, List<Bitmap> images) {
        // Does nothing when show() has not run yet.
        if (pager != null) {
            pager.setAdapter(new ImagePagerAdapter(context, images, true));
        }
    }

    /**
     * Does nothing when no popup is showing.
     */
    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
