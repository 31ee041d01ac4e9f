/*
 * Handles the OK button of the template dialog by trimming the typed text, hiding the keyboard,
 * and then either warning that nothing was entered or sending the text. Add builds a new template
 * with an empty id, while any other action reuses the id of the template being edited. The dialog
 * stays open on empty input and closes only after a request has been sent.
 */
package com.jalrolix.templatecomment;

import android.view.View;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;

class SaveTemplateClickListener implements View.OnClickListener {
    final CommentTemplateAdapter adapter;
    final int action;
    final CommentTemplateRequest template;

    SaveTemplateClickListener(CommentTemplateAdapter adapter, int action, CommentTemplateRequest template) {
        this.adapter = adapter;
        this.action = action;
        this.template = template;
    }

    @Override
    public void onClick(View view) {
        String content = adapter.contentEdit.getText().toString().trim();
        String title;
        adapter.hideKeyboard();
        if (content.length() == 0) {
            title = adapter.activity.getResources().getString(R.string.not_input_content);
            Toast.makeText(adapter.activity, title, Toast.LENGTH_SHORT).show();
        } else {
            if (action == adapter.TYPE_ADD) {
                CommentTemplateRequest newTemplate = new CommentTemplateRequest(content, false, "");
                adapter.sendAddTemplate(newTemplate);
            } else {
                // Edit needs a non-null template, since its id is read here.
                CommentTemplateRequest newTemplate = new CommentTemplateRequest(content, false, template.getId());
                adapter.sendEditTemplate(newTemplate);
            }
            adapter.addDialog.dismiss();
        }
    }
}
