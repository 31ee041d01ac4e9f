package com.jalrolix.templatecomment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a row: in edit mode it ticks or unticks the row, like its check box; otherwise it picks
 * the template, handing its text back to the comment box that opened the list (result extra
 * "data").
 */
class TemplateItemClickListener implements AdapterView.OnItemClickListener {
    final CommentTemplateActivity activity;

    TemplateItemClickListener(CommentTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= activity.templateList.size()) {
            return;
        }
        CommentTemplateRequest template = activity.templateList.get(position);
        View check = view.findViewById(com.jalrolix.hoaphat.R.id.imgCheckBox);
        if (check != null && check.getVisibility() == View.VISIBLE) {
            template.setSelected(!template.isSelected());
            activity.lvTemplate.invalidateViews();
        } else {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("data", template.getContent()));
            activity.finish();
        }
    }
}
