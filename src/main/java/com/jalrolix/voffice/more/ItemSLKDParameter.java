/*
 * Builds one row of a table: a leading label cell, twelve value cells and their dividers, inflated
 * from a layout and filled by bindData. bindData stores the row's fields and then takes one of two
 * paths. In grey mode styleAsHeader writes column titles; otherwise bindMonthRow, bindQuarterRow
 * or bindYearRow copy values from imageList into cells. A cell is chosen by matching each image's
 * criterion code, file path (compared with periodValue) and time code. Tapping the row flips the
 * bound imageObj's flagged state and passes it to the OnEventListener given at construction; a
 * later bind reads that flag to pick the collapse or expand icon.
 */
package com.jalrolix.voffice.more;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.keys.ApiKeys;
import com.jalrolix.object.SLKD_ImageListObj;
import com.jalrolix.object.SLKD_ImageObj;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.utils.StringUtil;
import com.jalrolix.voffice.utils.Utils;

public class ItemSLKDParameter extends RelativeLayout implements View.OnClickListener {

    /**
     * Value columns in left-to-right order; month views use all twelve, quarter views at most
     * eight and year views five, and the rest are set to GONE.
     */
    public TextView cell1, cell2, cell3, cell4, cell5, cell6, cell7, cell8, cell9, cell10, cell11, cell12, closeView;
    public TextView criteriaView;
    /**
     * The item this row is bound to; its flagged and haveChild state drive the label icon and
     * whether a tap toggles it.
     */
    public SLKD_ImageObj imageObj;
    public View headerDivider, divider11, divider12, divider9, divider8, divider7, divider6, divider10, bottomDivider;
    public LinearLayout itemLayout;
    /**
     * rowTag is shared by the code accessors below, so setRowTag and setCode overwrite each other.
     */
    String rowTag = "", label = "";
    View rootView;
    public SLKD_ImageListObj imageList;
    AlertDialog dialog;
    View.OnClickListener clickListener;
    int position = 0;
    Context context;
    String extraText = "";
    /**
     * Static, so each bindData call overwrites one value shared by every row instance rather than
     * a per-row setting.
     */
    public static Boolean greyMode = false;
    /**
     * periodValue is compared as text with each image's file path, and in quarter and year views
     * it is also parsed as an integer to work out earlier periods.
     */
    public String periodValue = "", parentCode = "", itemName = "", extraValue = "", viewType = "", unit = "", rowType = "";
    /**
     * Receives the toggle event from onClick with the bound imageObj as payload.
     */
    OnEventListener eventListener;

    /**
     * The listener is kept for onClick; everything else is filled in later by bindData.
     */
    public ItemSLKDParameter(Context context, OnEventListener listener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout to this RelativeLayout, and inflate then
        // returns that root, so rootView is this view.
        rootView = inflater.inflate(R.layout.slkd_item_parameter, this);
        criteriaView = rootView.findViewById(R.id.tv_tieuchi);
        cell1 = rootView.findViewById(R.id.tv_1);
        cell2 = rootView.findViewById(R.id.tv_2);
        cell3 = rootView.findViewById(R.id.tv_3);
        cell4 = rootView.findViewById(R.id.tv_4);
        cell5 = rootView.findViewById(R.id.tv_5);
        cell6 = rootView.findViewById(R.id.tv_6);
        cell7 = rootView.findViewById(R.id.tv_7);
        cell8 = rootView.findViewById(R.id.tv_8);
        cell9 = rootView.findViewById(R.id.tv_9);
        cell10 = rootView.findViewById(R.id.tv_10);
        cell11 = rootView.findViewById(R.id.tv_11);
        cell12 = rootView.findViewById(R.id.tv_12);
        closeView = rootView.findViewById(R.id.tv_close);
        divider6 = rootView.findViewById(R.id.view_6);
        divider7 = rootView.findViewById(R.id.view_7);
        divider8 = rootView.findViewById(R.id.view_8);
        divider9 = rootView.findViewById(R.id.view_9);
        divider10 = rootView.findViewById(R.id.view_10);
        divider11 = rootView.findViewById(R.id.view_11);
        divider12 = rootView.findViewById(R.id.view_12);
        headerDivider = rootView.findViewById(R.id.view_header);
        bottomDivider = rootView.findViewById(R.id.view_bottom);
        itemLayout = rootView.findViewById(R.id.ll_itemParam);
        // Only the inner item layout is registered, so onClick sees taps on that id alone.
        itemLayout.setOnClickListener(this);
        this.context = context;
        // Gives imageList a value before bindData replaces it with the caller's list.
        imageList = new SLKD_ImageListObj();
        eventListener = listener;
    }

