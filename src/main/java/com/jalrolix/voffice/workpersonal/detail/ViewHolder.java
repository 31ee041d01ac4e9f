/*
 * Holds a row's name and type text views so recycled rows skip findViewById.
 */
package com.jalrolix.voffice.workpersonal.detail;

import android.widget.TextView;

class ViewHolder {
    final TaskPersionSourceAdapter adapter;
    TextView nameView, typeView;

    ViewHolder(TaskPersionSourceAdapter adapter) {
        this.adapter = adapter;
    }


}
