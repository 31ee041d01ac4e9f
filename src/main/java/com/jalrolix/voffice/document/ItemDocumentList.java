/*
 * Binds one document row: bindViews finds the row's child views inside a supplied view and applies
 * base styles, then bindData fills the title, sender and summary texts from a DocumentDTOView and
 * picks text colors and icon visibility. Each bindData call first blanks the three texts, so a
 * reused row never shows the previous document's text. The highlighted flag is set separately
 * through setHighlighted and read at the end of bindData, so it must be set before bindData for
 * the emergency icon to reflect it.
 */
package com.jalrolix.voffice.document;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.StringUtil;
import com.jalrolix.voffice.utils.Utils;

public class ItemDocumentList extends LinearLayout implements View.OnClickListener {
    Context context;
    TextView userNameText;
    TextView dateText;
    TextView titleText;
    TextView recoverText;
    LinearLayout documentItemLayout;
    ImageView colorImage;
    RelativeLayout contentLayout;
    ImageView emergencyImage;
    ImageView commentImage;
    DocumentDTOView document;
    int index;
    int position;
    private boolean highlighted;

    public ItemDocumentList(Context context) {
        super(context);
    }

    /**
     * Child views are looked up in the passed view, not in this layout, so this object holds
     * references into an already inflated row; the one-argument constructor skips this and leaves
     * every view field null.
     */
    public ItemDocumentList(Context context, View view, int index) {
        super(context);
        this.context = context;
        this.index = index;
        bindViews(view, context);
    }

    private void setTextStyle(Typeface tpf, int color, TextView view) {
        view.setTypeface(tpf);
        view.setTextColor(color);
    }

    /**
     * Must run before bindData or clearTexts touch any view; the click listener goes on the item
     * layout, and the styles set here are only the starting state that bindData overrides per
     * document.
     */
    public void bindViews(View view, Context context) {
        documentItemLayout = (LinearLayout) view.findViewById(R.id.ll_document_item);
        documentItemLayout.setOnClickListener(this);

        emergencyImage = (ImageView) view.findViewById(R.id.imgEmergencyDoc);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        userNameText = (TextView) view.findViewById(R.id.tv_username);
        dateText = (TextView) view.findViewById(R.id.tv_date);
        contentLayout = (RelativeLayout) view.findViewById(R.id.ll_itemcontendocument);

        titleText.setTypeface(null, Typeface.NORMAL);
        titleText.setTextColor(context.getResources().getColor(R.color.BLACK_COLOR));
        userNameText.setTypeface(null, Typeface.NORMAL);
        setTextStyle(null, context.getResources().getColor(R.color.BLACK_COLOR), userNameText);
        dateText.setTextColor(context.getResources().getColor(R.color.TextColorTitleCommon_Gray_New));
        dateText.setTypeface(null, Typeface.ITALIC);
        colorImage = (ImageView) view.findViewById(R.id.imgColor);
        recoverText = (TextView) view.findViewById(R.id.tvIsRecover);
        commentImage = (ImageView) view.findViewById(R.id.img_iscomment);
    }


