/*
 * Shows a modal dialog for updating a personal task's progress, result text, status and rating,
 * then hands the entered values to a caller-supplied listener. show() builds the whole dialog and
 * must run before dismiss(), hideKeyboard() or updateDialogSize(), because it assigns the dialog,
 * activity and views those methods use. The progress field and the status selector are linked:
 * typing exactly 100 marks the task done, and picking a status rewrites the progress field. The
 * status and rating quick-action menus are rebuilt on every icon tap so their check marks match
 * the current selection. Submitting builds an ObjUpdatePro only when both the progress and result
 * fields hold non-blank text.
 */
package com.jalrolix.voffice.workpersonal.popup;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.work.ListenerEditText;
import com.jalrolix.voffice.workpersonal.detail.LitenerUpdateProOk;
import com.jalrolix.voffice.workpersonal.detail.ObjUpdatePro;
import com.jalrolix.voffice.workpersonal.detail.TaskPersionDetailObj;

public class TaskPersionUpdateProPopup implements View.OnClickListener {

    TaskPersionDetailObj detailObj;

    LitenerUpdateProOk updateListener;

    private Activity activity;
    Dialog dialog;
    private int screenWidth;
    private int screenHeight;
    private ImageView statusIcon;
    private TextView titleText;
    private ScrollView scrollView;
    private View personContainer;
    TextView resultHint;
    ListenerEditText resultEdit;
    ListenerEditText processEdit;
    String[] statusWords;
    String[] markWords;
    private TextView cancelButton;
    private TextView selectButton;
    TextView ratingText;
    TextView statusText;
    private ImageView ratingIcon;

    /**
     * Status codes sent in ObjUpdatePro; the displayed labels come from statusWords indexes 2 and
     * 5, not from these numbers.
     */
    private final int statusInProgress = 2;
    private final int statusDone = 3;
    /**
     * Overwritten in show() from the stored completion percent, so this default only matters
     * before show() runs.
     */
    int currentStatus = statusInProgress;

    Menu_QuickAction statusMenu;
    /**
     * Rating action ids 1 to 6; each id maps to markWords[id - 1] and is sent as the rating point.
     */
    private final int markOne = 1;
    private final int markTwo = 2;
    private final int markThree = 3;
    private final int markFour = 4;
    private final int markFive = 5;
    private final int markSix = 6;
    /**
     * Replaced in show() by ratingPosition + 1.
     */
    int currentMark = markThree;
    /**
     * Zero-based index into markWords for the rating shown when the dialog opens.
     */
    int ratingPosition;

    Menu_QuickAction ratingMenu;

    /**
     * ratingPosition must be a valid index into the menu_mark array; for example, 0 shows
     * markWords[0] and sets currentMark to 1.
     */
    public void show(Activity activity, LitenerUpdateProOk listener, TaskPersionDetailObj obj, int ratingPosition) {
        this.updateListener = listener;
        this.detailObj = obj;
        this.ratingPosition = ratingPosition;
        // Converts the zero-based position to the one-based mark id used by the rating menu and
        // sent on submit.
        currentMark = ratingPosition + 1;

        statusWords = activity.getResources().getStringArray(R.array.array_status_word);
        markWords = activity.getResources().getStringArray(R.array.menu_mark);

        this.activity = activity;
        // lay chieu rong va cao man hinh dien thoai
        DisplayMetrics displaymetrics = activity.getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        // Lay view layout layout_task_persion_update
        View view =
            LayoutInflater.from(activity).inflate(R.layout.layout_task_persion_update, null);
        // Khoi tao dialog
        dialog = new Dialog(this.activity, R.style.MyDialogTheme);
        // An thanh tieu de cua dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Gan view dialog
        dialog.setContentView(view);
        // Cho phep huy dialog
        dialog.setCancelable(true);
        // Đặt dialog ở giữa màn hình
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Đặt kích thước dialog theo chiều rộng và cao màn hình
        if (screenWidth < screenHeight) {
            // Portrait sizing: a 1080 x 1920 screen gives a 972 x 1152 dialog (90% width, 60%
            // height).
            dialog.getWindow().setLayout((screenWidth * 90) / 100, (screenHeight * 60) / 100);
        } else {
            // Landscape sizing uses 50% width and 90% height; for example, 1920 x 1080 gives 960 x
            // 972.
            dialog.getWindow().setLayout((screenWidth * 50) / 100, (screenHeight * 90) / 100);
        }
        // An ban phim khi click ra ngoai
        LinearLayout layout_filAll = (LinearLayout) view.findViewById(R.id.layout_filAll);
        // Returning false lets the touch continue to its normal handling after the keyboard is
        // hidden.
        layout_filAll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        titleText = (TextView) view.findViewById(R.id.tv_title);
        titleText.setText(activity.getResources().getString(R.string.str_task_persion_title_update_task));
        scrollView = (ScrollView) view.findViewById(R.id.my_sv_persion);
        // Walks the scroll view's whole subtree so taps on any non-EditText child hide the
        // keyboard.
        setTouchListeners(scrollView);
        personContainer = view.findViewById(R.id.vg_persion);
        resultHint = (TextView) view.findViewById(R.id.tv_result_daipart_assign_persion);
        // The hint starts at the full 2000-character allowance; the HTML in the string resource is
        // rendered by Html.fromHtml.
        String resultText = activity.getString(R.string.srt_task_result_update_task, "2000");
        Spanned nguoi_tao_text = Html.fromHtml(resultText);
        resultHint.setText(nguoi_tao_text);
        resultEdit = (ListenerEditText) view.findViewById(R.id.ed_result_daipart_assign_persion);
        resultEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Counts down from 2000 by the current text length; for example, 15 typed
                // characters show 1985.
                String resultText = activity.getString(R.string.srt_task_result_update_task,
                        Integer.valueOf(2000 - s.length()));
                Spanned nguoi_tao_text = Html.fromHtml(resultText);
                resultHint.setText(nguoi_tao_text);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
            int after) { }

