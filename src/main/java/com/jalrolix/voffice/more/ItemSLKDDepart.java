/*
 * Holds and fills one row of the department list in Popup_Choose_Depart_SLDH. The views come from
 * an inflated item view handed to the constructor. bindDepart sets the indent, name, icon and
 * background from an SLKD_DepartObj. Clicks report a choice, or toggle a row's active flag and
 * icon, through the OnEventListener, and choosing a row also resets the popup's static flags and
 * refreshes its shared adapter.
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
import com.jalrolix.object.SLKD_DepartObj;
import com.jalrolix.popup.Popup_Choose_Depart_SLDH;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.utils.StringUtil;

public class ItemSLKDDepart extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	Context context;
	View itemView;
	ImageView statusImage;
	TextView spaceFirst,nameText;
	CheckBox checkBox;
	LinearLayout childLayout, treeLayout;
	SLKD_DepartObj departObj;
	Boolean selected = false;
	OnEventListener eventListener;
	
	/**
	 * Also resets the icon to collapse, so each bind starts from the same image before bindDepart
	 * picks its own.
	 */
	public void clearText(){
		if (spaceFirst != null || nameText != null) {
			spaceFirst.setText("");
			nameText.setText("");
			statusImage.setImageResource(R.drawable.ic_collapse_circle);
		}
	}
	
	public ItemSLKDDepart(Context context) {
		super(context);
	}
	public ItemSLKDDepart(Context context, View itemView, OnEventListener eventListener) {
		super(context);
		bindViews(itemView);
		this.context = context;
		this.eventListener = eventListener;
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
	 * getActive chooses the icon: false shows the collapse icon and true the expand icon. level is
	 * stored on the object through setLevel. The indent adds one space_two string per parsed
	 * region level, and a parse failure leaves the level at 0 with no indent.
	 */
	public void bindDepart(SLKD_DepartObj departObj, int level) {
		clearText();
		this.departObj = departObj;
		if (this.departObj.getActive() == false)	statusImage.setImageResource(R.drawable.ic_collapse_circle);
		else statusImage.setImageResource(R.drawable.ic_expand_circle);
		
		statusImage.setVisibility(View.VISIBLE);
		checkBox.setVisibility(View.GONE);	
		this.departObj.setLevel(level);
		int itemLevel = 0;
		try {
			itemLevel = Integer.parseInt(departObj.getRegionLevel());
        }catch (Exception e){
            e.printStackTrace();
        }
		String message="";
        for (int i = 0; i < itemLevel; i++){
        	message = message + context.getString(R.string.space_two);
        }
        
		// An empty display name leaves the active-based icon in place. NODE_FLAG switches the icon
		// to ic_tru_03, and any other non-empty value only keeps the icon visible.
		if (!this.departObj.getDisplayName().equals("")){
			if (this.departObj.getDisplayName().equals(StringUtil.NODE_FLAG))
				statusImage.setImageResource(R.drawable.ic_tru_03);
			else
				statusImage.setVisibility(View.VISIBLE);
		}
		
		spaceFirst.setText(message);
		
		// getEnabled alone chooses the highlighted or white background.
		if (this.departObj.getEnabled() == true){
			treeLayout.setBackgroundResource(R.color.BG_SOLIEU);
		}
		else treeLayout.setBackgroundResource(R.color.WHITE_COLOR);
		
		nameText.setText(this.departObj.getFullName());
	}
	
	@Override
	public void onClick(View v) {
		// Tapping the icon or the indent on a row with an empty display name sends 18995805 as a
		// choice. On a non-empty name other than NODE_FLAG it toggles active and sends 18995804.
		// On NODE_FLAG it does nothing.
		switch (v.getId()) {
		case R.id.img_status:
		case R.id.tv_SpaceFirst:
			if (departObj.getDisplayName().equals("")) {
				eventListener.onEvent(18995805, departObj);
				Popup_Choose_Depart_SLDH.clearExpandedFlags();
				Popup_Choose_Depart_SLDH.adapter.notifyDataSetChanged();
			}else{
				if (!departObj.getDisplayName().equals(StringUtil.NODE_FLAG)){
					if (departObj.getActive()) {
						departObj.setActive(false);
						statusImage.setImageResource(R.drawable.ic_collapse_circle);
					}
					else {
						departObj.setActive(true);
						statusImage.setImageResource(R.drawable.ic_expand_circle);
					}
					eventListener.onEvent(18995804, departObj);
				}
			}
			break;
		case R.id.tv_name:
			// Tapping the name always sends 18995805 and then clears the popup's expanded flags
			// and redraws its rows.
			eventListener.onEvent(18995805, departObj);
			Popup_Choose_Depart_SLDH.clearExpandedFlags();
			Popup_Choose_Depart_SLDH.adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {

		}
	}
}
