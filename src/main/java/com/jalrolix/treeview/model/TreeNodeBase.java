package com.jalrolix.treeview.model;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Draws one tree node (the app's fork of AndroidTreeView's BaseNodeViewHolder): createView makes
 * the node's row, setExpanded and setChecked update it. TreeView puts the row above a container
 * of the children's views.
 */
public abstract class TreeNodeBase {

    public Context viewContext;
    public TreeNode node;
    View view;
    LinearLayout childrenView;

    public TreeNodeBase(Context context) {
        this.viewContext = context;
    }

    public abstract View createView(TreeNode node, Object value);

    public void setExpanded(boolean expanded) {
    }

    public void setChecked(boolean checked) {
    }

    /** Style of the children's container (its padding indents them); 0: TreeView's default. */
    public int getStyleResId() {
        return 0;
    }

    // Used by TreeView: the row and its children's container, made once.
    public View getView() {
        return view;
    }

    public void setView(View view, LinearLayout childrenView) {
        this.view = view;
        this.childrenView = childrenView;
    }

    public LinearLayout getChildrenView() {
        return childrenView;
    }
}
