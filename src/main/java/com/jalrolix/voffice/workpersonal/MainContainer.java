package com.jalrolix.voffice.workpersonal;

/**
 * Host activity that can show or hide its bottom navigation (FragmentMotionalSend hides it while
 * its list is pulled).
 */
public interface MainContainer {
    void showHideBottomNavigation(boolean show);
}
