package com.jalrolix.voffice.documentsign.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalrolix.voffice.utils.Utils;

class DocumentSignDetailItemActivity$BroasCastUpdateDetailDocSign extends BroadcastReceiver
{
    final DocumentSignDetailItemActivity activity;

    public void onReceive(Context context, Intent intent)
    {
        try
        {
            // Only TypeSign 0 is handled, and a missing extra also counts as 0. Other values are
            // ignored.
            if(intent.getIntExtra("TypeSign", 0) == 0)
            {
                // When signed, the sign area is hidden and the document is marked
                // signed with status "3".
                if(Utils.isSignedId(activity, activity.documentSign.getUnitName()))
                {
                    activity.signImage.setVisibility(View.GONE);
                    activity.documentSign.setSignerEmail("1");
                    activity.documentSign.setSignerName("3");
                }
                // The sign marker is cleared whether or not the document turned out to be signed.
                Utils.clearSignId(activity);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    DocumentSignDetailItemActivity$BroasCastUpdateDetailDocSign(DocumentSignDetailItemActivity activity)
    {
        this.activity = activity;
    }
}