            @Override
            public void afterTextChanged(Editable s) { }
        });
        processEdit = (ListenerEditText) view.findViewById(R.id.ed_process);
        // The stored percent is set before the watcher is attached, so this initial value does not
        // trigger the status logic; statusText is also still null at this point.
        processEdit.setText(obj.getCompletedPercent());
        processEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blank or non-numeric text makes parseInt throw; the exception is caught and
                // status stays as it was.
                try {
                    if (Integer.parseInt(s.toString()) > 100) {
                        // Keeps only the first two characters; for example, 150 becomes 15. That
                        // setText fires this watcher again with 15, which then sets the
                        // in-progress status.
                        processEdit.setText(s.subSequence(0, 2));
                    } else {
                        // Only the exact text "100" counts as done; values such as 099 or 50 keep
                        // the task in progress.
                        if (s.toString().equals("100")) {
                            currentStatus = statusDone;
                            statusText.setText(statusWords[5]);
                        } else {
                            currentStatus = statusInProgress;
                            statusText.setText(statusWords[2]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
            int after) { }

            @Override
            public void afterTextChanged(Editable s) { }
        });
        statusText = (TextView) view.findViewById(R.id.tv_content_status_persion);
        // Sets the initial status directly, because the progress watcher was not attached when the
        // stored percent was written into the field.
        if (obj.getCompletedPercent().equals("100")) {
            statusText.setText(statusWords[5]);
            currentStatus = statusDone;
        } else {
            statusText.setText(statusWords[2]);
            currentStatus = statusInProgress;
        }
        statusIcon = (ImageView) view.findViewById(R.id.img_choose_status_persion);
        statusIcon.setOnClickListener(this);
        ratingText = (TextView) view.findViewById(R.id.tv_content_danh_gia_persion);
        // Shows the label at the zero-based position, matching currentMark = ratingPosition + 1.
        ratingText.setText(markWords[ratingPosition]);
        ratingIcon = (ImageView) view.findViewById(R.id.img_choose_danh_gia_persion);
        ratingIcon.setOnClickListener(this);
        cancelButton = (TextView) view.findViewById(R.id.popup_update_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling the listener, so nothing is sent.
                dialog.dismiss();
            }
        });
        selectButton = (TextView) view.findViewById(R.id.popup_update_select);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress is checked first, so a blank progress field reports only the progress
                // error, even when the result is also blank.
                if (processEdit.getText().toString().trim().length() > 0) {
                    if (resultEdit.getText().toString().trim().length() > 0) {
                        ObjUpdatePro pro = new ObjUpdatePro();
                        // Status and rating are sent as their numeric ids in string form, such as
                        // "2" or "3" for status and "1" to "6" for rating.
                        pro.setStatus(String.valueOf(currentStatus));
                        pro.setRatingPoint(String.valueOf(currentMark));
                        pro.setCompletedPercent(processEdit.getText().toString().trim());
                        pro.setTaskResult(resultEdit.getText().toString().trim());
                        // Uses the listener passed to show(); the dialog stays open here, and
                        // callers can close it through dismiss().
                        listener.onUpdate(pro);
                    } else {
                        FunctionCommon.showErrorMessage(
                                -100,
                                activity.getResources().getString(
                                        R.string.task_persion_not_result), activity);
                        // Clears whitespace-only input so the field is visibly empty after the
                        // error.
                        resultEdit.setText("");
                    }
                } else {
                    FunctionCommon.showErrorMessage(-100, activity.getResources()
                            .getString(R.string.task_persion_not_prcess), activity);
                }
            }
        });
        dialog.show();
    }

    public void dismiss() {
        // Only valid after show() has run, since dialog is assigned there.
        dialog.dismiss();
    }

    /**
     * Recursive: EditText views are skipped so that tapping a text field does not hide the
     * keyboard, while every ViewGroup passes the call on to each of its children.
     */
    public void setTouchListeners(View view) {

        // General purpose touch listener.
        // Click somewhere in the window to dismiss the keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    return false;
                }
            });
        }
        // If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setTouchListeners(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public void hideKeyboard() {
        // Hides the person section as well as the keyboard on each call, including calls from the
        // touch listeners.
        personContainer.setVisibility(View.GONE);
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity
                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Check if no view has focus
        View view = dialog.getCurrentFocus();
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void updateDialogSize() {
        // Does nothing until show() has created the dialog; afterwards it reapplies the same
        // 90%/60% or 50%/90% sizing from the metrics current at call time.
        if (dialog != null) {
            // lay chieu rong va cao man hinh dien thoai
            DisplayMetrics displaymetrics = activity.getResources().getDisplayMetrics();
            // Đặt kích thước dialog theo chiều rộng và cao màn hình
            if (displaymetrics.widthPixels < displaymetrics.heightPixels) {
                dialog.getWindow().setLayout((displaymetrics.widthPixels * 90) / 100,
                        (displaymetrics.heightPixels * 60) / 100);
            } else {
                dialog.getWindow()
                        .setLayout((displaymetrics.widthPixels * 50) / 100,
                                (displaymetrics.heightPixels * 90) / 100);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Menus are built anew on each tap so their check icons reflect the latest currentStatus
        // or currentMark.
        switch (v.getId()) {

            case R.id.img_choose_status_persion:
                buildStatusMenu();
                if (statusMenu == null) {
                    return;
                }
                // The last argument is a vertical offset passed to Menu_QuickAction.show; the
                // status and rating menus use different offsets.
                statusMenu.show(v, true, -250);
                break;

            case R.id.img_choose_danh_gia_persion:
                buildMarkMenu();
                if (ratingMenu == null) {
                    return;
                }
                ratingMenu.show(v, true, -215);
                break;

            default:
                break;
        }
    }

    private void buildStatusMenu() {
        Menu_ActionItem update_status_progress = null;
        // Exactly one of the two items gets the checked icon, matching currentStatus.
        if (currentStatus == statusInProgress) {
            update_status_progress = new Menu_ActionItem(statusInProgress, statusWords[2], activity.getResources()
                    .getDrawable(R.drawable.ic_check));
        } else {
            update_status_progress = new Menu_ActionItem(statusInProgress, statusWords[2], activity.getResources()
                    .getDrawable(R.drawable.ic_uncheck));
        }
        Menu_ActionItem update_status_Done = null;
        if (currentStatus == statusDone) {
            update_status_Done = new Menu_ActionItem(statusDone, statusWords[5], activity.getResources()
                    .getDrawable(R.drawable.ic_check));
        } else {
            update_status_Done = new Menu_ActionItem(statusDone, statusWords[5], activity.getResources()
                    .getDrawable(R.drawable.ic_uncheck));
        }

        // The two items are added in order in-progress then done, so menu positions 0 and 1 hold
        // those actions.
        statusMenu = new Menu_QuickAction(activity,
                1, true);
        statusMenu.addActionItem(update_status_progress, true);
        statusMenu.addActionItem(update_status_Done, true);

        statusMenu.setOnActionItemClickListener(new Menu_QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(Menu_QuickAction source, int pos,
                    int actionId) {
                // Switches on the item's action id rather than on its position, so the mapping
                // does not depend on insertion order.
                switch (statusMenu.getActionItem(pos).getActionId()) {
                    case statusInProgress:
                        currentStatus = statusInProgress;
                        statusText.setText(statusWords[2]);
                        // Choosing in-progress restores the percent from the task detail; that
                        // setText runs the progress watcher, which sets the status again from the
                        // restored value.
                        processEdit.setText(detailObj.getCompletedPercent());
                        break;
                    case statusDone:
                        currentStatus = statusDone;
                        statusText.setText(statusWords[5]);
                        // Choosing done writes "100", and the progress watcher then confirms the
                        // done status.
                        processEdit.setText("100");
                        break;
                }
            }
        });
    }

    private void buildMarkMenu() {
        Menu_ActionItem mark_1 = null;
        // Each of the six items is checked only when its id equals currentMark, so at most one
        // shows the checked icon.
        if (currentMark == markOne) {
            mark_1 = new Menu_ActionItem(markOne, markWords[0], activity.getResources()
                    .getDrawable(R.drawable.ic_check));
        } else {
            mark_1 = new Menu_ActionItem(markOne, markWords[0], activity.getResources()
                    .getDrawable(R.drawable.ic_uncheck));
        }

        Menu_ActionItem mark_2 = null;
        if (currentMark == markTwo) {
            mark_2 = new Menu_ActionItem(markTwo, markWords[1], activity.getResources()
                    .getDrawable(R.drawable.ic_check));
        } else {
            mark_2 = new Menu_ActionItem(markTwo, markWords[1], activity.getResources()
                    .getDrawable(R.drawable.ic_uncheck));
        }

        Menu_ActionItem mark_3 = null;
        if (currentMark == markThree) {
            mark_3 = new Menu_ActionItem(markThree, markWords[2], activity.getResources()
                    .getDrawable(R.drawable.ic_check));
        } else {
            mark_3 = new Menu_ActionItem(markThree, markWords[2], activity.getResources()
                    .getDrawable(R.drawable.ic_uncheck));
        }

        Menu_ActionItem mark_4 = null;
        if (currentMark == markFour) {
            mark_4 = new Menu_ActionItem(markFour, markWords[3], activity.getResources()
                    .getDrawable(R.drawable.ic_check));
        } else {
            mark_4 = new Menu_ActionItem(markFour, markWords[3], activity.getResources()
                    .getDrawable(R.drawable.ic_uncheck));
        }

        Menu_ActionItem mark_5 = null;
        if (currentMark == markFive) {
            mark_5 = new Menu_ActionItem(markFive, markWords[4], activity.getResources()
                    .getDrawable(R.drawable.ic_check));
        } else {
            mark_5 = new Menu_ActionItem(markFive, markWords[4], activity.getResources()
                    .getDrawable(R.drawable.ic_uncheck));
        }

        Menu_ActionItem mark_6 = null;
        if (currentMark == markSix) {
            mark_6 = new Menu_ActionItem(markSix, markWords[5], activity.getResources()
                    .getDrawable(R.drawable.ic_check));
        } else {
            mark_6 = new Menu_ActionItem(markSix, markWords[5], activity.getResources()
                    .getDrawable(R.drawable.ic_uncheck));
        }

        // Items are added in id order 1 to 6, so menu position n holds mark id n + 1.
        ratingMenu = new Menu_QuickAction(activity,
                1, true);

        ratingMenu.addActionItem(mark_1, true);
        ratingMenu.addActionItem(mark_2, true);
        ratingMenu.addActionItem(mark_3, true);
        ratingMenu.addActionItem(mark_4, true);
        ratingMenu.addActionItem(mark_5, true);
        ratingMenu.addActionItem(mark_6, true);

        ratingMenu.setOnActionItemClickListener(new Menu_QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(Menu_QuickAction source, int pos,
                    int actionId) {
                // Each case stores the mark id and shows markWords at index id - 1; for example,
                // id 4 shows markWords[3].
                switch (ratingMenu.getActionItem(pos).getActionId()) {
                    case markOne:
                        currentMark = markOne;
                        ratingText.setText(markWords[0]);
                        break;
                    case markTwo:
                        currentMark = markTwo;
                        ratingText.setText(markWords[1]);
                        break;
                    case markThree:
                        currentMark = markThree;
                        ratingText.setText(markWords[2]);
                        break;
                    case markFour:
                        currentMark = markFour;
                        ratingText.setText(markWords[3]);
                        break;
                    case markFive:
                        currentMark = markFive;
                        ratingText.setText(markWords[4]);
                        break;
                    case markSix:
                        currentMark = markSix;
                        ratingText.setText(markWords[5]);
                        break;
                }
            }
        });
    }
}
