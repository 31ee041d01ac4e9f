/*
 * Click and long-click callbacks for an ItemGroupUserSend. The long click also passes a
 * LinearLayout.
 */
package com.jalrolix.voffice.listnener;

import android.widget.LinearLayout;

import com.jalrolix.voffice.document.ItemGroupUserSend;

public interface GroupUserAdapterListener {
    void onGroupUserClicked(ItemGroupUserSend groupUser);
    void onGroupUserLongClicked(ItemGroupUserSend groupUser, LinearLayout linearLayout);
}