    /**
     * Turns the row into a column-title row: grey background, centered bold text in every cell,
     * and labels derived from viewType, rowType and periodValue. Columns that the view type does
     * not use are hidden so the header lines up with the data rows of the same type.
     */
    private void styleAsHeader() {
        criteriaView.setBackgroundColor(getResources().getColor(R.color.GREY));
        cell1.setBackgroundColor(getResources().getColor(R.color.GREY));
        cell2.setBackgroundColor(getResources().getColor(R.color.GREY));
        cell3.setBackgroundColor(getResources().getColor(R.color.GREY));
        cell4.setBackgroundColor(getResources().getColor(R.color.GREY));
        cell5.setBackgroundColor(getResources().getColor(R.color.GREY));
        cell6.setBackgroundColor(getResources().getColor(R.color.GREY));
        cell7.setBackgroundColor(getResources().getColor(R.color.GREY));
        cell8.setBackgroundColor(getResources().getColor(R.color.GREY));
        cell9.setBackgroundColor(getResources().getColor(R.color.GREY));
        cell10.setBackgroundColor(getResources().getColor(R.color.GREY));
        cell11.setBackgroundColor(getResources().getColor(R.color.GREY));
        cell12.setBackgroundColor(getResources().getColor(R.color.GREY));
        criteriaView.setGravity(Gravity.CENTER);

        cell1.setGravity(Gravity.CENTER);
        cell2.setGravity(Gravity.CENTER);
        cell3.setGravity(Gravity.CENTER);
        cell4.setGravity(Gravity.CENTER);
        cell5.setGravity(Gravity.CENTER);
        cell6.setGravity(Gravity.CENTER);
        cell7.setGravity(Gravity.CENTER);
        cell8.setGravity(Gravity.CENTER);
        cell9.setGravity(Gravity.CENTER);
        cell10.setGravity(Gravity.CENTER);
        cell11.setGravity(Gravity.CENTER);
        cell12.setGravity(Gravity.CENTER);
        criteriaView.setTypeface(null, Typeface.BOLD);
        cell1.setTypeface(null, Typeface.BOLD);
        cell2.setTypeface(null, Typeface.BOLD);
        cell3.setTypeface(null, Typeface.BOLD);
        cell4.setTypeface(null, Typeface.BOLD);
        cell5.setTypeface(null, Typeface.BOLD);
        cell6.setTypeface(null, Typeface.BOLD);
        cell7.setTypeface(null, Typeface.BOLD);
        cell8.setTypeface(null, Typeface.BOLD);
        cell9.setTypeface(null, Typeface.BOLD);
        cell10.setTypeface(null, Typeface.BOLD);
        cell11.setTypeface(null, Typeface.BOLD);
        cell12.setTypeface(null, Typeface.BOLD);

        // For month views every one of the twelve cells stays visible.
        if (viewType.equals(StringUtil.VIEW_TYPE_MONTH)) {
            // Criteria headers add the period to each month, e.g. periodValue "5" gives "T1/5"
            // through "T12/5"; other headers show only "T1" to "T12".
            if (rowType.equals(ApiKeys.ROW_TYPE_CRITERIA)) {
                criteriaView.setText(context.getString(R.string.txt_critial));
                cell1.setText("T1/" + periodValue);
                cell2.setText("T2/" + periodValue);
                cell3.setText("T3/" + periodValue);
                cell4.setText("T4/" + periodValue);
                cell5.setText("T5/" + periodValue);
                cell6.setText("T6/" + periodValue);
                cell7.setText("T7/" + periodValue);
                cell8.setText("T8/" + periodValue);
                cell9.setText("T9/" + periodValue);
                cell10.setText("T10/" + periodValue);
                cell11.setText("T11/" + periodValue);
                cell12.setText("T12/" + periodValue);
            } else {
                criteriaView.setText(context.getString(R.string.txt_critial));
                criteriaView.setGravity(Gravity.CENTER);
                cell1.setText("T1");
                cell2.setText("T2");
                cell3.setText("T3");
                cell4.setText("T4");
                cell5.setText("T5");
                cell6.setText("T6");
                cell7.setText("T7");
                cell8.setText("T8");
                cell9.setText("T9");
                cell10.setText("T10");
                cell11.setText("T11");
                cell12.setText("T12");
            }
        }
        // Criteria headers span two periods: periodValue "7" gives Q1/6 to Q4/6 in cells 1–4 and
        // Q1/7 to Q4/7 in cells 5–8. A periodValue that is not an integer makes Integer.valueOf
        // throw NumberFormatException here.
        if (viewType.equals(StringUtil.VIEW_TYPE_QUARTER)) {
            if (rowType.equals(ApiKeys.ROW_TYPE_CRITERIA)) {
                criteriaView.setText(context.getString(R.string.txt_critial));
                cell1.setText("Q1/" + (Integer.valueOf(periodValue) - 1));
                cell2.setText("Q2/" + (Integer.valueOf(periodValue) - 1));
                cell3.setText("Q3/" + (Integer.valueOf(periodValue) - 1));
                cell4.setText("Q4/" + (Integer.valueOf(periodValue) - 1));
                cell5.setText("Q1/" + periodValue);
                cell6.setText("Q2/" + periodValue);
                cell7.setText("Q3/" + periodValue);
                cell8.setText("Q4/" + periodValue);
            } else {
                criteriaView.setText(context.getString(R.string.txt_critial));
                criteriaView.setGravity(Gravity.CENTER);
                cell1.setText("Q1");
                cell2.setText("Q2");
                cell3.setText("Q3");
                cell4.setText("Q4");

                // Non-criteria quarter rows show a single period, so only four columns remain.
                cell5.setVisibility(View.GONE);
                cell6.setVisibility(View.GONE);
                cell7.setVisibility(View.GONE);
                cell8.setVisibility(View.GONE);
            }
            // Cells 9–12 and dividers 10–12 are hidden for both quarter header kinds.
            cell9.setVisibility(View.GONE);
            cell10.setVisibility(View.GONE);
            cell11.setVisibility(View.GONE);
            cell12.setVisibility(View.GONE);
            divider10.setVisibility(View.GONE);
            divider11.setVisibility(View.GONE);
            divider12.setVisibility(View.GONE);
        }
        // Five columns ending at periodValue: "5" gives Y1, Y2, Y3, Y4, Y5 in cells 1–5.
        if (viewType.equals(StringUtil.VIEW_TYPE_YEAR)) {
            criteriaView.setText(context.getString(R.string.txt_critial));
            cell1.setText("Y" + String.valueOf(Integer.valueOf(periodValue) - 4));
            cell2.setText("Y" + String.valueOf(Integer.valueOf(periodValue) - 3));
            cell3.setText("Y" + String.valueOf(Integer.valueOf(periodValue) - 2));
            cell4.setText("Y" + String.valueOf(Integer.valueOf(periodValue) - 1));
            cell5.setText("Y" + periodValue);

            cell6.setVisibility(View.GONE);
            cell7.setVisibility(View.GONE);
            cell8.setVisibility(View.GONE);
            cell9.setVisibility(View.GONE);
            cell10.setVisibility(View.GONE);
            cell11.setVisibility(View.GONE);
            cell12.setVisibility(View.GONE);
            divider10.setVisibility(View.GONE);
            divider11.setVisibility(View.GONE);
            divider12.setVisibility(View.GONE);

            // Dividers 6–9 are hidden as well, so only the dividers before the first five cells
            // remain.
            divider6.setVisibility(View.GONE);
            divider7.setVisibility(View.GONE);
            divider8.setVisibility(View.GONE);
            divider9.setVisibility(View.GONE);
        }
        // The header divider is hidden for every header, whatever the view type.
        headerDivider.setVisibility(View.GONE);
    }

