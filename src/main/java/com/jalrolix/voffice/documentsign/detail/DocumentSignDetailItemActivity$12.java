/*
 * Animates attachLayout's height. On each animator frame it copies the current Integer value into
 * the view's LayoutParams.height, in pixels, and reassigns the params so the new height takes
 * effect.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class DocumentSignDetailItemActivity$12 implements ValueAnimator.AnimatorUpdateListener
{
    final DocumentSignDetailItemActivity activity;
    
    DocumentSignDetailItemActivity$12(final DocumentSignDetailItemActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        // A float-valued animator would make this cast throw ClassCastException.
        final int intValue = (Integer)valueAnimator.getAnimatedValue();
        final ViewGroup.LayoutParams layoutParams = this.activity.attachLayout.getLayoutParams();
        layoutParams.height = intValue;
        this.activity.attachLayout.setLayoutParams(layoutParams);
    }
}
