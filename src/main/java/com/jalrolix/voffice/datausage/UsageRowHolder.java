package com.jalrolix.voffice.datausage;

import android.widget.TextView;

/** The text views of one item_data_usage row, kept as the row's tag. */
class UsageRowHolder {
    final UsageAdapter adapter;
    TextView date;
    TextView wifi;
    TextView threeG;
    TextView roaming;

    UsageRowHolder(UsageAdapter adapter) {
        this.adapter = adapter;
    }
}
