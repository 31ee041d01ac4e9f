/*
 * Builds a scrolling vertical layout for a TreeNode hierarchy lazily. viewOf makes a node's row
 * and its hidden children container the first time they are needed, and expanding a node refills
 * that container with its children's views. getView() has to run first, because it creates the
 * root container and expands the root. A row click tells the listener and, with autoToggle,
 * expands or collapses the node. Selection flags live on the nodes: selectNode updates the check
 * only on rows already built, and getSelected walks the whole tree, filtered by the optional
 * NodeFilter.
 */
package com.jalrolix.treeview.view;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalrolix.treeview.model.NodeClickListener;
import com.jalrolix.treeview.model.NodeFilter;
import com.jalrolix.treeview.model.TreeNode;
import com.jalrolix.treeview.model.TreeNodeBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The unit tree on screen (the app's fork of AndroidTreeView): each node's row above its
 * children's rows, shown while it is expanded. A click on a row tells the click listener and,
 * with auto-toggle (the default), expands or collapses the node. Selection is kept on the nodes;
 * getSelected() returns the selected nodes the filter accepts.
 */
public class TreeView {

    private final Context context;
    private final TreeNode root;
    private int containerStyle;
    private boolean animation;
    /**
     * Only when this is on does a newly built row take its check state from the node.
     */
    private boolean selectionMode;
    private boolean autoToggle = true;
    private NodeClickListener clickListener;
    private NodeFilter nodeFilter;
    /**
     * Null until getView() is called.
     */
    private LinearLayout rootContainer;

    public TreeView(Context context, TreeNode root) {
        this.context = context;
        this.root = root;
    }

    public void setDefaultAnimation(boolean animation) {
        this.animation = animation;
    }

    public void setDefaultContainerStyle(int style) {
        containerStyle = style;
    }

    public void setSelectionModeEnabled(boolean enabled) {
        selectionMode = enabled;
    }

    public void setAutoToggle(boolean autoToggle) {
        this.autoToggle = autoToggle;
    }

    public void setDefaultNodeClickListener(NodeClickListener listener) {
        clickListener = listener;
    }

    public void setDefaultNodeFilter(NodeFilter filter) {
        nodeFilter = filter;
    }

    public View getView() {
        ScrollView scroll = new ScrollView(context);
        // Created before expandNode(root), which fills it.
        rootContainer = newContainer(containerStyle);
        scroll.addView(rootContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        expandNode(root);
        return scroll;
    }

    public void expandNode(TreeNode node) {
        node.setExpanded(true);
        // The root has no holder and uses rootContainer; any other node uses the children
        // container that viewOf builds for it.
        LinearLayout container = node.isRoot() ? rootContainer : viewOf(node).getChildrenView();
        // Happens when the root is expanded before getView().
        if (container == null) {
            return;
        }
        // Clearing first keeps children from appearing twice and detaches reused rows, so they can
        // be added again.
        container.removeAllViews();
        for (TreeNode child : node.getChildren()) {
            container.addView(viewOf(child).getView());
        }
        container.setVisibility(View.VISIBLE);
        // The root has no view holder to update.
        if (!node.isRoot()) {
            node.getViewHolder().setExpanded(true);
        }
    }

    private void collapseNode(TreeNode node) {
        node.setExpanded(false);
        // Collapsing only hides the container; the built rows are kept and reused on the next
        // expand.
        viewOf(node).getChildrenView().setVisibility(View.GONE);
        node.getViewHolder().setExpanded(false);
    }

    public void selectNode(TreeNode node, boolean selected) {
        node.setSelected(selected);
        // Rows not built yet get their check state in viewOf when selection mode is on.
        if (node.getViewHolder() != null && node.getViewHolder().getView() != null) {
            node.getViewHolder().setChecked(selected);
        }
    }

    /**
     * Clears every node below the root; the root's own flag is not touched.
     */
    public void deselectAll() {
        deselect(root);
    }

    private void deselect(TreeNode node) {
        for (TreeNode child : node.getChildren()) {
            selectNode(child, false);
            deselect(child);
        }
    }

    public List getChildNodes(TreeNode node) {
        return node.getChildren();
    }

    public List<TreeNode> getSelected() {
        List<TreeNode> selected = new ArrayList<>();
        collectSelected(root, selected);
        return selected;
    }

    private void collectSelected(TreeNode node, List<TreeNode> selected) {
        for (TreeNode child : node.getChildren()) {
            // The root is never included. The walk is depth-first and continues below unselected
            // or rejected nodes, so a selected child of an unselected parent is still returned.
            if (child.isSelected() && (nodeFilter == null || nodeFilter.accept(child, child.getData()))) {
                selected.add(child);
            }
            collectSelected(child, selected);
        }
    }

    /** The node's holder with its row and children's container made. */
    private TreeNodeBase viewOf(final TreeNode node) {
        TreeNodeBase holder = node.getViewHolder();
        // A holder's row and container are built only once.
        if (holder.getView() == null) {
            LinearLayout wrapper = new LinearLayout(context);
            wrapper.setOrientation(LinearLayout.VERTICAL);
            View row = holder.createView(node, node.getData());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(node, node.getData());
                    }
                    // The listener runs before the toggle, so it still sees the node's old
                    // expanded state.
                    if (autoToggle) {
                        if (node.isExpanded()) {
                            collapseNode(node);
                        } else {
                            expandNode(node);
                        }
                    }
                }
            });
            // The holder's own style takes precedence; 0 falls back to the tree's default
            // container style.
            LinearLayout children = newContainer(holder.getStyleResId() != 0 ? holder.getStyleResId() : containerStyle);
            children.setVisibility(View.GONE);
            wrapper.addView(row);
            wrapper.addView(children);
            holder.setView(wrapper, children);
            if (selectionMode) {
                holder.setChecked(node.isSelected());
            }
        }
        return holder;
    }

    private LinearLayout newContainer(int style) {
        // A non-zero style is applied both as a theme wrapper and as the default style resource; 0
        // uses the plain context.
        LinearLayout container = new LinearLayout(style != 0 ? new ContextThemeWrapper(context, style) : context,
                null, 0, style);
        container.setOrientation(LinearLayout.VERTICAL);
        return container;
    }
}
