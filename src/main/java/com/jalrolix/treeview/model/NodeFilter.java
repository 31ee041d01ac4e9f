package com.jalrolix.treeview.model;

/** Decides which selected nodes TreeView.getSelected() returns. */
public interface NodeFilter {
    boolean accept(TreeNode node, Object value);
}
