/*
 * Shows one department row of a department tree and turns taps on it into changes to the bound
 * DepartmentObj plus events sent to an OnEventListener. An interactive row needs the
 * three-argument constructor, which finds the child views inside the given row view and registers
 * this object as their click handler; the one-argument constructor binds nothing. The caller then
 * passes a department to bind or bindWithLevel. Both clear the reused row first and show the
 * department's expanded flag as the checkbox state, so that flag doubles as the row's selection.
 */
package com.jalrolix.voffice.document;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DepartmentObj;
import com.jalrolix.voffice.listnener.LongClickDepart;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.utils.GlobalInfo;

public class ItemTreeDepart extends LinearLayout implements View.OnClickListener,View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {

    Context context;
    LinearLayout layoutRoot, layoutDetail;
    TextView spaceFirstText, nameText;
    TextView sendDocText, assignTaskText;
    ImageView statusImage;
    CheckBox checkBox;
    DepartmentObj department;
    Boolean expandable = true;
    Boolean checkedFlag = false;
    /**
     * The row view passed to the constructor, handed to the long-click listener together with the
     * department.
     */
    View itemView;
    LongClickDepart longClickListener;
    OnEventListener eventListener;

    public ItemTreeDepart(Context context) {
        super(context);
        this.context = context;
    }

    public ItemTreeDepart(Context context, View v, OnEventListener listener) {
        super(context);
        this.context = context;
        this.itemView = v;
        bindViews(v);
        this.eventListener=listener;
    }

    /**
     * Only clears the indent and name text and restores the expand icon. The checkbox, status
     * image and side labels keep the visibility the previous bind set, and the row keeps its
     * previous background.
     */
    public void resetViews(){
        if(this.spaceFirstText != null || this.nameText != null) {
            this.spaceFirstText.setText("");
            this.nameText.setText("");
            this.statusImage.setImageResource(R.drawable.ic_expand_circle);
        }
    }

    void bindViews(View v) {
        layoutRoot = (LinearLayout) v.findViewById(R.id.ll_treedepart);
        layoutRoot.setOnClickListener(this);
        spaceFirstText = (TextView) v.findViewById(R.id.tv_SpaceFirst);
        sendDocText = (TextView) v.findViewById(R.id.tv_senddoc);
        assignTaskText = (TextView) v.findViewById(R.id.tv_asigntask);
        statusImage = (ImageView) v.findViewById(R.id.img_status);
        checkBox = (CheckBox) v.findViewById(R.id.btn_check);
        checkBox.setOnClickListener(this);
        nameText = (TextView) v.findViewById(R.id.tv_name);
        nameText.setOnClickListener(this);
        // The label is a string resource rendered from HTML markup, set once per bound row view
        // rather than per department.
        sendDocText.setText(Html.fromHtml(this.context.getResources().getString(R.string.doc_send_getlistdepart)));
    }


