/*
 * Listens for animation frames on layoutDocumentInfo. Each animated value becomes the view's
 * height in pixels, so an animator that ends at 0 leaves the section collapsed.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class DocumentSignDetailItemActivity$15 implements ValueAnimator.AnimatorUpdateListener
{
    final DocumentSignDetailItemActivity activity;
    
    DocumentSignDetailItemActivity$15(final DocumentSignDetailItemActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        // Values must be Integer. A value of -1 or -2 would be read as MATCH_PARENT or
        // WRAP_CONTENT, not as a pixel height.
        final int intValue = (Integer)valueAnimator.getAnimatedValue();
        final ViewGroup.LayoutParams layoutParams = this.activity.layoutDocumentInfo.getLayoutParams();
        layoutParams.height = intValue;
        this.activity.layoutDocumentInfo.setLayoutParams(layoutParams);
    }
}
