/*
 * Builds and drives one parameter dialog held entirely in static fields. showParameterDialog
 * creates the dialog and sizes it to 90% of the screen. It wires up the close view and back key,
 * replaces the shared lists with empty ones, and calls addParameterRows. That method fills the
 * container with ItemSLKDParameter rows: a header row, then one row per distinct criterion code or
 * one row for each of three years, depending on FRAG and group. Later, updateParameterRows inserts
 * child rows when a row is expanded or removes year-detail rows when it is collapsed, and calls
 * adjustParameterPositions to shift positions and swap expand/collapse icons. Because all state is
 * static, only one dialog is tracked at a time, and resizeDialog and updateParameterRows rely on
 * showParameterDialog having run first.
 */
package com.jalrolix.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.keys.ApiKeys;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.SLKD_ImageListObj;
import com.jalrolix.object.SLKD_ImageObj;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.more.ItemSLKDParameter;
import com.jalrolix.voffice.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPopupParameter {
    /**
     * codes, names and selectedValues run in parallel: index i in each describes the first image
     * seen with that criterion code. parameterViews keeps rows in the order they were created,
     * which after an expand can differ from their order in the container.
     */
    public static List codes;
    public static List names;
    public static List selectedIds;
    public static List selectedNames;
    public static List selectedValues;
    public static List parameterViews;

    /**
     * Set by showParameterDialog and handed to every row created afterwards, including rows added
     * by updateParameterRows.
     */
    static OnEventListener eventListener;

    public static boolean isExpanded;
    public static boolean isEditable;
    public static boolean isSubmitted;

    public static Dialog dialog;
    public static TextView tvTitle, tvHeader,tvSubmit, tvCancel, tvAdd, tvDelete, tvConfirm, tvRemove, tvNote, tvUnit, tvStatus, tvHint, tvValue, tvClose;

    public static View viewHeader, viewFooter, viewLeft, viewRight, viewCenter, viewTop, viewBottom;

    public static LinearLayout parameterContainer;

    public static Boolean isInitialized = false;

    /**
     * Portrait (width < height) gets 90% of the width and a height that wraps the content;
     * landscape gets 90% of both. Example: 1080x1920 gives a width of 972 with wrapped height, and
     * 1920x1080 gives 1728x972. Does nothing when no dialog has been created.
     */
    public static void resizeDialog(Context mContext ){
        if(dialog != null){
            DisplayMetrics displaymetrics = mContext.getResources().getDisplayMetrics();
            int width = displaymetrics.widthPixels;
            int height = displaymetrics.heightPixels;
            if (width < height){
                dialog.getWindow().setLayout(90 * width / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
            }else{
                dialog.getWindow().setLayout(90 * width / 100, 90 * height / 100);
            }
            tvClose.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Order matters here. The dialog and its content view must exist before the container and
     * close view are looked up, and the lists must be new before addParameterRows fills them.
     */
    public static void showParameterDialog(Context mContext, Activity mActivity, String FRAG, SLKD_ImageListObj imageListObj, String group, String year, View.OnClickListener onClickListener, OnEventListener mEventListener) {

        eventListener = mEventListener;
        DisplayMetrics displaymetrics = mContext.getResources().getDisplayMetrics();
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View tempView = inflater.inflate(R.layout.slkd_parameter, null);
        dialog = new Dialog(mActivity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(tempView);
        dialog.getWindow().setGravity(Gravity.CENTER);

        // Touches outside the dialog do not close it; the back key is handled by the key listener
        // below.
        dialog.setCancelable(false);
        if (width < height){
            dialog.getWindow().setLayout(90 * width / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        }else{
            dialog.getWindow().setLayout(90 * width / 100, 90 * height / 100);
        }

        dialog.show();

        // Returns true for every key event, so the dialog consumes all keys; only the back key
        // dismisses it.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogInterface.dismiss();
                }

                return true;
            }
        });
        parameterContainer = (LinearLayout) tempView.findViewById(R.id.ll_parameter);

        tvClose = (TextView) tempView.findViewById(R.id.tv_close_parameter);
        tvClose.setOnClickListener(onClickListener);

        // Fresh lists drop codes and rows left over from an earlier dialog, so positions below
        // start again from 1.
        codes = new ArrayList();
        names = new ArrayList();
        selectedIds = new ArrayList();
        selectedNames = new ArrayList();
        selectedValues = new ArrayList();
        parameterViews = new ArrayList();

        addParameterRows(mActivity, imageListObj, group, FRAG, year);

    }

    /**
     * Always adds the header row first, then rows chosen by FRAG and group. Container order and
     * parameterViews order match at this stage.
     */
    private static void addParameterRows(Context mContext, SLKD_ImageListObj imageListObj, String group, String FRAG,  String year){
        SLKD_ImageObj imageObj = new SLKD_ImageObj();

        // Clears any rows already in the container, so calling this again never stacks duplicate
        // rows.
        parameterContainer.removeAllViews();

        //Row head control

        ItemSLKDParameter itemSLKDParameter = new ItemSLKDParameter(mContext, eventListener);
        // The position is the current row count plus 1, so the header gets 1. The code is built by
        // string concatenation, so a size of 0 gives "CODE01" and a size of 2 gives "CODE21".
        itemSLKDParameter.setPosition(parameterViews.size() + 1);
        itemSLKDParameter.setCode("CODE" + parameterViews.size() + 1);
        imageObj.setYear("");
        imageObj.setIndex(itemSLKDParameter.getPosition());
        imageObj.setCode(itemSLKDParameter.getCode());

        // The header binds empty code, name and value, and passes true as its last argument; every
        // other row passes false.
        itemSLKDParameter.bindData(FRAG, "", "", "", imageObj, imageListObj, group, year,true);

        parameterContainer.addView(itemSLKDParameter);
        parameterViews.add(itemSLKDParameter);

        //Get distinct codes list

        for (int i =0; i< imageListObj.getImages().size(); i++){
            // Keeps only the first image for each non-null, non-empty criterion code, so its name
            // and value are the ones recorded. Example: images with codes A, B, A, "" give codes
            // [A, B].
            if (imageListObj.getImages().get(i).getCriterionCode() != null && !codes.contains(imageListObj.getImages().get(i).getCriterionCode()) && !imageListObj.getImages().get(i).getCriterionCode().equals("")){
                codes.add(imageListObj.getImages().get(i).getCriterionCode());
                names.add(imageListObj.getImages().get(i).getCriterionName());
                selectedValues.add(imageListObj.getImages().get(i).getValue());
            }
        }

        //Add initial parameter rows
        if (FRAG.equals(ApiKeys.FRAG_CODE_PARAMETER)){
            // With FRAG_CODE_PARAMETER, one row is built per distinct code whatever the group is.
            // Rows get positions 2, 3 and so on after the header.
            for (int i =0; i< codes.size(); i++){
                ItemSLKDParameter row = new ItemSLKDParameter(mContext, eventListener);
                row.setPosition(parameterViews.size() + 1);
                row.setCode("CODE" + parameterViews.size() + 1);
                SLKD_ImageObj rowImageObj = new SLKD_ImageObj();
                rowImageObj.setYear("");
                rowImageObj.setIndex(row.getPosition());
                rowImageObj.setCode(row.getCode());
                row.bindData(FRAG, (String) codes.get(i), (String) names.get(i), (String) selectedValues.get(i), rowImageObj, imageListObj, group, year, false);
                parameterContainer.addView(row);
                parameterViews.add(row);
            }
        }else{
            // Otherwise the group decides the rows. GROUP_YEAR_DETAIL builds three rows for year,
            // year-1 and year-2; a year of "5" gives 5, 4, 3. Integer.valueOf throws
            // NumberFormatException if year is not an integer string.
            if (group.equals(StringUtil.GROUP_YEAR_DETAIL)){
                for (int i =0; i< 3; i++){
                    SLKD_ImageObj rowImageObj = new SLKD_ImageObj();
                    rowImageObj.setYear(String.valueOf(Integer.valueOf(year)-i));
                    ItemSLKDParameter row = new ItemSLKDParameter(mContext, eventListener);
                    row.setPosition(parameterViews.size() + 1);
                    row.setCode("CODE" + parameterViews.size() + 1);
                    rowImageObj.setIndex(row.getPosition());
                    rowImageObj.setCode(row.getCode());
                    row.bindData(FRAG, "", "", "", rowImageObj, imageListObj, group, String.valueOf((Integer.valueOf(year)-i)), false);
                    parameterContainer.addView(row);
                    parameterViews.add(row);
                }
            }
            // GROUP_YEAR builds the same three year rows, bound with this group value.
            if (group.equals(StringUtil.GROUP_YEAR)){
                for (int i =0; i< 3; i++){
                    SLKD_ImageObj rowImageObj = new SLKD_ImageObj();
                    rowImageObj.setYear(String.valueOf(Integer.valueOf(year)-i));
                    ItemSLKDParameter row = new ItemSLKDParameter(mContext, eventListener);
                    row.setPosition(parameterViews.size() + 1);
                    row.setCode("CODE" + parameterViews.size() + 1);
                    rowImageObj.setIndex(row.getPosition());
                    rowImageObj.setCode(row.getCode());
                    row.bindData(FRAG, "", "", "", rowImageObj, imageListObj, group, String.valueOf((Integer.valueOf(year)-i)), false);
                    parameterContainer.addView(row);
                    parameterViews.add(row);
                }
            }
            // GROUP_CODE builds one row per distinct code, like the FRAG_CODE_PARAMETER branch.
            if (group.equals(StringUtil.GROUP_CODE)){
                for (int i =0; i< codes.size(); i++){
                    ItemSLKDParameter row = new ItemSLKDParameter(mContext, eventListener);
                    row.setPosition(parameterViews.size() + 1);
                    row.setCode("CODE" + parameterViews.size() + 1);
                    SLKD_ImageObj rowImageObj = new SLKD_ImageObj();
                    rowImageObj.setYear("");
                    rowImageObj.setIndex(row.getPosition());
                    rowImageObj.setCode(row.getCode());
                    row.bindData(FRAG, (String) codes.get(i), (String) names.get(i), (String) selectedValues.get(i), rowImageObj, imageListObj, group, year, false);
                    parameterContainer.addView(row);
                    parameterViews.add(row);
                }
            }
        }

    }

    /**
     * Does nothing when imageListObj is null or has no images. The year passed to any new child
     * row comes from imageObj.getFilePath(), not from the year argument.
     */
    public static void updateParameterRows(SLKD_ImageObj imageObj, SLKD_ImageListObj imageListObj, String group, String year, String FRAG, Context mContext ){

        String strYear = imageObj.getFilePath();
        if (imageListObj != null && imageListObj.getImages().size() > 0){
            //Define expansion or collapsing
            if (imageObj.isExpanded()){
                // Expanding rebuilds the parallel code lists from the current images, then inserts
                // one child row per code.
                codes.clear();
                names.clear();
                selectedValues.clear();
                for (int i =0; i< imageListObj.getImages().size(); i++){
                    if (imageListObj.getImages().get(i).getCriterionCode() != null && !codes.contains(imageListObj.getImages().get(i).getCriterionCode()) && !imageListObj.getImages().get(i).getCriterionCode().equals("")){
                        codes.add(imageListObj.getImages().get(i).getCriterionCode());
                        names.add(imageListObj.getImages().get(i).getCriterionName());
                        selectedValues.add(imageListObj.getImages().get(i).getValue());
                    }
                }
                // Every child is inserted at the same container index, imageObj.getIndex(), so
                // each new row lands before the one added just before it. The children therefore
                // appear in reverse code order. They all get level "1", position index+1, the code
                // "CODEADD"+index+"1" and the parent code of imageObj, and are appended at the end
                // of parameterViews.
                for (int i =0; i< codes.size(); i++){
                    SLKD_ImageObj rowImageObj = new SLKD_ImageObj();
                    rowImageObj.setYear("");
                    ItemSLKDParameter row = new ItemSLKDParameter(mContext, eventListener);
                    row.setLevel("1");
                    row.setPosition(imageObj.getIndex() + 1);
                    row.setCode("CODEADD" + imageObj.getIndex() + 1);
                    row.setParentCode(imageObj.getParentCode());
                    rowImageObj.setParentCode(row.getParentCode());
                    row.bindData(FRAG, (String) codes.get(i), (String) names.get(i), (String) selectedValues.get(i), rowImageObj, imageListObj, group, strYear, false);
                    parameterContainer.addView(row, imageObj.getIndex());
                    parameterViews.add(row);
                    // Shifts the other rows after each single insert, so the positions grow by one
                    // for every child added.
                    adjustParameterPositions(row, true);
                }
            }else{
                // Collapsing removes every row whose parent code matches imageObj's parent code
                // and whose group is GROUP_YEAR_DETAIL, from both the container and
                // parameterViews.
                for (int i =0; i< parameterViews.size(); i++){
                    String name = "";
                    ItemSLKDParameter row = (ItemSLKDParameter) parameterViews.get(i);
                    name = row.getGroup();
                    if (row.getParentCode().equals(imageObj.getParentCode()) && name.equals(StringUtil.GROUP_YEAR_DETAIL)){
                        parameterContainer.removeView(row);
                        parameterViews.remove(i);
                        i-=1; // When we removed an element, we must decrement the loop counter to make sure that we don't skip an element.
                        // Runs after the removal, so the shift only touches rows still in the
                        // list.
                        adjustParameterPositions(row, false);
                    }
                }
            }

        }
    }

    /**
     * On expand, every row whose code differs from the given row and whose image index is at least
     * that row's position is moved down: the image is given index+1 via setPosition, and the row
     * gets the image's index + 1. On collapse, rows with an image index strictly greater than the
     * given position get index-1 on the image and the image index + 1 on the row. In both cases,
     * rows whose image parent code equals the given row's image code get the expand or collapse
     * icon.
     */
    public static void adjustParameterPositions(ItemSLKDParameter itemSLKDParameter, Boolean isExpandable){
        if(isExpandable == true){
            for (int i =0; i< parameterViews.size(); i++){
                ItemSLKDParameter row = (ItemSLKDParameter) parameterViews.get(i);

                if (row.getCode().equals(itemSLKDParameter.getCode())){

                }else{
                    if (row.imageObj.getIndex() >= itemSLKDParameter.getPosition()){
                        row.imageObj.setPosition(row.imageObj.getIndex() + 1);
                        row.setPosition(row.imageObj.getIndex() + 1);
                    }
                }
                if (row.imageObj.getParentCode().equals(itemSLKDParameter.imageObj.getCode())){
                    row.criteriaView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_expand_circle, 0, 0, 0);
                }
            }
        }else{
            for (int i =0; i< parameterViews.size(); i++){
                ItemSLKDParameter row = (ItemSLKDParameter) parameterViews.get(i);
                if (row.imageObj.getIndex() > itemSLKDParameter.getPosition()){
                    row.imageObj.setPosition(row.imageObj.getIndex() - 1);
                    row.setPosition(row.imageObj.getIndex() + 1);
                }
                if (row.imageObj.getParentCode().equals(itemSLKDParameter.imageObj.getCode())){
                    row.criteriaView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collapse_circle, 0, 0, 0);
                }
            }
        }
    }
}
