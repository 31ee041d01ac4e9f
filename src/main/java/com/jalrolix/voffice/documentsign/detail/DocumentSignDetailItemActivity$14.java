/*
 * Resizes layoutDocumentInfo on every animation frame by writing the animated Integer into its
 * existing LayoutParams and setting them back on the view.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class DocumentSignDetailItemActivity$14 implements ValueAnimator.AnimatorUpdateListener
{
    final DocumentSignDetailItemActivity activity;
    
    DocumentSignDetailItemActivity$14(final DocumentSignDetailItemActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        final int intValue = (Integer)valueAnimator.getAnimatedValue();
        final ViewGroup.LayoutParams layoutParams = this.activity.layoutDocumentInfo.getLayoutParams();
        layoutParams.height = intValue;
        // Reassigning the same params object is what makes the view request a new layout. Changing
        // only the field would leave the old height on screen.
        this.activity.layoutDocumentInfo.setLayoutParams(layoutParams);
    }
}
