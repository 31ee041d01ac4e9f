package com.jalrolix.voffice.doc.fillter;

import android.view.View;

/**
 * The colour swatch of the add dialog opens the picker.
 */
class ColorPickerOpenListener implements View.OnClickListener {
    final FillterDocActivity activity;

    ColorPickerOpenListener(FillterDocActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showColorPicker();
    }
}
