/*
 * Moves attachLayout's height along with a ValueAnimator. For an animator running from 0 to 400,
 * successive frames set heights from 0 up to 400 pixels.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class DocumentSignDetailItemActivity$13 implements ValueAnimator.AnimatorUpdateListener
{
    final DocumentSignDetailItemActivity activity;
    
    DocumentSignDetailItemActivity$13(final DocumentSignDetailItemActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        // The unboxing cast needs an int-valued animator, such as one built by
        // ValueAnimator.ofInt.
        final int intValue = (Integer)valueAnimator.getAnimatedValue();
        final ViewGroup.LayoutParams layoutParams = this.activity.attachLayout.getLayoutParams();
        layoutParams.height = intValue;
        this.activity.attachLayout.setLayoutParams(layoutParams);
    }
}
