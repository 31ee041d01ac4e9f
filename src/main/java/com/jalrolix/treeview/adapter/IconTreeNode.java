/*
 * Builds a tree row that shows a NodeData's text next to an arrow, which setExpanded points down
 * or right. createView caches the text and arrow views in fields, so setExpanded needs createView
 * to have run on this instance first.
 */
package com.jalrolix.treeview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.treeview.model.TreeNode;
import com.jalrolix.treeview.model.TreeNodeBase;

public class IconTreeNode extends TreeNodeBase {
	private TextView valueView;
	private ImageView arrowIcon;

	public IconTreeNode(Context context ) {
		super(context);
	}

	public View createView(TreeNode node, NodeData value) {

		// A null root inflates the row unattached, so placing it is left to the tree.
		View view = LayoutInflater.from(viewContext).inflate(R.layout.layout_icon_node, null, false);

		valueView = (TextView) view.findViewById(R.id.node_value);
		valueView.setText(value.value);

        arrowIcon = (ImageView) view.findViewById(R.id.arrow_icon);

		return view;
	}

    @Override
    public View createView(TreeNode treeNode, Object object){
        // Any value that is not a NodeData makes this cast throw ClassCastException.
        return createView(treeNode, (NodeData) object);
    }

	@Override
	public void setExpanded(boolean isExpanded) {
		if(isExpanded){
            arrowIcon.setImageDrawable(viewContext.getResources().getDrawable(R.drawable.arrow_down));
        } else {
            arrowIcon.setImageDrawable(viewContext.getResources().getDrawable(R.drawable.arrow_right));
        }
	}
}
