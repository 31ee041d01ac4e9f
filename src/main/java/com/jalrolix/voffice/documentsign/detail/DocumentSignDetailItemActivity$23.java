/*
 * Steps layoutSpecialSign's height through the animator's Integer values. An animator that ends at
 * 0 leaves the section zero pixels tall.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class DocumentSignDetailItemActivity$23 implements ValueAnimator.AnimatorUpdateListener
{
    final DocumentSignDetailItemActivity activity;
    
    DocumentSignDetailItemActivity$23(final DocumentSignDetailItemActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        // Each update unboxes the animated value, so the animator must be int-valued or this line
        // throws.
        final int intValue = (Integer)valueAnimator.getAnimatedValue();
        final ViewGroup.LayoutParams layoutParams = this.activity.layoutSpecialSign.getLayoutParams();
        layoutParams.height = intValue;
        this.activity.layoutSpecialSign.setLayoutParams(layoutParams);
    }
}
