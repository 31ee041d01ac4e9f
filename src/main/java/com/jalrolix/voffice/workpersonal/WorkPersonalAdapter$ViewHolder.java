package com.jalrolix.voffice.workpersonal;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Caches the row's views, including the three contact icons, so a recycled row binds without
 * repeating findViewById.
 */
class WorkPersonalAdapter$ViewHolder {
    ImageView callIcon;
    ImageView mailIcon;
    TextView nameView;
    TextView percentView;
    ProgressBar progressBar;
    ImageView smsIcon;
    TextView timeView;
    TextView titleView;
    final WorkPersonalAdapter adapter;

    WorkPersonalAdapter$ViewHolder(WorkPersonalAdapter adapter) {
        this.adapter = adapter;
    }
}
