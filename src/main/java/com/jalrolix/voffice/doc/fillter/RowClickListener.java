package com.jalrolix.voffice.doc.fillter;

/**
 * A tap on the row does what its check icon does.
 */
class RowClickListener extends SelectClickListener {
    RowClickListener(FillterAdapter adapter, int position) {
        super(adapter, position);
    }
}
