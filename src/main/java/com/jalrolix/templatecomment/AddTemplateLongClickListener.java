/*
 * Shows the R.string.them_moi_template text as a toast placed above the long-pressed view, then
 * returns true so the long press counts as handled and no click follows.
 */
package com.jalrolix.templatecomment;

import android.view.View;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.Utils;

class AddTemplateLongClickListener implements View.OnLongClickListener {
    final CommentTemplateActivity activity;

    AddTemplateLongClickListener(CommentTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        String toastContent = activity.getResources().getString(R.string.them_moi_template);
        Utils.showToastAbove(activity, toastContent, view);
        return true;
    }
}
