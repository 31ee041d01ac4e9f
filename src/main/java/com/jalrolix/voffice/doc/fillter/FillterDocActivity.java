/*
 * Lets the user edit which users the document list is filtered by, each user's swatch color, and
 * whether all, TO or CC documents are shown. onCreate fills selectedUsers with copies of
 * GlobalInfo.fillterUsers and restores the select-all and document-type choices from preferences
 * keyed by the current user id. Adding users runs through a dialog, then the picker popup, then
 * FillterChooseListener filling newUsers and keptUsers, then OK merging them into selectedUsers.
 * Nothing leaves the screen until the filter icon copies selectedUsers back to GlobalInfo, writes
 * the preferences and finishes with RESULT_OK; back discards the edits.
 */
package com.jalrolix.voffice.doc.fillter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.Popup_Get_List_Depart_BGD;
import com.jalrolix.popup.Popup_SelectUser_Send_Doc;
import com.jalrolix.templatecomment.FillterCallback;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import it.gmariotti.android.example.colorpicker.calendarstock.ColorPickerDialog;

import java.util.ArrayList;
import java.util.List;

public class FillterDocActivity extends Activity implements View.OnClickListener, View.OnLongClickListener, FillterCallback {

    /**
     * Working copy shown by the adapter, which holds this same list object, so it is cleared and
     * refilled in place rather than replaced.
     */
    List selectedUsers;		// fillter users
    /**
     * Users from the latest picker result that were already in selectedUsers, carrying their
     * existing color; emptied after OK or Close.
     */
    List keptUsers;			// kept users

    List newUsers;			// just Added Users in addUserDialog;

    private ListView listView;
    private FillterAdapter adapter;
    private ImageView backIcon, addUserIcon, filterIcon, checkAllIcon, selectUserIcon;
    private RelativeLayout filterLayout;
    private boolean selectAll;
    private LinearLayout selectAllLayout;

    Popup_SelectUser_Send_Doc sendUserPopup;

    Dialog addUserDialog;
    TextView colorText, addUserText;

    /**
     * Color given to users added through the dialog; reset to the first palette entry in onCreate
     * and after OK or Close.
     */
    int selectedColor;
    /**
     * The same eight colors FillterAdapter offers; index 0 is the default.
     */
    int[] colorPalette = {Color.parseColor("#ff724c"), Color.parseColor("#2196f3"), Color.parseColor("#8dc63f"), Color.parseColor("#f82a2b"), Color.parseColor("#b39ddb"), Color.parseColor("#ffb400"), Color.parseColor("#ba8d60"), Color.parseColor("#ff70a0")};

    /**
     * When non-null, a color pick also recolors this user; showAddUserDialog sets it to null each
     * time the dialog opens.
     */
    FillterUser colorTarget;

    private LinearLayout docAllLayout;
    private ImageView checkAllDocIcon;

    private LinearLayout docToLayout;
    private ImageView checkToIcon;

    private LinearLayout docCcLayout;
    private ImageView checkCcIcon;

    private Button okButton,closeButton;

    private int docType = 0; // 0: all, 1: TO, 2: CC

