/*
 * Holds the content text, edit icon and check icon of one template row, along with the adapter
 * that owns the row.
 */
package com.jalrolix.templatecomment;

import android.widget.ImageView;
import android.widget.TextView;

/** Views of one template row. */
class TemplateViewHolder {
    final CommentTemplateAdapter adapter;
    TextView contentText;
    ImageView editImage;
    ImageView checkImage;

    TemplateViewHolder(CommentTemplateAdapter adapter) {
        this.adapter = adapter;
    }
}