    /**
     * The index argument is both the row number shown in the title and the value written into the
     * document through setReplyCount, so binding changes the passed document object.
     */
    public void bindData(DocumentDTOView documentDTOView, int index, int position) {
        clearTexts();
        this.document = documentDTOView;
        document.setReplyCount(index);
        this.position = position;
        // On page index 1 the content block is hidden and none of the text or color setup below
        // runs, but the emergency icon check after this block still runs.
        if (documentDTOView.getPageIndex() == 1) {
            contentLayout.setVisibility(GONE);
        } else {
            contentLayout.setVisibility(VISIBLE);
            // Unstarred documents get a bold title and starred ones normal weight.
            if (!documentDTOView.isStarred()) {
                titleText.setTypeface(null, Typeface.BOLD);
            } else {
                titleText.setTypeface(null, Typeface.NORMAL);
            }
            // The row number is one-based: index 0 yields "1.", a non-breaking space, then the
            // urgency text passed through Utils.truncateText with a limit of 60.
            titleText.setText((index + 1) + ".\u00A0" + Utils.truncateText(documentDTOView.getUrgency(), 60));
            if (documentDTOView.getCcList() != null && documentDTOView.getCcList().equals(StringUtil.CC_LIST_VALUE)) {
            } else {
            }

            // A blank or whitespace-only title shows the empty-signer string in italics instead.
            if (documentDTOView.getTitle().trim().length() > 0) {
                userNameText.setText(documentDTOView.getTitle());
                userNameText.setTypeface(null, Typeface.NORMAL);
            } else {
                userNameText.setText(getResources().getString(R.string.text_EmptyValueUserSign));
                userNameText.setTypeface(null, Typeface.ITALIC);
                userNameText.setTextColor(context.getResources().getColor(R.color.TextColorCommon));
            }
            // The length test uses the trimmed summary, but the cut and the display use the
            // untrimmed one; a 14-character summary "abcdefghijklmn" shows as "abcdefghij", while
            // one of 10 or fewer characters is shown whole.
            if (documentDTOView.getSummary().trim().length() > 0) {
                if (documentDTOView.getSummary().trim().length() > 10) {
                    dateText.setText(documentDTOView.getSummary().substring(0, 10));
                } else {
                    dateText.setText(documentDTOView.getSummary());
                }
            } else {
                dateText.setText(context.getString(R.string.text_EmptyValue));
            }
            // A receiver name of exactly "0" shows the recover label; the title, sender and date
            // colors set in either branch are then replaced by the type-name block below, so only
            // the recover label keeps its color from here.
            if (documentDTOView.getReceiverName().equals("0")) {
                recoverText.setVisibility(VISIBLE);
                titleText.setTextColor(context.getResources().getColor(R.color.TextColorCommon));
                userNameText.setTextColor(context.getResources().getColor(R.color.TextColorCommon));
                dateText.setTextColor(context.getResources().getColor(R.color.TextColorCommon));
                recoverText.setTextColor(context.getResources().getColor(R.color.TextColorCommon));
            } else {
                recoverText.setVisibility(GONE);
                titleText.setTextColor(context.getResources().getColor(R.color.TextColorTitleCommon));
                userNameText.setTextColor(context.getResources().getColor(R.color.TextColorTitleCommon));
                dateText.setTextColor(context.getResources().getColor(R.color.TextColorCommon));

            }
            // A type name of "1" paints the three texts blue and anything else black; as the last
            // color assignment for these views it decides what is shown.
            if (this.document.getTypeName().equals("1")) {
                titleText.setTextColor(context.getResources().getColor(R.color.BLUE));
                userNameText.setTextColor(context.getResources().getColor(R.color.BLUE));
                dateText.setTextColor(context.getResources().getColor(R.color.BLUE));
            } else {
                titleText.setTextColor(context.getResources().getColor(R.color.BLACK_COLOR));
                userNameText.setTextColor(context.getResources().getColor(R.color.BLACK_COLOR));
                dateText.setTextColor(context.getResources().getColor(R.color.BLACK_COLOR));

            }

        }


        // The icon shows only when highlighted is true and the hint text is "2", "3" or "4";
        // calling equals on the literal means a null hint text simply fails the test.
        if (highlighted && ("2".equals(document.getHintText()) || "3".equals(document.getHintText()) || "4".equals(document.getHintText()))) {
            emergencyImage.setVisibility(View.VISIBLE);

        } else {
            emergencyImage.setVisibility(View.GONE);
        }
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isHighlighted() {
        return highlighted;
    }
    /**
     * Returns early only when all three text views are null, as after the one-argument
     * constructor.
     */
    public void clearTexts() {
        if (this.titleText == null && this.userNameText == null && this.dateText == null) {
            return;
        }
        this.titleText.setText("");
        this.userNameText.setText("");
        this.dateText.setText("");
    }
    @Override
    public void onClick(View v) {
        v.getId();
    }

}
