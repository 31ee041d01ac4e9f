/*
 * Shows the details of one calendar entry, received as a CalendarDTOView under the intent extra
 * "oject", and lets the user share it by email. onCreate applies the language and binds the views.
 * It then fills each value field, choosing the meeting-time or work-time layout by whether the
 * start work time is empty, and shows empty fields as a placeholder in italic gray. onClick
 * handles the back icon and the send-mail icon; the send-mail path builds a plain-text body from
 * the same entry and passes it to sendEmail. getDayName turns the day-of-week string into a
 * localized name when the English preference is set.
 */
package com.jalrolix.voffice.calendar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.StringUtil;
import com.jalrolix.voffice.utils.Utils;

import java.io.Serializable;

/**
 * Màn hình chi tiết lịch họp new
 *
 */
public class Calendar_Detail_ActivityNew extends Activity implements View.OnClickListener, View.OnLongClickListener {
	private TextView beginTimeView;
	private TextView endTimeView;
	private TextView dayView;
	private TextView dateView;
	private TextView locationLabel;
	private TextView agendaValue;
	private TextView titleLabel;
	private TextView titleValue;
	private TextView scopeValue;
	private TextView roomValue;
	private TextView participantsValue;
	private TextView chairmanValue;
	private TextView preparerValue;
	private ImageView sendMailIcon;
	private ImageView backIcon;
	/**
	 * Entry being shown; stays null when the intent has no "oject" extra, in which case onCreate
	 * leaves every value field as inflated and the send-mail click does nothing.
	 */
	private CalendarDTOView calendarItem;
	public static int mode = 2;
	private static Calendar_Detail_ActivityNew instance;
	Context context;
	private TextView workStartTimeView;
	private TextView workEndTimeView;
	LinearLayout meetingTimeLayout;
	LinearLayout workTimeLayout;
	public static Bundle bundle;

	public static Calendar_Detail_ActivityNew getInstance() {
		if (instance == null) {
			instance = new Calendar_Detail_ActivityNew();
		}
		return instance;
	}

	/**
	 * Makes the view bold on the given typeface (null means the default family) and sets its
	 * color; onCreate uses it for the begin, end, day and date views.
	 */
	private void initTextStyle(Typeface textStyle, int color, TextView valueField){
		valueField.setTypeface(textStyle, Typeface.BOLD);
		valueField.setTextColor(color);
	}

