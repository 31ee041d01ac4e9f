package com.jalrolix.voffice.workpersonal;

import android.view.View;

/**
 * Attached to the call icon. A click has no effect.
 */
class WorkPersonalAdapter$3 implements View.OnClickListener {
    final WorkPersonalAdapter adapter;

    WorkPersonalAdapter$3(WorkPersonalAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
    }
}
