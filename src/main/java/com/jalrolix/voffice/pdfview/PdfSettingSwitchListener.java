/*
 * Switch listener that flips the per-user setting_pdf_close preference and locks or unlocks the
 * activity's swipe layout to match; PdfPageReaderView reads the same key.
 */
package com.jalrolix.voffice.pdfview;

import com.kyleduo.switchbutton.ChangeSwitchButtonListener;
import com.leaking.slideswitch.SlideSwitch;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

class PdfSettingSwitchListener implements ChangeSwitchButtonListener {
    final PdfSignFragment controller;

    PdfSettingSwitchListener(PdfSignFragment controller) {
        this.controller = controller;
    }

    @Override
    public void a(SlideSwitch slideSwitch, String value) {
        // The new state comes from the stored preference (default true), not from the value
        // argument, so each call simply inverts it.
        if (Utils.getBooleanPrefFrom(controller.activity, "setting_pdf_close" + GlobalInfo.userId, true)) {
            Utils.putBooleanPref(controller.activity, "setting_pdf_close" + GlobalInfo.userId, false);
            controller.activity.getSwipeLayout().lockSwipe();
        } else {
            Utils.putBooleanPref(controller.activity, "setting_pdf_close" + GlobalInfo.userId, true);
            controller.activity.getSwipeLayout().unlockSwipe();
        }
    }
}
