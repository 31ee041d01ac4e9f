package com.jalrolix.voffice.doc.fillter;

import android.view.View;

/**
 * A row's colour swatch opens the picker on that sender's colour.
 */
class ColorSwatchClickListener implements View.OnClickListener {
    final FillterAdapter adapter;
    final int position;

    ColorSwatchClickListener(FillterAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.showColorPicker(adapter.getUser(position).getColor(), position);
    }
}
