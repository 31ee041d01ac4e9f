/*
 * Holds and fills one row of the indicator tree in the Popup_Choose_Indicator list. The views come
 * from an inflated item view given to the constructor. bindIndicator sets the indent, name style,
 * icon and background from a Chart_IndicatorObj. Tapping the icon toggles a node's selected flag
 * and reports it. Tapping anywhere on the row reports a choice, then clears the popup's static
 * expanded flags and refreshes its adapter.
 */
package com.jalrolix.voffice.more;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.Chart_IndicatorObj;
import com.jalrolix.popup.Popup_Choose_Indicator;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.utils.StringUtil;

public class ItemIndicator extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	Context context;
	View itemView;
	ImageView statusImage;
	TextView spaceFirst,nameText;
	CheckBox checkBox;
	LinearLayout childLayout, treeLayout;
	Chart_IndicatorObj indicatorObj;
	Boolean selected = false;
	OnEventListener eventListener;
	
	public void clearText(){
		if (spaceFirst != null || nameText != null) {
			spaceFirst.setText("");
			nameText.setText("");
		}
	}
	
	public ItemIndicator(Context context) {
		super(context);
	}
	public ItemIndicator(Context context, View itemView, OnEventListener eventListener) {
		super(context);
		bindViews(itemView);
		this.eventListener = eventListener; 
		this.context = context;
	}
	
	void bindViews(View v) {
		treeLayout = (LinearLayout) v.findViewById(R.id.ll_treedepart);
		spaceFirst = (TextView) v.findViewById(R.id.tv_SpaceFirst);
	 	statusImage = (ImageView) v.findViewById(R.id.img_status);
		statusImage.setOnClickListener(this);
		checkBox = (CheckBox) v.findViewById(R.id.btn_check);
		nameText = (TextView) v.findViewById(R.id.tv_name);
		// Only the icon and the whole row container get click listeners here; the name text has
		// none, so its taps reach treeLayout.
		treeLayout.setOnClickListener(this);
	}
	
	
	/**
	 * getSelected chooses the icon: false shows the collapse icon and true the expand icon. Rows
	 * whose leaf value isn't NODE_FLAG get ic_tru_03 instead. level is stored through setReportId.
	 */
	public void bindIndicator(Chart_IndicatorObj indicatorObj, int level) {
		clearText();
		this.indicatorObj = indicatorObj;
		if (!this.indicatorObj.getSelected())	statusImage.setImageResource(R.drawable.ic_collapse_circle);
		else statusImage.setImageResource(R.drawable.ic_expand_circle);
		
		statusImage.setVisibility(View.VISIBLE);
		checkBox.setVisibility(View.GONE);	
		this.indicatorObj.setReportId(level);
		int levelTree;
        try {
        	// The parsed value is shifted by one and the loop starts at 1, so the indent equals
        	// the parsed level. For example, "2" gives a levelTree of 3, two spacers, and the blue
        	// style because 3 is greater than 2.
        	levelTree = Integer.parseInt(indicatorObj.getLevelTree()) + 1;
        }catch (Exception e){
            e.printStackTrace();
            // On a parse failure levelTree is 0. The row then gets no indent, and none of the
            // style branches match, so the previous typeface and colour remain.
            levelTree = 0;
        }
        String message="";
        for (int i = 1; i < levelTree; i++){
        	message = message + context.getString(R.string.space_two);
        }

		if (!this.indicatorObj.getLeaf().equals(StringUtil.NODE_FLAG))
			statusImage.setImageResource(R.drawable.ic_tru_03);
		
		spaceFirst.setText(message);
		nameText.setText(this.indicatorObj.getName());
		
		if (levelTree==1) {
			nameText.setTypeface(null, Typeface.BOLD);
			nameText.setTextColor(getResources().getColor(R.color.BLACK_COLOR));
		}else if(levelTree == 2){
			nameText.setTextColor(getResources().getColor(R.color.BLACK_COLOR));
			nameText.setTypeface(null, Typeface.NORMAL);
		}else if(levelTree > 2){
			nameText.setTextColor(getResources().getColor(R.color.BLUE_COLOR));
			nameText.setTypeface(null, Typeface.NORMAL);
		}
		// Rows marked disabled get the highlighted background and all others get white.
		if (this.indicatorObj.getDisabled()) treeLayout.setBackgroundResource(R.color.BG_SOLIEU);
		else treeLayout.setBackgroundResource(R.color.WHITE_COLOR);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only node rows toggle here; a tap on a leaf row's icon does nothing.
		case R.id.img_status:
			if (indicatorObj.getLeaf().equals(StringUtil.NODE_FLAG)){
				if (indicatorObj.getSelected()) {
					indicatorObj.setSelected(false);
					statusImage.setImageResource(R.drawable.ic_expand_circle);
				}
				else {
					indicatorObj.setSelected(true);
					statusImage.setImageResource(R.drawable.ic_collapse_circle);
				}
				eventListener.onEvent(18995807, indicatorObj);
				
			}
			break;
		// Sends the choice first, then clears the popup's expanded flags and redraws every row
		// through its static adapter.
		case R.id.ll_treedepart:
			eventListener.onEvent(18995808, indicatorObj);
			Popup_Choose_Indicator.clearExpandedFlags();
			Popup_Choose_Indicator.adapter.notifyDataSetChanged();
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton v, boolean arg0) {
		switch (v.getId()) {

		}
	}
}
