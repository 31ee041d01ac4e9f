/*
 * Animator listener for UnitsAssignedFragment2 that reacts only to the end of an animation; the
 * start, repeat and cancel callbacks do nothing.
 */
package com.jalrolix.voffice.datefilter;

import android.animation.Animator;

class AnimationEndHideListener implements Animator.AnimatorListener {
    final UnitsAssignedFragment2 owner;

    AnimationEndHideListener(UnitsAssignedFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The scroll listener checks searchShown before it calls showSearchBar, so this flag is
        // cleared first. If searchHidden is still false, showSearchBar runs again and the flag is
        // set.
        owner.searchShown = false;
        if (!owner.searchHidden) {
            owner.showSearchBar();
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
