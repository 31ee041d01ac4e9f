/*
 * Expand and collapse callback for the attached-documents section that swaps the
 * imgStateAttachFollow icon: ic_tru_black_06 when expanded, ic_cong_black_03 when collapsed. With
 * no attached documents it returns early and leaves the icon unchanged.
 */
package com.jalrolix.voffice.documentsign.detail;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;

class DocumentSignDetailItemActivity$8
    implements m
{
    final DocumentSignDetailItemActivity activity;

    DocumentSignDetailItemActivity$8(DocumentSignDetailItemActivity activity)
    {
        this.activity = activity;
    }

    public void a(boolean expanded)
    {
        if(activity.attachedDocuments.size() <= 0)
        {
            return;
        }
        if(expanded)
        {
            activity.imgStateAttachFollow.setImageResource(R.drawable.ic_tru_black_06);
            return;
        } else
        {
            activity.imgStateAttachFollow.setImageResource(R.drawable.ic_cong_black_03);
            return;
        }
    }
}
