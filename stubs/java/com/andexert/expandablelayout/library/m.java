// Stand-in for the open/close listener of the app's modified ExpandableLayout build (obfuscated
// name `m`, callback a(boolean opened)). The served traex ExpandableLayout 1.3 has no listener, so
// listen(...) puts it on the layout's header click, which is what opens and closes the section,
// and show(...)/hide(...) (the build's c()/f()) open or close the section from the code and tell
// the listeners too. As the build's two setters did, a layout keeps one `m` and one
// ExpandableLayoutListener; setting one again replaces it.
package com.andexert.expandablelayout.library;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public interface m {

    void a(boolean opened);

    /** The listener set on each layout. */
    Map<ExpandableLayout, m> LISTENERS = new WeakHashMap<>();

    /** The four-step listener (ExpandableLayoutListener) set on each layout. */
    Map<ExpandableLayout, m> STEP_LISTENERS = new WeakHashMap<>();

    /** Header click toggles the section as the library does, then tells the listeners the new state. */
    static void listen(final ExpandableLayout layout, final m listener) {
        (listener instanceof ExpandableLayoutListener ? STEP_LISTENERS : LISTENERS).put(layout, listener);
        layout.getHeaderLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean open = layout.getContentLayout().getVisibility() != View.VISIBLE;
                if (open) {
                    layout.show();
                } else {
                    layout.hide();
                }
                tell(layout, open);
            }
        });
    }

    /** Opens the section and tells its listeners. */
    static void show(ExpandableLayout layout) {
        layout.show();
        tell(layout, true);
    }

    /** Closes the section and tells its listeners. */
    static void hide(ExpandableLayout layout) {
        layout.hide();
        tell(layout, false);
    }

    private static void tell(ExpandableLayout layout, boolean opened) {
        m steps = STEP_LISTENERS.get(layout);
        if (steps != null) {
            steps.a(opened);
        }
        m listener = LISTENERS.get(layout);
        if (listener != null) {
            listener.a(opened);
        }
    }
}
