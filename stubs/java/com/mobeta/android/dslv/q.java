// Stand-in for DragSortListView's drop listener (bauerca drag-sort-listview, not served; obfuscated
// `q`): a(from, to) after a row was dragged from one position to another.
package com.mobeta.android.dslv;

public interface q {

    void a(int from, int to);
}
