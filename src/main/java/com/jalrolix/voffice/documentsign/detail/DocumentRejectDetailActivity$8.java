package com.jalrolix.voffice.documentsign.detail;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;

/**
 * Switches the icon in imgStateAttachFromDoc by the isExpanded argument: ic_tru_black_06 when it
 * is true, ic_cong_black_03 when it is false. With no attackObjects the icon stays unchanged.
 */
class DocumentRejectDetailActivity$8
	implements m
{
	final DocumentRejectDetailActivity activity;

	DocumentRejectDetailActivity$8(DocumentRejectDetailActivity detail)
	{
		activity = detail;
	}

	@Override
	public void a(boolean isExpanded)
	{
		if (activity.attackObjects.size() <= 0)
			return;
		if (isExpanded)
			activity.imgStateAttachFromDoc.setImageResource(R.drawable.ic_tru_black_06);
		else
			activity.imgStateAttachFromDoc.setImageResource(R.drawable.ic_cong_black_03);
	}
}
