package com.jalrolix.treeview.model;

import com.jalrolix.treeview.adapter.NodeData;
import com.jalrolix.voffice.work.UnitObj;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the unit tree (the app's fork of AndroidTreeView's TreeNode): the text it shows, the
 * unit it stands for, its children, whether it is expanded and selected, and the view holder that
 * draws it. The root has neither text nor unit.
 */
public class TreeNode {

    private final NodeData data;
    private final UnitObj value;
    private final List<TreeNode> children = new ArrayList<>();
    private TreeNode parent;
    private TreeNodeBase viewHolder;
    private boolean expanded;
    private boolean selected;

    public TreeNode(NodeData data, UnitObj value) {
        this.data = data;
        this.value = value;
    }

    public static TreeNode root() {
        return new TreeNode(null, null);
    }

    public TreeNode addChild(TreeNode child) {
        child.parent = this;
        children.add(child);
        return this;
    }

    public TreeNode setViewHolder(TreeNodeBase viewHolder) {
        this.viewHolder = viewHolder;
        viewHolder.node = this;
        return this;
    }

    public UnitObj getValue() {
        return value;
    }

    public int getChildCount() {
        return children.size();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    // Used by TreeView.
    public NodeData getData() {
        return data;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public TreeNodeBase getViewHolder() {
        return viewHolder;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isRoot() {
        return parent == null;
    }
}
