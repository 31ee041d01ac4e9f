/*
 * Grows or shrinks layoutMainSign with a ValueAnimator by writing each animated Integer into its
 * LayoutParams.height and reapplying the params.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class DocumentSignDetailItemActivity$18 implements ValueAnimator.AnimatorUpdateListener
{
    final DocumentSignDetailItemActivity activity;
    
    DocumentSignDetailItemActivity$18(final DocumentSignDetailItemActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        final int intValue = (Integer)valueAnimator.getAnimatedValue();
        // The params are read fresh each frame. A view with no params attached would make the next
        // line throw NullPointerException.
        final ViewGroup.LayoutParams layoutParams = this.activity.layoutMainSign.getLayoutParams();
        layoutParams.height = intValue;
        this.activity.layoutMainSign.setLayoutParams(layoutParams);
    }
}
