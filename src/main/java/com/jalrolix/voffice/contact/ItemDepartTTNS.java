/*
 * Binds one row of a department tree and handles its taps. bindDepartment resets the row, indents
 * it by rank, picks the status icon from the visible and expanded flags, and sets the checkbox
 * from the marked flag. A tap on the row either loads the department's subtree through a temporary
 * FragmentTabContact, or, once the row is expanded, toggles its mark. Mark changes are reported to
 * PopupContactTTNS, and the state lives on the bound DepartmentTTNSObj, which onClick reads and
 * changes.
 */
package com.jalrolix.voffice.contact;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DepartmentTTNSObj;
import com.jalrolix.popup.PopupContactTTNS;
import com.jalrolix.voffice.utils.FunctionCommon;

public class ItemDepartTTNS extends LinearLayout implements View.OnClickListener {
    View itemView;

    TextView spaceView;
    ImageView statusIcon;
    CheckBox checkBox;
    TextView nameView;
    LinearLayout treeLayout;

    DepartmentTTNSObj department;
    Boolean expandedState = false;
    Context context;

    /**
     * Binds the row views at once; the context is stored afterwards but is not used by bindViews.
     */
    public ItemDepartTTNS(Context context, View rowView) {
        super(context);
        bindViews(rowView);
        this.context = context;
    }

    /**
     * No row views are bound by this constructor, so clearViews does not reset any view for such
     * an instance.
     */
    public ItemDepartTTNS(Context context) {
        super(context);
        this.context = context;
    }

    public void clearViews() {
        if (spaceView != null || nameView != null) {
            spaceView.setText("");
            nameView.setText("");
            statusIcon.setImageResource(R.drawable.ic_expand_circle);
        }
    }

    /**
     * Binds the row views and registers click listeners
     *
     * @param rowView row view
     */
    void bindViews(View rowView) {
        treeLayout = (LinearLayout) rowView.findViewById(R.id.ll_treedepart);
        treeLayout.setOnClickListener(this);
        spaceView = (TextView) rowView.findViewById(R.id.tv_SpaceFirst);
        statusIcon = (ImageView) rowView.findViewById(R.id.img_status);
        checkBox = (CheckBox) rowView.findViewById(R.id.btn_check);
        checkBox.setOnClickListener(this);
        nameView = (TextView) rowView.findViewById(R.id.tv_name);
    }

    /**
     * Stores i as the department's order. The icon is chosen in two steps: visible gives the
     * collapse icon and not visible gives the expand icon, and then the expanded flag overrides
     * both with ic_tru_03.
     */
    public void bindDepartment(DepartmentTTNSObj item, int i) {
        clearViews();

        department = item;
        //Set icon
        if (department.getVisible()) {
            statusIcon.setImageResource(R.drawable.ic_collapse_circle);
        } else {
            statusIcon.setImageResource(R.drawable.ic_expand_circle);
        }
        statusIcon.setVisibility(View.VISIBLE);
        checkBox.setVisibility(View.VISIBLE);

        department.setOrder(i);
        String strSpace = "";
        // One space_two string is added per rank above 1: rank 3 gives two copies, and rank 1 or 0
        // gives none.
        if (item.getRank() > 1) {
            for (int j = 1; j < item.getRank(); j++) {
                strSpace = strSpace + getResources().getString(R.string.space_two);
            }
        }
        if (department.getExpanded()) {
            statusIcon.setImageResource(R.drawable.ic_tru_03);
        }
        if (department.getMarked()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        spaceView.setText(strSpace);
        nameView.setText(department.getName());

        // Names are drawn in red only when the child count is exactly 1 or 2.
        if ((department.getChildCount() == 1) || (department.getChildCount() == 2)) {
            nameView.setTextColor(getResources().getColor(R.color.RED_COLOR));
        } else {
            nameView.setTextColor(getResources().getColor(R.color.TextColorContenCommon));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_treedepart:
                // Before the department is expanded, a tap sets expanded to the inverse of
                // visible. A checked department is then sent to applyDepartmentChange without
                // loading a subtree.
                if (!department.getExpanded()) {
                    if (department.getVisible()) {
                        department.setExpanded(false);
                        statusIcon.setImageResource(R.drawable.ic_expand_circle);
                    } else {
                        department.setExpanded(true);
                        statusIcon.setImageResource(R.drawable.ic_collapse_circle);
                    }
                    if (department.getChecked()) {
                        PopupContactTTNS.applyDepartmentChange(context, department, null);
                        return;
                    }

                    // A new FragmentTabContact instance is used only to load the subtree for this
                    // department, on this row's activity. The progress dialog's cancel does nothing.
                    FragmentTabContact subGeneral = new FragmentTabContact();
                    subGeneral.selectedDepartment = department;
                    // The context must be an Activity, or this cast throws.
                    subGeneral.activity = (android.app.Activity) context;
                    FunctionCommon.showProgressDialog(context.getString(R.string.EXECUTING), context, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
                    subGeneral.loadDepartmentTree(department.getGroupId(), context);

                } else {
                    // Once the department is expanded, a row tap toggles the checkbox and the mark
                    // together.
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        department.setMarked(false);
                    } else {
                        checkBox.setChecked(true);
                        department.setMarked(true);
                    }

                    PopupContactTTNS.onDepartmentChecked(department);
                }
                break;
            case R.id.btn_check:
                // The checkbox has already changed state when this runs, so the mark copies its
                // new value.
                if (!checkBox.isChecked()) {
                    department.setMarked(false);
                } else {
                    department.setMarked(true);
                }

                PopupContactTTNS.onDepartmentChecked(department);
                break;
        }
    }
}
