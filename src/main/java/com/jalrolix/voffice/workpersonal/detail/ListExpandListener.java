/*
 * A general version of the section expand listeners: the list and icon are supplied at
 * construction. The icon shows the open drawable only when the section is expanded and the list is
 * non-empty, so one class can serve any section.
 */
package com.jalrolix.voffice.workpersonal.detail;

import android.widget.ImageView;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;

import java.util.ArrayList;

class ListExpandListener implements m {
    final TaskPersionDetaiActivity activity;
    /**
     * A raw list whose size is the only thing read, so any element type works.
     */
    final ArrayList items;
    final ImageView imageView;

    ListExpandListener(TaskPersionDetaiActivity taskPersionDetaiActivity, ArrayList arrayList, ImageView imageView) {
        this.activity = taskPersionDetaiActivity;
        this.items = arrayList;
        this.imageView = imageView;
    }

    @Override
    public void a(boolean expanded) {
        if (expanded && items.size() > 0) {
            imageView.setImageResource(R.drawable.ic_tru_black_06);
        } else {
            imageView.setImageResource(R.drawable.ic_cong_black_03);
        }

    }
}
