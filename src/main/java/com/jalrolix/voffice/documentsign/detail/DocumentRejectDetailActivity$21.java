/*
 * Animates activity.layoutReviewers by writing each ValueAnimator frame value into its layout
 * params as the height in pixels.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class DocumentRejectDetailActivity$21 implements ValueAnimator.AnimatorUpdateListener {
    final  DocumentRejectDetailActivity activity;

    DocumentRejectDetailActivity$21(DocumentRejectDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The Integer cast ties this listener to int animators; others throw ClassCastException.
        int value = ((Integer) animation.getAnimatedValue()).intValue();
        ViewGroup.LayoutParams layoutParams = this.activity.layoutReviewers.getLayoutParams();
        layoutParams.height = value;
        // Setting the params back requests the layout pass that shows the new height.
        this.activity.layoutReviewers.setLayoutParams(layoutParams);
    }
}
