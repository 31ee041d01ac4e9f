/*
 * Shows a modal dialog where the user approves a personal task by choosing a completion status and
 * a quality level, entering a numeric score and writing a result comment. show builds the dialog,
 * presets status and level from its arguments, then requests the task's ratio configuration. The
 * reply arrives through onServiceResponse, which fills ratioConfigs. Each later status or level
 * pick from the quick-action menus calls updateMarkInput, which looks up the matching config row
 * to set the allowed score range and prefill the score. On confirm the score is checked against
 * that range and, together with a non-blank comment, handed to the listener as an
 * ObjApprovePersion.
 */
package com.jalrolix.voffice.workpersonal.popup;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.common.Menu_ActionItem;
import com.jalrolix.voffice.common.Menu_QuickAction;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.ListenerEditText;
import com.jalrolix.voffice.workpersonal.detail.DetailPersionTaskRequest;
import com.jalrolix.voffice.workpersonal.detail.LitenerApprovePreOk;
import com.jalrolix.voffice.workpersonal.detail.ObjApprovePersion;
import com.jalrolix.voffice.workpersonal.detail.ObjRatioConfig;
import com.jalrolix.voffice.workpersonal.detail.TaskPersionDetailObj;

import java.util.ArrayList;
import java.util.Map;
import java.net.HttpURLConnection;

import org.json.JSONArray;

/**
 * Acts both as the click handler for the two menu icons and as the network callback for the
 * ratio-config request. One instance holds the state of one dialog. Calling show again rebuilds
 * the views but keeps statusValue, markValue and the score range unless the new arguments or reply
 * replace them.
 */
public class TaskPersionApprovePopup implements OnClickListener, ConnectServiceListener {

    TextView statusText, commentHint, markText;
    ImageView statusIcon, markIcon;
    Menu_QuickAction markMenu, statusMenu;
    String[] statusLabels, markLabels;
    ListenerEditText commentEdit, markEditText;
    Dialog dialog;
    LitenerApprovePreOk approveListener;
    private Activity activity;
    private View commentContainer;
    private ScrollView approveScroll;
    private int screenWidth, screenHeight;
    private TextView titleText, selectButton, cancelButton;
    /**
     * Request id 7 tags the ratio-config call, so replies carrying any other id are ignored.
     */
    private final int listRequestCode = 7;
    /**
     * Status ids as sent through setCompletedStatus. Reject, default and approved map to
     * statusLabels indices 0, 1 and 2, the reverse of their numeric order.
     */
    private final int rejectStatusId = 3, defaultStatusId = 2, approvedStatusId = 1;
    /**
     * Quality level ids 1 to 6. Each id maps to markLabels at index id minus one; for example,
     * level 4 shows markLabels[3].
     */
    private final int markLevel1Id = 1, markLevel2Id = 2, markLevel3Id = 3;
    private final int markLevel4Id = 4, markLevel5Id = 5, markLevel6Id = 6;
    /**
     * Server rows, one per status and level pair. This stays null until a successful reply
     * arrives, so findRatioConfig does nothing before then.
     */
    private ArrayList ratioConfigs;
    int statusValue = defaultStatusId;
    int markValue = markLevel3Id;
    /**
     * Accepted score range and prefilled score. They start at 0, 100 and 0 and keep their last
     * values whenever no config row matches the current pair.
     */
    int minMark = 0;
    int maxMark = 100;
    private int defaultMark = 0;
    private ProgressDialog progressDialog;
    private ObjRatioConfig ratioConfig;

