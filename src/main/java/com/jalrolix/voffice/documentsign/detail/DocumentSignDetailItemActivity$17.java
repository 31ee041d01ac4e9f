/*
 * Sets layoutReview's height to each animated Integer value. With an animator running from 250
 * down to 0, the section shrinks frame by frame until it has zero height.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class DocumentSignDetailItemActivity$17 implements ValueAnimator.AnimatorUpdateListener
{
    final DocumentSignDetailItemActivity activity;
    
    DocumentSignDetailItemActivity$17(final DocumentSignDetailItemActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        final int intValue = (Integer)valueAnimator.getAnimatedValue();
        final ViewGroup.LayoutParams layoutParams = this.activity.layoutReview.getLayoutParams();
        layoutParams.height = intValue;
        // Handing the params back triggers the relayout that shows the new height.
        this.activity.layoutReview.setLayoutParams(layoutParams);
    }
}
