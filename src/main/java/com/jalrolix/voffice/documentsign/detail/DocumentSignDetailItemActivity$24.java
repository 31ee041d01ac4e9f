/*
 * Updates attachLayout's height on every animation tick from the animator's current Integer value,
 * then reassigns the LayoutParams so the change is laid out.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class DocumentSignDetailItemActivity$24 implements ValueAnimator.AnimatorUpdateListener
{
    final DocumentSignDetailItemActivity activity;
    
    DocumentSignDetailItemActivity$24(final DocumentSignDetailItemActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        final int intValue = (Integer)valueAnimator.getAnimatedValue();
        // The params are fetched on each frame, so other LayoutParams fields changed elsewhere are
        // kept.
        final ViewGroup.LayoutParams layoutParams = this.activity.attachLayout.getLayoutParams();
        layoutParams.height = intValue;
        this.activity.attachLayout.setLayoutParams(layoutParams);
    }
}