	/**
	 * Opens a chooser for an ACTION_SEND intent of type message/rfc822, so mail apps are offered.
	 * The subject is a localized label followed by the meeting subject in double quotes, e.g.
	 * Budget becomes label + "Budget" in quotes. When no app can take the intent, a long toast is
	 * shown instead.
	 */
	private void sendEmail(String subject, String toEmail, String content){
		Intent email = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
		email.setType("message/rfc822");
		email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.txt_subject_send_mail_calendar) + "\"" + subject + "\"");
		email.putExtra(Intent.EXTRA_TEXT, content);

		try{
			startActivity(Intent.createChooser(email, getResources().getString(R.string.choose_an_email)));
		}catch(ActivityNotFoundException e){
			Toast.makeText(this, getResources().getString(R.string.no_email_client), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * True for null or for text that is empty after trim, e.g. "  " gives true and " a " gives
	 * false.
	 */
	public static boolean isBlank(String object){
		return object == null || "".equals(object.trim());
	}

	@Override
	public void onBackPressed(){
		// Finishes first, then lets the superclass handle back, then replaces the exit animation
		// with slide_in2/slide_out2, the same pair the back icon uses in onClick.
		closeScreen();
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
	}

	@Override
	public void onClick(View view){
		switch(view.getId()){
			case R.id.ic_back:
				finish();
				overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
				break;
			case R.id.imgSendMail:
				// Without an entry there is nothing to send, so the click is ignored.
				if(calendarItem == null){
					break;
				}
				String keyBreadLine = getResources().getString(R.string.text_Enter);
				String message = getResources().getString(R.string.lable_infor_sedmail_calendar);
				String time = getResources().getString(R.string.task_item_time);
				String dcit = getResources().getString(R.string.calendar_detail_dia_diem) + " ";
				String chutri = getResources().getString(R.string.calendar_detail_nguoichutri);
				String nguoichuban = getResources().getString(R.string.calendar_detail_nguoichuanbi);
				String cvChuanBi = getResources().getString(R.string.calendar_detail_cv_chuanbi);
				String thanhphanthamgia = getResources().getString(R.string.calendar_detail_thanhphanthamgia);
				// Reads the English preference, default false; it picks the day format in the same
				// way as onCreate.
				boolean english = Utils.getBooleanPrefFrom(this, getResources().getString(R.string.english_text), false);
				String dayName;
				// English uses getDayName, e.g. "2" gives strDay2; otherwise the
				// calendar_dayofweek label is followed by the raw number, e.g. label + "3".
				if(english){
					dayName = getDayName(calendarItem.getDayOfWeek());
				}else{
					dayName = getResources().getString(R.string.calendar_dayofweek) + calendarItem.getDayOfWeek();
				}
				// Body layout: two line breaks (text_Enter), the intro message, the subject, then
				// each section as label + value, separated by two line breaks.
				StringBuffer str = new StringBuffer();
				str.append(keyBreadLine).append(keyBreadLine);
				str.append(message).append(keyBreadLine).append(keyBreadLine);
				//title
				str.append(calendarItem.getSubject()).append(keyBreadLine)
						.append(keyBreadLine).append(keyBreadLine);
				// Duration is expected as start-end: the first two pieces of splitting on "-"
				// become the start and end, e.g. "08:00-10:00" gives "08:00 - 10:00", followed by
				// the day name and the meeting date.
				String day = calendarItem.getMeetingDate();
				//time
				str.append(time + calendarItem.getDuration().split("-")[0] + " - " + calendarItem.getDuration().split("-")[1] + " " + dayName + ", " + day)
						.append(keyBreadLine).append(keyBreadLine);
				//address
				str.append(dcit).append(calendarItem.getRoomName()).append(keyBreadLine)
						.append(keyBreadLine);
				//chairman
				str.append(chutri).append(calendarItem.getPresident()).append(keyBreadLine)
						.append(keyBreadLine);
				//preparer
				String supporter = calendarItem.getSupporter() == null ? "" : calendarItem.getSupporter();
				// Supporter was mapped from null to empty just above, because StringBuffer.append
				// of a null String writes the text "null"; the preparation work below gets the
				// same mapping.
				str.append(nguoichuban).append(supporter).append(keyBreadLine)
						.append(keyBreadLine);
				//preparation work
				String meetingTask = calendarItem.getPreMeetingTask() == null ? "" : calendarItem.getPreMeetingTask();
				str.append(cvChuanBi).append(meetingTask).append(keyBreadLine)
						.append(keyBreadLine);
				//participants
				StringBuffer duration = new StringBuffer();
				// A null participant list adds nothing. When Utils.startsWith reports that the
				// text begins with "-", a line break is put in front, so the dash list starts on
				// its own line under the label.
				if(calendarItem.getParticipant() == null){
					duration.append("");
				}else{
					duration.append(calendarItem.getParticipant());
					if(Utils.startsWith(duration.toString(), "-")){
						duration.insert(0, keyBreadLine);
					}
				}
				str.append(thanhphanthamgia).append(duration).append(keyBreadLine);
				// The body is built entirely from calendarItem; the subject goes separately into
				// sendEmail's quoted subject line.
				sendEmail(calendarItem.getSubject(), "mail", str.toString());
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// Reapplies the language after a configuration change, so the language chosen in the app
		// stays in force.
		Utils.applyLanguage(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		// Called before setContentView, so whatever it changes is in place when the layout is
		// inflated.
		Utils.applyLanguage(this);
		setContentView(R.layout.calendar_detail_layout_new);
		context = this;
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			// Cast to CalendarDTOView; a Serializable of any other type under this key would throw
			// ClassCastException.
			Serializable object = extras.getSerializable("oject");
			if(object != null){
				calendarItem = (CalendarDTOView) object;
			}
		}
		titleValue = (TextView) findViewById(R.id.calendar_detail_tieude_value);
		chairmanValue = (TextView) findViewById(R.id.calendar_detail_nguoichutri_value);
		preparerValue = (TextView) findViewById(R.id.calendar_detail_nguoichuanbi_value);
		roomValue = (TextView) findViewById(R.id.calendar_detail_phonghop_value);
		participantsValue = (TextView) findViewById(R.id.calendar_detail_thanhphanthamgia_value);
		scopeValue = (TextView) findViewById(R.id.calendar_detail_phamvi_value);
		agendaValue = (TextView) findViewById(R.id.calendar_detail_daumoi_value);
		meetingTimeLayout = (LinearLayout) findViewById(R.id.layout_timeMeeting);
		workTimeLayout = (LinearLayout) findViewById(R.id.layout_timeWoork);
		workStartTimeView = (TextView) findViewById(R.id.tv_startWoorkTime);
		workEndTimeView = (TextView) findViewById(R.id.tv_endWoorkTime);
		locationLabel = (TextView) findViewById(R.id.tv_lable_dia_diem);
		beginTimeView = (TextView) findViewById(R.id.tv_lich_begin_time);
		// Begin, end, day and date views share one look: bold in COLOR_BUTTON.
		initTextStyle(null, getResources().getColor(R.color.COLOR_BUTTON), beginTimeView);
		endTimeView = (TextView) findViewById(R.id.tv_lich_end_time);
		initTextStyle(null, getResources().getColor(R.color.COLOR_BUTTON), endTimeView);
		dayView = (TextView) findViewById(R.id.tv_calendar_ditail_day);
		initTextStyle(null, getResources().getColor(R.color.COLOR_BUTTON), dayView);
		dateView = (TextView) findViewById(R.id.tv_calendar_ditail_date);
		initTextStyle(null, getResources().getColor(R.color.COLOR_BUTTON), dateView);
		titleLabel = (TextView) findViewById(R.id.calendar_detail_tv_title);
		backIcon = (ImageView) findViewById(R.id.ic_back);

		sendMailIcon = (ImageView) findViewById(R.id.imgSendMail);
		// The icon takes both listeners: a click sends mail and a long click shows a hint.
		sendMailIcon.setOnClickListener(this);
		sendMailIcon.setOnLongClickListener(this);
		titleLabel.setText(getResources().getString(R.string.calendar_detail_title).toUpperCase());
		backIcon.setOnClickListener(this);
		if(calendarItem != null){
			// Placeholder shown in italic gray for any field that has no value.
			String itemEmpty = getResources().getString(R.string.text_EmptyValue);
			boolean english = Utils.getBooleanPrefFrom(this, getResources().getString(R.string.english_text), false);

			// The subject counts as present only when it is non-blank after trim; otherwise the
			// placeholder is shown.
			if(calendarItem.getSubject() !=  null && calendarItem.getSubject().trim().equals("") == false){
				titleValue.setText(calendarItem.getSubject());
				titleValue.setTypeface(null, Typeface.NORMAL);
				titleValue.setTextColor(getResources().getColor(R.color.TextColorContenCommon));
			}else{
				//neu bi trong thi hien thi empty value
				titleValue.setText(itemEmpty);
				titleValue.setTypeface(null, Typeface.ITALIC);
				titleValue.setTextColor(getResources().getColor(R.color.TextColorTitleCommon_Gray_New));
			}

			if(english){
				dayView.setText(getDayName(calendarItem.getDayOfWeek()));
			}else{
				dayView.setText(getResources().getString(R.string.calendar_dayofweek) + calendarItem.getDayOfWeek());
			}
			//work time
			if(calendarItem.getStartWorkTime().equals("")){
				// An empty start work time marks a meeting: the meeting layout shows the date, and
				// the begin and end are taken from the two pieces of duration split on "-".
				meetingTimeLayout.setVisibility(View.VISIBLE);
				workTimeLayout.setVisibility(View.GONE);
				dateView.setText(calendarItem.getMeetingDate());
				beginTimeView.setText(calendarItem.getDuration().split("-")[0]);
				endTimeView.setText(calendarItem.getDuration().split("-")[1]);
			}else{
				// Otherwise it is a work item: the title becomes the work title, both times go
				// into workStartTimeView as "start - end", e.g. "08:00 - 17:00", and the separate
				// end view is hidden.
				titleLabel.setText(getResources().getString(R.string.calendar_detail_title_woork).toUpperCase());
				meetingTimeLayout.setVisibility(View.GONE);
				workTimeLayout.setVisibility(View.VISIBLE);
				workStartTimeView.setText(calendarItem.getStartWorkTime() + " - " + calendarItem.getEndWorkTime());
				workEndTimeView.setVisibility(View.GONE);
				locationLabel.setText(getResources().getString(R.string.calendar_detail_dia_diem));
			}
			//check empty truong hop null, or empty
			if(StringUtil.isNullOrEmpty(calendarItem.getPresident())){
				// This field and the next five follow one rule: when StringUtil.isNullOrEmpty
				// holds, the placeholder is shown in italic gray; otherwise the value is shown in
				// normal style with the content color. scopeValue shows preMeetingTask and
				// agendaValue shows the note.
				chairmanValue.setText(itemEmpty);
				chairmanValue.setTypeface(null, Typeface.ITALIC);
				chairmanValue.setTextColor(getResources().getColor(R.color.TextColorTitleCommon_Gray_New));
			}else{
				chairmanValue.setText(calendarItem.getPresident());
				chairmanValue.setTypeface(null, Typeface.NORMAL);
				chairmanValue.setTextColor(getResources().getColor(R.color.TextColorContenCommon));
			}

			if(StringUtil.isNullOrEmpty(calendarItem.getSupporter())){
				preparerValue.setText(itemEmpty);
				preparerValue.setTypeface(null, Typeface.ITALIC);
				preparerValue.setTextColor(getResources().getColor(R.color.TextColorTitleCommon_Gray_New));
			}else{
				preparerValue.setText(calendarItem.getSupporter());
				preparerValue.setTypeface(null, Typeface.NORMAL);
				preparerValue.setTextColor(getResources().getColor(R.color.TextColorContenCommon));
			}

			if(StringUtil.isNullOrEmpty(calendarItem.getRoomName())){
				roomValue.setText(itemEmpty);
				roomValue.setTypeface(null, Typeface.ITALIC);
				roomValue.setTextColor(getResources().getColor(R.color.TextColorTitleCommon_Gray_New));
			}else{
				roomValue.setText(calendarItem.getRoomName());
				roomValue.setTypeface(null, Typeface.NORMAL);
				roomValue.setTextColor(getResources().getColor(R.color.TextColorContenCommon));
			}

			if(StringUtil.isNullOrEmpty(calendarItem.getParticipant())){
				participantsValue.setText(itemEmpty);
				participantsValue.setTypeface(null, Typeface.ITALIC);
				participantsValue.setTextColor(getResources().getColor(R.color.TextColorTitleCommon_Gray_New));
			}else{
				participantsValue.setText(calendarItem.getParticipant());
				participantsValue.setTypeface(null, Typeface.NORMAL);
				participantsValue.setTextColor(getResources().getColor(R.color.TextColorContenCommon));
			}

			if(StringUtil.isNullOrEmpty(calendarItem.getPreMeetingTask())){
				scopeValue.setText(itemEmpty);
				scopeValue.setTypeface(null, Typeface.ITALIC);
				scopeValue.setTextColor(getResources().getColor(R.color.TextColorTitleCommon_Gray_New));
			}else{
				scopeValue.setText(calendarItem.getPreMeetingTask());
				scopeValue.setTypeface(null, Typeface.NORMAL);
				scopeValue.setTextColor(getResources().getColor(R.color.TextColorContenCommon));
			}

			if(StringUtil.isNullOrEmpty(calendarItem.getNote())){
				agendaValue.setText(itemEmpty);
				agendaValue.setTypeface(null, Typeface.ITALIC);
				agendaValue.setTextColor(getResources().getColor(R.color.TextColorTitleCommon_Gray_New));
			}else{
				agendaValue.setText(calendarItem.getNote());
				agendaValue.setTypeface(null, Typeface.NORMAL);
				agendaValue.setTextColor(getResources().getColor(R.color.TextColorContenCommon));
			}
		}
	}

	@Override
	public boolean onLongClick(View view){
		// Shows the send-mail hint above the pressed view; returning true consumes the long press,
		// so onClick does not also fire.
		Utils.showToastAbove(this, getResources().getString(R.string.title_send_mail), view);
		return true;
	}

	/**
	 * "2" to "7" map to strDay2 to strDay7, and "1" maps to strDaycn; any other string gives "",
	 * e.g. "8" yields an empty day name.
	 */
	public String getDayName(String input){
		String result = "";

		if(input.equals(String.valueOf(2))){
			result = getResources().getString(R.string.strDay2);
		}else if(input.equals(String.valueOf(3))){
			result = getResources().getString(R.string.strDay3);
		}else if(input.equals(String.valueOf(4))){
			result = getResources().getString(R.string.strDay4);
		}else if(input.equals(String.valueOf(5))){
			result = getResources().getString(R.string.strDay5);
		}else if(input.equals(String.valueOf(6))){
			result = getResources().getString(R.string.strDay6);
		}else if(input.equals(String.valueOf(7))){
			result = getResources().getString(R.string.strDay7);
		}else if(input.equals(String.valueOf(1))){
			result = getResources().getString(R.string.strDaycn);
		}

		return result;
	}

	private void closeScreen(){
		finish();
	}
}
