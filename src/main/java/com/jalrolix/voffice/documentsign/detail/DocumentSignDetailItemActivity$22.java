/*
 * Makes layoutSpecialSign's height follow a ValueAnimator. Each frame stores the animated Integer
 * in LayoutParams.height and reapplies the params.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class DocumentSignDetailItemActivity$22 implements ValueAnimator.AnimatorUpdateListener
{
    final DocumentSignDetailItemActivity activity;
    
    DocumentSignDetailItemActivity$22(final DocumentSignDetailItemActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        final int intValue = (Integer)valueAnimator.getAnimatedValue();
        final ViewGroup.LayoutParams layoutParams = this.activity.layoutSpecialSign.getLayoutParams();
        layoutParams.height = intValue;
        // Without this call the height field would change, but the view would not be measured
        // again.
        this.activity.layoutSpecialSign.setLayoutParams(layoutParams);
    }
}
