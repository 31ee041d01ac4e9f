/*
 * Draws a unit-tree row for selection from a UnitObj and routes selector clicks to
 * ProfileSelectClickListener. The five-argument constructor sets the TreeView and mode, where mode
 * 1 means the listener calls deselectAll before applying a click. The three-argument constructor
 * keeps mode 0 with no tree view. setExpanded and setChecked act on views that createView stores,
 * so createView must come first.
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
import com.jalrolix.treeview.view.TreeView;
import com.jalrolix.voffice.work.UnitObj;

public class ProfileSelectNode extends TreeNodeBase {
    private UnitObj unit;
    private Context context;
    private boolean selectable = true;
    private ImageView iconView;
    TreeView treeView;
    /**
     * selectorView, treeView and mode are package-visible for ProfileSelectClickListener.
     */
    ImageView selectorView;
    int mode = 0;

    public ProfileSelectNode(Context context, UnitObj unit, boolean selectable, TreeView treeView, int mode) {
        super(context);
        this.unit = unit;
        this.selectable = selectable;
        this.context = context;
        this.treeView = treeView;
        this.mode = mode;
    }

    public ProfileSelectNode(Context context, boolean selectable, UnitObj unit) {
        super(context);
        this.context = context;
        this.unit = unit;
        this.selectable = selectable;
    }

    @Override
    public int getStyleResId() {
        return R.style.TreeNodeStyleCustom;
    }


    public View createView(TreeNode node, NodeData value) {

        View view = LayoutInflater.from(viewContext).inflate(R.layout.layout_profile_node, null, false);

        TextView textView = (TextView) view.findViewById(R.id.node_value);
        textView.setText(value.value);
        iconView = (ImageView) view.findViewById(R.id.icon);
        selectorView = (ImageView) view.findViewById(R.id.node_selector);
        // Selectable rows show the selector and get the click listener. Others hide it as
        // INVISIBLE, which still reserves its space.
        if (selectable) {
            selectorView.setVisibility(View.VISIBLE);
            textView.setTextColor(context.getResources().getColor(R.color.TextColorTitleCommon));
            selectorView.setOnClickListener(new ProfileSelectClickListener(this, node));
        } else {
            selectorView.setVisibility(View.INVISIBLE);
        }
        //Neu la phong ban va tru so
        if (unit.isHeadOffice()) {
            // Head offices get their department flag set on the shared UnitObj, which the next
            // check then reads.
            unit.setIsDepartment("1");
            unit.setHeadOffice("1");
        }
        //Neu la phong ban.
        if (unit.getIsDepartment().equals("1")) {

            // Overrides the selectable branch, so a department row shows no selector, gray text
            // and the collapsed icon even when selectable is true.
            selectorView.setVisibility(View.INVISIBLE);
            textView.setTextColor(context.getResources().getColor(R.color.TextColorTitleCommon_Gray_New));
            iconView.setImageDrawable(viewContext.getResources().getDrawable(R.drawable.ic_collapse_circle));
        }
        //Neu la user
        if (unit.getUnitType().equals("0")) {
            // Comes last, so a user's icon wins over the department icon set above.
            iconView.setImageDrawable(viewContext.getResources().getDrawable(R.drawable.ic_tru_03));
        }
        return view;
    }

    @Override
    public View createView(TreeNode treeNode, Object object) {
        return createView(treeNode, (NodeData) object);
    }

    @Override
    public void setExpanded(boolean isExpanded) {
        // User rows have no expansion icon to switch.
        if (unit.getUnitType().equals("0")) {
            return;//user
        }
        if (isExpanded) {
            iconView.setImageDrawable(viewContext.getResources().getDrawable(R.drawable.ic_expand_circle));
        } else {
            iconView.setImageDrawable(viewContext.getResources().getDrawable(R.drawable.ic_collapse_circle));
        }
    }

    @Override
    public void setChecked(boolean isChecked) {
        // Uses the node's selection flag rather than the isChecked argument.
        if (node.isSelected()) {
            selectorView.setImageDrawable(viewContext.getResources().getDrawable(R.drawable.ic_check));
        } else {
            selectorView.setImageDrawable(viewContext.getResources().getDrawable(R.drawable.ic_uncheck));
        }
    }

}
