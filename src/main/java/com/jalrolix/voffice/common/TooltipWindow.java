/*
 * Shows a small popup anchored over a view, in one of two forms chosen by the constructor. The
 * text form shows a label. The switch form shows a switch whose initial state comes from a
 * per-user preference and whose two callbacks both forward to a ChangeSwitchButtonListener. Both
 * constructors inflate the same tooltip layout and hide the parts they do not use. show then
 * measures, positions and displays the popup, and either dismiss or a message whose what equals
 * DISMISS_WHAT closes it.
 */
package com.jalrolix.voffice.common;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kyleduo.switchbutton.ChangeSwitchButtonListener;
import com.leaking.slideswitch.SlideSwitch;
import com.leaking.slideswitch.c;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

public class TooltipWindow {
	private Context context;
    PopupWindow popupWindow;
    private LayoutInflater inflater;
    private View tooltipView;
    private ImageView navUpView;
    TextView textView;
    SlideSwitch slideSwitch;
    ChangeSwitchButtonListener switchListener;
	private static final int DISMISS_WHAT=100;
	/**
	 * Closes the popup when it receives a DISMISS_WHAT message; the showing check makes a message
	 * that arrives after a manual dismiss do nothing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what== DISMISS_WHAT){
				if(popupWindow!=null && popupWindow.isShowing())
				popupWindow.dismiss();
			}
		}
	};
    /**
     * Text form: the switch, tooltip_text and v_a are hidden, so the visible content is the
     * setting_text label plus the arrow.
     */
    public TooltipWindow(Context context, String text) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tooltipView = inflater.inflate(R.layout.tooltip_layout, null);
        textView = (TextView)tooltipView.findViewById(R.id.setting_text);
        navUpView = (ImageView) tooltipView.findViewById(R.id.tooltip_nav_up);
        tooltipView.findViewById(R.id.sb_touch_id).setVisibility(View.GONE);
        tooltipView.findViewById(R.id.tooltip_text).setVisibility(View.GONE);
        tooltipView.findViewById(R.id.v_a).setVisibility(View.GONE);
        textView.setText(text);
    }
    
    /**
     * Switch form: textView stays null here, so only the switch and the arrow are set up; a null
     * listener hides the switch instead of wiring it.
     */
    public TooltipWindow(Context context, ChangeSwitchButtonListener changeListener) {
        this.context = context;
        this.switchListener=changeListener;
        popupWindow = new PopupWindow(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tooltipView = inflater.inflate(R.layout.tooltip_layout, null);
        navUpView = (ImageView) tooltipView.findViewById(R.id.tooltip_nav_up);

        if(switchListener!=null){
        	slideSwitch = (SlideSwitch) tooltipView.findViewById(R.id.sb_touch_id);
        	// The initial state comes from a preference keyed per GlobalInfo.userId. A missing key
        	// yields true.
        	boolean isViewContacts = Utils.getBooleanPref(context,"setting_pdf_close"+GlobalInfo.userId,true);
        	slideSwitch.b(isViewContacts);
	        // Callbacks a and b pass the same switch and the same string, so the listener receives
	        // identical arguments from either one.
	        slideSwitch.a(new c() {
				@Override
				public void a() {
					switchListener.a(slideSwitch, "ABC");					
				}
				
				@Override
				public void b() {
		        	switchListener.a(slideSwitch, "ABC"); 
					
				}
			});
	        slideSwitch.setVisibility(View.VISIBLE);
        }else tooltipView.findViewById(R.id.sb_touch_id).setVisibility(View.GONE);
    }
   
  
    /**
     * The popup settings and the content view are applied on every call rather than in the
     * constructors.
     */
    public void show(final View anchorView) {
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setContentView(tooltipView);
        int[] location = new int[2];
        // Anchor bounds are taken in screen coordinates, matching the screen position that
        // showAtLocation uses with NO_GRAVITY.
        anchorView.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1]
                + anchorView.getHeight());
 
        
        
        // The tooltip is measured before display so its width can centre it; the arrow is a
        // descendant, so its measured width is known after this as well.
        tooltipView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int rootHeight = tooltipView.getMeasuredHeight();
        int rootWidth = tooltipView.getMeasuredWidth();
        
        // Example: an anchor at screen (100, 200) sized 80x40 gives centerX 140 and bottom 240. A
        // 60-wide tooltip then gets xPos 110 and yPos 240 - 20 = 220, the anchor's vertical
        // middle, so the popup covers the anchor's lower half. The arrow's x is 140 - 110 -
        // width/2, which is 20 for a 20-pixel arrow.
        int xPos = anchorRect.centerX() - rootWidth/ 2;//the view will be centered at anchor view
        
        int yPos = anchorRect.bottom- anchorRect.height()/2;
        
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xPos, yPos);
        // Centers the arrow under the anchor's screen centre, relative to the popup's left edge.
        navUpView.setX(anchorRect.centerX() - xPos - navUpView.getMeasuredWidth() / 2);
    }
 
    /**
     * Returns false before the first show and after any dismiss.
     */
    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }
 
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
