/*
 * Animator listener for UnitsAssignedFragment2 that acts only when an animation ends; the cancel,
 * repeat and start callbacks are empty.
 */
package com.jalrolix.voffice.datefilter;

import android.animation.Animator;

class AnimationEndShowListener implements Animator.AnimatorListener {
    final UnitsAssignedFragment2 owner;

    AnimationEndShowListener(UnitsAssignedFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Clearing searchShown lets the scroll listener start a new bar animation. If searchHidden
        // is true at this point, hideSearchBar runs and searchShown is set again.
        owner.searchShown = false;
        if (owner.searchHidden) {
            owner.hideSearchBar();
            owner.searchShown = true;
        }

    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
