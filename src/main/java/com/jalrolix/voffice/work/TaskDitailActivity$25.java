/*
 * Expand-state callback for a caller-supplied ImageView that shows ic_tru_black_06 when open and
 * ic_cong_black_03 when closed. The choice depends on nothing but the open flag.
 */
package com.jalrolix.voffice.work;

import android.widget.ImageView;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;

class TaskDitailActivity$25 implements m {
    final TaskDitailActivity activity;
    final ImageView imageView;

    TaskDitailActivity$25(TaskDitailActivity taskDitailActivity, ImageView imageView) {
        this.activity = taskDitailActivity;
        this.imageView = imageView;
    }

    public void a(boolean open) {
        if (open) {
            this.imageView.setImageResource(R.drawable.ic_tru_black_06);
        } else {
            this.imageView.setImageResource(R.drawable.ic_cong_black_03);
        }
    }
}
