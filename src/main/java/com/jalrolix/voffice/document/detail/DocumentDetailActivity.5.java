package com.jalrolix.voffice.document.detail;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.base.ItemClickListener;
import com.base.OnRefreshListener;
import com.sign.api.ExpandableHeader;
import com.sign.api.OnSignListener;
import com.linearlistview.LinearListView;
import com.jalrolix.adapter.TaskFromMissAdapter;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.TaskFromMissObj;
import com.jalrolix.popup.PopupProcessedDetail;
import com.jalrolix.popup.Popup_Comment_AlertDialog;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.document.DocumentDTOView;
import com.jalrolix.voffice.document.DocumentRequest;
import com.jalrolix.voffice.listnener.ClickDownloadFileListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.DocListener;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.WorkAdapter;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentDetailActivity extends Activity implements
		View.OnClickListener, View.OnLongClickListener, ItemClickListener, OnRefreshListener, OnSignListener,
		DocumentPopupListUser.RecoverListener,
		ClickDownloadFileListener, ConnectServiceListener, SignListener {

	public static DocListener docListener;
	public static final int MODE_PROCESS = 2;
	static final int REQUEST_CODE = 115;//File picker request code
	public static ArrayList allReceivers;
	public static boolean hasAttachment;
	public static boolean isFileOpened;
	static boolean isInForeground;
	public static String currentCode = "";

	private LinearLayout layoutAttach;
	private TextView tvInfoDocumentDetail;
	private TextView tvChiDao;
	private TextView tvAttachCount;
	private TextView tvAttachFollowDocCount;
	private TextView tvListUserSignCount;
	private TextView tvUserDemoSignInfoCount;
	private TextView tvUserFashingSignInfoCount;
	private TextView tvListTaskCount;
	private TextView tvListDepartCount;
	List groupReceiverList;
	List groupReceivedList;
	//Danh sach user
	private ListView listViewReceiver;
	private ListView groupReceiverListView;
	private ListView listViewGroup;
	private ListView attachListView;
	private ListView commentListView;
	private ListView approverListView;
	private LinearListView linearListSign;
	private boolean isFileLoaded;
	Activity activity;
	List attachFiles;
	List commentFiles;
	List comments;
	List approvers;
	private TextView countApprovers;
	private TextView commentCountText;
	private TextView signerHint;
	private TextView moreCommentsText;
	private TextView senderText;
	private TextView moneyText;
	private TextView signerText;
	private TextView dateText;
	private TextView taskCountText;
	private TextView tvListMissionCount;
	String documentId;
	DocumentDetailObject detailObject;
	//Adapter
	FileAttackAdapter fileAttackAdapter;
	private TaskCreateAdapter taskCreateAdapter;
	private GroupReceiverAdapter groupReceiverAdapter;
	private UserReceiverAdapter userReceiverAdapter;
	List attachFileList;
	private List extraList;
	DocumentDTOView documentDTOView;
	private TaskFromMissAdapter taskFromMissAdapter;
	ArrayList taskFromMissList;
	private WorkAdapter workAdapter;
	private SignAdapter attachAdapter;
	private SignAdapter signAdapter2;
	private SignAdapter commentAdapter;
	private SignAdapter approverAdapter;
	private ExpandableLayout expandApprover;
	private ExpandableLayout expandSigner;
	private ExpandableLayout expandComment;
	private ExpandableLayout expandExtent;
	private ExpandableLayout expandApproverHeader;
	private ExpandableLayout expandLabel;
	private ExpandableLayout expandTask;
	List attachList;
	private boolean isLoading2;
	ArrayList seeAllItems;
	private DocumentAttackAdapter documentAttackAdapter;
	ArrayList attackFiles;
	String currentOwnerId;
	PopupProcessedDetail processedDetailPopup;
	ExpandableHeader loadingDialog;
	RelativeLayout bottomLayout;
	private ImageView attachIcon;
	private ImageView imgMobile;
	private ImageView imgSign3;
	private ImageView imgMailSign;
	private ImageView imgSign5;
	private ImageView imgMobileSign;
	private ImageView imgSeeAll;

	/**
	 * Handle data from server
	 */
	private void fillDetailViews() {
		//If contain file attachments
		if(detailObject.getAttachFiles() != null) {
			attachFileList.addAll(detailObject.getAttachFiles());
			fileAttackAdapter.notifyDataSetChanged();
			
			// Stops at the first main file. hasAttachment is only ever set to true here, never
			// back to false.
			for (int i = 0; i < attachFileList.size(); i++) {
				if (((FileObject)attachFileList.get(i)).isMainFile()) {
					hasAttachment = true;
					
				 break;
				}
			}
	 
		}
		
		if (detailObject.getAttachDocuments() != null) {
			attackFiles.addAll(detailObject.getAttachDocuments());
			documentAttackAdapter.notifyDataSetChanged();
		}
		groupReceivedList.addAll(detailObject.getUserReceivers());
		userReceiverAdapter.notifyDataSetChanged();
		if (groupReceivedList.size() > 0)
			linearListSign.setVisibility(View.VISIBLE);
		else
			linearListSign.setVisibility(View.GONE);
		
		//If contain task
		if(detailObject.getCreatedTasks() != null) {
			extraList.addAll(detailObject.getCreatedTasks());
			taskCreateAdapter.notifyDataSetChanged();
			
			int totalHeight = 0;
			// The ListView gets a fixed height equal to the sum of its measured rows, so every row
			// shows at once. Each row adds countOwnerReceivers(10), and the list adds
			// countOwnerReceivers(25) once. For example, 3 rows of 40 give 120 + 3 ×
			// countOwnerReceivers(10) + countOwnerReceivers(25).
			if (extraList.size() >= 0) {
				for (int i = 0; i < extraList.size(); i++) {
					View item = taskCreateAdapter.getView(i, null, listViewReceiver);
					item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
							View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				    totalHeight += item.getMeasuredHeight();
				    totalHeight += countOwnerReceivers(10);//Divier height
				}
				totalHeight += countOwnerReceivers(25);
				LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, totalHeight
						);
				listViewReceiver.setLayoutParams(mParam);
			}
		}
		
		groupReceiverList.addAll(detailObject.getGroupReceivers());
		groupReceiverAdapter.notifyDataSetChanged();

		ViewGroup.LayoutParams mParam2 = groupReceiverListView
				.getLayoutParams();
		mParam2.height = measureListViewHeight(groupReceiverListView);
		groupReceiverListView.setLayoutParams(mParam2);
		
		//Danh sách người ký
		if (detailObject.getSignerList() != null) {
			commentFiles.addAll(detailObject.getSignerList());
		}
		signAdapter2.notifyDataSetChanged();
		
		
		//Danh sach nguoi duyet 
		if (detailObject.getApprovers() != null) {
			// The approvers list is cleared before refilling, so it holds only the latest
			// response, while the other lists here are appended to.
			approvers.clear();
		} else {
			approvers = new ArrayList<SignObject>();
		}
		approvers.addAll(detailObject.getApprovers());
		approverAdapter.notifyDataSetChanged();
		
				
		// Same fixed-height sizing as the task list, but with countOwnerReceivers(1) per row. The
		// ListView is resized only when there is at least one approver; otherwise it keeps its old
		// params and is hidden below.
		int totalHeight = 0;
		if (approvers.size() > 0) {
			for (int i = 0; i < approvers.size(); i++) {
				View item = approverAdapter.getView(i, null, approverListView);
				item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			    totalHeight += item.getMeasuredHeight();
			    totalHeight += countOwnerReceivers(1);//Divier height
			}
			totalHeight += countOwnerReceivers(25);
			LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, totalHeight
					);
			approverListView.setLayoutParams(mParam);
		}
			
		// All approver-related sections are shown or hidden together, based only on whether
		// approvers is empty.
		if(approvers.size() <= 0) {
			expandApproverHeader.setVisibility(View.GONE);
  		expandApprover.setVisibility(View.GONE);
  		expandSigner.setVisibility(View.GONE);
			expandComment.setVisibility(View.GONE);
  	} else {
  		expandApproverHeader.setVisibility(View.VISIBLE);
  		expandApprover.setVisibility(View.VISIBLE);
  		expandSigner.setVisibility(View.VISIBLE);
			expandComment.setVisibility(View.VISIBLE);
  	}

		//Danh sách người ký kèm ý kiến
		if (commentFiles.size() > 0) {
			// The comments, demo-sign and publish-sign lists use countOwnerReceivers(1) per row
			// plus countOwnerReceivers(15) once. An empty list is hidden rather than resized.
			int totalHeight3 = 0;
			for(int i = 0; i<commentFiles.size(); i++) {
				View item = signAdapter2.getView(i, null, listViewGroup);
				item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		    totalHeight3 += item.getMeasuredHeight();
		    totalHeight3 += countOwnerReceivers(1);//Divier height
			}
			totalHeight3 += countOwnerReceivers(15);
			LinearLayout.LayoutParams mParam3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight3);
			listViewGroup.setLayoutParams(mParam3);
			
			listViewGroup.setVisibility(View.VISIBLE);
		} else {
			listViewGroup.setVisibility(View.GONE);
		}
		
		
		//Bottom menu
		if (approvers.size() > 0) {
			int imgRes = R.drawable.ic_mail_gray;
			if(detailObject.getCurrentApprover().length() > 0) {
				String currentName = detailObject.getCurrentApprover();
				String lastApproverName = ((SignObject) approvers.get(approvers.size() - 1)).getName();
				if (currentName.equals(lastApproverName)) {
					// Mail turns active only for a non-empty email. A non-empty mobile activates
					// both SMS and phone together.
					if(((SignObject) approvers.get(approvers.size() - 1)).getEmail().length() > 0)
						imgRes = R.drawable.bg_button_mail_click;
					imgMailSign.setImageResource(imgRes);		
					imgRes = R.drawable.ic_mobile_gray;
					if(((SignObject) approvers.get(approvers.size() - 1)).getMobile().length() >0) {
						imgSign5.setImageResource(R.drawable.bg_button_sms_click);
						imgRes = R.drawable.bg_button_phone_click;
					} else {
						imgSign5.setImageResource(R.drawable.ic_sms_gray);
					}
					imgMobileSign.setImageResource(imgRes);
				} else {
					imgMailSign.setImageResource(R.drawable.ic_mail_gray);
					imgSign5.setImageResource(R.drawable.ic_sms_gray);
					imgMobileSign.setImageResource(R.drawable.ic_mobile_gray);
				}
			} else {
				imgMailSign.setImageResource(R.drawable.ic_mail_gray);
				imgSign5.setImageResource(R.drawable.ic_sms_gray);
				imgMobileSign.setImageResource(R.drawable.ic_mobile_gray);
			}
			approverListView.setVisibility(View.VISIBLE);
		} else {
			imgMailSign.setImageResource(R.drawable.ic_mail_gray);
			imgSign5.setImageResource(R.drawable.ic_sms_gray);
			imgMobileSign.setImageResource(R.drawable.ic_mobile_gray);
			
			imgMailSign.setVisibility(View.GONE);
			imgSign5.setVisibility(View.GONE);
			imgMobileSign.setVisibility(View.GONE);
			approverListView.setVisibility(View.GONE);
		}
		
		// Shown here first so bindDetailInfo, called further down, can hide it again when there is
		// no current approver. Moving this line after that call would undo that decision.
		layoutAttach.setVisibility(View.VISIBLE);
		
		if (detailObject.getDemoSignInfos() != null) {
			attachFiles.addAll(detailObject.getDemoSignInfos());
		}
		attachAdapter.notifyDataSetChanged();
		if (attachFiles.size() > 0) {
			int totalHeight4 = 0;
			for(int i = 0; i<attachFiles.size(); i++) {
				View item = attachAdapter.getView(i, null, attachListView);
				item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			    totalHeight4 += item.getMeasuredHeight();
			    totalHeight4 += countOwnerReceivers(1);//Divier height
			}
			totalHeight4 += countOwnerReceivers(15);
			LinearLayout.LayoutParams mParam4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight4);
			attachListView.setLayoutParams(mParam4);
			
			attachListView.setVisibility(View.VISIBLE);
		} else {
			attachListView.setVisibility(View.GONE);
		}
		
		if (detailObject.getPublishSignInfos() != null) {
			comments.addAll(detailObject.getPublishSignInfos());
		}
		
		commentAdapter.notifyDataSetChanged();
		if (comments.size() > 0) {
			int totalHeight5 = 0;
			for(int i = 0; i<comments.size(); i++) {
				View item = commentAdapter.getView(i, null, commentListView);
				item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			    totalHeight5 += item.getMeasuredHeight();
			    totalHeight5 += countOwnerReceivers(1);//Divier height
			}
			totalHeight5 += countOwnerReceivers(15);
			LinearLayout.LayoutParams mParam5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight5);
			commentListView.setLayoutParams(mParam5);
			
			commentListView.setVisibility(View.VISIBLE);
		} else {
			commentListView.setVisibility(View.GONE);
		}
		
		//Bind info su kien
		bindDetailInfo();
		
		
		//Điều chỉnh lại button xem thêm cho nhiệm vụ
		if(seeAllItems.size() > 1){
			imgSeeAll.setVisibility(View.VISIBLE);
		}else{
			imgSeeAll.setVisibility(View.GONE);
		}
	}

	private void handleDetailResponse(ServiceResponse response) {
		String error;
		if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
			if (isLoading2) {
				dismissProgress();
			}
			// Uses the server message when it is non-empty; otherwise the generic error_connect1
			// text.
			error = (response.getMessage() != null && response.getMessage().length() > 0) ? response.getMessage() : getResources().getString(R.string.error_connect1);
			showSignConfirm(error);
		} else {
			try{
				// Parsing must come before fillDetailViews, which reads detailObject. On a JSON
				// error nothing is filled, but the progress is still dismissed below.
				parseDocumentDetail(new JSONObject(response.getData()));
				fillDetailViews();
			}catch(JSONException e) {
				e.printStackTrace();
			}
			if (isLoading2) {
				dismissProgress();
			}
		} 
		
	}

	private void bindDetailInfo() {
		String chidao = getResources().getString(R.string.no_chidao);
		// With two or more comments the first one is shown and tvChiDao is visible. With exactly
		// one it is shown but tvChiDao stays hidden. With none, the no_chidao text is kept.
		if(detailObject.getComments().size() > 1){
			tvChiDao.setVisibility(View.VISIBLE);
			chidao = ((CommentObject) detailObject.getComments().get(0)).getContent();
		}else if(detailObject.getComments().size() != 1){
			tvChiDao.setVisibility(View.GONE);
		}else{
			tvChiDao.setVisibility(View.GONE);
			chidao = ((CommentObject) detailObject.getComments().get(0)).getContent();
		}
		
		chidao = Utils.formatHtml(chidao);
		
		expandExtent.c();
		expandLabel.c();
		
		//Bind button content
		String lockText = getResources().getString(R.string.unlock);
		// Only the exact value "1" shows the lock text; everything else shows unlock.
		if(detailObject.getLockStatus().equals("1"))
			lockText = getResources().getString(R.string.lock);

		String acc = getResources().getString(R.string.text_notext);
		if(!(detailObject.getAccountName().equals("")))
			acc = detailObject.getAccountName();
		String emer = getResources().getString(R.string.text_notext);
		if(!(detailObject.getEmergency().equals("")))
			emer = detailObject.getEmergency();
		String docPublisher = getResources().getString(R.string.text_notext);
		if(!(detailObject.getPublisher().equals("")))
			docPublisher = detailObject.getPublisher();
		String docArea = getResources().getString(R.string.text_notext);
		
		// Without a sender name, the sender's mail, SMS and phone icons are hidden; they are still
		// bound below.
		if(!(detailObject.getSenderName().equals(""))) 
			docArea = detailObject.getSenderName();
		else{
			attachIcon.setVisibility(View.GONE);
			imgSign3.setVisibility(View.GONE);
			imgMobile.setVisibility(View.GONE);
		}
			
		String m = getResources().getString(R.string.text_notext);
		if(!detailObject.getPublishDate().equals("")) {
			// Keeps at most the first 10 characters; a 16-character value is cut to its first 10,
			// and shorter values are used as they are.
			m = detailObject.getPublishDate().length() > 10 ? detailObject.getPublishDate().substring(0, 10) : detailObject.getPublishDate();
		}
		String currentApproverText = getResources().getString(R.string.text_notext);
		String currentApprover = detailObject.getCurrentApprover();
		if(!currentApprover.equals(""))
			currentApproverText = detailObject.getCurrentApprover();
		
		String docPublishPlaceValue = getResources().getString(R.string.text_notext);
		String docPublishPlace = detailObject.getPublishPlace();
		if(!docPublishPlace.equals(""))
			docPublishPlaceValue = detailObject.getPublishPlace();
		
		String docSendTo = getResources().getString(R.string.text_notext);
		String sendTo = detailObject.getSendTo();
		if(!sendTo.equals("")) {
			docSendTo = detailObject.getSendTo();
		}
		
		String signUser = getResources().getString(R.string.text_notext);
		String signUserValue = detailObject.getSignUser();
		if(!signUserValue.equals(""))
			signUser = detailObject.getSignUser();
		
		String security = "";
		// A blank level gives text_security. "2" gives text_security2_doc, and any other non-blank
		// value gives text_security_doc.
		if(detailObject.getSecurityLevel().trim().length() > 0) {
			if(!detailObject.getSecurityLevel().equals("2"))
				security = getResources().getString(R.string.text_security_doc);
			else
				security = getResources().getString(R.string.text_security2_doc);
		}
		else
			security = getResources().getString(R.string.text_security);
		String urgency = getResources().getString(R.string.text_notext);
		// Only "1" to "4" map to labels. Any other non-blank value, like a blank one, keeps
		// text_notext.
		if(detailObject.getUrgency().trim().length() > 0) {
			String tmpUrgency = detailObject.getUrgency();
			if(tmpUrgency.equals("1"))
				urgency = getResources().getString(R.string.binh_thuong);
			if(tmpUrgency.equals("2"))
				urgency = getResources().getString(R.string.khan);
			if(tmpUrgency.equals("3"))
				urgency = getResources().getString(R.string.thuong_khan);
			if(tmpUrgency.equals("4"))
				urgency = getResources().getString(R.string.hoa_toc);
		}
		
		
		tvInfoDocumentDetail.setText(Html.fromHtml(activity.getResources()
				.getString(R.string.info_document_detail1,docSendTo,docPublishPlaceValue,security,urgency,acc,emer,signUser,m,docArea)));
		
		int imgRes = R.drawable.ic_mail_gray;
		//Bind email icon
		if(detailObject.getSenderEmail().length() >0)
			imgRes = R.drawable.bg_button_mail_click;
		attachIcon.setImageResource(imgRes);
		
		//Bind mobile icon
		imgRes = R.drawable.ic_mobile_gray;
		if(detailObject.getSenderMobile().length() >0){
			imgSign3.setImageResource(R.drawable.bg_button_sms_click);
			imgRes = R.drawable.bg_button_phone_click;
		}else{
			imgSign3.setImageResource(R.drawable.ic_sms_gray);
		}
		imgMobile.setImageResource(imgRes);
		
		senderText.setText(Html.fromHtml(activity.getResources()
				.getString(R.string.info_document_detail1_user_send, docArea)));
		
		String signer = getResources().getString(R.string.text_notext);
		String signerTmp = detailObject.getSigner();
		
		if(!signerTmp.equals(""))
			signer = detailObject.getSigner();

		if(detailObject.getMoney() != null && detailObject.getMoney().length() > 0){
			String moneyTmp = "<i>" + getResources().getString(R.string.text_EmptyValue) + "</>";
			
			// An empty description falls back to the italic placeholder.
			if(detailObject.getMoneyDescription().length() > 0)
				moneyTmp = detailObject.getMoneyDescription();

			
			moneyText.setText(Html.fromHtml(activity.getResources()
					.getString(R.string.info_document_detail1_button_with_money, docPublisher,detailObject.getMoney(),moneyTmp,signer, lockText)));
		}else{
			moneyText.setText(Html.fromHtml(activity.getResources()
					.getString(R.string.info_document_detail1_button, docPublisher,signer, lockText)));
		}
	
		commentCountText.setText(Html.fromHtml(activity.getResources()
				.getString(R.string.info_document_detail3_comment, chidao)));
		
		// No current approver is detected by comparing with the text_notext placeholder. An
		// approver name equal to that placeholder text would therefore be treated as missing.
		if(currentApproverText.equals((getResources().getString(R.string.text_notext)))) {
			signerText.setText(Html.fromHtml(activity.getResources()
					.getString(R.string.info_document_detail3_signer_noname, currentApproverText)));
			layoutAttach.setVisibility(View.INVISIBLE);
		} else {
			if(approvers.size() > 0)
				signerText.setText(Html.fromHtml(activity.getResources()
						.getString(R.string.info_document_detail3_signer, currentApproverText)));
			else
				signerText.setText(Html.fromHtml(activity.getResources()
						.getString(R.string.info_document_detail4_signer, currentApproverText)));
			layoutAttach.setVisibility(View.VISIBLE);
		}
		
		String br = getResources().getString(R.string.text_notext);
		if(!detailObject.getProcessDate().equals(""))
			br = detailObject.getProcessDate();
		
		dateText.setText(Html.fromHtml(activity.getResources()
				.getString(R.string.info_document_detail3_date, br)));
		
		// Attachment, task and department counts come from the server fields. The signer,
		// demo-sign and publish-sign counts are the sizes of the filled lists.
		tvAttachCount.setText(activity.getResources()
				.getString(R.string.count_type_string, detailObject.getAttachCount()));
		
		tvAttachFollowDocCount.setText(activity.getResources()
				.getString(R.string.count_type_string, detailObject.getAttachDocCount()));
		
		tvListUserSignCount.setText(activity.getResources()
				.getString(R.string.count_type_string,commentFiles.size()));
		
		tvUserDemoSignInfoCount.setText(activity.getResources()
				.getString(R.string.count_type_string,attachFiles.size()));
		
		tvUserFashingSignInfoCount.setText(activity.getResources()
				.getString(R.string.count_type_string,comments.size()));
		
		tvListTaskCount.setText(activity.getResources()
				.getString(R.string.count_type_string, detailObject.getTaskCount()));
		tvListDepartCount.setText(activity.getResources()
				.getString(R.string.count_type_string, detailObject.getDepartmentCount()));
			
		signerHint.setVisibility(View.GONE);
		
		// A department count that is not a number leaves tmp at 0, which hides moreCommentsText.
		// Only values above 5 show it.
		int tmp = 0;
		try{
			tmp = Integer.parseInt(detailObject.getDepartmentCount());
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if(tmp > 5)
			moreCommentsText.setVisibility(View.VISIBLE);
		else
			moreCommentsText.setVisibility(View.GONE);
		
		//Yeu cau show so luong nguoi duyet
		countApprovers.setText(activity.getResources()
		.getString(R.string.count_type_string, approvers.size()));
		
	}

	private void handleTaskResponse(ServiceResponse response) {
		if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
			FunctionCommon.showError(100, response.getMessage(), this);
		} else {
			try {
				// Cleared first, so the list reflects only this response.
				taskFromMissList.clear();
				JSONArray jsonArrayDataReceiver = new JSONArray(response.getData());
				for (int i = 0; i < jsonArrayDataReceiver.length(); i++) {

					TaskFromMissObj obj = new TaskFromMissObj();
					// Each element is parsed on its own. One that fails is still added, as an
					// unfilled TaskFromMissObj, so the list size stays equal to the array length.
					try {
						JSONObject jsonObject = jsonArrayDataReceiver
								.getJSONObject(i);
						obj.parseJson(jsonObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
					taskFromMissList.add(obj);
				}

				taskFromMissAdapter.notifyDataSetChanged();

				// The count is the JSON array length, which here always matches
				// taskFromMissList.size().
				taskCountText.setText(activity.getResources().getString(
						R.string.count_type_string, jsonArrayDataReceiver.length()));
				
				// Runs only when no tasks came back.
				if(taskFromMissList.size()<=0){
					expandTask.f();
				}
			} catch (JSONException e) {
				// A response that is not a JSON array shows a count of 0 and leaves the list
				// empty.
				taskCountText.setText(activity.getResources().getString(
						R.string.count_type_string, 0));
				e.printStackTrace();
			}
		}
	}
	
	private void showCommentDialog() {
		Popup_Comment_AlertDialog.show(getApplicationContext(), detailObject.getComments(), this, documentDTOView.getDocumentId());
	}

	private void handleWorkResponse(ServiceResponse response) {
		if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
			FunctionCommon.showError(100, response.getMessage(), this);
		} else {
			try {
				// Cleared first, so a failed parse leaves an empty list.
				attachList.clear();
				JSONArray jsonArrayDataReceiver = new JSONArray(response.getData());

				List dataList = parseMissionList(jsonArrayDataReceiver);
				if (dataList != null) {
					attachList.addAll(dataList);
				}

				workAdapter.notifyDataSetChanged();

				// The count is the raw array length. It can differ from attachList when
				// parseMissionList returns fewer items or null.
				tvListMissionCount.setText(activity.getResources().getString(
						R.string.count_type_string, jsonArrayDataReceiver.length()));
			} catch (JSONException e) {
				e.printStackTrace();
				tvListMissionCount.setText(activity.getResources().getString(
						R.string.count_type_string, 0));
			}
		}
	}

	
	private void sendProcessingUpdate() {
		// Returns before the progress is shown, so no progress is left open when offline.
		if (!Utils
				.isNetworkAvailable(activity)) {
			FunctionCommon.showError(-1, "", this);
			return;
		}

		// Sends "1" only when no file has been loaded; otherwise "0".
		String readFile = "0";
		if (isFileLoaded) {
			readFile = "0";
		} else {
			readFile = "1";
		}

		// The progress is shown before the request starts.
		showProgress(getResources().getString(R.string.TEXT_LOADING));

		ServerRequest serverRequest = new ServerRequest();
		serverRequest.setRequestId(15811194);

		DocumentRequest documentRequest = new DocumentRequest();
		Map params = null;
		try {
			params = documentRequest.buildSenderDocParams(documentId,
					readFile);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		serverRequest.executeParallel(this, params,
				"DocumentAction.updateDocumentProcessing",
				this);
	}
}
