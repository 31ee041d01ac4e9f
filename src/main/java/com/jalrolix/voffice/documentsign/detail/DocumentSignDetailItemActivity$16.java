/*
 * Ties layoutReview's height to a running ValueAnimator. Each frame it updates LayoutParams.height
 * from the animated Integer and reapplies the params.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class DocumentSignDetailItemActivity$16 implements ValueAnimator.AnimatorUpdateListener
{
    final DocumentSignDetailItemActivity activity;
    
    DocumentSignDetailItemActivity$16(final DocumentSignDetailItemActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        // getAnimatedValue returns Object, so the animator must yield Integer values or this cast
        // throws ClassCastException.
        final int intValue = (Integer)valueAnimator.getAnimatedValue();
        final ViewGroup.LayoutParams layoutParams = this.activity.layoutReview.getLayoutParams();
        layoutParams.height = intValue;
        this.activity.layoutReview.setLayoutParams(layoutParams);
    }
}
