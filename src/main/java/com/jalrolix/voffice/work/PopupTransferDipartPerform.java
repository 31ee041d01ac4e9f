/*
 * Shows a centred dialog where the user builds a list of units and then confirms it for one data
 * id. The add button opens a Popup_Unit_Perform whose choice returns through onUnitsSelected and
 * replaces the list shown by TaskDipartTranferMissonAdapter; confirming hands the id and list to a
 * TaskTransferDipartPerformListener, or shows a toast when the list is empty. show() must run
 * before any click or selection callback, because it inflates the views and creates the list and
 * adapter those paths use.
 */
package com.jalrolix.voffice.work;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.linearlistview.LinearListView;
import com.jalrolix.adapter.TaskDipartTranferMissonAdapter;
import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.Popup_Unit_Perform;
import com.jalrolix.voffice.listnener.ChooseUnitListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.TaskTransferDipartPerformListener;
import com.jalrolix.voffice.network.ServiceResponse;

import java.util.ArrayList;
import java.util.List;

public class PopupTransferDipartPerform implements View.OnClickListener, ChooseUnitListener, ConnectServiceListener {
    Activity activity;
    Dialog dialog;
    private TextView cancelText, approveText;
    ImageButton addButton;
    LinearListView dipartListView;
    TaskDipartTranferMissonAdapter dipartAdapter;
    ProgressDialog progressDialog;
    /**
     * Created in initViews and shared with the adapter by reference, so it is always edited in
     * place and followed by notifyDataSetChanged rather than reassigned.
     */
    private ArrayList dipartList;
    String tag;
    LinearLayout parentLayout;
    /**
     * Handed to Popup_Unit_Perform when that popup is first created; this class never reads or
     * changes it itself.
     */
    ArrayList selectedDiparts;
    String extra = "";
    String dataId;

    /**
     * Leaves listener and selectedDiparts null and extra empty; the approve path calls the
     * listener, so that path needs the five-argument constructor.
     */
    public PopupTransferDipartPerform(String dataId, Activity activity) {
        this.dataId = dataId;
        this.activity = activity;
    }

    /**
     * Created on the first add click and reused afterwards, so later clicks keep the same popup
     * and the constructor arguments it got the first time.
     */
    private Popup_Unit_Perform unitPopup;
    TaskTransferDipartPerformListener listener;

    public PopupTransferDipartPerform(String dataId, Activity activity, ArrayList selectedDiparts, TaskTransferDipartPerformListener listener, String extra) {
        this.dataId = dataId;
        this.activity = activity;
        this.selectedDiparts = selectedDiparts;
        this.listener = listener;
        this.extra = extra;
    }

    private void initViews(View view) {
        parentLayout = (LinearLayout) view.findViewById(R.id.parentPopup);
        cancelText = (TextView) view.findViewById(R.id.tvCancel);
        approveText = (TextView) view.findViewById(R.id.tvApprove);
        addButton = (ImageButton) view.findViewById(R.id.img_btn_add_dipart);
        dipartListView = (LinearListView) view.findViewById(R.id.lv_dipart_tranfer);

        dipartList = new ArrayList();
        dipartAdapter = new TaskDipartTranferMissonAdapter(dipartList, activity, parentLayout);
        dipartListView.setAdapter(dipartAdapter);
    }

    private void setListeners() {
        approveText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    public void show() {
        DisplayMetrics displaymetrics = activity.getResources().getDisplayMetrics();
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_tranformer_dipart_perform, null);

        dialog = new Dialog(activity,
                R.style.MyDialogTheme);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.CENTER);

        if (width < height) {
            // Portrait takes 80% of width and 60% of height, landscape 50% and 90%; multiplying
            // before dividing keeps integer precision, e.g. a 1080x1920 screen gives 80*1080/100 =
            // 864 by 60*1920/100 = 1152.
            dialog.getWindow().setLayout(80 * width / 100, 60 * height / 100);
        } else {
            dialog.getWindow().setLayout(50 * width / 100, 90 * height / 100);
        }
        // dialog is assigned only in show, so showDialog and hideDialog do nothing before it.
        // Calling show again builds a new dialog, list and adapter, dropping the units chosen so
        // far.
        dialog.show();
        initViews(layout);
        setListeners();

    }

    @Override
    public void onServiceResponse(int action, ServiceResponse response) {
        // Relies on showProgress having run first, since progressDialog is assigned nowhere else.
        progressDialog.dismiss();
    }

    @Override
    public void onUnitsSelected(int forAction, List items) {
        // Only action 0 is handled; other values are ignored. The list is cleared and refilled
        // instead of replaced so the adapter keeps working on the same object.
        if (forAction == 0) {
            dipartList.clear();
            dipartList.addAll(items);
            dipartAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUnitsDeselected(int forAction, List items) {

    }

    public void showProgress(String message) {
        try {
            // If this throws, the stack trace is printed and progressDialog keeps its previous
            // value, because the assignment never happens.
            progressDialog = ProgressDialog.show(activity, "", message, true, true);
            if (progressDialog != null) {
                progressDialog.setCancelable(true);
                // Back cancels the progress dialog but a touch outside does not; the cancel
                // listener adds no extra action.
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialog() {
        if (dialog != null)
            dialog.show();
    }

    public void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Uses the same percentages as show, for use after a rotation. It does nothing before show
     * has created the dialog.
     */
    public void updateSize() {
        DisplayMetrics displaymetrics = activity.getResources().getDisplayMetrics();
        if (dialog != null) {
            if (displaymetrics.widthPixels < displaymetrics.heightPixels) {
                dialog.getWindow().setLayout(80 * displaymetrics.widthPixels / 100,
                        60 * displaymetrics.heightPixels / 100);
            } else {
                dialog.getWindow().setLayout(50 * displaymetrics.widthPixels / 100,
                        90 * displaymetrics.heightPixels / 100);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_btn_add_dipart:
                if (unitPopup == null) {
                    unitPopup = new Popup_Unit_Perform(activity, this, selectedDiparts, extra, 1);
                }
                // The current list is passed on every add click, not only when the popup is first
                // created.
                unitPopup.setSelectedUnits(dipartList);
                break;

            case R.id.tvApprove:
                // An empty list never reaches the listener; the user sees a toast instead.
                // Approving does not dismiss the dialog, so closing it is left to the listener or
                // to hideDialog.
                if (dipartList.size() > 0) {
                    listener.onTransferPerformed(dataId, dipartList);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.not_input_dipart_combine), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tvCancel:
                dialog.dismiss();
                dialog.cancel();

                break;
            default:
                break;
        }
    }
}
