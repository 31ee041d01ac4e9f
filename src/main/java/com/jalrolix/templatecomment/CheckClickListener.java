package com.jalrolix.templatecomment;

import android.view.View;

/** Check box of a row: ticks or unticks that template for deletion. */
class CheckClickListener implements View.OnClickListener {
    final CommentTemplateAdapter adapter;
    final int position;

    CheckClickListener(CommentTemplateAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        CommentTemplateRequest template = (CommentTemplateRequest) adapter.templates.get(position);
        template.setSelected(!template.isSelected());
        adapter.notifyDataSetChanged();
    }
}
