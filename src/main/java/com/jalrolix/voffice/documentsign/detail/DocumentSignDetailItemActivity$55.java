/*
 * Each tap reads the current user's SAVEPASS_ flag, stores its opposite and shows the matching
 * icon, so the stored value and the icon stay in step.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.view.View;
import android.widget.ImageView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

/**
 * "Remember the password" row of the CA password dialog: flips the user's SAVEPASS_ setting and
 * its check icon.
 */
class DocumentSignDetailItemActivity$55 implements View.OnClickListener
{
    final DocumentSignDetailItemActivity activity;
    final ImageView checkIcon;

    DocumentSignDetailItemActivity$55(DocumentSignDetailItemActivity activity, ImageView checkIcon)
    {
        this.activity = activity;
        this.checkIcon = checkIcon;
    }

    public void onClick(View view)
    {
        // A missing key reads as false, so the first tap stores true and shows ic_check; the key
        // includes the user id, so each user keeps a separate choice.
        boolean save = !Utils.getBooleanPrefFrom(activity, "SAVEPASS_" + GlobalInfo.userId, false);
        Utils.putBooleanPref(activity, "SAVEPASS_" + GlobalInfo.userId, save);
        checkIcon.setImageResource(save ? R.drawable.ic_check : R.drawable.ic_uncheck);
    }
}
