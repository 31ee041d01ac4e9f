package com.jalrolix.treeview.model;

/** Told of a click on a node's row, with the node's display data. */
public interface NodeClickListener {
    void onClick(TreeNode node, Object value);
}
