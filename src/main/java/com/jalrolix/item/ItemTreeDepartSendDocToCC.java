/*
 * Binds one department row of a selectable department tree to its views and turns taps on the row
 * into changes on the department object, plus notifications to an OnEventListener. The
 * two-argument constructor finds the child views in the inflated item and wires the click and
 * long-click handlers. bindDepart must run before any click, because every handler reads
 * departObj. The checkTo and checkCc boxes mirror the object's expandable and pinned flags, and at
 * most one of them is set at a time. Long presses go to a separate LongClickDepartSendToCC
 * callback.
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
import com.jalrolix.object.DepartmentToCCObj;
import com.jalrolix.voffice.lib.network.http.HTTPListenner;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.lib.network.http.HTTPResponse;
import com.jalrolix.voffice.listnener.LongClickDepartSendToCC;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.utils.Utils;

public class ItemTreeDepartSendDocToCC extends LinearLayout implements View.OnClickListener, HTTPListenner,
		CompoundButton.OnCheckedChangeListener, View.OnLongClickListener {
	TextView nameText, sendDocText, assignTaskText, spaceFirstText;
	ListView listView;
	CheckBox checkTo, checkCc;
	LinearLayout layoutTreeDepart;
	ImageView statusImage;
	DepartmentToCCObj departObj;
	Boolean expanded = true, pending = false;
	OnEventListener eventListener;
	View itemView;
	LongClickDepartSendToCC longClickListener;

	Context context;

	public ItemTreeDepartSendDocToCC(Context context) {
		super(context);
		this.context = context;
	}

	public ItemTreeDepartSendDocToCC(Context context, View item, OnEventListener eventListener) {
		super(context);
		// context is assigned before bindViews runs because bindViews reads a string resource
		// through it.
		this.context = context;
		this.eventListener = eventListener;
		this.itemView = item;

		bindViews(item);
	}

	/**
	 * Clears the indent and the name and restores the expand icon, so nothing from a previously
	 * bound department shows when bindDepart reuses these views.
	 */
	public void resetViews() {
		if (spaceFirstText != null || nameText != null) {

			spaceFirstText.setText("");
			nameText.setText("");
			statusImage.setImageResource(R.drawable.ic_expand_circle);
		}
	}

	/**
	 * Finds every child view by id in the given item. It registers this object as the click
	 * listener on the row layout, both check boxes and the name, and as the long-click listener on
	 * the name and the row, so all of them route into onClick or onLongClick below.
	 */
	void bindViews(View v) {
		layoutTreeDepart = (LinearLayout) v.findViewById(R.id.ll_treedepart);
		layoutTreeDepart.setOnClickListener(this);

		sendDocText = (TextView) v.findViewById(R.id.tv_senddoc);
		assignTaskText = (TextView) v.findViewById(R.id.tv_asigntask);
		spaceFirstText = (TextView) v.findViewById(R.id.tv_SpaceFirst);
		statusImage = (ImageView) v.findViewById(R.id.img_status);
		checkTo = (CheckBox) v.findViewById(R.id.btn_check_to);
		checkTo.setOnClickListener(this);
		checkCc = (CheckBox) v.findViewById(R.id.btn_check_cc);
		checkCc.setOnClickListener(this);
		nameText = (TextView) v.findViewById(R.id.tv_name);
		nameText.setOnClickListener(this);

		// The label comes from a string resource that contains HTML markup, and Html.fromHtml
		// renders that markup as styled text.
		sendDocText.setText(Html.fromHtml(context.getResources().getString(R.string.doc_send_getlistdepart)));

		nameText.setOnLongClickListener(this);
		layoutTreeDepart.setOnLongClickListener(this);
	}

	/**
	 * Shows dep in this row and writes position into its order field, so the object itself records
	 * where it was last displayed. The check boxes are derived from dep's flags, and expandable
	 * wins over pinned: an object with both flags set shows only checkTo ticked.
	 */
	public void bindDepart(DepartmentToCCObj dep, Boolean expanded, int position, LongClickDepartSendToCC longClick) {
		resetViews();
		this.expanded = expanded;
		this.departObj = dep;
		this.departObj.setOrder(position);
		this.longClickListener = longClick;

		// Hidden departments are drawn in the green title color; all others use the common title
		// color.
		if (departObj.getHidden()) {
			nameText.setTextColor(getResources().getColor(R.color.TextColorTitleCommon_Green));
		} else {
			nameText.setTextColor(getResources().getColor(R.color.TextColorTitleCommon));
		}

		checkCc.setVisibility(View.VISIBLE);
		checkTo.setVisibility(View.VISIBLE);

		// Non-leaf rows get one space_two step per level above rank 1. For example, rank 3 runs
		// the loop for i = 1 and 2 and gives two copies, while rank 1 or lower gives no indent.
		if (!dep.getLeaf()) {
			// indent the name according to the department level
			String space = "";
			for (int i = 1; i < dep.getRank(); i++) {

				space += context.getString(R.string.space_two);
			}

			statusImage.setVisibility(View.VISIBLE);
			// The icon follows the current visible flag, using the same pairing onClick keeps when
			// it flips the flag: visible shows ic_expand_circle and hidden shows
			// ic_collapse_circle.
			if (dep.getVisible()) {
				statusImage.setImageResource(R.drawable.ic_expand_circle);
			} else {
				statusImage.setImageResource(R.drawable.ic_collapse_circle);
			}

			spaceFirstText.setText(space);
		} else {

			// Leaf rows show a fixed icon and the same rank-based indent. With rank 1 or lower the
			// loop never runs, so the indent stays empty as resetViews left it.
			statusImage.setImageResource(R.drawable.ic_tru_03);
			String space = "";
			for (int i = 1; i < dep.getRank(); i++) {

				space += context.getString(R.string.space_two);
				spaceFirstText.setText(space);
			}
		}
		if (departObj.getExpandable()) {
			checkTo.setChecked(true);
			checkCc.setChecked(false);
		} else if (departObj.getPinned()) {
			checkTo.setChecked(false);
			checkCc.setChecked(true);
		} else {
			checkTo.setChecked(false);
			checkCc.setChecked(false);
		}

		// The sendDoc label appears only when the department has children, and the assignTask
		// label only when the department is enabled.
		if (departObj.getHasChildren()) {
			sendDocText.setVisibility(View.VISIBLE);
		} else {
			sendDocText.setVisibility(View.GONE);
		}

		if (departObj.getEnabled()) {
			assignTaskText.setVisibility(View.VISIBLE);
		} else {
			assignTaskText.setVisibility(View.GONE);
		}
		nameText.setText(departObj.getName());

	}

	@Override
	public void onMessage(HTTPMessage mes) {
	}

	@Override
	public void onResponse(HTTPResponse res) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		switch (id) {

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// By the time a CheckBox reports a click, Android has already toggled it, so isChecked
		// below returns the state the user just chose.
		int id = v.getId();
		// 158111112: department selection changed, 158111113: expand/collapse requested
		switch (id) {
		// Ticking checkTo clears checkCc, sets expandable and clears pinned, which keeps at most
		// one flag set. Only this ticking path writes an action log with the department's group
		// id. Its break skips the shared notification below, which this path has already sent.
		case R.id.btn_check_to:
            if (checkTo.isChecked()) {
                checkTo.setChecked(true);
                checkCc.setChecked(false);
                departObj.setExpandable(true);
                departObj.setPinned(false);
                departObj.setSelected(false);
                eventListener.onEvent(158111112, departObj);
                Utils.writeActionLog(context, Utils.lastText, Utils.lastDetailText + " - " + context.getResources().getString(R.string.action_click_select_depart), departObj.getGroupId() + "", "", "", Utils.nowFormatted());
                break;
            }else {
                departObj.setExpandable(false);
                departObj.setPinned(false);
            }
            departObj.setSelected(false);
            eventListener.onEvent(158111112, departObj);
            break;
		// Same logic as the checkTo case with the roles swapped: ticking checkCc sets pinned and
		// clears expandable.
		case R.id.btn_check_cc:

            if (checkCc.isChecked()) {
                checkTo.setChecked(false);
                checkCc.setChecked(true);
                departObj.setPinned(true);
                departObj.setExpandable(false);
                departObj.setSelected(false);
                eventListener.onEvent(158111112, departObj);
                Utils.writeActionLog(context, Utils.lastText, Utils.lastDetailText + " - " + context.getResources().getString(R.string.action_click_select_depart), departObj.getGroupId() + "", "", "", Utils.nowFormatted());
                break;
            }else {
                departObj.setPinned(false);
                departObj.setExpandable(false);
            }
            departObj.setSelected(false);
            eventListener.onEvent(158111112, departObj);
			break;
		// Tapping the row of a non-leaf department requests expand or collapse and flips its
		// visible flag along with the matching icon. On a leaf, the tap toggles checkTo in code,
		// because a programmatic setChecked is not a click and would never reach the btn_check_to
		// case.
		case R.id.ll_treedepart:
			if (!departObj.getLeaf()) {
				eventListener.onEvent(158111113, departObj);

				// Visible becomes hidden with the collapse icon, and hidden becomes visible with
				// the expand icon, matching the pairing used in bindDepart.
				if (departObj.getVisible()) {
					statusImage.setImageResource(R.drawable.ic_collapse_circle);
					departObj.setVisible(false);

				} else {
					statusImage.setImageResource(R.drawable.ic_expand_circle);
					departObj.setVisible(true);
				}
			} else {
				// On a leaf, an unticked checkTo is ticked with the same flag changes and log
				// entry as the btn_check_to case. A ticked one clears both boxes and both flags.
				if (!checkTo.isChecked()) {
					checkTo.setChecked(true);
					checkCc.setChecked(false);
					departObj.setExpandable(true);
					departObj.setPinned(false);
					departObj.setSelected(false);
					eventListener.onEvent(158111112, departObj);
					Utils.writeActionLog(context, Utils.lastText, Utils.lastDetailText + " - " + context.getResources().getString(R.string.action_click_select_depart), departObj.getGroupId() + "", "", "", Utils.nowFormatted());
					break;
				} else {
					checkTo.setChecked(false);
					checkCc.setChecked(false);
					departObj.setPinned(false);
					departObj.setExpandable(false);
				}
				departObj.setSelected(false);
				eventListener.onEvent(158111112, departObj);
			}
			break;
		// Tapping the name does exactly what tapping the row does.
		case R.id.tv_name:
			if (!departObj.getLeaf()) {
				eventListener.onEvent(158111113, departObj);

				if (departObj.getVisible()) {
					statusImage.setImageResource(R.drawable.ic_collapse_circle);
					departObj.setVisible(false);

				} else {
					statusImage.setImageResource(R.drawable.ic_expand_circle);
					departObj.setVisible(true);
				}
			} else {
				if (!checkTo.isChecked()) {
					checkTo.setChecked(true);
					checkCc.setChecked(false);
					departObj.setExpandable(true);
					departObj.setPinned(false);
					departObj.setSelected(false);
					eventListener.onEvent(158111112, departObj);
					Utils.writeActionLog(context, Utils.lastText, Utils.lastDetailText + " - " + context.getResources().getString(R.string.action_click_select_depart), departObj.getGroupId() + "", "", "", Utils.nowFormatted());
					break;
				} else {
					checkTo.setChecked(false);
					checkCc.setChecked(false);
					departObj.setPinned(false);
					departObj.setExpandable(false);
				}
				departObj.setSelected(false);
				eventListener.onEvent(158111112, departObj);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// The callback receives the bound department and the whole item view, and it is skipped
		// while no listener is bound. Returning true consumes the long press, so Android does not
		// also deliver a click to the same view.
		if (null != longClickListener) {
			longClickListener.onDepartToCCLongClicked(departObj, itemView);
		}
		return true;
	}
}