    /**
     * Example: at density 2.0, 70dp becomes 140px; the cast drops any fraction.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        return px;
    }

    /**
     * Must run after setContentView, since it looks up views, and before bindListeners, which uses
     * them.
     */
    private void initViews() {
        keptUsers = new ArrayList<>();
        newUsers = new ArrayList<>();

        backIcon = (ImageView) findViewById(R.id.imgBack);
        checkAllIcon = (ImageView) findViewById(R.id.imgCheckAll);
        addUserIcon = (ImageView) findViewById(R.id.imgAddUser);
        filterIcon = (ImageView) findViewById(R.id.imgFillter);
        listView = (ListView) findViewById(R.id.lvFilter);
        selectAllLayout = (LinearLayout) findViewById(R.id.lnSelectAll);

        docAllLayout = (LinearLayout) findViewById(R.id.lnDocumentAll);
        checkAllDocIcon = (ImageView) findViewById(R.id.imgCheckDocumentAll);

        docToLayout = (LinearLayout) findViewById(R.id.lnDocumentTO);
        checkToIcon = (ImageView) findViewById(R.id.imgCheckDocumentTO);

        docCcLayout = (LinearLayout) findViewById(R.id.lnDocumentCC);
        checkCcIcon = (ImageView) findViewById(R.id.imgCheckDocumentCC);

        filterLayout = (RelativeLayout) findViewById(R.id.rlFillterPerson);

        // set view type document
        if(GlobalInfo.userId != null && GlobalInfo.userId.length() > 0){
            // Every preference on this screen is keyed by GlobalInfo.userId when it is non-null
            // and non-empty, else by GlobalInfo.defaultUserId, so each user keeps separate
            // settings.
            docType = Utils.getIntPref(this, "type_fillter_document" + GlobalInfo.userId, 0);
        }else{
            docType = Utils.getIntPref(this,"type_fillter_document" + GlobalInfo.defaultUserId , 0);
        }
        // Any stored value other than 0 or 1 falls to the last branch and shows the CC check,
        // while docType keeps the stored value.
        if(docType == 0){
            checkCcIcon.setImageResource(R.drawable.ic_uncheck);
            checkAllDocIcon.setImageResource(R.drawable.ic_check);
            checkToIcon.setImageResource(R.drawable.ic_uncheck);

        }else if(docType == 1){
            checkToIcon.setImageResource(R.drawable.ic_check);
            checkAllDocIcon.setImageResource(R.drawable.ic_uncheck);
            checkCcIcon.setImageResource(R.drawable.ic_uncheck);

        }else{
            checkCcIcon.setImageResource(R.drawable.ic_check);
            checkAllDocIcon.setImageResource(R.drawable.ic_uncheck);
            checkToIcon.setImageResource(R.drawable.ic_uncheck);

        }

        // This key puts the id before the text, unlike the other keys here; when the flag is false
        // or absent, the person filter section and the add-user icon are hidden.
        if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
            if (Utils.getBooleanPrefFrom(this, GlobalInfo.userId + "fillterDoc", false) == false) {
                filterLayout.setVisibility(View.GONE);
                addUserIcon.setVisibility(View.GONE);
            } else {
                filterLayout.setVisibility(View.VISIBLE);
                addUserIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (Utils.getBooleanPrefFrom(this, GlobalInfo.defaultUserId + "fillterDoc", false) == false) {
                filterLayout.setVisibility(View.GONE);
                addUserIcon.setVisibility(View.GONE);
            } else {
                filterLayout.setVisibility(View.VISIBLE);
                addUserIcon.setVisibility(View.VISIBLE);
            }
        }


        // Entries are copied field by field, so edits here leave GlobalInfo.fillterUsers untouched
        // until the filter icon is pressed.
        if (selectedUsers == null) {
            selectedUsers = new ArrayList<>();
        }
        FillterUser userCopy;
        for (int i = 0; i < GlobalInfo.fillterUsers.size(); i++) {
            userCopy = new FillterUser();
            userCopy.setColor(GlobalInfo.fillterUsers.get(i).getColor());
            userCopy.setSelected(GlobalInfo.fillterUsers.get(i).isSelected());
            userCopy.setId(GlobalInfo.fillterUsers.get(i).getId());
            userCopy.setName(GlobalInfo.fillterUsers.get(i).getName());
            selectedUsers.add(userCopy);
        }


        // With no filter users there is nothing to pick per row, so select-all is forced on and
        // saved at once; otherwise the saved choice is read, defaulting to false.
        if (selectedUsers.size() == 0) {
            selectAll = true;
            if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
                Utils.putBooleanPref(this, "fillter_all_doc" + GlobalInfo.userId, selectAll);
            } else {
                Utils.putBooleanPref(this, "fillter_all_doc" + GlobalInfo.defaultUserId, selectAll);
            }

        } else {
            if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
                selectAll = Utils.getBooleanPrefFrom(this, "fillter_all_doc" + GlobalInfo.userId, false);
            } else {
                selectAll = Utils.getBooleanPrefFrom(this, "fillter_all_doc" + GlobalInfo.defaultUserId, false);
            }
        }

        if (!selectAll)
            checkAllIcon.setImageResource(R.drawable.ic_uncheck);
        else
            checkAllIcon.setImageResource(R.drawable.ic_check);

        // setHideCheck follows the restored selectAll, so row checks start hidden when select-all
        // is on.
        adapter = new FillterAdapter(this, R.layout.item_fillter_doc, selectedUsers);
        adapter.setHideCheck(selectAll);
        listView.setAdapter(adapter);

        // A blank 70dp footer adds space after the last row; as a footer it is not counted by the
        // adapter.
        View footer = new View(this);
        footer.setLayoutParams(new AbsListView.LayoutParams(1, dpToPx(70)));
        listView.addFooterView(footer);

    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        checkAllIcon.setOnClickListener(this);
        addUserIcon.setOnClickListener(this);
        filterIcon.setOnClickListener(this);

        selectAllLayout.setOnClickListener(this);
        addUserIcon.setOnLongClickListener(this);
        filterIcon.setOnLongClickListener(this);

        // Both the check icons and the layouts around them route to onClick, where each pair of
        // ids shares one case.
        docAllLayout.setOnClickListener(this);
        docToLayout.setOnClickListener(this);
        docCcLayout.setOnClickListener(this);
        checkAllDocIcon.setOnClickListener(this);
        checkToIcon.setOnClickListener(this);
        checkCcIcon.setOnClickListener(this);

    }

    /**
     * Builds a new dialog each time and clears newUsers, so earlier picks are not carried into it.
     * The back key cancels the dialog, but a touch outside does not.
     */
    @SuppressLint("NewApi")
    private  void showAddUserDialog(){
        addUserDialog = new Dialog(this, R.style.MyDialogTheme);
        addUserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.layout_add_user_fillter, null, false);
        addUserDialog.setContentView(view);
        addUserDialog.setCancelable(true);
        addUserDialog.setCanceledOnTouchOutside(false);

        okButton = (Button) view.findViewById(R.id.btnOk);
        closeButton = (Button) view.findViewById(R.id.btnClose);
        addUserText = (TextView) view.findViewById(R.id.tvAddUser);
        colorText = (TextView) view.findViewById(R.id.tvSelectColor);
        selectUserIcon = (ImageView) view.findViewById(R.id.imgSelectUser);

        // Nulled so that color picks made in this dialog change only selectedColor and no existing
        // user.
        colorTarget = null;

        newUsers.clear();

        addUserText.setOnClickListener(this);
        selectUserIcon.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // Grey until FillterChooseListener fills in names and switches the text to black.
        addUserText.setTextColor(Color.parseColor("#B4B4B4"));
        colorText.setOnClickListener(new ColorPickerOpenListener(FillterDocActivity.this));

        // Paints the swatch with the current selectedColor; FillterColorChangeListener repeats
        // this drawing after each pick.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        drawable.setGradientRadius(Utils.dpToPx(45, this));
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColors(new int[]{selectedColor, selectedColor, selectedColor, selectedColor});
        drawable.setSize(Utils.dpToPx(48, this), Utils.dpToPx(48, this));
        colorText.setBackground(drawable);

        addUserDialog.show();
    }

    /**
     * The picker's result goes to FillterColorChangeListener, which updates selectedColor and the
     * swatch.
     */
    final void showColorPicker() {
        ColorPickerDialog cpd = ColorPickerDialog.newInstance(R.string.color_picker_default_title, colorPalette, selectedColor, 4, (Utils.isTablet((Context) this) ? 1 : 2));

        cpd.setOnColorSelectedListener(new FillterColorChangeListener(this));
        cpd.show(getFragmentManager(), "cal");
    }

    /**
     * Preselects every user in selectedUsers followed by every user in newUsers, passing their ids
     * both as strings and as integers. The ids of the saved filter in GlobalInfo.fillterUsers, not
     * the edited list, go in as the fourth list.
     */
    private void showUserPicker(){
        List<String> tempUserIds = new ArrayList<>();
        List<Integer> tempIds = new ArrayList<>();
        List<Integer> removeIds = new ArrayList<>();
        List tempNames = new ArrayList<>();
        for(int k = 0; k < GlobalInfo.fillterUsers.size(); k++){
            removeIds.add(GlobalInfo.fillterUsers.get(k).id);
        }

        if(selectedUsers != null){
            for(FillterUser selectedUser : (List<FillterUser>) selectedUsers){
                tempUserIds.add("" + selectedUser.getId());
                tempIds.add(selectedUser.getId());
                tempNames.add(selectedUser.getName());
            }
        }

        if(newUsers != null){
            for(FillterUser mNewUser : (List<FillterUser>) newUsers){
                tempUserIds.add("" + mNewUser.getId());
                tempIds.add(mNewUser.getId());
                tempNames.add(mNewUser.getName());
            }
        }

        // The add-user dialog is dismissed while the picker is open; FillterChooseListener shows
        // it again after a choice.
        if (addUserDialog != null)
            addUserDialog.dismiss();

        // The popup is built once and reused; later opens only refresh its selection. The names go
        // in as its email list, which it hands back and FillterChooseListener reads as the names.
        if (sendUserPopup == null) {
            sendUserPopup = new Popup_SelectUser_Send_Doc(this,this,"0",tempUserIds,new FillterChooseListener(this),true);
            sendUserPopup.setFillterMode(true);
            sendUserPopup.showPopup(tempIds,tempNames,tempNames,removeIds);
            Popup_SelectUser_Send_Doc.dialog.setOnDismissListener(new DialogDismissListener(this));
        } else {
            sendUserPopup.reshowPopup(tempIds, tempNames, tempNames, removeIds);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.applyLanguage(this);
        setContentView(R.layout.fillter_doc_activity);
        // Set before initViews so the first add-user dialog starts with the first palette color.
        selectedColor = colorPalette[0];
        initViews();
        bindListeners();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lnSelectAll:
            // Toggles select-all and the row checks; the choice is saved only when the filter icon
            // is pressed.
            case R.id.imgCheckAll: {
                if (selectAll) {
                    selectAll = false;
                    checkAllIcon.setImageResource(R.drawable.ic_uncheck);
                } else {
                    selectAll = true;
                    checkAllIcon.setImageResource(R.drawable.ic_check);
                }
                adapter.setHideCheck(selectAll);
            }
            break;
            case R.id.imgAddUser:{
                showAddUserDialog();
            }
            break;
            case R.id.imgFillter: {
                // Without a network connection nothing is saved and the screen stays open.
                if (!Utils.isNetworkAvailable((Context) this)) {
                    Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
                    Utils.putBooleanPref(this, "fillter_all_doc" + GlobalInfo.userId, selectAll);
                } else {
                    Utils.putBooleanPref(this, "fillter_all_doc" + GlobalInfo.defaultUserId, selectAll);
                }

                // The global list is cleared and refilled rather than replaced, so everything
                // holding that list object sees the new content; it now shares the FillterUser
                // objects of selectedUsers.
                GlobalInfo.fillterUsers.clear();
                GlobalInfo.fillterUsers.addAll(selectedUsers);
                Utils.saveUserSendDoc(selectedUsers, this);
                // set type document filter
                if(GlobalInfo.userId != null && GlobalInfo.userId.length() > 0){
                    Utils.putIntPref(this,"type_fillter_document" + GlobalInfo.userId,docType);
                }else{
                    Utils.putIntPref(this,"type_fillter_document" + GlobalInfo.defaultUserId,docType);
                }
                // RESULT_OK with the original intent reports the change to the caller; back
                // finishes with no result set, so edits to selectedUsers are dropped.
                setResult(RESULT_OK, getIntent());
                finish();
            }
            break;
            case R.id.imgBack:{
                finish();
            }
            break;

            case R.id.lnDocumentAll:
            case R.id.imgCheckDocumentAll:{
                // The three document-type cases change the icons and docType only when the choice
                // differs; docType is saved only by the filter icon.
                if (docType != 0) {
                    checkAllDocIcon.setImageResource(R.drawable.ic_check);
                    checkToIcon.setImageResource(R.drawable.ic_uncheck);
                    checkCcIcon.setImageResource(R.drawable.ic_uncheck);
                    docType = 0;
                }
            }
            break;
            case R.id.lnDocumentTO:
            case R.id.imgCheckDocumentTO:{
                if (docType != 1) {
                    checkToIcon.setImageResource(R.drawable.ic_check);
                    checkAllDocIcon.setImageResource(R.drawable.ic_uncheck);
                    checkCcIcon.setImageResource(R.drawable.ic_uncheck);
                    docType = 1;
                }
            }
            break;
            case R.id.lnDocumentCC:
            case R.id.imgCheckDocumentCC:{
                if (docType != 2) {
                    checkCcIcon.setImageResource(R.drawable.ic_check);
                    checkToIcon.setImageResource(R.drawable.ic_uncheck);
                    checkAllDocIcon.setImageResource(R.drawable.ic_uncheck);
                    docType = 2;
                }
            }
            break;

            //cancel
            case R.id.btnClose:{
                // Close drops the picked color and the kept users, and nulls the dialog field so
                // FillterChooseListener will not reopen it.
                selectedColor = colorPalette[0];
                if(addUserDialog != null){
                    addUserDialog.dismiss();
                    addUserDialog = null;
                }
                keptUsers.clear();
            }
            break;

            case R.id.btnOk:{
                // With nothing picked, the dialog stays open and both lists are replaced by empty
                // ones.
                if((newUsers == null || newUsers.size() == 0) && (keptUsers == null || keptUsers.size() == 0)){
                    Toast.makeText(this,getResources().getString(R.string.chua_chon_nguoi_gui),Toast.LENGTH_SHORT).show();
                    newUsers = new ArrayList<>();
                    keptUsers = new ArrayList<>();
                    return;
                }
                // This button exists only inside the dialog, so addUserDialog is set whenever this
                // case runs.
                addUserDialog.dismiss();
                // Rebuilds selectedUsers in place as the kept users followed by the new ones, and
                // each new user takes the last picked color. Any earlier user the picker did not
                // return is therefore removed.
                selectedUsers.clear();
                for(FillterUser old : (List<FillterUser>) keptUsers) {
                    selectedUsers.add(old);
                }
                for(FillterUser mNew : (List<FillterUser>) newUsers){
                    mNew.setColor(selectedColor);
                    selectedUsers.add(mNew);
                }
                selectedColor = colorPalette[0];
                keptUsers.clear();
                adapter.notifyDataSetChanged();
            }
            break;

            case R.id.imgSelectUser:
            case R.id.tvAddUser:{
                showUserPicker();
            }
            break;


            default:{

            }
            break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.applyLanguage(this);
        // The language is applied again, and the open picker popup and the department dialog are
        // laid out again for the new configuration.
        if (sendUserPopup != null) sendUserPopup.relayout();
        Popup_Get_List_Depart_BGD.resizeDialog(this);
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId())
        {
            case R.id.imgAddUser:
            {

                Utils.showToastAbove(this,getResources().getString(R.string.them_ng_gui),view);
            }
            break;

            case R.id.imgFillter:{

                Utils.showToastAbove(this,getResources().getString(R.string.fillter), view);

            }
            break;

            default:
            {

            }
            break;
        }
        // Returning true consumes the long press, so the icon's click action does not also run.
        return true;
    }

    @Override
    public void refreshEmptyState() {
        // Once the list is empty, select-all is forced on and saved and the row checks are hidden,
        // the same rule initViews applies at start-up.
        if (selectedUsers.size() == 0) {
            selectAll = true;
            if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
                Utils.putBooleanPref(this, "fillter_all_doc" + GlobalInfo.userId, selectAll);
            } else {
                Utils.putBooleanPref(this, "fillter_all_doc" + GlobalInfo.defaultUserId, selectAll);
            }

            checkAllIcon.setImageResource(R.drawable.ic_check);
            adapter.setHideCheck(selectAll);
        }
    }

    @Override
    public void scrollToLast() {

    }

    @Override
    public void onCancelEdit() {

    }
}
