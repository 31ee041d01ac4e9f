/*
 * Renders one unit-tree row from a UnitObj. createView inflates the profile layout and styles the
 * text and icon by whether the unit is a head office, a department or a user. It also wires the
 * selector to a ProfileHeaderClickListener that toggles selection. createView only makes the
 * selector visible for user units. setExpanded and setChecked use the views cached by createView,
 * so they need it to have run first.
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

public class ProfileHeaderNode extends TreeNodeBase {
    private UnitObj unit;
    private Context context;
    private ImageView iconView;
    /**
     * Package-visible so ProfileHeaderClickListener can swap its check icon.
     */
    ImageView selectorView;

    public ProfileHeaderNode(Context context, TreeView t, UnitObj u) {
        super(context);
        this.context = context;
        this.unit = u;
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

        //Neu la phong ban va tru so
        if (unit.isHeadOffice()) {
            // Marks a head office as a department, so the next check styles it as one. This writes
            // to the shared UnitObj, so the change outlives this view.
            unit.setIsDepartment("1");
            unit.setHeadOffice("1");
        }
        //Neu la phong ban.
        if (unit.getIsDepartment().equals("1")) {
            textView.setTextColor(context.getResources().getColor(R.color.TextColorTitleCommon_Gray_New));
            iconView.setImageDrawable(viewContext.getResources().getDrawable(R.drawable.ic_collapse_circle));
        }

        //Neu la user
        if (unit.getUnitType().equals("0")) {
            iconView.setImageDrawable(viewContext.getResources().getDrawable(R.drawable.ic_tru_03));
            selectorView.setVisibility(View.VISIBLE);
            textView.setTextColor(context.getResources().getColor(R.color.TextColorTitleCommon));
        }

        // Attached for every unit, including those whose selector createView never makes visible.
        selectorView.setOnClickListener(new ProfileHeaderClickListener(this, node));

        return view;
    }

    @Override
    public View createView(TreeNode treeNode, Object object) {
        return createView(treeNode, (NodeData) object);
    }

    @Override
    public void setExpanded(boolean isExpanded) {
        // User rows keep their ic_tru_03 icon whatever the expansion state.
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

        // The icon follows the node's own selection flag; the isChecked argument is not read.
        if (node.isSelected()) {
            selectorView.setImageDrawable(viewContext.getResources().getDrawable(R.drawable.ic_check));
        } else {
            selectorView.setImageDrawable(viewContext.getResources().getDrawable(R.drawable.ic_uncheck));
        }

    }

}
