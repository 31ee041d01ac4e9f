// Stand-in for DragSortListView's DragSortController (bauerca drag-sort-listview, not served; also
// named by its obfuscated name b_2), with the members the app calls under obfuscated names:
// c(int) drag handle id, e(int) click-remove id, b(boolean) remove enabled, a(boolean) sort
// enabled, a(int) drag init mode, b(int) remove mode, a(MotionEvent) start drag position,
// c(MotionEvent) drag handle hit position. As the list's touch listener it follows a finger that
// goes down on a row's drag handle and comes up on another row, then reports the drop; it never
// consumes the touch, so the list still scrolls and clicks.
package com.mobeta.android.dslv;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

public class DragSortController implements View.OnTouchListener {

    private final DragSortListView listView;
    private int dragHandleId;
    private int clickRemoveId;
    private boolean removeEnabled;
    private boolean sortEnabled = true;
    private int dragInitMode;
    private int removeMode;
    private int dragFrom = -1;
    private View floatView;
    private boolean floating;

    public DragSortController(DragSortListView listView) {
        this.listView = listView;
    }

    public void c(int dragHandleId) {
        this.dragHandleId = dragHandleId;
    }

    public void e(int clickRemoveId) {
        this.clickRemoveId = clickRemoveId;
    }

    public void b(boolean removeEnabled) {
        this.removeEnabled = removeEnabled;
    }

    public void a(boolean sortEnabled) {
        this.sortEnabled = sortEnabled;
    }

    public void a(int dragInitMode) {
        this.dragInitMode = dragInitMode;
    }

    public void b(int removeMode) {
        this.removeMode = removeMode;
    }

    /** Position of the row a drag starts on, or -1. */
    public int a(MotionEvent ev) {
        return c(ev);
    }

    /** Position of the row whose drag handle is under the touch, or -1. */
    public int c(MotionEvent ev) {
        int position = listView.pointToPosition((int) ev.getX(), (int) ev.getY());
        if (position == AdapterView.INVALID_POSITION) {
            return -1;
        }
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (row == null) {
            return -1;
        }
        if (dragHandleId != 0) {
            View handle = row.findViewById(dragHandleId);
            if (handle == null) {
                return -1;
            }
            int x = (int) ev.getX() - row.getLeft();
            int y = (int) ev.getY() - row.getTop();
            int left = 0;
            int top = 0;
            for (View v = handle; v != row && v != null; v = (View) v.getParent()) {
                left += v.getLeft();
                top += v.getTop();
            }
            if (x < left || y < top || x >= left + handle.getWidth() || y >= top + handle.getHeight()) {
                return -1;
            }
        }
        return position - listView.getHeaderViewsCount();
    }

    /** The view shown while a row is dragged. */
    public View onCreateFloatView(int position) {
        return null;
    }

    public void onDestroyFloatView(View floatView) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (!listView.dragEnabled || !sortEnabled || listView.floatViewManager == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragFrom = listView.floatViewManager.a(ev);
                floating = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragFrom >= 0 && !floating && rowAt(ev) != dragFrom) {
                    floatView = listView.floatViewManager.onCreateFloatView(dragFrom);
                    floating = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragFrom >= 0 && floating) {
                    listView.floatViewManager.onDestroyFloatView(floatView);
                    int to = rowAt(ev);
                    listView.drop(dragFrom, to < 0 ? dragFrom : to);
                }
                dragFrom = -1;
                floating = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (floating) {
                    listView.floatViewManager.onDestroyFloatView(floatView);
                }
                dragFrom = -1;
                floating = false;
                break;
            default:
                break;
        }
        return false;
    }

    private int rowAt(MotionEvent ev) {
        int position = listView.pointToPosition((int) ev.getX(), (int) ev.getY());
        if (position == AdapterView.INVALID_POSITION) {
            return -1;
        }
        int row = position - listView.getHeaderViewsCount();
        int count = listView.getAdapter() == null ? 0
                : listView.getAdapter().getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
        return row >= 0 && row < count ? row : -1;
    }
}
