/*
 * Hides the soft keyboard, then closes the adapter's add/edit template dialog.
 */
package com.jalrolix.templatecomment;

import android.view.View;

/** Close button of the add/edit template dialog. */
class CloseClickListener implements View.OnClickListener {
    final CommentTemplateAdapter adapter;

    CloseClickListener(CommentTemplateAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.hideKeyboard();
        adapter.addDialog.dismiss();
    }
}
