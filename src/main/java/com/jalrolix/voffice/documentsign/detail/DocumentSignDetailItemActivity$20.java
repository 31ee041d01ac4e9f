/*
 * Animates layoutPublish's height. Each frame's animated value goes into the view's LayoutParams,
 * which are set back so the view lays out again at the new size.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class DocumentSignDetailItemActivity$20 implements ValueAnimator.AnimatorUpdateListener
{
    final DocumentSignDetailItemActivity activity;
    
    DocumentSignDetailItemActivity$20(final DocumentSignDetailItemActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Sets layoutPublish's height each frame. The animator must yield Integer values, or the cast
     * throws ClassCastException.
     */
    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        final int intValue = (Integer)valueAnimator.getAnimatedValue();
        final ViewGroup.LayoutParams layoutParams = this.activity.layoutPublish.getLayoutParams();
        // The value is taken as pixels. For an animator running from 0 to 320, the last frame
        // leaves layoutPublish 320 pixels tall.
        layoutParams.height = intValue;
        this.activity.layoutPublish.setLayoutParams(layoutParams);
    }
}