    public void bind(DepartmentObj department,Boolean expandable) {
        this.resetViews();
        this.expandable = expandable;
        this.department = department;

        // If GlobalInfo.rootParentId is not a valid integer, the stack trace is printed and the
        // root id stays 0. Departments whose parent id is 0 are then drawn as top level.
        int iparentID = 0;

        try {
            iparentID = Integer.parseInt(GlobalInfo.rootParentId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Top-level rows get a gray background and a visible status image. Every other row gets a
        // white background, a hidden status image and a four-space indent.
        if (department.getParentId() == iparentID) {
            //tang vo tab thu 1

            checkBox.setVisibility(View.VISIBLE);
            this.statusImage.setVisibility(View.VISIBLE);
            this.statusImage.setImageResource(R.drawable.collapce);
            layoutRoot.setBackgroundResource(R.drawable.bggray);
        } else {
            layoutRoot.setBackgroundResource(R.drawable.bgwhite);
            this.statusImage.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
            this.spaceFirstText.setText("    ");
        }

        if (this.department.getExpanded()) {
            this.checkBox.setChecked(true);
        } else {
            this.checkBox.setChecked(false);
        }

        this.nameText.setText(this.department.getName());

        if (this.department.getHasChildren()) {
            this.sendDocText.setVisibility(View.VISIBLE);
        } else {
            this.sendDocText.setVisibility(View.GONE);
        }

    }
    public void bindWithLevel(DepartmentObj department,Boolean expandable,int level,LongClickDepart longClickListener) {
        this.resetViews();
        this.expandable = expandable;
        this.department = department;
        // The level is written into the department itself, so the model carries the depth it was
        // last drawn at.
        this.department.setDepth(level);
        this.longClickListener =longClickListener;
        if(department.getHidden()) {
            this.nameText.setTextColor(this.getResources().getColor(R.color.TextColorTitleCommon_Green));
        }else {
            this.nameText.setTextColor(this.getResources().getColor(R.color.TextColorTitleCommon));
        }
        // Only ranks 1 and 2 set the layout. A department of any other rank keeps the checkbox,
        // status image and label visibility left from the previous binding of this row.
        if(department.getRank() == 1) {
            //tang vo tab thu 1
            checkBox.setVisibility(View.GONE);
            this.statusImage.setVisibility(View.VISIBLE);
            // The icon follows the visible flag: the expand icon while getVisible is false, the
            // collapse icon while it is true. This matches what onClick sets when it toggles the
            // flag.
            if(department.getVisible() == false) {
                this.statusImage.setImageResource(R.drawable.ic_expand_circle);
            }else {
                this.statusImage.setImageResource(R.drawable.ic_collapse_circle);
            }
            this.spaceFirstText.setText(context.getString(R.string.space_one));
        } else if(department.getRank() == 2) {
            this.statusImage.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
            this.spaceFirstText.setText(context.getString(R.string.space_one) + context.getString(R.string.space_two));
            // A rank-2 department with children shows the send-document label instead of a
            // checkbox, and onClick also ignores taps on such rows, so it cannot be selected here.
            if(this.department.getHasChildren()) {
                this.sendDocText.setVisibility(View.VISIBLE);
                this.checkBox.setVisibility(View.GONE);
            }else {
                this.sendDocText.setVisibility(View.GONE);
                this.checkBox.setVisibility(View.VISIBLE);
            }
            if(this.department.getEnabled()) {
                this.assignTaskText.setVisibility(View.VISIBLE);
            }else {
                this.assignTaskText.setVisibility(View.GONE);
            }
        }

        if(this.department.getExpanded()) {
            this.checkBox.setChecked(true);
        }else {
            this.checkBox.setChecked(false);
        }

        this.nameText.setText(this.department.getName());

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.btn_check:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ll_treedepart:
            if(this.department.getRank() == 1) {
                // first-level item: toggle expand/collapse
                this.eventListener.onEvent(158111108, this.department);
                if(!department.getVisible()) {
                    this.statusImage.setImageResource(R.drawable.ic_collapse_circle);
                    this.department.setVisible(true);
                }else {
                    this.statusImage.setImageResource(R.drawable.ic_expand_circle);
                    this.department.setVisible(false);
                }
                return;
            }
            if(this.department.getHasChildren()) {
                return;
            }
            // Tapping the row or the name toggles the checkbox by hand. Unselecting also clears
            // the checkable flag, while selecting leaves that flag unchanged.
            if(!this.checkBox.isChecked()) {
                this.checkBox.setChecked(true);
                this.department.setExpanded(true);
            }else {
                this.checkBox.setChecked(false);
                this.department.setExpanded(false);
                this.department.setCheckable(false);
            }
            break;
            case R.id.tv_name:
                if(this.department.getRank() == 1) {
                    this.eventListener.onEvent(158111108, this.department);
                    if(!department.getVisible()) {
                        this.statusImage.setImageResource(R.drawable.ic_collapse_circle);
                        this.department.setVisible(true);
                    }else {
                        this.statusImage.setImageResource(R.drawable.ic_expand_circle);
                        this.department.setVisible(false);
                    }
                    return;
                }
                if(this.department.getHasChildren()) {
                    return;
                }
                if(!this.checkBox.isChecked()) {
                    this.checkBox.setChecked(true);
                    this.department.setExpanded(true);
                }else {
                    this.checkBox.setChecked(false);
                    this.department.setExpanded(false);
                    this.department.setCheckable(false);
                }
                break;
            case R.id.btn_check:
                if(this.department.getHasChildren()) {
                    return;
                }
                // By the time onClick runs, the CheckBox has already toggled itself, so isChecked
                // is the new state. Unchecked clears expanded and checkable; checked sets
                // expanded.
                if(!this.checkBox.isChecked()) {
                    this.department.setExpanded(false);
                    this.department.setCheckable(false);
                }else {
                    this.checkBox.setChecked(true);
                    this.department.setExpanded(true);
                }
                break;
            // Any other view returns without an event, as do the rank-1 and has-children paths
            // above. Each branch that reaches break falls through to event 158111101 below.
            default:
                return;
        }
        // selection state changed
        this.eventListener.onEvent(158111101,this.department);
    }

    @Override
    public boolean onLongClick(View v) {
       // Returns true even without a listener, so the long press is always consumed.
       if(this.longClickListener != null) {
           this.longClickListener.onDepartLongClicked(this.department,this.itemView);
       }
        return true;
    }
}
