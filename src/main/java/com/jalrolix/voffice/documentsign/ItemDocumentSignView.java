/*
 * Fills one row of a document-signing list from a DocumentSignObj, using child views looked up in
 * an already inflated row layout. The three-argument constructor binds those views and sets
 * whether overdue time is shown; bindData is then called for each position to write the numbered
 * signer title, receive date, overdue time and colour, and the state icons. bindData also writes
 * back into the data object: it stores the row position as its level and can set its urgent flag.
 */
package com.jalrolix.voffice.documentsign;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.voffice.utils.DateConvert;
import com.jalrolix.voffice.utils.Utils;

public class ItemDocumentSignView extends LinearLayout {

    /**
     * Set only by the three-argument constructor; while false, bindData always hides the overdue
     * block.
     */
    Boolean showOverDate = false;
    private TextView titleView;
    private TextView dateView;
    private TextView overDateView;
    /**
     * The layout and icons are public so code holding this view can reach them directly; all are
     * null until bindViews runs.
     */
    public LinearLayout timeOverDateLayout;
    public ImageView emergencyIcon;
    public ImageView selectSignIcon;
    public ImageView commentIcon;
    public ImageView endSignedIcon;
    private DocumentSignObj documentSign;
    private Context context;

    public ItemDocumentSignView(Context context) {
        super(context);
        this.context = context;
    }

    public ItemDocumentSignView(Context context, View view, boolean showOverDate) {
        super(context);
        bindViews(view);
        this.context = context;
        this.showOverDate = showOverDate;
    }

    /**
     * The null check covers views built with the one-argument constructor, which never calls
     * bindViews.
     */
    public void clearTexts() {
        if (titleView != null) {
            titleView.setText("");
            dateView.setText("");
        }
    }

    void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_title);
        dateView = (TextView) view.findViewById(R.id.tv_date);
        overDateView = (TextView) view.findViewById(R.id.tv_overdate);
        timeOverDateLayout = (LinearLayout) view.findViewById(R.id.lnTimeOverDate);
        emergencyIcon = (ImageView) view.findViewById(R.id.imgEmergency);
        selectSignIcon = (ImageView) view.findViewById(R.id.imgSelectSign);
        commentIcon = (ImageView) view.findViewById(R.id.img_iscomment);
        endSignedIcon = (ImageView) view.findViewById(R.id.imgUserSignEndSigned);
    }

    /**
     * Needs bindViews to have run first. The caller's object is changed: its level becomes
     * positionDoc. Example: position 0, user id "abc", rejectBefore 1 gives the title "1." +
     * no-break space + "[" + title_rejectBefor + "]" + no-break space + "abc".
     */
    public void bindData(DocumentSignObj userDocumentSign, int positionDoc) {
        documentSign = userDocumentSign;
        documentSign.setLevel(positionDoc);
        String labelReject = "";
        String labelUser = "";
        labelUser = documentSign.getUserId();
        // A blank user id skips truncation and shows the text_EmptyValue string after any reject
        // label.
        if (documentSign.getUserId().trim().length() > 0) {
            if (documentSign.getRejectBefore() == 1) {
                labelReject = "[" + context.getResources().getString(R.string.title_rejectBefor) + "]" + "\u00A0";
                labelUser = labelReject + labelUser;
            }
            titleView.setText((positionDoc + 1) + ".\u00A0" + Utils.truncateText(labelUser, 60));
        } else {
            if (documentSign.getRejectBefore() == 1)
                labelReject = "[" + context.getResources().getString(R.string.title_rejectBefor) + "]" + "\u00A0";
            labelUser = labelReject + context.getString(R.string.text_EmptyValue);
            titleView.setText((positionDoc + 1) + ".\u00A0" + labelUser);
        }

        // A trimmed date longer than 10 characters shows only its first 10, so a 19-character
        // value keeps characters 0 to 9.
        if (documentSign.getReceiveDate().trim().length() > 0) {
            if (documentSign.getReceiveDate().trim().length() > 10) {
                dateView.setText(documentSign.getReceiveDate().substring(0, 10));
            } else {
                dateView.setText(documentSign.getReceiveDate());
            }
        } else {
            dateView.setText(context.getString(R.string.text_EmptyValue));
        }
        // The overdue block is shown only when the score text is present, not blank, not the
        // literal "null", and parses to a number above zero.
        if (showOverDate && documentSign.getScoreText() != null
                && documentSign.getScoreText().trim().length() > 0
                && !documentSign.getScoreText().equalsIgnoreCase("null")
                && Float.valueOf(documentSign.getScoreText()) > 0) {
            overDateView.setText(DateConvert.convertFloatToTime(Float.valueOf(documentSign.getScoreText()), context));
            // Above 7 * 24 = 168 the object is marked urgent. The flag is only ever set here,
            // never cleared, so an object already urgent stays red even below the limit.
            if (Float.valueOf(documentSign.getScoreText()) > 7 * 24)// 7
                // ngay
                documentSign.setUrgent(true);
            if (documentSign.isUrgent())
                overDateView.setTextColor(context.getResources().
                        getColor(R.color.RED_COLOR));
            else
                overDateView.setTextColor(context.getResources().
                        getColor(R.color.TextColorCommon));
            timeOverDateLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the block's space, so rows stay the same height
            // whether or not time is shown.
            timeOverDateLayout.setVisibility(View.INVISIBLE);
        }

        if (documentSign.isChanged()) {
            emergencyIcon.setVisibility(VISIBLE);
        } else {
            emergencyIcon.setVisibility(GONE);
        }

        if (documentSign.isFinishedFlag()) {
            selectSignIcon.setImageResource(R.drawable.ic_check);
        } else {
            selectSignIcon.setImageResource(R.drawable.ic_uncheck);
        }

        // The end-signed icon appears only for the comment values "3" or "4"; any other value,
        // including null, hides it.
        if ("3".equals(documentSign.getComment())
                || "4".equals(documentSign.getComment())) {
            endSignedIcon.setVisibility(VISIBLE);
        } else {
            endSignedIcon.setVisibility(GONE);
        }

    }
}
