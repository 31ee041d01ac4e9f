/*
 * Binds one department row of a department picker in two styles. bind draws a flat row, split by
 * whether the department's parent is the root organisation. bindWithLevel draws an indented tree
 * row with expand icons, leaf marks and a long-press listener. Taps change flags on the bound
 * DepartmentObj directly and then report it to the OnEventListener: code 158111113 when a branch
 * is toggled, 158111112 when selection changes. The flags set here (visible, expanded, checkable)
 * are what the caller sees on the next bind.
 */
package com.jalrolix.item;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DepartmentObj;
import com.jalrolix.voffice.lib.network.http.HTTPListenner;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.lib.network.http.HTTPResponse;
import com.jalrolix.voffice.listnener.LongClickDepart;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

public class ItemTreeDepartSendDoc extends LinearLayout implements View.OnClickListener, View.OnLongClickListener,
        CompoundButton.OnCheckedChangeListener, HTTPListenner {
    Context context;
    OnEventListener eventListener;
    LongClickDepart longClickListener;
    TextView sendDocView, spaceView, nameView, assignTaskView;
    ImageView statusIcon;
    CheckBox checkBox;
    View rootView;
    ListView listView;
    LinearLayout treeLayout;
    DepartmentObj department;
    Boolean expandedFlag = true;
    Boolean checkedFlag = false;

    public ItemTreeDepartSendDoc(Context _context) {
        super(_context);
        context = _context;
    }

    public ItemTreeDepartSendDoc(Context _context, View view,
                                 OnEventListener _eventListener) {
        super(_context);
        context = _context;
        eventListener = _eventListener;
        rootView = view;
        initViews(view);
    }

    /**
     * Called at the start of each bind so a reused row does not keep the indent, name or icon of
     * the department it showed before.
     */
    public void resetViews() {
        if (spaceView != null || nameView != null) {
            spaceView.setText("");
            nameView.setText("");
            statusIcon.setImageResource(R.drawable.ic_expand_circle);
        }
    }

    void initViews(View view) {
        treeLayout = (LinearLayout) view.findViewById(R.id.ll_treedepart);
        treeLayout.setOnClickListener(this);
        sendDocView = (TextView) view.findViewById(R.id.tv_senddoc);
        assignTaskView = (TextView) view.findViewById(R.id.tv_asigntask);
        spaceView = (TextView) view.findViewById(R.id.tv_SpaceFirst);
        statusIcon = (ImageView) view.findViewById(R.id.img_status);
        checkBox = (CheckBox) view.findViewById(R.id.btn_check);
        checkBox.setOnClickListener(this);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        nameView.setOnClickListener(this);
        // The label is a string resource rendered as HTML. It is set once here because it does not
        // depend on the department.
        sendDocView.setText(Html.fromHtml(context.getResources().getString(R.string.doc_send_getlistdepart)));
        nameView.setOnLongClickListener(this);
        treeLayout.setOnLongClickListener(this);
    }

    public void bind(final DepartmentObj departObj, Boolean enableFlag) {
        resetViews();
        expandedFlag = enableFlag;
        department = departObj;
        // If GlobalInfo.rootOrgId does not parse as an int, the exception is printed and the root
        // id stays 0. Then only departments with parent id 0 count as top level.
        int object = 0;
        try {
            object = Integer.parseInt(GlobalInfo.rootOrgId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A department directly under the root gets the status icon but no checkbox and no indent.
        // Every other department gets a checkbox that mirrors getExpanded() and four spaces of
        // indent.
        if (department.getParentId() == object) {
            checkBox.setVisibility(GONE);
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.ic_collapse_circle);
        } else {
            statusIcon.setVisibility(GONE);
            checkBox.setVisibility(View.VISIBLE);
            if (department.getExpanded()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            spaceView.setText("    ");
        }
        nameView.setText(department.getName());
        // The send-doc label shows only for departments with children.
        if (department.getHasChildren()) {
            sendDocView.setVisibility(View.VISIBLE);
        } else {
            sendDocView.setVisibility(GONE);
        }
    }
    public void bindWithLevel(final DepartmentObj departObj, Boolean visbileFlag, int stt, LongClickDepart clickListener) {
        resetViews();
        expandedFlag = visbileFlag;
        department = departObj;
        // The row position stt is stored on the department as its order.
        department.setOrder(stt);
        longClickListener = clickListener;
        if (departObj.getHidden()) {
            nameView.setTextColor(getResources().getColor(R.color.TextColorTitleCommon_Green));
        } else {
            nameView.setTextColor(getResources().getColor(R.color.TextColorTitleCommon));
        }
        checkBox.setVisibility(View.VISIBLE);
        // The indent is rank minus one copies of space_two: rank 3 gives two copies, and rank 1 or
        // less gives none. Branches show the expand icon when visible is set and the collapse icon
        // otherwise.
        if (!department.getLeaf()) {
            String space = "";
            for (int index = 1; index < departObj.getRank(); index++) {
                space = space + context.getString(R.string.space_two);
            }
            statusIcon.setVisibility(View.VISIBLE);
            if (department.getVisible()) {
                statusIcon.setImageResource(R.drawable.ic_expand_circle);
            } else {
                statusIcon.setImageResource(R.drawable.ic_collapse_circle);
            }
            spaceView.setText(space);
        } else {
            // For leaves, spaceView is set inside the loop. With rank 1 or less the loop never
            // runs, and the field keeps the empty text set by resetViews.
            statusIcon.setImageResource(R.drawable.ic_tru_03);
            String space = "";
            for (int index = 1; index < departObj.getRank(); index++) {
                space = space + context.getString(R.string.space_two);
                spaceView.setText(space);
            }
        }
        // The checkbox mirrors the expanded flag, which this class uses as the selected state.
        if (department.getExpanded()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        // A department with children shows the send-doc label and hides its checkbox, overriding
        // the visible checkbox set above. assignTaskView follows getEnabled().
        if (department.getHasChildren()) {
            sendDocView.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
        } else {
            sendDocView.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
        }
        if (department.getEnabled()) {
            assignTaskView.setVisibility(View.VISIBLE);
        } else {
            assignTaskView.setVisibility(View.GONE);
        }
        nameView.setText(department.getName());
    }
    @Override
    public void onMessage(HTTPMessage msg) {

    }

    @Override
    public void onResponse(HTTPResponse response) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // On a branch, a tap on the row or the name sends 158111113 before visible is flipped, so
        // the listener sees the state before the toggle. The icon is then switched to match the
        // new state.
        if (id == R.id.ll_treedepart || id == R.id.tv_name) {
            if (!department.getLeaf()) {
                eventListener.onEvent(158111113, department);
                if (department.getVisible()) {
                    statusIcon.setImageResource(R.drawable.ic_collapse_circle);
                    department.setVisible(false);
                } else {
                    statusIcon.setImageResource(R.drawable.ic_expand_circle);
                    department.setVisible(true);
                }
            } else {
                // On a leaf, the tap toggles selection through the checkbox. Selecting marks the
                // department expanded, clears checkable, reports 158111112 and writes an action
                // log entry with the group id and the current time.
                if (!checkBox.isChecked()) {
                    checkBox.setChecked(true);
                    department.setExpanded(true);
                    department.setCheckable(false);
                    eventListener.onEvent(158111112, department);
                    Utils.writeActionLog(context, Utils.lastText, Utils.lastDetailText + " - "
                            + context.getResources().getString(R.string.action_click_select_depart), department.getGroupId() + "", "", "", Utils.nowFormatted());
                    return;
                } else {
                    // The checkbox and the expanded flag are both cleared here before the event
                    // is sent.
                    checkBox.setChecked(false);
                    department.setExpanded(false);
                } department.setCheckable(false);
                eventListener.onEvent(158111112, department);
            }
        } else  if ( id == R.id.btn_check) {
            if (checkBox.isChecked()) {
                // A newly ticked department that has children stays ticked, but nothing is
                // recorded on it and no event is sent.
                if (department.getHasChildren()) {
                    return;
                } else {
                    checkBox.setChecked(true);
                    department.setExpanded(true);
                    department.setCheckable(false);
                    eventListener.onEvent(158111112, department);
                    Utils.writeActionLog(context, Utils.lastText, Utils.lastDetailText + " - "
                            + context.getResources().getString(R.string.action_click_select_depart), department.getGroupId() + "", "", "", Utils.nowFormatted());
                    return;
                }
            } else {
                // Unticking clears expanded and checkable and reports 158111112, with no log
                // entry.
                department.setExpanded(false);
            } department.setCheckable(false);
            eventListener.onEvent(158111112, department);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only bindWithLevel sets the long-click listener. Even when none is set, returning true
        // consumes the long press, so no click follows it.
        if (longClickListener != null) {
            longClickListener.onDepartLongClicked(department, rootView);
        }
        return true;
    }
}
