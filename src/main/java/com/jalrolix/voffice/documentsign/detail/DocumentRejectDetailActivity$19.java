/*
 * Sets the layout height of activity.layoutMainSigners to each animated value a ValueAnimator
 * produces, so the section resizes smoothly.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class DocumentRejectDetailActivity$19 implements ValueAnimator.AnimatorUpdateListener {
    final  DocumentRejectDetailActivity activity;

    DocumentRejectDetailActivity$19(DocumentRejectDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // An animator producing anything other than Integer values makes this cast throw.
        int value = ((Integer) animation.getAnimatedValue()).intValue();
        ViewGroup.LayoutParams layoutParams = this.activity.layoutMainSigners.getLayoutParams();
        layoutParams.height = value;
        // The params are set back so the view requests a layout with the changed height.
        this.activity.layoutMainSigners.setLayoutParams(layoutParams);
    }
}
