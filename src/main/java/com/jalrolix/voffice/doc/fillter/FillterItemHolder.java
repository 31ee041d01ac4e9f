package com.jalrolix.voffice.doc.fillter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of FillterAdapter (item_fillter_doc).
 */
class FillterItemHolder {
    final FillterAdapter adapter;
    TextView nameText;
    TextView colorView;
    ImageView selectIcon;
    ImageView deleteIcon;

    FillterItemHolder(FillterAdapter adapter) {
        this.adapter = adapter;
    }
}
