/*
 * Keeps the imgStateTextReject icon in step with the boolean passed to a, reading the activity's
 * rejectList and icon fields at each call. When rejectList has entries, true gives ic_tru_black_06
 * and false gives ic_cong_black_03.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.widget.ImageView;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;

class DocumentSignDetailItemActivity$10 implements m
{
    final DocumentSignDetailItemActivity activity;
    
    DocumentSignDetailItemActivity$10(final DocumentSignDetailItemActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void a(final boolean expanded) {
        // An empty rejectList skips both branches, so the icon keeps whatever drawable it already
        // had.
        if (this.activity.rejectList.size() > 0) {
            ImageView imageView;
            int drawableRes;
            if (expanded) {
                imageView = this.activity.imgStateTextReject;
                drawableRes = R.drawable.ic_tru_black_06;
            }
            else {
                imageView = this.activity.imgStateTextReject;
                drawableRes = R.drawable.ic_cong_black_03;
            }
            imageView.setImageResource(drawableRes);
        }
    }
}
