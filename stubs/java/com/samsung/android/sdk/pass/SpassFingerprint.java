// Stands in for the Samsung Pass SDK's com.samsung.android.sdk.pass.SpassFingerprint (SDK not served):
// a sensor with one enrolled finger. The identify dialog is a plain dialog whose button stands for
// touching the sensor with that finger; backing out of it cancels.
package com.samsung.android.sdk.pass;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SpassFingerprint {
    public static final int STATUS_AUTHENTIFICATION_SUCCESS = 0;
    public static final int STATUS_USER_CANCELLED = 8;
    /** The text of the dialog's button that stands for the enrolled finger on the sensor. */
    public static final String TOUCH_SENSOR = "Touch the sensor";

    public interface IdentifyListener {
        void onFinished(int eventStatus);

        void onReady();

        void onStarted();

        void onCompleted();
    }

    private String dialogTitle = "";
    private boolean identifying;

    public SpassFingerprint(Context context) {
    }

    public boolean hasRegisteredFinger() {
        return true;
    }

    public void setDialogTitle(String title, int transparency) {
        dialogTitle = title;
    }

    public void setDialogIcon(String iconName) {
    }

    public void setIntendedFingerprintIndex(ArrayList<Integer> indexes) {
    }

    public void startIdentifyWithDialog(Context context, final IdentifyListener listener, boolean enablePassword) {
        if (identifying) {
            throw new IllegalStateException("Identify request is already in progress");
        }
        identifying = true;
        final Dialog dialog = new Dialog(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(dialogTitle);
        content.addView(title);
        Button finger = new Button(context);
        finger.setText(TOUCH_SENSOR);
        content.addView(finger);
        dialog.setContentView(content);
        final int[] status = {STATUS_USER_CANCELLED};
        finger.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                status[0] = STATUS_AUTHENTIFICATION_SUCCESS;
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                identifying = false;
                listener.onFinished(status[0]);
                listener.onCompleted();
            }
        });
        dialog.show();
        listener.onReady();
        listener.onStarted();
    }
}
