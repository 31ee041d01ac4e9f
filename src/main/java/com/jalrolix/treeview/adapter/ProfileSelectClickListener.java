/*
 * Flips a ProfileSelectNode's selection on a selector click. First it calls deselectAll on the
 * tree when mode is 1 and a tree view was given.
 */
package com.jalrolix.treeview.adapter;

import android.view.View;

import com.jalrolix.hoaphat.R;
import com.jalrolix.treeview.model.TreeNode;

class ProfileSelectClickListener implements View.OnClickListener {

    final TreeNode holder;
    final ProfileSelectNode owner;

    ProfileSelectClickListener(ProfileSelectNode p, TreeNode n) {
        this.owner = p;
        this.holder = n;
    }

    @Override
    public void onClick(View v) {

        // Computed before deselectAll, so clicking an already selected node in mode 1 gives false.
        // The tree is cleared, and the node stays unselected.
        boolean isChecked = !owner.node.isSelected();

        //Neu che do single thi unchecked cac item da checked
        if (owner.mode == 1 && owner.treeView != null) {
            owner.treeView.deselectAll();
        }
        if (isChecked) {
            owner.selectorView.setImageDrawable(owner.viewContext.getResources().getDrawable(R.drawable.ic_check));
        } else {
            owner.selectorView.setImageDrawable(owner.viewContext.getResources().getDrawable(R.drawable.ic_uncheck));
        }
        holder.setSelected(isChecked);
    }
}
