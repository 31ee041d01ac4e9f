/*
 * Shows a full-window introduction dialog that scrolls a FancyCoverFlow of images loaded from one
 * of two drawable arrays. The English array is chosen when the boolean preference named by the
 * english_text string is true. The Skip button stores a boolean preference tied to the app version
 * and then closes the dialog. The adapter field is filled on the first show and reused on later
 * calls on the same instance.
 */
package com.jalrolix.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalrolix.fancycoverflow.FancyCoverFlow;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.pdfview.PdfNoteCoverFlowAdapter;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;

public class PopupNewModul {
    private TextView skipButton;
    private ArrayList bitmaps;
    FancyCoverFlow coverFlow;
    PdfNoteCoverFlowAdapter adapter;
    Dialog dialog;

    public PopupNewModul() {}

    public void show(final Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View rootView = inflater.inflate(R.layout.layout_popup_new_modul, null);

        dialog = new Dialog(activity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        dialog.show();

        dialog.getWindow().setGravity(Gravity.CENTER);
        DisplayMetrics metrics = activity.getResources()
                .getDisplayMetrics();
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        coverFlow = (FancyCoverFlow) rootView.findViewById(R.id.fancyCoverFlow);

        bitmaps = new ArrayList();
        // The preference defaults to false, so when no value is stored the non-English array is
        // used.
        if(Utils.getBooleanPrefFrom(activity, activity.getResources().getString(R.string.english_text), false)){
            TypedArray icons = activity.getResources().obtainTypedArray(R.array.icons_new_modul_en);
            for (int i = 0; i < icons.length(); i++) {
                // Every entry of the array must be a bitmap drawable, otherwise this cast throws.
                BitmapDrawable drawable = ((BitmapDrawable) icons.getDrawable(i));
                bitmaps.add(drawable.getBitmap());
            }
            // Recycled once all bitmaps have been extracted; the TypedArray must not be read after
            // this.
            icons.recycle();
        }else{
            TypedArray icons = activity.getResources().obtainTypedArray(R.array.icons_new_modul);
            for (int i = 0; i < icons.length(); i++) {
                BitmapDrawable drawable = ((BitmapDrawable) icons.getDrawable(i));
                bitmaps.add(drawable.getBitmap());
            }
            icons.recycle();
        }


        // Created only on the first show; a repeated show on the same instance reuses this adapter
        // instead of building one from the newly filled bitmaps list.
        if(adapter == null) {
            adapter = new PdfNoteCoverFlowAdapter(activity, bitmaps, true);
        }
        coverFlow.setAdapter(adapter);

        // Unselected items keep full alpha and are drawn at 0.8 scale, and rotation is set to
        // zero.
        coverFlow.setUnselectedAlpha(1.0f);
        coverFlow.setUnselectedSaturation(0.0f);
        coverFlow.setUnselectedScale(0.8f);
        coverFlow.setMaxRotation(0);
        coverFlow.setScaleDownGravity(0.5f);
        coverFlow.setActionDistance(Integer.MAX_VALUE);
        coverFlow.setCallbackDuringFling(true);

        skipButton = (TextView) rootView.findViewById(R.id.tv_skip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The preference key embeds the version name, so a version named X stores
                    // new_modul_X and each new version starts without that key.
                    String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                    Utils.putBooleanPref(activity, "new_modul_"+versionName, true);
                    // dismiss sits inside the try: if the package lookup throws, nothing is stored
                    // and the dialog stays open.
                    dialog.dismiss();
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }
}
