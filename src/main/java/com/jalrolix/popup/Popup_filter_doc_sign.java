/*
 * Builds the document filter choosers from one layout, either as a title-less dialog or as a
 * drop-down popup. showFilterDialog shows the type section with three rows, and
 * showEnactFilterDialog shows the status section with three other rows. Both first mark every row
 * unchecked, then check the one that matches id_check, and pass row clicks to the caller's
 * listener. Both store the dialog in the shared static filterDialog: dismissFilterDialog dismisses
 * it and clears it along with the icon references, while hideFilterDialog hides the icons and
 * dismisses without clearing anything. showFilterPopup places the same layout below an anchor
 * view.
 */
package com.jalrolix.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jalrolix.hoaphat.R;

public class Popup_filter_doc_sign {
    static PopupWindow popupWindow;
    static int filterMode;
    static Dialog filterDialog;
    /**
     * Assigned only in showFilterDialog; hideFilterDialog reads these icons when filterDialog and
     * the icons are non-null.
     */
    static ImageView allIcon, kttsIcon, vofIcon;

    /**
     * Dismisses any open dialog and drops the static references, so a later hideFilterDialog call
     * does nothing until a new dialog is shown.
     */
    public static void dismissFilterDialog() {
        if (filterDialog != null) filterDialog.dismiss();
        filterDialog = null;
        allIcon = kttsIcon = vofIcon = null;
    }

    public static void showFilterDialog(Activity activity, int id_check, View.OnClickListener onClickListener) {
        // Inflated with a null parent because the dialog supplies its own window; the type section
        // is shown and the status section hidden, the reverse of showEnactFilterDialog.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_drop_down_filter_doc_sign, null);
        view.findViewById(R.id.layout_gv_type_select).setVisibility(View.VISIBLE);
        view.findViewById(R.id.lnDocStatus).setVisibility(View.GONE);
        filterDialog = new Dialog(activity, R.style.MyDialogTheme);
        // Must come before setContentView, since a window feature cannot be requested after
        // content has been added.
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterDialog.setContentView(view);
        allIcon = view.findViewById(R.id.img_filAll);
        kttsIcon = view.findViewById(R.id.img_filKTTS);
        vofIcon = view.findViewById(R.id.img_filVof);
        LinearLayout lnVof = view.findViewById(R.id.layout_filVof);
        LinearLayout lnKTTS = view.findViewById(R.id.layout_filKTTS);
        LinearLayout lnAll = view.findViewById(R.id.layout_filAll);
        // All three rows share one listener, so the caller tells them apart by the clicked view's
        // id.
        lnAll.setOnClickListener(onClickListener);
        lnKTTS.setOnClickListener(onClickListener);
        lnVof.setOnClickListener(onClickListener);
        allIcon.setVisibility(View.VISIBLE);
        kttsIcon.setVisibility(View.VISIBLE);
        vofIcon.setVisibility(View.VISIBLE);

        // Resetting every icon first means exactly one is checked when id_check matches a case,
        // and none otherwise.
        allIcon.setImageResource(R.drawable.ic_uncheck);
        kttsIcon.setImageResource(R.drawable.ic_uncheck);
        vofIcon.setImageResource(R.drawable.ic_uncheck);
        // -1 checks the img_filAll icon, 0 the img_filVof icon and 1 the img_filKTTS icon; any
        // other value, for example 5, leaves all three unchecked.
        switch (id_check) {
            case -1:
                allIcon.setImageResource(R.drawable.ic_check);
                break;
            case 0:
                vofIcon.setImageResource(R.drawable.ic_check);
                break;
            case 1:
                kttsIcon.setImageResource(R.drawable.ic_check);
                break;
            default:
                break;
        }
        // Cancelable, so the back key closes the dialog without any row being chosen.
        filterDialog.setCancelable(true);
        filterDialog.show();
    }

    public static void showFilterPopup(Activity activity, View view, int id_check) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        popupWindow = new PopupWindow(activity);
        // Because a non-null parent is passed, inflate attaches the layout to it and returns that
        // parent, so customView is this activity view rather than the inflated root.
        RelativeLayout layout = activity.findViewById(R.id.layout_dropdown_filter_doc_sgn);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.layout_drop_down_filter_doc_sign, layout);
        popupWindow.setContentView(customView);
        popupWindow.setFocusable(true);
        // Width matches the parent and height wraps the content.
        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Shown below the anchor view, shifted 5 px right and 5 px down.
        popupWindow.showAsDropDown(view, 5, 5);

        LinearLayout lnVof = customView.findViewById(R.id.layout_filVof);
        LinearLayout lnKTTS = customView.findViewById(R.id.layout_filKTTS);
        LinearLayout lnAll = customView.findViewById(R.id.layout_filAll);
        // Each long-click listener returns false, so the long press is not consumed and falls
        // through to normal handling.
        lnAll.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });
        lnVof.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });
        lnKTTS.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });

    }

    /**
     * Unlike dismissFilterDialog, this keeps filterDialog and the icon references; the icons are
     * hidden only when showFilterDialog has assigned them.
     */
    public static void hideFilterDialog() {
        if (filterDialog != null) {
            if (allIcon != null) {
                allIcon.setVisibility(View.INVISIBLE);
                kttsIcon.setVisibility(View.INVISIBLE);
                vofIcon.setVisibility(View.INVISIBLE);
            }
            filterDialog.dismiss();
        }
    }

    public static void showEnactFilterDialog(Activity activity, int id_check, View.OnClickListener onClickListener) {
        // Same layout as showFilterDialog with the section visibility swapped. The icons here are
        // locals, so hideFilterDialog cannot reach them.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_drop_down_filter_doc_sign, null);
        view.findViewById(R.id.layout_gv_type_select).setVisibility(View.GONE);
        view.findViewById(R.id.lnDocStatus).setVisibility(View.VISIBLE);
        filterDialog = new Dialog(activity, R.style.MyDialogTheme);
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterDialog.setContentView(view);

        ImageView imgEnacted = view.findViewById(R.id.imgEnacted);
        ImageView imgWaitEnact = view.findViewById(R.id.imgWaitEnact);
        ImageView imgCancelEnact = view.findViewById(R.id.imgCancelEnact);
        LinearLayout lnEnacted = view.findViewById(R.id.lnEnacted);
        LinearLayout lnWaitEnact = view.findViewById(R.id.lnWaitEnact);
        LinearLayout lnCancelEnact = view.findViewById(R.id.lnCancelEnact);
        lnCancelEnact.setOnClickListener(onClickListener);
        lnEnacted.setOnClickListener(onClickListener);
        lnWaitEnact.setOnClickListener(onClickListener);
        imgEnacted.setVisibility(View.VISIBLE);
        imgWaitEnact.setVisibility(View.VISIBLE);
        imgCancelEnact.setVisibility(View.VISIBLE);

        imgEnacted.setImageResource(R.drawable.ic_uncheck);
        imgWaitEnact.setImageResource(R.drawable.ic_uncheck);
        imgCancelEnact.setImageResource(R.drawable.ic_uncheck);

        // 4 checks imgEnacted, 3 imgWaitEnact and 27 imgCancelEnact; for example, id_check 3
        // leaves the other two unchecked, and any value outside these three checks none.
        switch (id_check) {
            case 4:
                imgEnacted.setImageResource(R.drawable.ic_check);
                break;
            case 3:
                imgWaitEnact.setImageResource(R.drawable.ic_check);
                break;
            case 27:
                imgCancelEnact.setImageResource(R.drawable.ic_check);
                break;
            default:
                break;
        }
        filterDialog.setCancelable(true);
        filterDialog.show();
    }
}
