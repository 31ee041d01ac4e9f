package com.jalrolix.voffice.workpersonal;

import android.view.View;

/**
 * Attached to the mail icon. A click has no effect.
 */
class WorkPersonalAdapter$1 implements View.OnClickListener {
    final WorkPersonalAdapter adapter;

    WorkPersonalAdapter$1(WorkPersonalAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
    }
}
