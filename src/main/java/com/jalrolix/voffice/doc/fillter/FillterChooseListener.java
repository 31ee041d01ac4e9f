/*
 * Turns the selection returned by the user picker into the two pending lists of
 * FillterDocActivity. Chosen ids already in selectedUsers go to keptUsers with their existing
 * color, and the rest go to newUsers with the current selectedColor. Only the new users' names are
 * written into the dialog text, and the add-user dialog is shown again if it still exists and is
 * hidden.
 */
package com.jalrolix.voffice.doc.fillter;

import android.graphics.Color;

import com.jalrolix.object.ContactObj;
import com.jalrolix.voffice.listnener.ChooseListener;

import java.util.List;

class FillterChooseListener implements ChooseListener {
    final FillterDocActivity activity;

    FillterChooseListener(final FillterDocActivity act) {
        activity = act;
    }

    @Override
    public void onContactChosen(ContactObj contact, List listUserIds, List listNames, List listRoles, Boolean isAllowFilter, Boolean isSelectOrg) {
        final StringBuffer buffer = new StringBuffer();
        activity.newUsers.clear();
        activity.keptUsers.clear();
        // Example: selectedUsers holds ids 5 and 6, and the picker returns ids 5 and 7 named A and
        // B. keptUsers then holds 5 with its old color, newUsers holds 7, and the text reads "B;
        // ". Id 6 is in neither list, so it is dropped when OK rebuilds selectedUsers.
        for (int k = 0; k < listUserIds.size(); k++) {
            boolean isNew = true;
            FillterUser mUser = new FillterUser((String) listNames.get(k), (Integer) listUserIds.get(k), activity.selectedColor, true);
            for (int i = 0; i < activity.selectedUsers.size(); i++) {
                if ((Integer) listUserIds.get(k) == ((FillterUser) activity.selectedUsers.get(i)).getId()) {
                    isNew = false;
                    mUser.setColor(((FillterUser) activity.selectedUsers.get(i)).getColor());
                    break;
                }
            }

            if (isNew) {
                activity.newUsers.add(mUser);
                buffer.append((String) listNames.get(k));
                buffer.append("; ");
            } else {
                activity.keptUsers.add(mUser);
            }

        }

        // Black replaces the grey placeholder color set when the dialog opened.
        activity.addUserText.setTextColor(Color.parseColor("#000000"));
        activity.addUserText.setText(buffer);
        // showUserPicker dismissed the dialog before opening the picker; if Close set the field to
        // null in between, nothing is shown.
        if(activity.addUserDialog != null && !activity.addUserDialog.isShowing()) activity.addUserDialog.show();
    }
}
