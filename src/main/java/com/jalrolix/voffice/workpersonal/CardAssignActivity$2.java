/*
 * Expand/collapse listener for the attachment section; the icon shows ic_tru_black only when the
 * section is expanded and attachFiles is non-empty, otherwise ic_cong_black.
 */
package com.jalrolix.voffice.workpersonal;

import android.widget.ImageView;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.CommonUtils;

class CardAssignActivity$2 implements m {
	final CardAssignActivity activity;

	CardAssignActivity$2(CardAssignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(boolean expanded) {
		if (expanded && !CommonUtils.isEmpty(this.activity.attachFiles)) {
			this.activity.fileStateIcon.setImageResource(R.drawable.ic_tru_black);
		} else {
			this.activity.fileStateIcon.setImageResource(R.drawable.ic_cong_black);
		}

	}
}
