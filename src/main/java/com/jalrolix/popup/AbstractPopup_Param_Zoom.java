/*
 * Builds a full-screen popup that lists parameter rows (ItemSLKDParameter views) in a vertical
 * container, and later inserts or removes child rows under a parent row. All state is static.
 * showPopup must run first: it creates the PopupWindow, finds parameterContainer, resets the
 * shared lists, then calls populateParameters to add a header row and then rows chosen by period
 * and status. updateParameters and shiftParameterIndexes work on that same container and
 * parameterItems list, keeping each row's index and position in step as rows come and go. Only one
 * popup's state exists at a time, since each showPopup call overwrites the fields it sets.
 */
package com.jalrolix.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.keys.ApiKeys;
import com.jalrolix.object.SLKD_ImageListObj;
import com.jalrolix.object.SLKD_ImageObj;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.more.ItemSLKDParameter;
import com.jalrolix.voffice.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

abstract public class AbstractPopup_Param_Zoom {

    public static ImageButton closeButton;
    public static TextView criteriaCodeView;
    public static TextView criteriaNameView;
    public static TextView importanceView;
    public static TextView propertyView;
    public static TextView sObtainedDataView;
    public static TextView sObtainedPointsView;
    public static TextView obtainedDataView;
    public static TextView obtainedPointsView;
    public static TextView topItemView;
    public static TextView topicView;
    public static View contentView;
    public static View bottomView;
    public static ImageButton extraButton;
    public static View headerView;
    public static View footerView;
    public static View dividerView;

    public static TextView titleView;
    public static TextView labelView;
    public static TextView hintView;
    public static View topView;
    public static View separatorView;

    /**
     * Created anew by each showPopup call; resizeWindow does nothing while this is still null.
     */
    public static PopupWindow popupWindow;
    public static boolean isShowing;
    public static boolean isReady;
    public static boolean isLoaded;
    /**
     * Found in showPopup; every row built here is added to or removed from it, so it must be set
     * before populateParameters or updateParameters runs.
     */
    public static LinearLayout parameterContainer;

    /**
     * imageCodes, imageNames and imageValues are parallel lists: entry i of each comes from the
     * first image carrying that distinct, non-empty criterion code. They are raw Lists, so reads
     * are cast to String.
     */
    public static List imageCodes,cachedList,selectedList,imageNames,imageValues;

    /**
     * Every row built here; its size sets the next row's position and tag, and
     * shiftParameterIndexes walks it to renumber. Child rows are appended at the end, so its order
     * can differ from the container's view order.
     */
    public static List parameterItems;
    /**
     * Handed to each new row; set by showPopup, so rows built later by updateParameters use the
     * latest popup's listener.
     */
    static OnEventListener eventListener;
    public static Boolean hasChanged = false;

