package com.jalrolix.voffice.document.detail;

import android.view.View;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.document.ItemGroupUserSendDocToCC;
import com.jalrolix.voffice.utils.Utils;

/**
 * Delete handler. The action is logged with the group id first, since after removal that position
 * holds another item or is out of range.
 */
class GroupUserSendDocToCCAdapter$1 implements View.OnClickListener {

    final int position;

    final GroupUserSendDocToCCAdapter adapter;

    GroupUserSendDocToCCAdapter$1(GroupUserSendDocToCCAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        Utils.writeActionLog(this.adapter.activity, Utils.lastText, Utils.lastTextV + " - " + this.adapter.activity.getResources().getString(R.string.action_delete_group_on_form), ((ItemGroupUserSendDocToCC) this.adapter.users.get(this.position)).getUserCode(), "", "", Utils.nowFormatted());
        this.adapter.users.remove(this.position);
        this.adapter.activity.refreshSendList();
    }
}
