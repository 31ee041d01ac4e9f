package com.jalrolix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.PopupChangePassword;
import com.jalrolix.voffice.more.CustomTabActivity;
import com.jalrolix.voffice.more.PopupChangePassDismissListener;
import com.jalrolix.voffice.more.StatistisDocDetail_Activity;

/** Screen changes started from many places: one method per destination, extras passed through. */
public class GotoOtherActivity {

    /** Back to the login screen as a new task (the current screen is closed). */
    public static void gotoLogin(Activity activity, Bundle extras) {
        Intent intent = new Intent(activity, LoginActivity2.class);
        intent.putExtras(extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** The main screen, rebuilt (e.g. after the language changed). */
    public static void goToHome(Context context, Bundle extras) {
        Intent intent = new Intent(context, VOfficeActivity.class);
        intent.putExtras(extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * The signed-in user's own password change (settings, non-SSO account): the change-password
     * dialog (Authenticate.changePass) without the reminder choices and without the weak-password
     * heading (a weak new password still gets that message when sent). ChangePass is the login
     * screen's SSO hand-off.
     */
    public static void gotoChangePassword(Activity activity, Bundle extras) {
        PopupChangePassword popup = new PopupChangePassword(activity, PopupChangePassword.TYPE_WEAK, new PopupChangePassDismissListener() {
            @Override
            public void onPopupDismissed(boolean changePassSuccess) {
            }
        });
        popup.show();
        popup.findViewById(R.id.tvDetail).setVisibility(View.GONE);
    }

    public static void gotoCustomTab(Activity activity) {
        activity.startActivity(new Intent(activity, CustomTabActivity.class));
    }

    public static void gotoStatisticDocDetail(Activity activity, Bundle extras) {
        Intent intent = new Intent(activity, StatistisDocDetail_Activity.class);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }
}