    /**
     * Scans the rows in order, matching the Y axis id to the status and the X axis id to the
     * level, and stops at the first match. Example: status 1 and level 3 against a row with Y "1",
     * X "3", min "70", max "90" and default "80" gives the range [70, 90] and a prefill of 80. A
     * row whose values fail to parse is logged and skipped, but any points parsed before the
     * failure stay assigned.
     */
    private void findRatioConfig(int statusId, int markId) {
        if (ratioConfigs == null)
            return;
        for (int i = 0; i < ratioConfigs.size(); i++) {
            try {
                int status = Integer.parseInt(((ObjRatioConfig) ratioConfigs.get(i)).getYAxisId());
                int mark = Integer.parseInt(((ObjRatioConfig) ratioConfigs.get(i)).getXAxisId());
                if (statusId == status && markId == mark) {
                    minMark = Integer.parseInt(((ObjRatioConfig) ratioConfigs.get(i)).getMinPoint());
                    maxMark = Integer.parseInt(((ObjRatioConfig) ratioConfigs.get(i)).getMaxPoint());
                    defaultMark = Integer.parseInt(((ObjRatioConfig) ratioConfigs.get(i)).getDefaultPoint());
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the body before checking the status code, so a parse failure only leaves configRows
     * null. On any code other than HTTP 200 the error is shown and the whole popup closes. On
     * success the list is rebuilt from scratch and the score field is prefilled for the current
     * pair. If the body did not parse, the loop throws on the null array, and ratioConfigs stays
     * an empty list.
     */
    private void handleRatioResponse(ServiceResponse response) {
        response.getErrorCode();
        JSONArray configRows = null;
        try {
            configRows = new JSONArray(response.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
            FunctionCommon.showErrorMessage(404, "", activity);
            dismissDialog();
        } else {
            ratioConfigs = new ArrayList();
            try {
                for (int i = 0; i < configRows.length(); i++) {
                    ratioConfig = new ObjRatioConfig();
                    ratioConfig.parseJson(configRows.getJSONObject(i));
                    ratioConfigs.add(ratioConfig);
                }
                updateMarkInput();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on both branches, so the spinner started by loadRatioConfig is always cleared once
        // a reply arrives.
        dismissProgress();
    }

    /**
     * Without a network connection this only shows an error: no spinner appears, ratioConfigs is
     * unchanged and the score field is not prefilled.
     */
    private void loadRatioConfig(String taskId) {
        if (!Utils.isNetworkAvailable(activity)) {
            FunctionCommon.showErrorMessage(-1, "", activity);
            return;
        }
        ServerRequest request = new ServerRequest();
        // The request id lets onServiceResponse route the reply to handleRatioResponse.
        request.setRequestId(listRequestCode);
        showProgress(activity.getResources().getString(R.string.TEXT_LOADING));
        DetailPersionTaskRequest detailTaskRequest = new DetailPersionTaskRequest();
        Map parametter = detailTaskRequest.taskIdParams(taskId);
        // The reply comes back asynchronously through onServiceResponse on this same object.
        request.executeParallel(activity, parametter, "taskAction.getListRatioConfig", this);
    }

    /**
     * Rebuilt on every icon click so the checked icon marks the current statusValue. Items are
     * added as reject, default, approved, matching statusLabels 0, 1 and 2.
     */
    private void buildStatusMenu() {
        Menu_ActionItem rejectItem, defaultItem, approvedItem;
        if (statusValue == rejectStatusId) {
            rejectItem = new Menu_ActionItem(rejectStatusId, statusLabels[0], activity.getResources().getDrawable(R.drawable.ic_check));
        } else {
            rejectItem = new Menu_ActionItem(rejectStatusId, statusLabels[0], activity.getResources().getDrawable(R.drawable.ic_uncheck));
        }
        if (statusValue == defaultStatusId) {
            defaultItem = new Menu_ActionItem(defaultStatusId, statusLabels[1], activity.getResources().getDrawable(R.drawable.ic_check));
        } else {
            defaultItem = new Menu_ActionItem(defaultStatusId, statusLabels[1], activity.getResources().getDrawable(R.drawable.ic_uncheck));
        }
        if (statusValue == approvedStatusId) {
            approvedItem = new Menu_ActionItem(approvedStatusId, statusLabels[2], activity.getResources().getDrawable(R.drawable.ic_check));
        } else {
            approvedItem = new Menu_ActionItem(approvedStatusId, statusLabels[2], activity.getResources().getDrawable(R.drawable.ic_uncheck));
        }

        statusMenu = new Menu_QuickAction(activity, 1, true);
        statusMenu.addActionItem(rejectItem, true);
        statusMenu.addActionItem(defaultItem, true);
        statusMenu.addActionItem(approvedItem, true);
        statusMenu.setOnActionItemClickListener(new Menu_QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(Menu_QuickAction source, int pos, int actionId) {
                // The action id, not the position, decides the choice, so the switch stays correct
                // even if the item order changes.
                int choiceId = statusMenu.getActionItem(pos).getActionId();
                switch (choiceId) {
                    case rejectStatusId:
                        statusValue = rejectStatusId;
                        statusText.setText(statusLabels[0]);
                        break;
                    case defaultStatusId:
                        statusValue = defaultStatusId;
                        statusText.setText(statusLabels[1]);
                        break;
                    case approvedStatusId:
                        statusValue = approvedStatusId;
                        statusText.setText(statusLabels[2]);
                        break;
                    default:
                        return;
                }
                // Picking a status refreshes the range and overwrites the score field with the new
                // default, discarding any value the user typed.
                updateMarkInput();
            }
        });
    }

    /**
     * Follows the same pattern as the status menu, for the six quality levels; the checked icon
     * follows markValue.
     */
    private void buildMarkMenu() {
        Menu_ActionItem levelItem1, levelItem2, levelItem3, levelItem4, levelItem5, levelItem6;
        if (markValue == markLevel1Id) {
            levelItem1 = new Menu_ActionItem(markLevel1Id, markLabels[0], activity.getResources().getDrawable(R.drawable.ic_check));
        } else {
            levelItem1 = new Menu_ActionItem(markLevel1Id, markLabels[0], activity.getResources().getDrawable(R.drawable.ic_uncheck));
        }
        if (markValue == markLevel2Id) {
            levelItem2 = new Menu_ActionItem(markLevel2Id, markLabels[1], activity.getResources().getDrawable(R.drawable.ic_check));
        } else {
            levelItem2 = new Menu_ActionItem(markLevel2Id, markLabels[1], activity.getResources().getDrawable(R.drawable.ic_uncheck));
        }
        if (markValue == markLevel3Id) {
            levelItem3 = new Menu_ActionItem(markLevel3Id, markLabels[2], activity.getResources().getDrawable(R.drawable.ic_check));
        } else {
            levelItem3 = new Menu_ActionItem(markLevel3Id, markLabels[2], activity.getResources().getDrawable(R.drawable.ic_uncheck));
        }
        if (markValue == markLevel4Id) {
            levelItem4 = new Menu_ActionItem(markLevel4Id, markLabels[3], activity.getResources().getDrawable(R.drawable.ic_check));
        } else {
            levelItem4 = new Menu_ActionItem(markLevel4Id, markLabels[3], activity.getResources().getDrawable(R.drawable.ic_uncheck));
        }
        if (markValue == markLevel5Id) {
            levelItem5 = new Menu_ActionItem(markLevel5Id, markLabels[4], activity.getResources().getDrawable(R.drawable.ic_check));
        } else {
            levelItem5 = new Menu_ActionItem(markLevel5Id, markLabels[4], activity.getResources().getDrawable(R.drawable.ic_uncheck));
        }
        if (markValue == markLevel6Id) {
            levelItem6 = new Menu_ActionItem(markLevel6Id, markLabels[5], activity.getResources().getDrawable(R.drawable.ic_check));
        } else {
            levelItem6 = new Menu_ActionItem(markLevel6Id, markLabels[5], activity.getResources().getDrawable(R.drawable.ic_uncheck));
        }

        markMenu = new Menu_QuickAction(activity, 1, true);
        markMenu.addActionItem(levelItem1, true);
        markMenu.addActionItem(levelItem2, true);
        markMenu.addActionItem(levelItem3, true);
        markMenu.addActionItem(levelItem4, true);
        markMenu.addActionItem(levelItem5, true);
        markMenu.addActionItem(levelItem6, true);
        markMenu.setOnActionItemClickListener(new Menu_QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(Menu_QuickAction source, int pos, int actionId) {
                int choiceId = markMenu.getActionItem(pos).getActionId();
                switch (choiceId) {
                    case markLevel1Id:
                        markValue = markLevel1Id;
                        markText.setText(markLabels[0]);
                        break;
                    case markLevel2Id:
                        markValue = markLevel2Id;
                        markText.setText(markLabels[1]);
                        break;
                    case markLevel3Id:
                        markValue = markLevel3Id;
                        markText.setText(markLabels[2]);
                        break;
                    case markLevel4Id:
                        markValue = markLevel4Id;
                        markText.setText(markLabels[3]);
                        break;
                    case markLevel5Id:
                        markValue = markLevel5Id;
                        markText.setText(markLabels[4]);
                        break;
                    case markLevel6Id:
                        markValue = markLevel6Id;
                        markText.setText(markLabels[5]);
                        break;
                    default:
                        return;
                }
                // A level change also reruns the config lookup. For example, moving from level 3
                // to level 5 under status 1 swaps in the row with X id 5 and its default score.
                updateMarkInput();
            }
        });
    }

    /**
     * Shared by the reply handler and both menus. It looks up the row for the current status and
     * level, then writes that row's default into the score field. If no row matches, the previous
     * default is written again.
     */
    final void updateMarkInput() {
        findRatioConfig(statusValue, markValue);
        markEditText.setText(String.valueOf(defaultMark));
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    @Override
    public void onServiceResponse(int requestId, ServiceResponse response) {
        if (requestId == listRequestCode)
            handleRatioResponse(response);
    }

    /**
     * Must run before the other methods, because it sets activity, dialog and all the views they
     * read. checkType values 1, 0 and -1 select approved, default and reject. Any other value
     * keeps the current statusValue while the label shows the default status.
     */
    public void show(final Activity activity, TaskPersionDetailObj detail, int checkType, String idTask,
                     final LitenerApprovePreOk listener) {
        approveListener = listener;
        statusLabels = activity.getResources().getStringArray(R.array.array_approve_task);
        markLabels = activity.getResources().getStringArray(R.array.menu_mark);
        this.activity = activity;

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_task_persion_approve, null);
        dialog = new Dialog(activity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(true);

        dialog.getWindow().setGravity(Gravity.CENTER);
        // The dialog takes 90% by 60% of the screen in portrait and 50% by 90% in landscape; for
        // example, a 1080x1920 screen gives 972x1152 pixels.
        if (screenWidth < screenHeight)
            dialog.getWindow().setLayout(screenWidth * 90 / 100, screenHeight * 60 / 100);
        else
            dialog.getWindow().setLayout(screenWidth * 50 / 100, screenHeight * 90 / 100);

        LinearLayout fileAll = (LinearLayout) view.findViewById(R.id.layout_filAll);
        // Touching the outer layout hides the keyboard. Returning false lets the touch continue to
        // its normal handling.
        fileAll.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        titleText = (TextView) view.findViewById(R.id.tv_title_approve);
        titleText.setText(activity.getResources().getString(R.string.str_task_persion_title_approve_task));

        approveScroll = (ScrollView) view.findViewById(R.id.my_sv_persion_approve);
        // Every non-EditText view in the scroll area gets the same keyboard-hiding touch listener,
        // so tapping outside a field closes the keyboard.
        hookTouchListeners(approveScroll);
        commentContainer = view.findViewById(R.id.vg_persion_approve);

        commentHint = (TextView) view.findViewById(R.id.tv_result_daipart_assign_persion_approve);
        // The hint starts by showing 2000 remaining characters.
        commentHint.setText(Html.fromHtml(activity.getString(R.string.task_persion_approve_comment,
                "2000")));
        commentEdit = (ListenerEditText) view.findViewById(R.id.ed_result_daipart_assign_persion_approve);
        // Updates the remaining count on each edit; for example, 15 typed characters show 1985.
        commentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                commentHint.setText(Html.fromHtml(activity.getString(R.string.task_persion_approve_comment,
                        2000 - s.length())));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        markEditText = (ListenerEditText) view.findViewById(R.id.ed_process_approve);

        statusText = (TextView) view.findViewById(R.id.tv_content_status_persion_approve);
        // Labels start at the default status and the third level, matching the initial statusValue
        // and markValue.
        statusText.setText(statusLabels[1]);
        statusIcon = (ImageView) view.findViewById(R.id.img_choose_status_persion_approve);
        statusIcon.setOnClickListener(this);

        markText = (TextView) view.findViewById(R.id.tv_content_danh_gia_persion_approve);
        markText.setText(markLabels[2]);
        markIcon = (ImageView) view.findViewById(R.id.img_choose_danh_gia_persion_approve);
        markIcon.setOnClickListener(this);

        cancelButton = (TextView) view.findViewById(R.id.popup_update_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        selectButton = (TextView) view.findViewById(R.id.popup_update_select);
        selectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The range check runs only when the score field has text. parseInt on the trimmed
                // text throws for non-numeric or whitespace-only input. That shows the same range
                // message as an out-of-range value, such as 95 against [70, 90].
                if (markEditText.getText().toString().length() > 0) {
                    try {
                        int typeThrow = Integer.parseInt(markEditText.getText().toString().trim());
                        if (typeThrow < minMark || typeThrow > maxMark) {
                            FunctionCommon.showErrorMessage(
                                    -100,
                                    activity.getResources().getString(R.string.task_persion_error_mark_inport) + " ["
                                            + minMark + " , " + maxMark + "]", activity);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FunctionCommon.showErrorMessage(
                                -100,
                                activity.getResources().getString(R.string.task_persion_error_mark_inport) + " ["
                                        + minMark + " , " + maxMark + "]", activity);
                        return;
                    }
                }

                // Both score and comment must be non-blank. Status and level are sent as their
                // numeric ids, and the score and comment are sent trimmed. The dialog itself is
                // not dismissed here.
                if (markEditText.getText().toString().trim().length() > 0
                        && commentEdit.getText().toString().trim().length() > 0) {
                    ObjApprovePersion approvePersion = new ObjApprovePersion();
                    approvePersion.setCompletedStatus(String.valueOf(statusValue));
                    approvePersion.setRatingQuality(String.valueOf(markValue));
                    approvePersion.setRatingPoint(markEditText.getText().toString().trim());
                    approvePersion.setTaskResult(commentEdit.getText().toString().trim());
                    listener.onApprove(approvePersion);
                } else {
                    // A missing score is reported first. A blank comment is also cleared so that
                    // stray spaces do not remain in the field.
                    if (markEditText.getText().toString().trim().length() <= 0) {
                        FunctionCommon.showErrorMessage(-100,
                                activity.getResources().getString(R.string.task_persion_not_mark), activity);
                    } else if (commentEdit.getText().toString().trim().length() <= 0) {
                        FunctionCommon.showErrorMessage(-100,
                                activity.getResources().getString(R.string.task_persion_not_comment), activity);
                        commentEdit.setText("");
                    }
                }
            }
        });
        // Presets the level from the task's stored rating. If that rating does not parse, both
        // markValue and the level label stay as they were.
        try {
            markValue = Integer.parseInt(detail.getRatingPoint());
            markText.setText(detail.getRatingText());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (checkType == 1) {
            statusText.setText(statusLabels[2]);
            statusValue = approvedStatusId;
        } else if (checkType == 0) {
            statusText.setText(statusLabels[1]);
            statusValue = defaultStatusId;
        } else if (checkType == -1) {
            statusText.setText(statusLabels[0]);
            statusValue = rejectStatusId;
        }
        // The config request starts only after the dialog is visible. Its reply then either
        // prefills the score or, on error, closes the dialog.
        dialog.show();
        loadRatioConfig(idTask);
    }

    /**
     * Walks the view tree depth first. EditTexts get no listener, so touching a field does not
     * immediately hide the keyboard again.
     */
    public void hookTouchListeners(View root) {
        if (!(root instanceof EditText)) {
            root.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    return false;
                }
            });
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View innerView = ((ViewGroup) root).getChildAt(i);
                hookTouchListeners(innerView);
            }
        }
    }

    /**
     * Creates a spinner only when none is showing, so repeated calls do not stack dialogs. It can
     * be cancelled with back but not by touching outside, and cancelling has no further effect.
     */
    public void showProgress(String message) {
        try {
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(activity, "", message, true, true);
                if (progressDialog != null) {
                    progressDialog.setCancelable(true);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also hides commentContainer on every call. It then hides the soft input only if some view in
     * the dialog currently has focus.
     */
    public void hideKeyboard() {
        commentContainer.setVisibility(View.GONE);
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = dialog.getCurrentFocus();
        if (focusedView != null) {
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0); // hide
        }
    }

    /**
     * Reapplies the size ratios from show using the current display metrics, for example after a
     * rotation. Before show has run, it does nothing.
     */
    public void updateDialogSize() {
        if (dialog != null) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            if (dm.widthPixels < dm.heightPixels)
                dialog.getWindow().setLayout(dm.widthPixels * 90 / 100, dm.heightPixels * 60 / 100);
            else
                dialog.getWindow().setLayout(dm.widthPixels * 50 / 100, dm.heightPixels * 90 / 100);
        }
    }

    /**
     * Clears the field after dismissing, so the next showProgress creates a fresh dialog.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        Menu_QuickAction popup = null;
        int offsetYPixel = 0;
        // Each icon builds a fresh menu and shows it with the tapped icon and a fixed vertical
        // pixel offset: -225 for status and -215 for level. Other view ids are ignored.
        switch (view.getId()) {
            case R.id.img_choose_status_persion_approve:
                buildStatusMenu();
                popup = statusMenu;
                offsetYPixel = -225;
                break;

            case R.id.img_choose_danh_gia_persion_approve:
                buildMarkMenu();
                popup = markMenu;
                offsetYPixel = -215;
                break;
            default:
                return;
        }
        if (popup == null)
            return;
        popup.show(view, true, offsetYPixel);
    }
}
