package com.jalrolix.voffice.workpersonal;

import android.view.View;

/**
 * Attached to the SMS icon. A click has no effect.
 */
class WorkPersonalAdapter$2 implements View.OnClickListener {
    final WorkPersonalAdapter adapter;

    WorkPersonalAdapter$2(WorkPersonalAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
    }
}
