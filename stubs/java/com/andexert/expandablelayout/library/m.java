// Stand-in for the open/close listener of the app's modified ExpandableLayout build (obfuscated
// name `m`, callback a(boolean opened)). The served traex ExpandableLayout 1.3 has no listener, so
// listen(...) puts it on the layout's header click, which is what opens and closes the section.
package com.andexert.expandablelayout.library;

import android.view.View;

public interface m {

    void a(boolean opened);

    /** Header click toggles the section as the library does, then tells the listener the new state. */
    static void listen(final ExpandableLayout layout, final m listener) {
        layout.getHeaderLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean open = layout.getContentLayout().getVisibility() != View.VISIBLE;
                if (open) {
                    layout.show();
                } else {
                    layout.hide();
                }
                listener.a(open);
            }
        });
    }
}
