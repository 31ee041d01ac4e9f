package com.jalrolix.voffice.workpersonal;

import android.widget.TextView;

/**
 * Caches the three text views of one row so recycled rows skip the lookups.
 */
class TaskAssignAdapter$ViewHolder
{
    TextView actionView;
    final TaskAssignAdapter adapter;
    TextView nameView;
    TextView timeView;

    TaskAssignAdapter$ViewHolder(TaskAssignAdapter adapter) {
        this.adapter = adapter;
    }
}
