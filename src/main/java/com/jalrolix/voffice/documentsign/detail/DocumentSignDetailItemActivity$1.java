package com.jalrolix.voffice.documentsign.detail;

import android.widget.ImageView;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;

class DocumentSignDetailItemActivity$1 implements m
{
    final DocumentSignDetailItemActivity activity;
    
    DocumentSignDetailItemActivity$1(final DocumentSignDetailItemActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Icon follows expanded only while groupReceivers has entries. An empty list keeps
     * ic_cong_black_03 even when expanded, and a null list would throw.
     */
    @Override
    public void a(final boolean expanded) {
        ImageView imageView;
        int drawableRes;
        if (expanded && this.activity.groupReceivers.size() > 0) {
            imageView = this.activity.imgStateDepartReceived;
            drawableRes = R.drawable.ic_tru_black_06;
        }
        else {
            imageView = this.activity.imgStateDepartReceived;
            drawableRes = R.drawable.ic_cong_black_03;
        }
        imageView.setImageResource(drawableRes);
    }
}
