/*
 * Expand/collapse listener for the task list section; the icon shows ic_tru_black only when the
 * section is expanded and the activity's tasks list is non-empty, otherwise ic_cong_black.
 */
package com.jalrolix.voffice.workpersonal;

import android.widget.ImageView;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.CommonUtils;

class CardAssignActivity$1 implements m {
	final CardAssignActivity activity;

	CardAssignActivity$1(CardAssignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(boolean expanded) {
		// An expanded but empty list still gets the collapsed icon.
		if (expanded && !CommonUtils.isEmpty(this.activity.tasks)) {
			this.activity.taskListStateIcon.setImageResource(R.drawable.ic_tru_black);
		} else {
			this.activity.taskListStateIcon.setImageResource(R.drawable.ic_cong_black);
		}

	}
}
