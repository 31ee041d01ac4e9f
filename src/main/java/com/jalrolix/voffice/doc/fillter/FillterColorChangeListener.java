/*
 * Applies a color chosen in the add-user dialog's picker. The color becomes the activity's
 * selectedColor, which OK later gives to every newly added user, and the dialog's swatch is
 * repainted with it. If colorTarget is set, that user's color changes too; showAddUserDialog
 * resets it to null.
 */
package com.jalrolix.voffice.doc.fillter;

import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;

import com.jalrolix.voffice.utils.Utils;

import it.gmariotti.android.example.colorpicker.calendarstock.a_2;

class FillterColorChangeListener implements a_2 {
    final FillterDocActivity activity;

    FillterColorChangeListener(final FillterDocActivity act) {
        activity = act;
    }

    @SuppressLint("NewApi")
    @Override
    public void a(int color) {
        activity.selectedColor = color;
        // Draws the same oval as showAddUserDialog does, so the repainted swatch matches the first
        // one.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        drawable.setGradientRadius(Utils.dpToPx(45, activity));
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColors(new int[]{activity.selectedColor, activity.selectedColor, activity.selectedColor, activity.selectedColor});
        drawable.setSize(Utils.dpToPx(48, activity), Utils.dpToPx(48, activity));
        activity.colorText.setBackground(drawable);
        if(activity.colorTarget != null) activity.colorTarget.setColor(activity.selectedColor);
    }
}
