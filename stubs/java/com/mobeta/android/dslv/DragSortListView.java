// Stand-in for DragSortListView (bauerca drag-sort-listview, not served), with the members the app
// calls under their obfuscated names: a(q) sets the drop listener, b(boolean) turns dragging on or
// off, a(DragSortController) sets the controller that draws the dragged row. A plain ListView whose
// controller (its touch listener) reports a drag from one row to another through the drop listener.
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DragSortListView extends ListView {

    q dropListener;
    boolean dragEnabled = true;
    DragSortController floatViewManager;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DragSortController controller = new DragSortController(this);
        a(controller);
        setOnTouchListener(controller);
    }

    public void a(q dropListener) {
        this.dropListener = dropListener;
    }

    public void b(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void a(DragSortController floatViewManager) {
        this.floatViewManager = floatViewManager;
    }

    void drop(int from, int to) {
        if (dropListener != null) {
            dropListener.a(from, to);
        }
    }
}
