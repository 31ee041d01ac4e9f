/*
 * Shows a dialog for editing one mission: its name, content, target, start and end dates, and two
 * lists of units, performing and coordinating. show() inflates the layout, then initViews,
 * bindClickListeners and fillData run in that order to find the views, hook up clicks and copy the
 * mission's values in. Date taps open a CalendarGridCustom that reports back through onEvent, and
 * the unit buttons open cached unit-picker popups that report back through onUnitsSelected. On
 * confirm, validateInput gates building a new NewMissionObj, which is passed to the listener
 * before the dialog closes. The activity and dialog are static, so resizeDialog works on the most
 * recently shown dialog.
 */
package com.jalrolix.popup;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.andexert.expandablelayout.library.m;
import com.linearlistview.LinearListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.common.CalendarGridCustom;
import com.jalrolix.voffice.listnener.AddNewMissionListener;
import com.jalrolix.voffice.listnener.ChooseUnitListener;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.utils.DateConvert;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.CreateConclusionActivity;
import com.jalrolix.voffice.work.NewMissionObj;
import com.jalrolix.voffice.work.UnitCoordinationAdapter;
import com.jalrolix.voffice.work.UnitObj;
import com.jalrolix.voffice.work.UnitPerformAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PopupEditMission implements OnClickListener,ChooseUnitListener, OnEventListener
{
	/**
	 * Static, so it is shared by every instance; the last constructor call decides which activity
	 * show(), resizeDialog() and the callbacks use.
	 */
	static Activity activity;
	/**
	 * Static so the static resizeDialog() can reach it; it holds the dialog from the latest show()
	 * call.
	 */
	private static Dialog popupDialog;
	private View dialogView;
	public EditText taskName, taskContent, taskTarget;
	public TextView startDate, endDate;
	public TextView taskNameCount, taskContentCount, taskTargetCount;
	public TextView cancelButton, addButton;
	
	public ImageView startDateButton, endDateButton;
	public ImageButton performChooseButton, coordinationChooseButton;
	private LinearListView coordinationListView;
	private UnitCoordinationAdapter coordinationAdapter;
	
	private UnitPerformAdapter performAdapter;
	private LinearListView performListView;
	/**
	 * When true, bindClickListeners hides the perform-unit chooser button.
	 */
	private Boolean isViewOnly = false;
	/**
	 * Snapshot of CreateConclusionActivity.departId, compared on each coordination click to detect
	 * a change and drop the cached unit pickers.
	 */
	private String conclusionType ="";
	
	private ExpandableLayout performLayout,coordinationLayout;
	ImageView coordinationStateIcon, performStateIcon;
	/**
	 * Holds UnitObj items (cast as such when saving) and is handed to coordinationAdapter;
	 * fillData and onUnitsSelected refill it in place.
	 */
	ArrayList coordinationUnits;
	public TextView titleText;
	ArrayList performUnits;
	
	private ScrollView scrollView;
	/**
	 * Cached pickers, reused across clicks until onClick discards them.
	 */
	private Popup_Unit_Coordination coordinationPopup;
	private Popup_Unit_Perform performPopup;
	/**
	 * The current date picker, kept so a new one can dismiss the old one and so onEvent can close
	 * it.
	 */
	CalendarGridCustom calendarGrid;
	
	public AddNewMissionListener listener;
	private NewMissionObj mission;

	public PopupEditMission(Activity activity, NewMissionObj mission, AddNewMissionListener listener, Boolean viewOnly) {
		PopupEditMission.activity = activity;
		this.mission = mission;
		this.listener = listener;
		isViewOnly = viewOnly;
		// Taken at construction time; onClick compares it with the current value later.
		this.conclusionType = CreateConclusionActivity.departId;
		
	}

	/**
	 * Builds and displays the dialog; the three setup calls at the end need the inflated views, so
	 * they run only after the content view is set.
	 */
	public void show() {
		DisplayMetrics displaymetrics = activity.getResources().getDisplayMetrics();

        LayoutInflater inflater = LayoutInflater.from(activity);
        dialogView = inflater.inflate(R.layout.item_edit_mission, null);
		popupDialog = new Dialog(activity,R.style.MyDialogTheme);
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		popupDialog.setContentView(dialogView);
		popupDialog.setCancelable(true);

		popupDialog.show();
		
		int width = displaymetrics.widthPixels ;
		int height = displaymetrics.heightPixels ;

		// Sizes the window to 90% of each screen dimension, multiplying before dividing so integer
		// math keeps precision: a 1080x1920 screen gives 972x1728.
		popupDialog.getWindow().setLayout(width * 90 / 100, height * 90 / 100);
		popupDialog.getWindow().setGravity(Gravity.CENTER);
		
	
		// initViews must come first, because bindClickListeners and fillData dereference the views
		// and lists it assigns and would throw NullPointerException otherwise.
		initViews();
		bindClickListeners();
		fillData();
		
	}
	private void bindClickListeners()
	{
		 addButton.setOnClickListener(this);
		 cancelButton.setOnClickListener(this);
		 coordinationChooseButton.setOnClickListener(this);
		 startDateButton.setOnClickListener(this);
		 endDateButton.setOnClickListener(this);
		 startDate.setOnClickListener(this);
		 endDate.setOnClickListener(this);
		 performChooseButton.setOnClickListener(this);
		 // In view-only mode only the perform chooser is hidden; the other click targets stay
		 // active.
		 if(isViewOnly)
		 {
			 performChooseButton.setVisibility(View.GONE);
			
		 }
		
	}
	
	private void initViews() {
		
		coordinationStateIcon =(ImageView) dialogView.findViewById(R.id.img_state_unit_coordination);
		performStateIcon =(ImageView) dialogView.findViewById(R.id.img_state_unnit_perform);
		coordinationLayout = (ExpandableLayout) dialogView.findViewById(R.id.ll_unit_coordination);
		m.listen(coordinationLayout, new m() {

			@Override
			public void a(boolean isExpanded) {

				// The icon becomes ic_tru only when the flag is true and the list has units; with
				// an empty list it stays ic_cong even when the flag is true.
				if(isExpanded && coordinationUnits.size()>0)
				{
					coordinationStateIcon
							.setImageResource(R.drawable.ic_tru_black_06);

				}
				else
				{
					coordinationStateIcon
							.setImageResource(R.drawable.ic_cong_black_03);

				}
			}
		});
		coordinationUnits = new ArrayList<>();
		coordinationAdapter = new UnitCoordinationAdapter(coordinationUnits,activity,coordinationLayout);
		coordinationListView = (LinearListView) dialogView.findViewById(R.id.lv_don_vi_phoi_hop);
		coordinationListView.setAdapter(coordinationAdapter);
		
		performLayout = (ExpandableLayout) dialogView.findViewById(R.id.ll_unit_perform);
		m.listen(performLayout, new m() {
			@Override
			public void a(boolean isExpanded) {

				if(isExpanded && performUnits.size()>0)
				{
					performStateIcon
							.setImageResource(R.drawable.ic_tru_black_06);

				}
				else
				{
					performStateIcon
							.setImageResource(R.drawable.ic_cong_black_03);

				}
			}
		});
		performUnits = new ArrayList<>();
		performAdapter = new UnitPerformAdapter(performUnits,activity,performLayout,true);
		performListView = (LinearListView) dialogView.findViewById(R.id.lv_don_vi_thuc_hien);
		performListView.setAdapter(performAdapter);
	
		taskName = (EditText) dialogView.findViewById(R.id.edTaskName);
		taskContent = (EditText) dialogView.findViewById(R.id.edTaskContent);
		taskTarget = (EditText) dialogView.findViewById(R.id.edTaskTarget);
		startDate = (TextView) dialogView.findViewById(R.id.tvStartDate);
		endDate = (TextView) dialogView.findViewById(R.id.tvEndDate);
		taskTargetCount=(TextView)dialogView.findViewById(R.id.tvCountTaskTarget);
		taskContentCount=(TextView)dialogView.findViewById(R.id.tvCountTaskContent);
		taskNameCount=(TextView)dialogView.findViewById(R.id.tvCountTaskName);
		cancelButton = (TextView) dialogView.findViewById(R.id.tv_cancel);
		addButton = (TextView) dialogView.findViewById(R.id.tv_add);
		
		startDateButton = (ImageView) dialogView.findViewById(R.id.imvChooseStartDate);
		endDateButton = (ImageView) dialogView.findViewById(R.id.imvChooseEndDate);
		coordinationChooseButton = (ImageButton) dialogView.findViewById(R.id.img_don_vi_phoi_hop);
		performChooseButton = (ImageButton) dialogView.findViewById(R.id.img_don_vi_thuc_hien);
		// Defaults the start date to today; fillData later overwrites it with the mission's own
		// start date.
		startDate.setText(DateConvert.getDateCurrent());
		// Ties each field to its counter label with a maximum length: the name uses
		// MAX_LENGTH_NAME, while content and target share MAX_LENGTH_CONTENT.
		FunctionCommon.setupTextCounter(taskNameCount, taskName, GlobalInfo.MAX_LENGTH_NAME);
		FunctionCommon.setupTextCounter(taskContentCount, taskContent, GlobalInfo.MAX_LENGTH_CONTENT);
		FunctionCommon.setupTextCounter(taskTargetCount, taskTarget, GlobalInfo.MAX_LENGTH_CONTENT);

		coordinationLayout.show();
		m.show(performLayout);
		
		
		//Ẩn bàn phím khi click ra ngoài
		titleText =(TextView) dialogView.findViewById(R.id.tv_title_task);
		titleText.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Returning false leaves the event unconsumed, so the title still handles the
				// touch normally after the keyboard is hidden.
				return false;
			}
		});
		scrollView = (ScrollView) dialogView.findViewById(R.id.scrollView1);
		scrollView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Returning false here keeps scrolling working while the keyboard is dismissed.
				return false;
			}
		});
		// This is applied to the activity's window rather than the dialog's.
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	
	/**
	 * Copies the mission's values into the views and unit lists; addAll appends, so it expects the
	 * lists to be the empty ones that initViews just created.
	 */
	private void fillData() {

		taskName.setText(mission.getName());
		taskContent.setText(mission.getContent());
		taskTarget.setText(mission.getTarget());
		startDate.setText(mission.getStartDate());
		endDate.setText(mission.getEndDate());
		coordinationUnits.addAll(mission.getCoordinationUnits());
		performUnits.addAll(mission.getPerformUnits());

		coordinationAdapter.notifyDataSetChanged();
		performAdapter.notifyDataSetChanged();
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure, showing its message and
	 * focusing that field; values are trimmed first, so whitespace-only input counts as empty.
	 */
	private boolean validateInput() {

		String missionName = taskName.getText().toString().trim();
		String missionContent = taskContent.getText().toString().trim();
		String missionTarget = taskTarget.getText().toString().trim();
		String missionStartDate = startDate.getText().toString().trim();
		String missionEndDate = endDate.getText().toString().trim();

		if (Utils.equalsIgnoreCase2(missionName, "")) {
			Popup_AlertDialog.showContextMessage(activity, activity.getString(R.string.str_validate_missionName));
			taskName.requestFocus();
			return false;
		}

		if (Utils.equalsIgnoreCase2(missionContent, "")) {
			Popup_AlertDialog.showContextMessage(activity, activity.getString(R.string.str_validate_missionContent));
			taskContent.requestFocus();
			return false;
		}

		if (Utils.equalsIgnoreCase2(missionTarget, "")) {
			Popup_AlertDialog.showContextMessage(activity, activity.getString(R.string.str_validate_missionTarget));
			taskTarget.requestFocus();
			return false;
		}

		if (Utils.equalsIgnoreCase2(missionStartDate, "")) {
			Popup_AlertDialog.showContextMessage(activity, activity
					.getString(R.string.str_validate_missionStart));
			startDate.requestFocus();
			return false;
		}

		if (Utils.equalsIgnoreCase2(missionEndDate, "")) {
			Popup_AlertDialog.showContextMessage(activity, activity
					.getString(R.string.str_validate_missionEnd));
			endDate.requestFocus();
			return false;
		}

		// Only a start strictly after the end fails; equal start and end dates pass.
		if (!Utils.equalsIgnoreCase2(missionStartDate, "") && !Utils.equalsIgnoreCase2(missionEndDate, "")) {
			Date startDate = DateConvert.parseFlexibleDate(missionStartDate);
			Date endDate = DateConvert.parseFlexibleDate(missionEndDate);
			if (startDate.after(endDate)) {
				Popup_AlertDialog.showContextMessage(activity, activity
						.getString(R.string.str_validate_before));
				return false;
			}
		}
		return true;
	}

	
	@Override
	public void onClick(View v) {
		Date selectedDate;
		switch(v.getId())
		{
		
		
	
		case R.id.imvChooseStartDate:
		case R.id.tvStartDate:
			// The label's current text preselects the calendar day. Any open calendar is dismissed
			// first so only one exists, and this popup is passed as the listener that receives the
			// pick.
			selectedDate = DateConvert.parseDate(startDate.getText().toString(),activity);
			if (calendarGrid != null) {
				calendarGrid.dismiss();
			}
			calendarGrid = new CalendarGridCustom();
			calendarGrid.show(activity, GlobalInfo.TYPE_START_DATE, selectedDate, this);
			break;
		case R.id.imvChooseEndDate:
		case R.id.tvEndDate:
			selectedDate = DateConvert.parseDate(endDate.getText().toString(),activity);
			if (calendarGrid != null) {
				calendarGrid.dismiss();

			}
			calendarGrid = new CalendarGridCustom();
			calendarGrid.show(activity, GlobalInfo.TYPE_END_DATE, selectedDate, this);
			break;
		case R.id.tv_cancel:
			dismiss();
			break;
		case R.id.tv_add:
			if(validateInput())
		{
			String missionName = taskName.getText().toString().trim();
			String missionContent = taskContent.getText().toString().trim();
			String missionTarget = taskTarget.getText().toString().trim();
			String missionStartDate = startDate.getText().toString().trim();
			String missionEndDate = endDate.getText().toString().trim();
			
			// A new object is built from the trimmed fields instead of editing the mission given
			// to the constructor.
			NewMissionObj mission = new NewMissionObj();
			mission.setName(missionName);
			mission.setContent(missionContent);
			mission.setTarget(missionTarget);
			mission.setStartDate(missionStartDate);
			mission.setEndDate(missionEndDate);
			mission.setPerformUnits(performUnits);
			
			// Before handing over, copies each coordinating unit's text from the content EditText
			// in its holder into the unit itself, so typed notes reach the listener.
			for (int i = 0; i < coordinationUnits.size(); i++) {
				String content = ((UnitObj) coordinationUnits.get(i)).getHolder().contentEdit.getText().toString()
						.trim();
				((UnitObj) coordinationUnits.get(i)).setContent(content);
			}
			
			mission.setCoordinationUnits(coordinationUnits);
				
			// The listener is notified before dismissal; if validation fails, nothing is sent and
			// the dialog stays open.
			listener.onMissionAdded(mission);
			dismiss();
		}
			break;
		case R.id.img_don_vi_phoi_hop:
			
			// When CreateConclusionActivity.departId differs from the snapshot, the snapshot is
			// updated and both cached pickers are dropped, so new ones are built with the new
			// value.
			if(!conclusionType.equals(CreateConclusionActivity.departId))
			{
				conclusionType = CreateConclusionActivity.departId;
				if(coordinationPopup!=null)
					coordinationPopup = null;
				performPopup = null;
			}
				
			// A change made through the perform adapter makes the coordination picker stale, since
			// it was built from performUnits; the flag is reset once handled.
			if(performAdapter.isDataChanged())
			{
				coordinationPopup = null;
				performAdapter.setDataChanged(false);
			}
				
			if (coordinationPopup == null) {
			
				coordinationPopup =	new Popup_Unit_Coordination(activity, performUnits, conclusionType, this, coordinationUnits);
		
			}
			
			// Called on every click, whether the picker is new or cached, so it reflects the
			// current coordination list.
			coordinationPopup.refreshSelection(coordinationUnits);
			break;
		case R.id.img_don_vi_thuc_hien:
			// Mirrors the coordination case: edits made through the coordination adapter force a
			// new perform picker.
			if(coordinationAdapter.isDataChanged())
			{
				performPopup = null;
				coordinationAdapter.setDataChanged(false);
			}
			
				if(performPopup==null)
				{
					performPopup = new Popup_Unit_Perform(activity, conclusionType, coordinationUnits, 
							this, performUnits);
				}
				performPopup.setSelectedUnits(performUnits);
				break;
		}
	}

	/**
	 * Re-applies the 90% sizing to the latest dialog using the static activity's metrics, and does
	 * nothing if no dialog has been shown.
	 */
	public static void resizeDialog() {
		if (popupDialog != null) {
			
			DisplayMetrics displaymetrics = activity.getResources().getDisplayMetrics();

			int width = displaymetrics.widthPixels;
			int height = displaymetrics.heightPixels;
			popupDialog.getWindow().setLayout(width * 90 / 100, height * 90 / 100);
			popupDialog.getWindow().setGravity(Gravity.CENTER);
		}
	}
	
	@Override
	public void onEvent(int eventType, Object data) {
		// event code sent by the calendar when a date is picked
		if (eventType == 158111109) {
			
			// CalendarGridCustom.currentType, set by the picker opened in onClick, decides which
			// label receives the date.
			if (CalendarGridCustom.currentType.equals(GlobalInfo.TYPE_START_DATE)) {
				Date date = (Date) data;
				Calendar cal = Calendar.getInstance(Locale.getDefault());
				cal.setTime(date);
				// Builds day/month/year with no zero padding; Calendar.MONTH is zero-based, so day
				// 5 with MONTH 2 yields "5/3/" followed by the year.
				String ngayHieuLuc = String.valueOf(cal.get(Calendar.DAY_OF_MONTH)) + "/" + String.valueOf(cal.get(Calendar.MONTH) + 1) + "/"
						+ String.valueOf(cal.get(Calendar.YEAR));
				startDate.setText(ngayHieuLuc);
			}
			if (CalendarGridCustom.currentType.equals(GlobalInfo.TYPE_END_DATE)) {
				Date date = (Date) data;
				Calendar cal = Calendar.getInstance(Locale.getDefault());
				cal.setTime(date);
				String ngayHan = String.valueOf(cal.get(Calendar.DAY_OF_MONTH)) + "/" + String.valueOf(cal.get(Calendar.MONTH) + 1) + "/"
						+ String.valueOf(cal.get(Calendar.YEAR));
				endDate.setText(ngayHan);
			}
			// Closes the picker after either label is updated.
			calendarGrid.dismiss();
		}
		
	}

	/**
	 * Lets each multi-line field keep its own touch gestures inside the scroll view. show() does
	 * not call this, and it needs the views from initViews, so it only works when a caller invokes
	 * it after show().
	 */
	public void bindTouchListeners() {
		taskName.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId() == R.id.edTaskName) {
					// Asks the parent not to intercept while the finger is down and releases on
					// ACTION_UP; ACTION_MASK strips the pointer-index bits so the comparison also
					// matches multi-touch events.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				return false;
			}
		});
		taskTarget.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId() == R.id.edTaskTarget) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				return false;
			}
		});
		taskContent.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId() == R.id.edTaskContent) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onUnitsSelected(int coordinationOrPerform, List u) {

		// 0: units that perform, 1: coordinating units
		if (coordinationOrPerform == 0) {
			// The same list objects given to the adapters are cleared and refilled rather than
			// replaced, then the adapter is told to redraw; codes other than 0 and 1 are ignored.
			performUnits.clear();
			performUnits.addAll(u);
			performAdapter.notifyDataSetChanged();

		} else if (coordinationOrPerform == 1) {

			coordinationUnits.clear();
			coordinationUnits.addAll(u);
			coordinationAdapter.notifyDataSetChanged();

		}
	}

	@Override
	public void onUnitsDeselected(int coordinationOrPerform,
			List u) {
		
	}
	/**
	 * Does nothing if show() has never run; otherwise it closes the latest dialog.
	 */
	public void dismiss()
	{
		if(popupDialog!=null)
			popupDialog.dismiss();
	}
}