    /**
     * Reapplies the full-screen layout mode; the context argument is not read.
     */
    public static void resizeWindow(Context context) {
        if (popupWindow != null) {
            // MATCH_PARENT, so the window fills the screen in both directions.
            popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Order matters: the listener, container and lists must be set before populateParameters reads
     * them. This method configures the window but does not display it.
     */
    public static void showPopup(Context mContext, Activity activity, String period, SLKD_ImageListObj imageListObj, String status, String year, View.OnClickListener closeParameter, OnEventListener onEventListener) {
        AbstractPopup_Param_Zoom.eventListener = onEventListener;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.zoome_param, null);
        popupWindow = new PopupWindow(mContext);
        Drawable drawable = activity.getResources().getDrawable(R.drawable.popup_bg_custom);
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.setContentView(contentView);
        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With a background drawable set, these two settings let a touch outside the window
        // dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        parameterContainer = (LinearLayout) contentView.findViewById(R.id.ll_parameter);
        closeButton = contentView.findViewById(R.id.tv_close_parameter);
        closeButton.setOnClickListener(closeParameter);
        // Fresh lists on each call keep rows and codes from an earlier popup out, and an empty
        // parameterItems makes the header row's position 1.
        imageCodes = new ArrayList<>();
        imageNames = new ArrayList<>();
        cachedList = new ArrayList<>();
        selectedList = new ArrayList<>();
        imageValues = new ArrayList<>();
        parameterItems = new ArrayList<>();
        populateParameters(activity, imageListObj, status, period, year);
    }

    private static void populateParameters(Context context, SLKD_ImageListObj imageListObj, String status, String period, String year) {
        SLKD_ImageObj tmpImageObj = new SLKD_ImageObj();
        // Clears old views so the header row always comes first, at position
        // parameterItems.size()+1, which is 1 with tag CODE01 right after showPopup.
        parameterContainer.removeAllViews();
        ItemSLKDParameter cachedView = new ItemSLKDParameter(context, eventListener);
        cachedView.setPosition(parameterItems.size() + 1);
        cachedView.setRowTag("CODE" + parameterItems.size() + "1");
        tmpImageObj.setYear("");
        tmpImageObj.setIndex(cachedView.getPosition());
        tmpImageObj.setTag(cachedView.getRowTag());
        // The final true marks the header row; it gets empty code, name and value because it
        // belongs to no criterion.
        cachedView.bindData(period, "", "", "", tmpImageObj, imageListObj, status, year, true);
        parameterContainer.addView(cachedView);
        parameterItems.add(cachedView);

        // Deduplicates by criterion code: images with codes A, A, null, B leave the lists holding
        // A and B, with A's name and value taken from the first A.
        for(int i=0;i<imageListObj.getImages().size();i++){
            if(!imageCodes.contains(imageListObj.getImages().get(i).getCriterionCode()) && imageListObj.getImages().get(i).getCriterionCode()!=null && (!imageListObj.getImages().get(i).getCriterionCode().equals("")))
            {
                imageCodes.add(imageListObj.getImages().get(i).getCriterionCode());
                imageNames.add(imageListObj.getImages().get(i).getCriterionName());
                imageValues.add(imageListObj.getImages().get(i).getValue());
            }
        }
        // The criteria period gives one row per distinct code whatever the status; otherwise
        // status picks the rows, and a status matching none of the tests below leaves only the
        // header.
        if(period.equals(ApiKeys.PERIOD_CRITERIA))
        {
            for(int i=0;i<imageCodes.size();i++){
                cachedView = new ItemSLKDParameter(context, eventListener);
                // Position is one past the current row count and the tag embeds that count, so
                // after the header the rows get positions 2, 3, 4 and tags CODE11, CODE21, CODE31.
                cachedView.setPosition(parameterItems.size() + 1);
                cachedView.setRowTag("CODE" + parameterItems.size() + "1");
                SLKD_ImageObj rowImageObj = new SLKD_ImageObj();
                rowImageObj.setYear("");
                rowImageObj.setIndex(cachedView.getPosition());
                rowImageObj.setTag(cachedView.getRowTag());
                cachedView.bindData(period, (String) imageCodes.get(i), (String) imageNames.get(i), (String) imageValues.get(i), rowImageObj, imageListObj, status, year, false);
                parameterContainer.addView(cachedView);
                parameterItems.add(cachedView);
            }
        }
        else{
            if(status.equals(StringUtil.MODE_YEARS)){
                // Three rows for the given year and the two before it: year 10 would give rows for
                // 10, 9 and 8. year must parse as an integer or Integer.valueOf throws
                // NumberFormatException.
                for(int i=0;i<3;i++){
                    SLKD_ImageObj rowImageObj = new SLKD_ImageObj();
                    rowImageObj.setYear(String.valueOf(Integer.valueOf(year)-i));
                    cachedView = new ItemSLKDParameter(context, eventListener);
                    cachedView.setPosition(parameterItems.size() + 1);
                    cachedView.setRowTag("CODE" + parameterItems.size() + "1");
                    rowImageObj.setIndex(cachedView.getPosition());
                    rowImageObj.setTag(cachedView.getRowTag());
                    cachedView.bindData(period,"","","",rowImageObj, imageListObj, status, String.valueOf(Integer.valueOf(year)-i),false);
                    parameterContainer.addView(cachedView);
                    parameterItems.add(cachedView);
                }
            }

            if(status.equals(StringUtil.MODE_PAST_YEARS)){
                // Builds the same three year rows as the MODE_YEARS branch, for this status.
                for(int i=0;i<3;i++){
                    SLKD_ImageObj rowImageObj = new SLKD_ImageObj();
                    rowImageObj.setYear(String.valueOf(Integer.valueOf(year)-i));
                    cachedView = new ItemSLKDParameter(context, eventListener);
                    cachedView.setPosition(parameterItems.size() + 1);
                    cachedView.setRowTag("CODE" + parameterItems.size() + "1");
                    rowImageObj.setIndex(cachedView.getPosition());
                    rowImageObj.setTag(cachedView.getRowTag());
                    cachedView.bindData(period,"","","",rowImageObj, imageListObj, status, String.valueOf(Integer.valueOf(year)-i),false);
                    parameterContainer.addView(cachedView);
                    parameterItems.add(cachedView);
                }
            }
            if(status.equals(StringUtil.MODE_CRITERIA))
            {
                // Same per-code rows as the criteria-period branch, reached here through status
                // instead.
                for(int i=0;i<imageCodes.size();i++){
                    cachedView = new ItemSLKDParameter(context, eventListener);
                    cachedView.setPosition(parameterItems.size() + 1);
                    cachedView.setRowTag("CODE" + parameterItems.size() + "1");
                    SLKD_ImageObj rowImageObj = new SLKD_ImageObj();
                    rowImageObj.setYear("");
                    rowImageObj.setIndex(cachedView.getPosition());
                    rowImageObj.setTag(cachedView.getRowTag());
                    cachedView.bindData(period, (String) imageCodes.get(i), (String) imageNames.get(i), (String) imageValues.get(i), rowImageObj, imageListObj, status, year, false);
                    parameterContainer.addView(cachedView);
                    parameterItems.add(cachedView);
                }
            }
        }

    }

    /**
     * A flagged obj inserts one child row per distinct criterion code under the row obj describes;
     * an unflagged one removes that row's children. Nothing happens when imageListObj is null or
     * has no images. The year passed to new rows is read from obj's file path.
     */
    public static void updateParameters(SLKD_ImageObj obj, SLKD_ImageListObj imageListObj, String status, String year, String period, Context context) {
        ItemSLKDParameter parameterView;
        String updatedYear = obj.getFilePath();
        if (imageListObj != null && imageListObj.getImages().size() > 0) {
            if (obj.getFlagged()) {
                // Rebuilt from the list passed here, so the children match it rather than the list
                // given to showPopup.
                imageCodes.clear();
                imageNames.clear();
                imageValues.clear();
                for(int i=0;i<imageListObj.getImages().size();i++){
                    if(!imageCodes.contains(imageListObj.getImages().get(i).getCriterionCode()) && imageListObj.getImages().get(i).getCriterionCode()!=null && (!imageListObj.getImages().get(i).getCriterionCode().equals("")))
                    {
                        imageCodes.add(imageListObj.getImages().get(i).getCriterionCode());
                        imageNames.add(imageListObj.getImages().get(i).getCriterionName());
                        imageValues.add(imageListObj.getImages().get(i).getValue());
                    }
                }
                for (int u = 0; u < imageCodes.size(); u++) {
                    SLKD_ImageObj tmp = new SLKD_ImageObj();
                    tmp.setYear("");
                    ItemSLKDParameter newParameter = new ItemSLKDParameter(context,eventListener);
                    // The removal branch below selects children by comparing this extra text with
                    // MODE_YEARS.
                    newParameter.setExtraText("1");
                    newParameter.setPosition(obj.getIndex() + 1);
                    // Every child of one parent shares this tag and has the parent's tag as its
                    // label; the removal branch matches on that label.
                    newParameter.setRowTag("CODEADD" + (obj.getIndex()) + "1");
                    newParameter.setLabel(obj.getTag());
                    tmp.setCaption(newParameter.getLabel());
                    newParameter.bindData(period, (String) imageCodes.get(u), (String) imageNames.get(u), (String) imageValues.get(u), tmp, imageListObj, status, updatedYear, false);
                    // Each child is inserted at the same container index, pushing earlier children
                    // down, so on screen they appear in reverse imageCodes order while
                    // parameterItems holds them in forward order.
                    parameterContainer.addView(newParameter, obj.getIndex());
                    parameterItems.add(newParameter);
                    // Runs once per inserted child, so rows past the parent move down by one for
                    // each child.
                    shiftParameterIndexes(newParameter, true);
                }
            } else {
                for (int i = 0; i < parameterItems.size(); i++) {
                    parameterView = (ItemSLKDParameter) parameterItems.get(i);
                    String ExtraText = parameterView.getExtraText();
                    // Only rows under obj's parent that carry the matching extra text are removed;
                    // the header and other rows stay.
                    if (parameterView.getLabel().equals(obj.getTag()) && ExtraText.equals(StringUtil.MODE_YEARS)) {
                        parameterContainer.removeView(parameterView);
                        parameterItems.remove(i);
                        // Step back after removing so the element that slid into slot i is not
                        // skipped.
                        i--;
                        // Renumbers after each removal from the removed row's position, so later
                        // rows step back once per removed child.
                        shiftParameterIndexes(parameterView, false);
                    }
                }
            }
        }
    }

    // Shifts row indexes after a row is added (isAdded true) or removed, and updates the expand/collapse icon of its parent row.
    public static void shiftParameterIndexes(ItemSLKDParameter param, Boolean isAdded) {
        int i;
        ItemSLKDParameter row;
        int iconId;
        if (isAdded) {
            i = 0;
            while (i < parameterItems.size()) {
                row = (ItemSLKDParameter) parameterItems.get(i);
                if (!row.getRowTag().equals(param.getRowTag())) {
                    // Rows at or past the new row's position move down one, and position stays
                    // index plus one: with a child at position 3, a row at index 3 becomes index
                    // 4, position 5. Rows sharing the new row's tag, its earlier siblings from the
                    // same insert loop, are skipped.
                    if (row.imageObj.getIndex() >= param.getPosition()) {
                        row.imageObj.setIndex(row.imageObj.getIndex() + 1);
                        row.setPosition(row.imageObj.getIndex() + 1);
                    }
                }
                // The parent row is the one whose tag equals the child's caption, which
                // updateParameters set to the parent's tag.
                if (row.imageObj.getTag().equals(param.imageObj.getCaption())) {
                    iconId = R.drawable.ic_expand_circle;
                    row.criteriaView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
                    i++;
                } else {
                    i++;
                }
            }
            return;
        }
        // Removal path: the removed row is already gone from parameterItems, so no tag check is
        // needed here.
        i = 0;
        while (i < parameterItems.size()) {
            row = (ItemSLKDParameter) parameterItems.get(i);
            // Strictly greater here, unlike at-or-past when adding: with the removed row at
            // position 3, a row at index 4 drops to index 3, position 4.
            if (row.imageObj.getIndex() > param.getPosition()) {
                row.imageObj.setIndex(row.imageObj.getIndex() - 1);
                row.setPosition(row.imageObj.getIndex() + 1);
            }
            // The parent row gets the collapse icon once its children are removed.
            if (row.imageObj.getTag().equals(param.imageObj.getCaption())) {
                iconId = R.drawable.ic_collapse_circle;
                row.criteriaView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
                i++;
            } else {
                i++;
            }
        }
    }

}
