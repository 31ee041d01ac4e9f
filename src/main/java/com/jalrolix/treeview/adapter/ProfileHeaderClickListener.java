/*
 * Toggles a ProfileHeaderNode's check mark when its selector is clicked, then applies the same new
 * state to the icon and the tree node.
 */
package com.jalrolix.treeview.adapter;

import android.view.View;

import com.jalrolix.hoaphat.R;
import com.jalrolix.treeview.model.TreeNode;

class ProfileHeaderClickListener implements View.OnClickListener {

    final TreeNode holder;

    final ProfileHeaderNode owner;

    ProfileHeaderClickListener(ProfileHeaderNode p, TreeNode n) {
        this.owner = p;
        this.holder = n;
    }

    @Override
    public void onClick(View v) {

        // The state is read before anything changes, so each click inverts it: a selected node
        // becomes unselected, and the reverse.
        boolean isChecked = !owner.node.isSelected();

        if (isChecked) {
            owner.selectorView.setImageDrawable(owner.viewContext.getResources().getDrawable(R.drawable.ic_check));
        } else {
            owner.selectorView.setImageDrawable(owner.viewContext.getResources().getDrawable(R.drawable.ic_uncheck));
        }

        holder.setSelected(isChecked);
    }
}
