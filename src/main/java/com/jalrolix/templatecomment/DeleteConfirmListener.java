package com.jalrolix.templatecomment;

import android.view.View;

/** Confirm button of the delete question: deletes the ticked templates. */
class DeleteConfirmListener implements View.OnClickListener {
    final CommentTemplateAdapter adapter;

    DeleteConfirmListener(CommentTemplateAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.confirmPopup.dismissDialog();
        adapter.sendDeleteTemplates();
    }
}
