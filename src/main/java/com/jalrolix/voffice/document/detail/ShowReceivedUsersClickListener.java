/*
 * Shows the popup listing the document's unique receivers. Any earlier popup is closed first, then
 * a new DocumentPopupListUser is created, with the activity as its recover listener.
 */
package com.jalrolix.voffice.document.detail;

import android.view.View;

import com.jalrolix.hoaphat.R;

class ShowReceivedUsersClickListener implements View.OnClickListener {
    final DocumentDetailActivity activity;

    ShowReceivedUsersClickListener(DocumentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The earlier popup is closed through the static dismissUserListDialog before the field is
        // overwritten, so the old dialog is not left on screen.
        if (activity.listUserPopup != null) {
            DocumentPopupListUser.dismissUserListDialog();
        }
        activity.listUserPopup = new DocumentPopupListUser();
        activity.listUserPopup
                .setRecoverListener(activity);
        activity.listUserPopup.showUserListPopup(
                activity,
                activity.getUniqueReceivers(),
                activity.getResources().getString(
                        R.string.document_item_list_userreceived), 0,
                activity.documentDTOView.getUrgency(), true);
        // The title is replaced with thu_hoi_van_ban_title after showUserListPopup runs, so the
        // title string passed to the show call does not stay.
        activity.listUserPopup
                .setTitle(activity.getResources().getString(
                        R.string.thu_hoi_van_ban_title));
    }
}
