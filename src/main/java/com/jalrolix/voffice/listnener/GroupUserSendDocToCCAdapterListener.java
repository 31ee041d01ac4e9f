/*
 * Click and long-click callbacks for an ItemGroupUserSendDocToCC. The long click also passes the
 * LinearLayout involved.
 */
package com.jalrolix.voffice.listnener;

import android.widget.LinearLayout;

import com.jalrolix.voffice.document.ItemGroupUserSendDocToCC;

public interface GroupUserSendDocToCCAdapterListener {
    void onGroupUserToCCClicked(ItemGroupUserSendDocToCC groupUser);
    void onGroupUserToCCLongClicked(ItemGroupUserSendDocToCC groupUser, LinearLayout linearLayout);
}
