/*
 * Bound to one row position: a click records that position as the adapter's selectedIndex, then
 * opens the template dialog in edit mode for the template at that position.
 */
package com.jalrolix.templatecomment;

import android.view.View;

/** Pencil of a row: opens the edit dialog for that template. */
class EditClickListener implements View.OnClickListener {
    final CommentTemplateAdapter adapter;
    final int position;

    EditClickListener(CommentTemplateAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.selectedIndex = position;
        adapter.showTemplateDialog(adapter.TYPE_EDIT, (CommentTemplateRequest) adapter.templates.get(position));
    }
}
