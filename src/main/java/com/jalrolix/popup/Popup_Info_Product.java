/*
 * Shows a modal, non-cancelable dialog with the app's version name read from the package manager.
 * show() measures the screen, inflates the layout into the static convertView, builds the dialog
 * with a back-key handler, binds the views and then calls showDialog, which fills in the version
 * and sizes the window. All state is static, so only one such dialog exists at a time. The back
 * key and the close button both call dismissDialog, which also nulls the field.
 */
package com.jalrolix.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.FunctionCommon;

public class Popup_Info_Product {
    private String extraText = "";
    public static Dialog dialog;
    static TextView tv_Close_Version,versionname,tv_document_sign_rl_rootmenu,features_tv;
    static TextView tv_Label;
    static String version_name = "";
    static String features = "";
    static View convertView;
    static int widthPixels;
    static int heightPixels;
    protected static Context mContext;
    static Boolean itsisCancel = false;


    /**
     * Nulling the field makes resizeDialog and any further dismissDialog calls do nothing until
     * show() runs again.
     */
    public static void dismissDialog() {
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }

    }

    /**
     * Reads the static versionname, dialog and convertView that show() set, so it must run after
     * bindViews; any exception, such as a package lookup failure, goes to
     * FunctionCommon.handleException.
     */
    private static void showDialog(Activity ctx, Context context, View cView,
                                   View.OnClickListener onClickListener, Runnable onCancelListener) {
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version_name = pinfo.versionName;
            versionname.setText(version_name);

            itsisCancel = false;
            dialog.setContentView(convertView);
            dialog.show();
            dialog.getWindow().setGravity(Gravity.CENTER);
            // This full-screen size is replaced at once: portrait gets 90% of the width, landscape
            // 50%, both with wrap-content height; a 1080-pixel-wide portrait screen gives 972.
            dialog.getWindow().setLayout(widthPixels,heightPixels);

            if (widthPixels < heightPixels) {
                dialog.getWindow().setLayout(widthPixels * 90 / 100, LayoutParams.WRAP_CONTENT);
            }else{
                dialog.getWindow().setLayout(widthPixels * 50 / 100, LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception e) {
            FunctionCommon.handleException(ctx, e);
        }
    }

    //Resize popup
    public static void resizeDialog(Context context) {
        if(dialog != null) {
            Resources res = context.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            int height = dm.heightPixels;
            int width = dm.widthPixels;

            // Unlike showDialog, landscape here fixes the height at 90% of the screen: 1920x1080
            // gives 960x972.
            if (width < height) {
                dialog.getWindow().setLayout(width*90/100, LayoutParams.WRAP_CONTENT);
            }else {
                dialog.getWindow().setLayout(width*50/100, height*90/100);
            }
        }
    }

    public static void show(Context context, Activity ctx,
                            View.OnClickListener onClickListener, Runnable onCancelListener) {

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;

        LayoutInflater li = LayoutInflater.from(ctx);

        convertView = li.inflate(R.layout.aboutandroid, null);

        dialog = new Dialog(context, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        
        // The listener returns true for every key, consuming all of them, and dismisses on back;
        // since dismissDialog checks for null, a second call from the key-up event does nothing.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {    
        			dismissDialog();
                }
				return true;
			}});
        // Setting dialog title
        bindViews(context, convertView, onClickListener);
        showDialog(ctx, context, convertView, onClickListener, onCancelListener);

    }

    private static void bindViews(Context context, View cView,
                                  final View.OnClickListener onClickListener) {

        versionname = (TextView) cView
                .findViewById(R.id.document_sign_documenttitle);
        features_tv = (TextView) cView
                .findViewById(R.id.textViewFeatures);

        tv_document_sign_rl_rootmenu = (TextView) cView
                .findViewById(R.id.tv_document_sign_rl_rootmenu);
        tv_document_sign_rl_rootmenu.setText(context.getString(R.string.setting_infoandroid).toUpperCase());
        tv_Close_Version = (TextView) cView.findViewById(R.id.btn_close_version);

        tv_Close_Version.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_close_version) {
                    dismissDialog();
                }

            }
        });
    }
}
