/*
 * Sets the color of the adapter row fixed at construction and refreshes the list;
 * FillterAdapter.showColorPicker installs it for that row.
 */
package com.jalrolix.voffice.doc.fillter;

import it.gmariotti.android.example.colorpicker.calendarstock.a_2;

class FillterColorListener implements a_2 {
    final FillterAdapter adapter;
    final int position;

    FillterColorListener(final FillterAdapter ext, final int pos) {
        adapter = ext;
        position = pos;
    }

    @Override
    public void a(int color) {
        FillterUser target = (FillterUser)adapter.users.get(position);
        target.setColor(color);
        adapter.notifyDataSetChanged();
    }
}
