/*
 * Menu listener for the approve/reject popup: position 0 selects approve and any other position
 * selects reject. It then relabels the action and rewrites the counter label from the reason
 * field's length.
 */
package com.jalrolix.voffice.workpersonal;

import android.text.Html;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.common.Menu_QuickAction;

class CardAssignActivity$32$1 implements Menu_QuickAction.OnActionItemClickListener {
	final CardAssignActivity$32 menuListener;

	CardAssignActivity$32$1(CardAssignActivity$32 menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void onItemClick(Menu_QuickAction source, int position, int actionId) {
		if (position == 0) {
			this.menuListener.activity.isApprove = true;
		} else {
			this.menuListener.activity.isApprove = false;
		}
		if (this.menuListener.activity.isApprove) {
			this.menuListener.actionLabel
					.setText(this.menuListener.activity.getResources().getString(R.string.text_approve));
			// The counter is 2000 minus the reason length, so 40 characters show (1960).
			this.menuListener.countLabel
					.setText(this.menuListener.activity.getResources().getString(R.string.title_comment) + " ("
							+ (2000 - this.menuListener.reasonInput.getText().length()) + ")");
		} else {
			this.menuListener.actionLabel
					.setText(this.menuListener.activity.getResources().getString(R.string.str_btn_reject_task));
			// The reject label uses the HTML reason string formatted with the same remaining
			// count.
			this.menuListener.countLabel.setText(Html.fromHtml(this.menuListener.activity.getResources().getString(
					R.string.title_reason_html,
					Integer.valueOf(2000 - this.menuListener.reasonInput.getText().length()))));
		}
	}
}
