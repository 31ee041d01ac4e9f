/*
 * Opens a two-item quick-action menu, approve then reject, under the tapped view and marks the
 * current isApprove choice with the check icon. Selection is handled by CardAssignActivity$32$1,
 * which reads the labels and reason field captured here.
 */
package com.jalrolix.voffice.workpersonal;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.common.Menu_ActionItem;
import com.jalrolix.voffice.common.Menu_QuickAction;

class CardAssignActivity$32 implements View.OnClickListener {
	final CardAssignActivity activity;
	final TextView actionLabel;
	final TextView countLabel;
	final EditText reasonInput;

	CardAssignActivity$32(CardAssignActivity activity, TextView actionLabel, TextView countLabel,
			EditText reasonInput) {
		this.activity = activity;
		this.actionLabel = actionLabel;
		this.countLabel = countLabel;
		this.reasonInput = reasonInput;
	}

	@Override
	public void onClick(View view) {
		Menu_QuickAction quickAction = new Menu_QuickAction(this.activity, 1, Boolean.valueOf(true));

		// Index 0 is approve and index 1 is reject; the nested listener relies on this order when
		// it reads the position.
		for (int index = 0; index < 2; ++index) {
			String title = index == 0 ? this.activity.getResources().getString(R.string.text_approve)
					: this.activity.getResources().getString(R.string.str_btn_reject_task);
			Menu_ActionItem item;
			// Exactly one item is checked: approve when isApprove is true, reject when it is
			// false.
			if ((index == 0) && (this.activity.isApprove) || (index == 1) && (!this.activity.isApprove)) {
				item = new Menu_ActionItem(index, title, this.activity.getResources().getDrawable(R.drawable.ic_check));
			} else {
				item = new Menu_ActionItem(index, title,
						this.activity.getResources().getDrawable(R.drawable.ic_uncheck));
			}

			quickAction.addActionItem(item, Boolean.valueOf(true));
		}

		quickAction.setOnActionItemClickListener(new CardAssignActivity$32$1(this));
		// The popup is anchored to the tapped view, with an offset of -215 passed to show.
		quickAction.show(view, Boolean.valueOf(true), -160 - 55);
	}
}
