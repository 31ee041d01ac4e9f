/*
 * Binds one row of a statistics list in one of two modes: a user row with a chart button, or a
 * document row with date, reason and an optional show-more link. bind records which mode applies,
 * and onClick uses it to choose which object and event code to send to the listener. Each row
 * stores its zero-based position on the bound object, while the text shows it one-based.
 */
package com.jalrolix.item;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.Statistic_DocObj;
import com.jalrolix.object.Statistic_UserObj;
import com.jalrolix.voffice.listnener.OnEventListener;

public class ItemStatisticList extends LinearLayout implements View.OnClickListener {
    Context context;
    OnEventListener listener;
    TextView titleView, dateView, countView, reasonView, departmentView, showMoreView;
    LinearLayout itemLayout;
    Statistic_DocObj docObj;
    Statistic_UserObj userObj;
    public ImageButton chartButton;
    int screenWidth;
    ItemStatisticList parentItem;
    Activity activity;
    boolean showUser;
    String keyword = "";

    /**
     * This constructor looks up no views and sets no listener, so titleView stays null; clearTexts
     * checks for that case.
     */
    public ItemStatisticList(Context _context, Activity _activity) {
        super(_context);
        context = _context;
        activity = _activity;
    }

    public ItemStatisticList(Context _context, Activity _activity, View view,
                             OnEventListener _listener) {
        super(_context);
        initViews(view);
        listener = _listener;
        context = _context;
        activity = _activity;
        // screenWidth is read from the display metrics once, at construction.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public ItemStatisticList getParentItem() {
        return parentItem;
    }

    void initViews(View view) {
        itemLayout = (LinearLayout) view.findViewById(R.id.ll_statistic_item);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        dateView = (TextView) view.findViewById(R.id.tv_date);
        departmentView = (TextView) view.findViewById(R.id.tv_departname);
        countView = (TextView) view.findViewById(R.id.tv_count);
        reasonView = (TextView) view.findViewById(R.id.tv_reson);
        showMoreView = (TextView) view.findViewById(R.id.tv_showmore);
        chartButton = (ImageButton) view.findViewById(R.id.imv_item_chart);
        chartButton.setOnClickListener(this);
        itemLayout.setOnClickListener(this);
        showMoreView.setOnClickListener(this);
        // The show-more link starts hidden. Only a document row with a long reason shows it.
        showMoreView.setVisibility(GONE);
    }

    public void setParent(ItemStatisticList _parent) {
        parentItem = _parent;
    }

    public void bind(final Statistic_DocObj docObj, final Statistic_UserObj userObj, int stt, boolean showUser) {
        // Clearing first keeps text from the previously bound row out of fields that the new mode
        // does not set.
        clearTexts();
        this.docObj = docObj;
        this.userObj = userObj;
        this.showUser = showUser;

        if (this.showUser) {
            showMoreView.setVisibility(GONE);
            chartButton.setVisibility(VISIBLE);
            titleView.setVisibility(VISIBLE);
            departmentView.setVisibility(VISIBLE);
            countView.setVisibility(VISIBLE);
            dateView.setVisibility(GONE);
            reasonView.setVisibility(GONE);

            // In user mode the position is stored via setIndex. For example, stt 0 shows "1. "
            // followed by getPosition(), and countView joins getEmail() with the
            // statistic_document string.
            this.userObj.setIndex(stt);
            titleView.setText(String.valueOf(stt + 1) + ". " + this.userObj.getPosition());
            departmentView.setText(this.userObj.getDepartmentName());
            countView.setText(this.userObj.getEmail() + " " +
                    context.getString(R.string.statistic_document));

        } else {
            chartButton.setVisibility(GONE);
            titleView.setVisibility(VISIBLE);
            departmentView.setVisibility(VISIBLE);
            countView.setVisibility(GONE);
            dateView.setVisibility(VISIBLE);
            reasonView.setVisibility(VISIBLE);

            // In document mode the position is stored via setCount instead, and the title uses
            // getCategory().
            this.docObj.setCount(stt);
            titleView.setText(String.valueOf(stt + 1) + ". " + this.docObj.getCategory());
            departmentView.setText(context.getString(R.string.documetSign_itemdetail_titledetail_departregister) + this.docObj.getSummary());
            dateView.setText(context.getString(R.string.statistic_daterefuse) + this.docObj.getAuthor());

            // A reason longer than 15 characters is cut to its first 7 plus "...", uses a
            // different label resource and reveals show-more. For example, a 20-character source
            // shows 7 characters and "...", while a 15-character one appears whole.
            if(this.docObj.getSource().length() > 15) {
                String shortContent = this.docObj.getSource().substring(0 , 7) + "...";
                reasonView.setText(context.getString(R.string.statistic_commentreject_statistic)  + shortContent);
                showMoreView.setVisibility(VISIBLE);
            } else {
                reasonView.setText(context.getString(R.string.statistic_commentreject)  + this.docObj.getSource());
                showMoreView.setVisibility(GONE);
            }
        }
    }

    public void setKeyword(String key) {
        keyword = key;
    }

    public String getKeyword() {
        return keyword;
    }

    public void clearTexts() {
        // Only titleView is checked because initViews assigns all five text views together. With
        // the view-less constructor, all of them stay null.
        if (titleView != null) {
            titleView.setText("");
            dateView.setText("");
            departmentView.setText("");
            countView.setText("");
            reasonView.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_showmore) {
            listener.onEvent(18995814, docObj);
        } else if (id == R.id.imv_item_chart) {
            listener.onEvent(18995813, userObj);
        } else if (id == R.id.ll_statistic_item) {
            if (showUser) {
                listener.onEvent(18995811, userObj);
            } else {
                listener.onEvent(18995812, docObj);
            }
        }
    }
}
