package com.jalrolix.voffice.document.detail;

import android.app.Activity;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.callback.ItemClickListener;
import com.callback.OnRefreshListener;
import com.sign.core.OnSignListener;
import com.jalrolix.popup.PopupProcessedDetail;
import com.jalrolix.voffice.document.FieldDocument;
import com.jalrolix.voffice.listnener.ClickDownloadFileListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.SignListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentDetailActivity extends Activity implements View.OnClickListener, View.OnLongClickListener, ItemClickListener, OnRefreshListener, OnSignListener,
		DocumentPopupListUser.RecoverListener, ClickDownloadFileListener, ConnectServiceListener, SignListener {
	
	static final int REQUEST_CODE = 115;
	public static ArrayList itemList;
	Activity activity;
	DocumentDetailObject detailObject;
	
	String currentOwnerId;
	

	public static String currentCode = "";
	PopupProcessedDetail processedDetailPopup;
	private TextView titleView;
	private ImageView attachIcon;

	/**
	 * Copies response fields into detailObject, storing "" for each missing key. detailObject,
	 * titleView and activity must already be non-null.
	 */
	private void bindDetailFromJson(JSONObject json) {
		
		// A JSONException from any getString skips every later field. Fields set before the
		// failure keep their new values, and the title may stay hidden.
		try {
			detailObject.setPriority(json.has("receiveDate") ? json.getString("receiveDate") : "");
			detailObject.setNote(json.has("unitMoney") ? json.getString("unitMoney") : "");
			// amount is shown in US currency format without the dollar sign
			if (json.has("tranferMoney")) {
				String rawbody = json.getString("tranferMoney");
				NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
				double parsedValue = 0;
				try{
					parsedValue = Double.parseDouble(rawbody);
				} catch (Exception e){
					e.printStackTrace();
				}
				
		        // A missing or unparsable amount is formatted from 0, so the comment becomes
		        // "0.00" rather than staying empty. For example, "1234.5" is formatted as
		        // "$1,234.50" and stored as "1,234.50".
		        String moneyString = formatter.format(parsedValue);
		        detailObject.setComment(moneyString.replace("$", ""));
			} else {
				detailObject.setComment("");
			}
			detailObject.setUrgency(json.has(FieldDocument.stateNumber) ? json.getString(FieldDocument.stateNumber) : "");
			detailObject.setStatus(json.has(FieldDocument.deadlineDate) ? json.getString(FieldDocument.deadlineDate) : "");
			detailObject.setAuthor(json.has(FieldDocument.isCorporation) ? json.getString(FieldDocument.isCorporation) : "");
			detailObject.setSendTo(json.has(FieldDocument.officeSender) ? json.getString(FieldDocument.officeSender) : "");
			detailObject.setOrganization(json.has(FieldDocument.code) ? json.getString(FieldDocument.code) : "");
			detailObject.setDescription(json.has("documentId") ? json.getString("documentId") : "");
			detailObject.setReceiver(json.has(FieldDocument.content) ? json.getString(FieldDocument.content) : "");
			detailObject.setTitle(json.has(FieldDocument.title) ? json.getString(FieldDocument.title) : "");
			// This reads the title back from detailObject, so setTitle must run before it.
			titleView.setText(Html.fromHtml(activity.getResources().getString(com.jalrolix.hoaphat.R.string.document_detail_title, detailObject.getTitle())));
			titleView.setVisibility(View.VISIBLE);
			detailObject.setLocation(json.has(FieldDocument.isArrive) ? json.getString(FieldDocument.isArrive) : "");
			detailObject.setContent(json.has(FieldDocument.signer) ? json.getString(FieldDocument.signer) : "");

			detailObject.setRecipient(json.has("areaId") ? json.getString("areaId") : "");
			detailObject.setSender(json.has("area") ? json.getString("area") : "");
			detailObject.setExtra(json.has(FieldDocument.publicerId) ? json.getString(FieldDocument.publicerId) : "");
			if (json.has(FieldDocument.promulgateDateAlt)) {
				
				String time = json.getString(FieldDocument.promulgateDateAlt);
				// Only the first 10 characters are kept. A value of 10 or fewer characters is
				// stored unchanged.
				if (time.length() > 10) {
					time = time.substring(0, 10);
				}
				detailObject.setDepartment(time);
			} else {
				detailObject.setDepartment("");
			}
			detailObject.setOwner(json.has(FieldDocument.statusNumber) ? json.getString(FieldDocument.statusNumber) : "");
			detailObject.setCreatedBy(json.has(FieldDocument.registerNumber) ? json.getString(FieldDocument.registerNumber) : "");
			detailObject.setGroup(json.has(FieldDocument.receivedPlace) ? json.getString(FieldDocument.receivedPlace) : "");
			detailObject.setFileName(json.has(FieldDocument.toDate) && json.getString(FieldDocument.toDate).length() >= 10 ? json.getString(FieldDocument.toDate).substring(0, 10) : "");
			detailObject.setModifiedTime(json.has(FieldDocument.isLock) ? json.getString(FieldDocument.isLock) : "");
			detailObject.setId(json.has(FieldDocument.documentExtra) ? json.getString(FieldDocument.documentExtra) : "");
			detailObject.setDocId(json.has(FieldDocument.isForwardAgent) ? json.getString(FieldDocument.isForwardAgent) : "");
			detailObject.setVersion(json.has(FieldDocument.creatorIdKey) ? json.getString(FieldDocument.creatorIdKey) : "");
			detailObject.setEditor(json.has(FieldDocument.url) ? json.getString(FieldDocument.url) : "");
			detailObject.setLanguage(json.has(FieldDocument.incomingNumber) ? json.getString(FieldDocument.incomingNumber) : "");
			detailObject.setFolderName(json.has("staffName") ? json.getString("staffName") : "");
			detailObject.setFileType(json.has(FieldDocument.staffEmail) ? json.getString(FieldDocument.staffEmail) : "");
			detailObject.setFilePath(json.has(FieldDocument.staffMobile) ? json.getString(FieldDocument.staffMobile) : "");
			// readFlag defaults to "0" where every other field defaults to "".
			detailObject.setReadFlag(json.has("stypeId") ? json.getString("stypeId") : "0");
			detailObject.setRemark(json.has("priorityId") ? json.getString("priorityId") : "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// converts a dp value to pixels
	private int countOwnerReceivers(int position) {
		// The int cast truncates toward zero. For example, 3 dp at density 1.5 gives 4.5, stored
		// as 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, position, getResources().getDisplayMetrics());
	}
}
