// Stand-in for the four-step expand listener (onPreOpen/onOpened/onPreClose/onClosed) that the
// app's modified ExpandableLayout build accepted beside `m`; here it is an `m`, so m.listen(...)
// takes it and calls the steps on each header click.
package com.andexert.expandablelayout.library;

public interface ExpandableLayoutListener extends m {

    default void onPreOpen() {
    }

    default void onPreClose() {
    }

    void onOpened();

    void onClosed();

    @Override
    default void a(boolean opened) {
        if (opened) {
            onPreOpen();
            onOpened();
        } else {
            onPreClose();
            onClosed();
        }
    }
}