    /**
     * Fills a month row. Cells 1–12 are cleared, and every image whose file path equals
     * periodValue writes its value into the cell chosen by its time code, "THANG_1" to cell1
     * through "THANG_12" to cell12. When parentCode is set, the image's criterion code must also
     * equal it. If two images map to the same cell, the later one in the list wins.
     */
    private void bindMonthRow() {
        if (rowType.equals(ApiKeys.ROW_TYPE_CRITERIA)) {
            if (!Utils.equalsIgnoreCase2(unit, ""))
                criteriaView.setText(itemName + " (" + unit + ")");
            else criteriaView.setText(itemName);
        } else {
            // A row with no item name is labeled with the period and shows the collapse icon when
            // imageObj is flagged or the expand icon when it is not.
            if (itemName.equals("")) {
                criteriaView.setText(context.getString(R.string.financiadata_date) + " " + periodValue);
                if (imageObj.getFlagged()) {
                    criteriaView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collapse_circle, 0, 0, 0);
                } else
                    criteriaView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_expand_circle, 0, 0, 0);
            } else {
                if (!Utils.equalsIgnoreCase2(unit, ""))
                    criteriaView.setText(itemName + " (" + unit + ")");
                else criteriaView.setText(itemName);
            }
        }
        // Cells are cleared before the loop so a reused row shows no value from an earlier bind
        // when no image matches.
        cell1.setText("");
        cell2.setText("");
        cell3.setText("");
        cell4.setText("");
        cell5.setText("");
        cell6.setText("");
        cell7.setText("");
        cell8.setText("");
        cell9.setText("");
        cell10.setText("");
        cell11.setText("");
        cell12.setText("");
        // Set once any top-level image for this period reports children, and it then stays true
        // for the rest of the loop.
        Boolean haveChild = false;
        for (int i = 0; i < imageList.getImages().size(); i++) {
            SLKD_ImageObj image = imageList.getImages().get(i);
            // Every iteration rewrites the bottom divider, so it ends up visible whenever the list
            // is non-empty; an empty list leaves it as it was.
            if (i == imageList.getImages().size() - 1) {
                bottomDivider.setVisibility(View.VISIBLE);
            } else bottomDivider.setVisibility(View.GONE);
            // With a parent code, only images of that criterion and this period are matched, and
            // haveChild is never set on this path.
            if (!parentCode.equals("")) {
                if (image.getCriterionCode().equals(parentCode)
                        && image.getFilePath().equals(periodValue)) {
                    if (rowType.equals(ApiKeys.ROW_TYPE_PERIOD)) {
                        // Indentation and italics mark a period row placed under a parent
                        // criterion.
                        criteriaView.setPadding(60, 0, 0, 0);
                        criteriaView.setTypeface(null, Typeface.ITALIC);
                    }
                    if (image.getTimeCode().equals("THANG_1")) {
                        cell1.setText(image.getValue());
                    }
                    if (image.getTimeCode().equals("THANG_2")) {
                        cell2.setText(image.getValue());
                    }
                    if (image.getTimeCode().equals("THANG_3")) {
                        cell3.setText(image.getValue());
                    }
                    if (image.getTimeCode().equals("THANG_4")) {
                        cell4.setText(image.getValue());
                    }
                    if (image.getTimeCode().equals("THANG_5")) {
                        cell5.setText(image.getValue());
                    }
                    if (image.getTimeCode().equals("THANG_6")) {
                        cell6.setText(image.getValue());
                    }
                    if (image.getTimeCode().equals("THANG_7")) {
                        cell7.setText(image.getValue());
                    }
                    if (image.getTimeCode().equals("THANG_8")) {
                        cell8.setText(image.getValue());
                    }
                    if (image.getTimeCode().equals("THANG_9")) {
                        cell9.setText(image.getValue());
                    }
                    if (image.getTimeCode().equals("THANG_10")) {
                        cell10.setText(image.getValue());
                    }
                    if (image.getTimeCode().equals("THANG_11")) {
                        cell11.setText(image.getValue());
                    }
                    if (image.getTimeCode().equals("THANG_12")) {
                        cell12.setText(image.getValue());
                    }
                }
            } else {
                // Without a parent code, the criterion code is ignored and only the period has to
                // match.
                if (image.getFilePath().equals(periodValue)) {
                    if (image.getHaveChild()) haveChild = true;
                    if (image.getTimeCode().equals("THANG_1")) {
                        cell1.setText(image.getValue());
                    }
                    if (image.getTimeCode().equals("THANG_2")) {
                        cell2.setText(image.getValue());
                    }
                    if (image.getTimeCode().equals("THANG_3")) {
                        cell3.setText(image.getValue());
                    }
                    if (image.getTimeCode().equals("THANG_4")) {
                        cell4.setText(image.getValue());
                    }
                    if (image.getTimeCode().equals("THANG_5")) {
                        cell5.setText(image.getValue());
                    }
                    if (image.getTimeCode().equals("THANG_6")) {
                        cell6.setText(image.getValue());
                    }
                    if (image.getTimeCode().equals("THANG_7")) {
                        cell7.setText(image.getValue());
                    }
                    if (image.getTimeCode().equals("THANG_8")) {
                        cell8.setText(image.getValue());
                    }
                    if (image.getTimeCode().equals("THANG_9")) {
                        cell9.setText(image.getValue());
                    }
                    if (image.getTimeCode().equals("THANG_10")) {
                        cell10.setText(image.getValue());
                    }
                    if (image.getTimeCode().equals("THANG_11")) {
                        cell11.setText(image.getValue());
                    }
                    if (image.getTimeCode().equals("THANG_12")) {
                        cell12.setText(image.getValue());
                    }
                }
            }
            // This runs on every iteration, so the icon follows the last one. If haveChild is
            // still false, it clears the expand or collapse icon set above; if true, it marks
            // imageObj as having children, which onClick requires before toggling.
            if (haveChild) {
                imageObj.setHaveChild(true);
                criteriaView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collapse_circle, 0, 0, 0);
            } else
                criteriaView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Fills a quarter row. Criteria rows get eight cells covering the previous and current
     * periods; other rows get four cells for the current period only, with matching and icon
     * handling as in bindMonthRow.
     */
    private void bindQuarterRow() {
        if (rowType.equals(ApiKeys.ROW_TYPE_CRITERIA)) {
            if (!Utils.equalsIgnoreCase2(unit, ""))
                criteriaView.setText(itemName + " (" + unit + ")");
            else criteriaView.setText(itemName);
            cell1.setText("");
            cell2.setText("");
            cell3.setText("");
            cell4.setText("");
            cell5.setText("");
            cell6.setText("");
            cell7.setText("");
            cell8.setText("");
            cell9.setVisibility(View.GONE);
            cell10.setVisibility(View.GONE);
            cell11.setVisibility(View.GONE);
            cell12.setVisibility(View.GONE);
            divider10.setVisibility(View.GONE);
            divider11.setVisibility(View.GONE);
            divider12.setVisibility(View.GONE);
            // The criteria branch never touches the bottom divider or the label icon.
            for (int i = 0; i < imageList.getImages().size(); i++) {
                SLKD_ImageObj image = imageList.getImages().get(i);
                if (image.getCriterionCode().equals(parentCode)) {
                    // Images from the previous period go to cells 1–4 and those from periodValue
                    // go to cells 5–8. With periodValue "7", a "QUY_2" image whose file path is
                    // "6" lands in cell2, and one whose path is "7" lands in cell6.
                    if (image.getFilePath().equals(String.valueOf(Integer.valueOf(periodValue) - 1))) {
                        if (image.getTimeCode().equals("QUY_1")) {
                            cell1.setText(image.getValue());
                        }
                        if (image.getTimeCode().equals("QUY_2")) {
                            cell2.setText(image.getValue());
                        }
                        if (image.getTimeCode().equals("QUY_3")) {
                            cell3.setText(image.getValue());
                        }
                        if (image.getTimeCode().equals("QUY_4")) {
                            cell4.setText(image.getValue());
                        }
                    }
                    if (image.getFilePath().equals(periodValue)) {
                        if (image.getTimeCode().equals("QUY_1")) {
                            cell5.setText(image.getValue());
                        }
                        if (image.getTimeCode().equals("QUY_2")) {
                            cell6.setText(image.getValue());
                        }
                        if (image.getTimeCode().equals("QUY_3")) {
                            cell7.setText(image.getValue());
                        }
                        if (image.getTimeCode().equals("QUY_4")) {
                            cell8.setText(image.getValue());
                        }
                    }
                }

            }
        } else {
            // Same label and icon choice as in bindMonthRow for a row with no item name.
            if (itemName.equals("")) {
                criteriaView.setText(context.getString(R.string.financiadata_date) + " " + periodValue);
                if (imageObj.getFlagged()) {
                    criteriaView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collapse_circle, 0, 0, 0);
                } else
                    criteriaView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_expand_circle, 0, 0, 0);
            } else {
                if (!Utils.equalsIgnoreCase2(unit, ""))
                    criteriaView.setText(itemName + " (" + unit + ")");
                else criteriaView.setText(itemName);
            }
            // Only four quarter cells are cleared here; cells 5–12 are hidden rather than emptied.
            cell1.setText("");
            cell2.setText("");
            cell3.setText("");
            cell4.setText("");
            cell5.setVisibility(View.GONE);
            cell6.setVisibility(View.GONE);
            cell7.setVisibility(View.GONE);
            cell8.setVisibility(View.GONE);
            cell9.setVisibility(View.GONE);
            cell10.setVisibility(View.GONE);
            cell11.setVisibility(View.GONE);
            cell12.setVisibility(View.GONE);
            divider10.setVisibility(View.GONE);
            divider11.setVisibility(View.GONE);
            divider12.setVisibility(View.GONE);
            Boolean haveChild = false;
            for (int i = 0; i < imageList.getImages().size(); i++) {
                if (i == imageList.getImages().size() - 1) {
                    bottomDivider.setVisibility(View.VISIBLE);
                } else bottomDivider.setVisibility(View.GONE);
                SLKD_ImageObj image = imageList.getImages().get(i);
                if (!parentCode.equals("")) {
                    if (image.getCriterionCode().equals(parentCode)
                            && image.getFilePath().equals(periodValue)) {
                        // Unlike the month case, this indent is applied on any matched image in
                        // this branch without checking rowType.
                        criteriaView.setPadding(60, 0, 0, 0);
                        criteriaView.setTypeface(null, Typeface.ITALIC);
                        if (image.getTimeCode().equals("QUY_1")) {
                            cell1.setText(image.getValue());
                        }
                        if (image.getTimeCode().equals("QUY_2")) {
                            cell2.setText(image.getValue());
                        }
                        if (image.getTimeCode().equals("QUY_3")) {
                            cell3.setText(image.getValue());
                        }
                        if (image.getTimeCode().equals("QUY_4")) {
                            cell4.setText(image.getValue());
                        }

                    }
                } else {
                    if (image.getFilePath().equals(periodValue)) {
                        if (image.getHaveChild()) haveChild = true;
                        if (image.getTimeCode().equals("QUY_1")) {
                            cell1.setText(image.getValue());
                        }
                        if (image.getTimeCode().equals("QUY_2")) {
                            cell2.setText(image.getValue());
                        }
                        if (image.getTimeCode().equals("QUY_3")) {
                            cell3.setText(image.getValue());
                        }
                        if (image.getTimeCode().equals("QUY_4")) {
                            cell4.setText(image.getValue());
                        }
                    }
                }
                // As in bindMonthRow, the last iteration decides the icon, and a false haveChild
                // clears the icon set earlier.
                if (haveChild) {
                    imageObj.setHaveChild(true);
                    criteriaView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collapse_circle, 0, 0, 0);
                } else
                    criteriaView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    /**
     * Fills a year row: five cells for periodValue and the four periods before it, taken from
     * images whose criterion code equals parentCode.
     */
    private void bindYearRow() {
        // This label is replaced a few lines below by the item name, with the unit when it is
        // present.
        criteriaView.setText(periodValue);
        cell1.setText("");
        cell2.setText("");
        cell3.setText("");
        cell4.setText("");
        cell5.setText("");
        cell6.setVisibility(View.GONE);
        cell7.setVisibility(View.GONE);
        cell8.setVisibility(View.GONE);
        cell9.setVisibility(View.GONE);
        cell10.setVisibility(View.GONE);
        cell11.setVisibility(View.GONE);
        cell12.setVisibility(View.GONE);
        divider10.setVisibility(View.GONE);
        divider11.setVisibility(View.GONE);
        divider12.setVisibility(View.GONE);
        divider6.setVisibility(View.GONE);
        divider7.setVisibility(View.GONE);
        divider8.setVisibility(View.GONE);
        divider9.setVisibility(View.GONE);
        if (!Utils.equalsIgnoreCase2(unit, ""))
            criteriaView.setText(itemName + " (" + unit + ")");
        else criteriaView.setText(itemName);
        // Unlike the other bind methods, this one clears no icon and sets no haveChild, so a tap
        // on a year row is never acted on.
        for (int i = 0; i < imageList.getImages().size(); i++) {
            if (i == imageList.getImages().size() - 1) {
                bottomDivider.setVisibility(View.VISIBLE);
            } else bottomDivider.setVisibility(View.GONE);
            SLKD_ImageObj image = imageList.getImages().get(i);
            if (image.getCriterionCode().equals(parentCode)) {
                // Each image is placed by its file path alone: with periodValue "5", path "1" goes
                // to cell1, "4" to cell4 and "5" to cell5. The time code is not read.
                if (image.getFilePath().equals(String.valueOf(Integer.valueOf(periodValue) - 4))) {
                    cell1.setText(image.getValue());
                }
                if (image.getFilePath().equals(String.valueOf(Integer.valueOf(periodValue) - 3))) {
                    cell2.setText(image.getValue());
                }
                if (image.getFilePath().equals(String.valueOf(Integer.valueOf(periodValue) - 2))) {
                    cell3.setText(image.getValue());
                }
                if (image.getFilePath().equals(String.valueOf(Integer.valueOf(periodValue) - 1))) {
                    cell4.setText(image.getValue());
                }
                if (image.getFilePath().equals(periodValue)) {
                    cell5.setText(image.getValue());
                }
            }
        }
    }

    public String getLabel() {
        return label;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Single entry point for filling the row: it stores all arguments and then dispatches. onClick
     * dereferences imageObj, so a row should be bound before it can be tapped.
     */
    public void bindData(String rowType1, String code, String parameterName1, String unit1, SLKD_ImageObj item, SLKD_ImageListObj imageList1, String viewType1, String value, Boolean grey) {
        imageObj = item;
        rowType = rowType1;
        greyMode = grey;
        parentCode = code;
        itemName = parameterName1;
        imageList = imageList1;
        periodValue = value;
        viewType = viewType1;
        unit = unit1;
        // The localized percent label is replaced by "%" so that labels read as "name (%)".
        if (unit.equals(context.getString(R.string.percent))) unit = "%";
        // Grey mode takes precedence over viewType, and a viewType matching none of the three
        // constants leaves the cells untouched.
        if (greyMode)
            styleAsHeader();
        else if (viewType.equals(StringUtil.VIEW_TYPE_MONTH)) {
            bindMonthRow();
        } else if (viewType.equals(StringUtil.VIEW_TYPE_QUARTER)) {
            bindQuarterRow();
        } else if (viewType.equals(StringUtil.VIEW_TYPE_YEAR)) {
            bindYearRow();
        }

    }

    public String getRowTag() {
        return rowTag;
    }

    public void setRowTag(String tag) {
        rowTag = tag;
    }

    public int getPosition() {
        return position;
    }

    public void setExtraText(String string) {
        extraText = string;
    }

    public String getExtraText() {
        return extraText;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_itemParam:
                // Only period rows in month or quarter views toggle, and only if the item has a
                // file path, an empty caption and children. The children flag comes from the bind
                // loops.
                if (rowType.equals(ApiKeys.ROW_TYPE_PERIOD) && !viewType.equals(StringUtil.VIEW_TYPE_YEAR) && !imageObj.getFilePath().equals("") && imageObj.getCaption().equals("") && imageObj.getHaveChild()) {
                    imageObj.setFlagged(!imageObj.getFlagged());
                    // event id for toggling a criteria row
                    eventListener.onEvent(18995810, imageObj);
                }
                break;

        }
    }

    // AbstractPopupParameter's names: code = rowTag, group = viewType, parent code = parentCode.
    String level = "";

    /**
     * Returns the same field as getRowTag.
     */
    public String getCode() {
        return rowTag;
    }

    public void setCode(String code) {
        rowTag = code;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Reads the view type set by the last bindData.
     */
    public String getGroup() {
        return viewType;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String code) {
        parentCode = code;
    }
}
