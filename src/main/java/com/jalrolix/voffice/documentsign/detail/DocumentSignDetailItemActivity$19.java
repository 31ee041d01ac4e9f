/*
 * Applies each animated value as layoutMainSign's pixel height. An animator running from 0 to 600
 * opens the section to 600 pixels.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class DocumentSignDetailItemActivity$19 implements ValueAnimator.AnimatorUpdateListener
{
    final DocumentSignDetailItemActivity activity;
    
    DocumentSignDetailItemActivity$19(final DocumentSignDetailItemActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        // This needs an Integer-valued animator, because a Float value fails the cast.
        final int intValue = (Integer)valueAnimator.getAnimatedValue();
        final ViewGroup.LayoutParams layoutParams = this.activity.layoutMainSign.getLayoutParams();
        layoutParams.height = intValue;
        this.activity.layoutMainSign.setLayoutParams(layoutParams);
    }
}
