/*
 * Shows a confirmation dialog built from the popup_logout layout, with a message, an OK-labelled
 * confirm button wired to the caller's listener, and a close button. The close button and the Back
 * key both go through dismissDialog, which clears the dialog field so the next show starts from
 * nothing. The confirm listener belongs to the caller, so the dialog stays up after confirm unless
 * that listener calls dismissDialog.
 */
package com.jalrolix.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;

/**
 * Confirm popup whose instance fields point at the views of the most recent show() call. Each call
 * dismisses any dialog still showing and builds a new one in its place.
 */
public class PopupConfirmCommon2 {
    public String broadcastAction = "com.jalrolix.voffice.BROADCAST";
    public Dialog dialog;
    public LinearLayout logoutLayout;
    public TextView messageView;
    public TextView confirmView;
    public TextView closeView;

    /**
     * Dismisses and forgets the current dialog; the null check makes repeat calls from close, Back
     * or a caller do nothing once it is gone.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void show(Context context, final View.OnClickListener listener, String message) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View viewRoot = inflater.inflate(R.layout.popup_logout, null);
        // Runs before the new dialog is assigned, so the previous one is closed rather than left
        // on screen with no field pointing at it.
        dismissDialog();
        dialog = new Dialog(context, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(viewRoot);
        // Non-cancelable, so Back and outside touches don't close it on their own; Back is handled
        // by the key listener below.
        dialog.setCancelable(false);
        dialog.show();
        messageView = (TextView) viewRoot.findViewById(R.id.tv_message);
        logoutLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_logout);
        closeView = (TextView) viewRoot.findViewById(R.id.tv_close);
        confirmView = (TextView) viewRoot.findViewById(R.id.tv_confirm);
        confirmView.setText(context.getResources().getString(R.string.OK));
        messageView.setText(message);
        logoutLayout.setVisibility(View.VISIBLE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        confirmView.setOnClickListener(listener);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Acts on the field, not on the dialog parameter that shadows it; they are the
                    // same object unless show has been called again since.
                    dismissDialog();
                }
                return true;
            }
        });
    }
}
