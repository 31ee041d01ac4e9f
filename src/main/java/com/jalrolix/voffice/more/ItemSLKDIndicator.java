/*
 * Renders one row of an indicator tree in a popup list and reports clicks on it to a listener. The
 * three-argument constructor binds the row's widgets from a supplied root view. setIndicator fills
 * them from an SLKD_IndicatorObj, and onClick changes that same object and passes it on with an
 * event id. Non-leaf rows toggle the object's children flag and icon, while leaf rows report a
 * selection. Row clicks also reset static flags and refresh the static adapter on
 * Popup_SLKD_Indicator, so that adapter must exist before a row is clicked.
 */
package com.jalrolix.voffice.more;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.SLKD_IndicatorObj;
import com.jalrolix.popup.Popup_SLKD_Indicator;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.utils.StringUtil;

public class ItemSLKDIndicator extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /*views*/
    View rootView;
    LinearLayout treeLayout, containerLayout;
    TextView spaceFirstText, nameText;
    ImageView statusImage;
    CheckBox checkBox;
    SLKD_IndicatorObj indicatorObj;
    Boolean checked = false;
    Context context;
    /*
    event when user click this item (checkbox, item) --> use this to handle this event on Activity (call back item on activity)
     */
    OnEventListener listener;

    /**
     * Binds no views and sets no context or listener, so setIndicator and onClick need an instance
     * built with the three-argument constructor.
     */
    public ItemSLKDIndicator(Context context) {
        super(context);
    }

    public ItemSLKDIndicator(Context context, View rootView, OnEventListener listener) {
        super(context);
        //init views
        bindViews(rootView);
        //get data passed
        this.context = context;
        // The widgets come from rootView, not from this layout. context must be set before
        // setIndicator runs, because setIndicator reads the indent string from it.
        this.listener = listener;
    }

    /*
     * clear all values and selections before bind
     * */
    public void clearContent() {
        if (spaceFirstText != null || nameText != null) {
            spaceFirstText.setText("");
            nameText.setText("");
            statusImage.setImageResource(R.drawable.ic_collapse_circle);
        }
    }

    void bindViews(View rootView) {
        treeLayout = (LinearLayout) rootView.findViewById(R.id.ll_treedepart);
        spaceFirstText = (TextView) rootView.findViewById(R.id.tv_SpaceFirst);
        statusImage = (ImageView) rootView.findViewById(R.id.img_status);
        statusImage.setOnClickListener(this);
        checkBox = (CheckBox) rootView.findViewById(R.id.btn_check);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        treeLayout.setOnClickListener(this);
    }

    public void setIndicator(SLKD_IndicatorObj indicator, int depth) {

        clearContent();
        indicatorObj = indicator;
        // An object without children starts with the expand icon and one with children starts with
        // the collapse icon. A leaf replaces either icon further down.
        if (!indicatorObj.hasChildren()) {
            statusImage.setImageResource(R.drawable.ic_expand_circle);
        } else {
            statusImage.setImageResource(R.drawable.ic_collapse_circle);
        }
        statusImage.setVisibility(VISIBLE);
        checkBox.setVisibility(GONE);
        indicatorObj.setDepth(depth);
        String space = "";
        int maxLevel = 0;
        try {
            // A level that is not a number leaves maxLevel at 0, so the name gets no indent. Level
            // 3 runs the loop for i = 1 and 2, which gives two copies of space_two.
            maxLevel = Integer.parseInt(indicator.getLevelIndicator());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // indent the name according to the indicator level
        for (int i = 1; i < maxLevel; i++) {
            space += context.getString(R.string.space_two);
        }
        // Any flag other than the non-leaf value marks a leaf, and a leaf shows its own icon
        // whatever its children flag says.
        if (!indicatorObj.getLeafFlag().equals(StringUtil.NON_LEAF_FLAG)) { //la TRUE
            statusImage.setImageResource(R.drawable.ic_tru_03);
        }
        spaceFirstText.setText(space);
        nameText.setText(indicatorObj.getName());
        if(indicatorObj.getChecked()){
            treeLayout.setBackgroundResource(R.color.BG_SOLIEU);
        }else{
            treeLayout.setBackgroundResource(R.color.WHITE_COLOR);
        }

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_status:
                // Only non-leaf rows react to the status icon. The flipped hasChildren value is
                // written into the shared object, so it is still there when the row is bound
                // again.
                if (indicatorObj.getLeafFlag().equals(StringUtil.NON_LEAF_FLAG)) {
                    if (indicatorObj.hasChildren()) {
                        indicatorObj.setHasChildren(false);
                        statusImage.setImageResource(R.drawable.ic_expand_circle);
                    } else {
                        indicatorObj.setHasChildren(true);
                        statusImage.setImageResource(R.drawable.ic_collapse_circle);
                    }
                    // event id: toggle the subtree
                    listener.onEvent(18995807, indicatorObj);

                }

                break;
            case R.id.ll_treedepart:

                if (indicatorObj.getLeafFlag().equals(StringUtil.NON_LEAF_FLAG)) { //false -la phong ban
                    if (indicatorObj.hasChildren()) {
                        indicatorObj.setHasChildren(false);
                        statusImage.setImageResource(R.drawable.ic_expand_circle);
                    } else {
                        indicatorObj.setHasChildren(true);
                        statusImage.setImageResource(R.drawable.ic_collapse_circle);
                    }
                    listener.onEvent(18995807, indicatorObj);
                } else { //true la
                    // event id: indicator item selected
                    listener.onEvent(18995808, indicatorObj);
                }
                // Runs after both leaf and non-leaf row clicks. Status-icon clicks do not reach
                // it, so they change the icon without refreshing the list.
                Popup_SLKD_Indicator.resetFlags();
                Popup_SLKD_Indicator.adapter.notifyDataSetChanged();
                break;

        }
    }
}
