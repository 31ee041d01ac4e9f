/*
 * Shows any node value as plain text in a fresh TextView. setExpanded does nothing, so these rows
 * have no expansion indicator.
 */
package com.jalrolix.treeview.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalrolix.treeview.model.TreeNode;
import com.jalrolix.treeview.model.TreeNodeBase;

public class TextNode extends TreeNodeBase {
	public TextNode(Context context) {
		super(context);
	}

	@Override
	public View createView(TreeNode treeNode, Object object) {
		TextView view = new TextView(viewContext);
		// A null value appears as the text "null".
		view.setText(String.valueOf(object));
		return view;
	}

	@Override
	public void setExpanded(boolean isExpanded) {
	}
}
