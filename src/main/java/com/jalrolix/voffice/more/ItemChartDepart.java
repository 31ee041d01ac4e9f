/*
 * Holds and fills one row of a department tree shown in a chart popup. The row's views come from
 * an already-inflated item view passed to the constructor. bindDepart sets the indent, name style,
 * icon and background from a Chart_DepartObj. Clicks toggle the node's expanded flag or report a
 * choice to the OnEventListener, and some clicks also clear flags held statically by
 * Popup_Chart_Choose_Depart_FollowFunc and refresh its shared adapter.
 */
package com.jalrolix.voffice.more;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.Chart_DepartObj;
import com.jalrolix.popup.Popup_Chart_Choose_Depart_FollowFunc;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.utils.StringUtil;
import com.jalrolix.voffice.utils.Utils;

public class ItemChartDepart extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	Context context;
	View itemView;
	ImageView statusImage;
	TextView spaceFirst,nameText;
	CheckBox checkBox;
	LinearLayout treeLayout;
	Chart_DepartObj departObj;
	Boolean selected = false;
	OnEventListener eventListener;
	
	public void clearText(){
		// Runs at the start of every bind, so a reused row never keeps the previous department's
		// text.
		if (spaceFirst != null || nameText != null) {
			spaceFirst.setText("");
			nameText.setText("");
		}
	}
	
	public ItemChartDepart(Context context) {
		super(context);
	}
	/**
	 * context must be an Activity, because it is cast for applyLanguage. Only this constructor
	 * sets the views, listener and context that bindDepart and onClick depend on.
	 */
	public ItemChartDepart(final Context context, final View itemView, OnEventListener eventListener) {
		super(context);
		bindViews(itemView);
		this.eventListener = eventListener; 
		this.context = context;
		Utils.applyLanguage((Activity) context);
	}
	
	void bindViews(View v) {
		treeLayout = (LinearLayout) v.findViewById(R.id.ll_treedepart);
		spaceFirst = (TextView) v.findViewById(R.id.tv_SpaceFirst);
	 	statusImage = (ImageView) v.findViewById(R.id.img_status);
		statusImage.setOnClickListener(this);
		checkBox = (CheckBox) v.findViewById(R.id.btn_check);
		nameText = (TextView) v.findViewById(R.id.tv_name);
		nameText.setOnClickListener(this);
		spaceFirst.setOnClickListener(this);
	}
	
	
	/**
	 * getHasChildren picks the collapse or expand icon, and rows whose remark isn't NODE_FLAG get
	 * ic_tru_03 instead. The indent is one space_two string per region level. For example, a level
	 * of "2" gives two spacers, a blue normal-weight name and no bold.
	 */
	public void bindDepart(Chart_DepartObj departObj, int level) {
		clearText();
		this.departObj = departObj;
		if (!this.departObj.getHasChildren())	statusImage.setImageResource(R.drawable.ic_expand_circle);
		else statusImage.setImageResource(R.drawable.ic_collapse_circle);
		
		statusImage.setVisibility(View.VISIBLE);
		checkBox.setVisibility(View.GONE);	
		this.departObj.setDepth(level);
		StringBuffer sb = new StringBuffer();
        int region_level = 0;
        try {
            // If parsing fails, region_level stays 0, so the row gets no indent and the bold black
            // top-level style.
            region_level = Integer.parseInt(departObj.getRegionLevel());
        }catch (Exception e){
            e.printStackTrace();
        }
        for (int i = 0; i < region_level; i++){
            sb.append(context.getString(R.string.space_two));
        }

		if (!this.departObj.getRemark().equals(StringUtil.NODE_FLAG))
			statusImage.setImageResource(R.drawable.ic_tru_03);
		
		spaceFirst.setText(sb);
		nameText.setText(this.departObj.getFullName());
		
		// Negative levels match no branch, so the row keeps the typeface and colour from its
		// previous bind.
		if (region_level==0) {
			nameText.setTypeface(null, Typeface.BOLD);
			nameText.setTextColor(getResources().getColor(R.color.BLACK_COLOR));
		}else if(region_level == 1){
			nameText.setTextColor(getResources().getColor(R.color.BLACK_COLOR));
			nameText.setTypeface(null, Typeface.NORMAL);
		}else if(region_level > 1){
			nameText.setTextColor(getResources().getColor(R.color.BLUE_COLOR));
			nameText.setTypeface(null, Typeface.NORMAL);
		}
		// getSendCc alone chooses the highlighted or white background.
		if (this.departObj.getSendCc()) treeLayout.setBackgroundResource(R.color.BG_SOLIEU);
		else treeLayout.setBackgroundResource(R.color.WHITE_COLOR);
		
	}
	
	@Override
	public void onClick(View v) {
		// Tapping the icon or the indent on a node flips its hasChildren flag and icon, then sends
		// 18995804. The same tap on a non-node row sends 18995805 as a choice.
		switch (v.getId()) {
		case R.id.img_status:
		case R.id.tv_SpaceFirst:
			if (departObj.getRemark().equals(StringUtil.NODE_FLAG)){
				if (departObj.getHasChildren()) {
					departObj.setHasChildren(false);
					statusImage.setImageResource(R.drawable.ic_expand_circle);
				}
				else {
					departObj.setHasChildren(true);
					statusImage.setImageResource(R.drawable.ic_collapse_circle);
				}
				// The event is sent after the flag flips, so the listener sees the new state.
				eventListener.onEvent(18995804, departObj);
				
			}else{
				eventListener.onEvent(18995805, departObj);
				// Clears the popup's selection flags after the event is delivered, then refreshes
				// its static adapter so every visible row redraws.
				Popup_Chart_Choose_Depart_FollowFunc.clearSelectionFlags();
				Popup_Chart_Choose_Depart_FollowFunc.adapter.notifyDataSetChanged();

			}
			break;
		case R.id.tv_name:
			// Both branches run the same steps, so tapping the name always sends 18995805 whatever
			// the remark is.
			if (departObj.getRemark().equals(StringUtil.NODE_FLAG)) {
				eventListener.onEvent(18995805, departObj);
				Popup_Chart_Choose_Depart_FollowFunc.clearSelectionFlags();
				Popup_Chart_Choose_Depart_FollowFunc.adapter.notifyDataSetChanged();
			}else{
				eventListener.onEvent(18995805, departObj);
				Popup_Chart_Choose_Depart_FollowFunc.clearSelectionFlags();
				Popup_Chart_Choose_Depart_FollowFunc.adapter.notifyDataSetChanged();
			}
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton v, boolean arg0) {
		switch (v.getId()) {

		}
	}
}
