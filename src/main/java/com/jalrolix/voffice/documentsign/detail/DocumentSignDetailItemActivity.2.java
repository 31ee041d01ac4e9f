package com.jalrolix.voffice.documentsign.detail;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DocumentSignDetailDTOObj;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.object.ItemListsSign;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.common.AddViewToLayout;
import com.jalrolix.voffice.document.DocumentExtendsDTOView;
import com.jalrolix.voffice.document.FieldDocument;
import com.jalrolix.voffice.document.detail.DocumentAttackObject;
import com.jalrolix.voffice.document.detail.FileObject;
import com.jalrolix.voffice.documentsign.DocumentSignRequest;
import com.jalrolix.voffice.listnener.ChooseListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.OnReloadReplaceUserSign;
import com.jalrolix.voffice.listnener.SignInOtherListener;
import com.jalrolix.voffice.listnener.SignInPDFViewListener;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.utils.CommonUtils;
import com.jalrolix.voffice.utils.StringUtil;
import com.jalrolix.voffice.utils.Utils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentSignDetailItemActivity extends Activity implements
		View.OnClickListener, ChooseListener, OnReloadReplaceUserSign,
		ConnectServiceListener, View.OnLongClickListener, SignListener, SignInPDFViewListener, SignInOtherListener {
	/**
	 * These statics are shared by every instance. hasCommentPdf is set by parseSignFiles and is
	 * never reset there.
	 */
	public static int signMode;
	static boolean needReload;
	public static boolean hasCommentPdf;
	private ImageView imgSms;
	private ImageView imgMailSignFlash;
	private ImageView imgMobileSignFlash;
	private ImageView imgSmsSignFlash;
	Activity activity;
	LinearLayout layoutMainSign;
	LinearLayout enactContainer;
	private ImageView imgArrowMainSign;
	private ImageView enactListArrow;
	RelativeLayout rootLayout;
	DocumentSignObj documentSign;
	private String assignerComment;
	private String assignerName;
	private String documentCode;
	ArrayList signerList;
	ArrayList attachPaths;
	ArrayList attachIds;
	private TextView signListTitle;
	private TextView enactListTitle;
	private TextView titleText;
	List listAttachSign;
	List listAttachFollow;
	List listSignAttach;
	private TextView infoText;
	private TextView detailInfoText;
	private TextView officeSenderText;
	private TextView creatorText;
	private TextView assignerNameText;
	private TextView assignerCommentText;
	private TextView assignerInfoText;
	ImageView signImage;
	private ImageView approveIcon;
	ArrayList attachStorages;
	private DocumentSignDetailDTOObj detailDto;
	String documentId;
	private ExpandableLayout expandTextReject;
	private TextView rejectTitleText;
	ArrayList rejectList;
	private TextRejectAdapter rejectAdapter;
	ArrayList extendRequiredList;
	ArrayList attachList2;
	private DocumentSignDetailDTOObj detailData;
	private List signItemList;
	private List enactList;
	private TextView cancelReasonText;
	String currentDate;
	public ArrayList oldFileAttachIds;
	private RelativeLayout bottomLayout;
	private ImageView imgMail;
	private ImageView imgMobile;
	private boolean isMainSignExpanded = false;
	private boolean enactListExpanded = false;
	private boolean isEditMode = false;
	boolean isLoading = false;
	private boolean hideSignActions = false;
	String documentState = "";
	String documentIdText = "";
	boolean detailLoaded = false;
	boolean listLoaded = false;
	/**
	 * This field has no initializer, so every constructor must assign it.
	 */
	final int requestType;
	String currentUser;
	boolean canFlashSign;
	boolean isReadOnly2;
	boolean canDrawOverlay;


	/**
	 * Builds one DocumentExtendsDTOView per entry of "fileMainSign", in array order. getJSONArray
	 * throws JSONException when the key is absent, so an absent key never yields an empty list
	 * here. Side effects: documentId ends up holding the name of the last entry, hasCommentPdf is
	 * only ever set to true, and oldFileAttachIds is appended to without clearing, so it must be
	 * non-null before this runs.
	 */
	private List parseSignFiles(JSONObject json) throws JSONException {
		JSONArray fileMainSign = json.getJSONArray("fileMainSign");
		List list = new ArrayList<>();
		if (fileMainSign != null && fileMainSign.length() > 0) {
			for (int i = 0; i < fileMainSign.length(); i++) {
				JSONObject mainSignObj = fileMainSign.getJSONObject(i);
				DocumentExtendsDTOView mainSign = new DocumentExtendsDTOView();
				// A JSON null read through getString comes back as the text "null", so it is
				// treated like a missing key. "fileName" is a fallback read only when "name" left
				// the field empty, so "name" wins when both exist. The fallback value is not
				// checked against "null".
				if (mainSignObj.has("name") && !mainSignObj.getString("name").equals("null")) {
					mainSign.setFileName(mainSignObj.getString("name"));
					documentId = mainSignObj.getString("name");
				} else {
					mainSign.setFileName("");
					documentId = "";
				}
				if (mainSign.getFileName().equals("") && mainSignObj.has("fileName")) {
					mainSign.setFileName(mainSignObj.getString("fileName"));
					documentId = mainSignObj.getString("fileName");
				}
				if (mainSignObj.has("path") && !mainSignObj.getString("path").equals("null")) {
					mainSign.setFilePath(mainSignObj.getString("path"));
				} else {
					mainSign.setFilePath("");
				}
				if (mainSign.getFilePath().equals("") && mainSignObj.has("filePath")) {
					mainSign.setFilePath(mainSignObj.getString("filePath"));
				}
				if (mainSign.getFilePath().length() > 0) {
					if (mainSign.getFilePath().contains("_en_cm.pdf")) {
						hasCommentPdf = true;
					}
				}
				if (mainSignObj.has("attachId") && !mainSignObj.getString("attachId").equals("null")) {
					mainSign.setAuthor(mainSignObj.getString("attachId"));
				} else {
					mainSign.setAuthor("");
				}
				if (mainSign.getAuthor().equals("") && mainSignObj.has("fileAttachmentId")) {
					mainSign.setAuthor(mainSignObj.getString("fileAttachmentId"));
				}
				// A non-empty "filePathOld" marks the file public and records its attach id. If
				// the same response is parsed twice, the id is added twice.
				if (mainSignObj.has("filePathOld") && mainSignObj.getString("filePathOld").length() > 0) {
					mainSign.setPublic(true);
					oldFileAttachIds.add(mainSign.getAuthor());
				} else {
					mainSign.setPublic(false);
				}
				mainSign.setReadOnly(isReadOnly2);
				// equals is called on these getters of a new object, so they must return non-null.
				// Each value fills its field only while that field is still empty. lFilePage is
				// stored as the folder, lFileSize as the modified date and storage as the
				// category.
				if (mainSign.getFolder().equals("") && mainSignObj.has("lFilePage")) {
					mainSign.setFolder(mainSignObj.getString("lFilePage"));
				}
				if (mainSign.getModifiedDate().equals("") && mainSignObj.has("lFileSize")) {
					mainSign.setModifiedDate(mainSignObj.getString("lFileSize"));
				}
				if (mainSign.getCategory().equals("") && mainSignObj.has("storage")) {
					mainSign.setCategory(mainSignObj.getString("storage"));
				}
				mainSign.setDescription(documentIdText);
				list.add(mainSign);

			}

		}
		return list;

	}

	/**
	 * When there is more than one entry, the plural title string is used. A null or empty list
	 * hides the block and shows a count of 0. The adapter data is replaced only for a non-null
	 * list, so null hides the block but keeps the old rows.
	 */
	private void updateRejectList(List rejectTexts) {
		if (rejectTexts != null && rejectTexts.size() > 0) {
			if (rejectTexts.size() > 1) {
				rejectTitleText.setText(activity.getResources().getString(
						R.string.title_text_reject_befor2, rejectTexts
								.size()));
			} else {
				rejectTitleText.setText(activity.getResources().getString(
						R.string.title_text_reject_befor, rejectTexts
								.size()));
			}
			expandTextReject.setVisibility(View.VISIBLE);
		} else {
			rejectTitleText.setText(activity.getResources().getString(
					R.string.title_text_reject_befor, 0));
			expandTextReject.setVisibility(View.GONE);
		}
		if (rejectTexts != null) {
			rejectList.clear();
			rejectList.addAll(rejectTexts);
			rejectAdapter.notifyDataSetChanged();
		}

	}


	/**
	 * Returns an empty list when json is null, when the key is absent or JSON null, or when the
	 * array is empty. Fields are stored in differently named slots: documentId as sender name,
	 * receiveDate as document type, sendDocType as priority and signer as summary.
	 */
	private List parseAttachments(JSONObject json) throws JSONException {
		List list = new ArrayList<>();
		if (json == null) {
			return list;
		}
		if (json.isNull("fileAttachFromDoc")) {
			return list;
		}
		JSONArray attachments = json.getJSONArray("fileAttachFromDoc");
		if (attachments == null || attachments.length() == 0) {
			return list;
		}

		for (int i = 0; i < attachments.length(); i++) {
			DocumentAttackObject attachment = new DocumentAttackObject();
			JSONObject attachmentObj = attachments.getJSONObject(i);
			if (attachmentObj.has(FieldDocument.code)) {
				attachment.setDocumentCode(attachmentObj
						.getString(FieldDocument.code));
			} else {
				attachment.setDocumentCode("");
			}
			String attachDocumentId = "";
			if (attachmentObj.has(FieldDocument.documentId)) {
				attachment.setSenderName(attachmentObj
						.getString(FieldDocument.documentId));
				attachDocumentId = attachmentObj.getString(FieldDocument.documentId);
			} else {
				attachment.setSenderName("");
			}

			if (attachmentObj.has(FieldDocument.promulgateDate)) {
				attachment.setSendDate(attachmentObj
						.getString(FieldDocument.promulgateDate));
			} else {
				attachment.setSendDate("");
			}
			if (attachmentObj.has("receiveDate")) {
				attachment.setDocumentType(attachmentObj.getString("receiveDate"));
			} else {
				attachment.setDocumentType("");
			}
			if (attachmentObj.has("sendDocType")) {
				attachment.setPriority(attachmentObj.getString("sendDocType"));
			} else {
				attachment.setPriority("");
			}
			if (attachmentObj.has("signer")) {
				attachment.setSummary(attachmentObj.getString("signer"));
			} else {
				attachment.setSummary("");
			}
			if (attachmentObj.has("title")) {
				attachment.setName(attachmentObj.getString("title"));
			} else {
				attachment.setName("");
			}
			if (attachmentObj.has("type")) {
				attachment.setCategory(attachmentObj.getString("type"));
			} else {
				attachment.setCategory("");
			}
			ArrayList attachments2 = new ArrayList<>();
			if (attachmentObj.has("fileAttach")) {
				JSONArray attachFileList = new JSONArray();
				// getJSONArray throws JSONException when "fileAttach" is present but is not an
				// array.
				attachFileList = attachmentObj.getJSONArray("fileAttach");
				if (attachFileList != null) {
					for (int j = 0; j < attachFileList.length(); j++) {
						FileObject fileObject = new FileObject();
						JSONObject obj = attachFileList.getJSONObject(j);
						if (obj.has(FieldDocument.name)) {
							fileObject.setName(obj
									.getString(FieldDocument.name));
						} else {
							fileObject.setName("");
						}
						if (obj.has(FieldDocument.fileAttachmentId)) {
							fileObject.setFileId(obj
									.getString(FieldDocument.fileAttachmentId));
						} else {
							fileObject.setFileId("");

						}
						if (obj.has(FieldDocument.attachment)) {
							fileObject.setPath(obj
									.getString(FieldDocument.attachment));
						} else {
							fileObject.setPath("");
						}
						// Every file inherits the document id of its parent entry.
						fileObject.setDocumentId(attachDocumentId);
						if (obj.has("storage")) {
							fileObject
									.setStorage(obj.getString("storage"));
						} else {
							fileObject.setStorage("");
						}
						attachments2.add(fileObject);
					}
				}
				// setAttachments runs only when "fileAttach" exists. Otherwise the object keeps
				// its default attachment list.
				attachment.setAttachments(attachments2);

			}
			list.add(attachment);
		}
		return list;
	}

	/**
	 * Only the first element is used, so the list must not be empty. Each placeholder is the
	 * empty-value text wrapped for Html.fromHtml and stays in place when the matching field trims
	 * to blank.
	 */
	private void bindDetail(List list) {
		detailDto = (DocumentSignDetailDTOObj) list.get(0);
		String signTypeName = "<i>"
				+ getResources().getString(R.string.text_EmptyValue) + "</>";
		String OfficeSender = "<i>"
				+ getResources().getString(R.string.text_EmptyValue) + "</>";
		String Code = "<i>"
				+ getResources().getString(R.string.text_EmptyValue) + "</>";
		String creatorName = "<i>"
				+ getResources().getString(R.string.text_EmptyValue) + "</>";
		String description = "<i>"
				+ getResources().getString(R.string.text_EmptyValue) + "</>";
		String recieverPlace = "<i>"
				+ getResources().getString(R.string.text_EmptyValue) + "</>";
		String stypeId = "<i>"
				+ getResources().getString(R.string.text_EmptyValue) + "</>";
		String priorityName = "<i>"
				+ getResources().getString(R.string.text_EmptyValue) + "</>";
		String areaName = "<i>"
				+ getResources().getString(R.string.text_EmptyValue) + "</>";
		String createDate = "<i>"
				+ getResources().getString(R.string.text_EmptyValue) + "</>";
		String registerNumber = "<i>"
				+ getResources().getString(R.string.text_EmptyValue) + "</>";
		String officePublishedName = "<i>"
				+ getResources().getString(R.string.text_EmptyValue) + "</>";
		String deadLine = "<i>"
				+ getResources().getString(R.string.text_EmptyValue) + "</>";
		if (detailDto.getState().trim().length() > 0) {
			signTypeName = detailDto.getTypeName();
		}
		if (detailDto.getOfficeSender().trim().length() > 0) {
			OfficeSender = detailDto.getOfficeSender();
		}
		if (detailDto.getCode().trim().length() > 0) {
			Code = detailDto.getCode();
		}
		if (detailDto.getCreatorName().trim().length() > 0) {
			creatorName = detailDto.getCreatorName();
		}
		if (detailDto.getDescription().trim().length() > 0) {
			description = detailDto.getDescription();
		}
		if (detailDto.getRecieverPlace().trim().length() > 0) {
			recieverPlace = detailDto.getRecieverPlace();
		}
		if (detailDto.getStypeId().trim().length() > 0) {
			// "2" selects text_security2. Any other non-blank value selects text_security.
			if (detailDto.getStypeId().equals("2")) {
				stypeId = getResources().getString(R.string.text_security2);
			} else {
				stypeId = getResources().getString(R.string.text_security);
			}
		}
		if (detailDto.getPriorityName().trim().length() > 0) {
			priorityName = detailDto.getPriorityName();
		}
		if (detailDto.getAreaName().trim().length() > 0) {
			areaName = detailDto.getAreaName();
		}
		if (detailDto.getCreateDate().trim().length() > 0) {
			// Values longer than 10 characters are cut to their first 10, e.g. a 19-character
			// value keeps characters 0 to 9.
			if (detailDto.getCreateDate().length() > 10) {
				createDate = detailDto.getCreateDate().substring(0, 10);

			} else {
				createDate = detailDto.getCreateDate();
			}
		}
		if (detailDto.getRegisterNumber().trim().length() > 0) {
			registerNumber = detailDto.getRegisterNumber();
		}
		if (detailDto.getOfficePublishedName().trim().length() > 0) {
			officePublishedName = detailDto.getOfficePublishedName();
		}
		if (detailDto.getAssignerName().trim().length() > 0) {
			assignerName = detailDto.getAssignerName();
		}
		if (detailDto.getAssignerComment().trim().length() > 0) {
			assignerComment = detailDto.getAssignerComment();
			// Html.fromHtml collapses raw newlines, so they become <br>. The leading <br> puts a
			// multi-line comment on its own line below the label. This is done only when the text
			// contains a newline.
			if (assignerComment.contains("\n")) {
				assignerComment = "<br>" + assignerComment.replace("\n", "<br>");
			}
		}
		titleText.setText(Html.fromHtml(getResources().getString(
				R.string.documetSign_title, documentSign.getUserId())));
		// The deadline comes from detailData, not detailDto. A blank tag gives the plain
		// empty-value text without italics.
		if (detailData.getTag().trim().length() > 0) {
			if (detailData.getTag().length() > 10) {
				deadLine = detailData.getTag().substring(0, 10);
			} else {
				deadLine = detailData.getTag();
			}
		} else {
			deadLine = getApplicationContext().getString(
					R.string.text_EmptyValue);
		}
		if (documentSign.isChecked()) {

			infoText.setText(Html.fromHtml(getResources().getString(
					R.string.document_enact_infor, description, deadLine)));
		} else {
			infoText.setText(Html.fromHtml(getResources().getString(
					R.string.documetSign_infor, description, deadLine)));
		}

		officeSenderText.setVisibility(View.VISIBLE);
		officeSenderText.setText(Html.fromHtml(getResources().getString(
				R.string.documetSign_itemdetail_infor1, OfficeSender)));

		creatorText.setVisibility(View.VISIBLE);
		creatorText.setText(Html.fromHtml(getResources().getString(
				R.string.documetSign_itemdetail_infor2, creatorName)));
		creatorText.setOnClickListener(this);
		bottomLayout.setVisibility(View.VISIBLE);
		String title2 = "";
		detailInfoText.setVisibility(View.VISIBLE);
		// A non-empty deadline selects the longer format with deadline and subject. The argument
		// order must match the placeholders of the chosen string resource.
		if (detailDto.getDeadline().length() > 0) {

			if (detailDto.getSubject().length() > 0) {
				title2 = detailDto.getSubject();
			} else {
				title2 = "<i>"
						+ getResources().getString(R.string.text_EmptyValue)
						+ "</>";
			}
			detailInfoText.setText(Html.fromHtml(getResources()
					.getString(
							R.string.documetSign_itemdetail_infor_money_tranfer,
							createDate, Code, stypeId, priorityName, areaName, signTypeName,
							detailDto.getDeadline(), title2, registerNumber,
							officePublishedName, recieverPlace, description)));
		} else {
			detailInfoText.setText(Html.fromHtml(getResources().getString(
					R.string.documetSign_itemdetail_infor, createDate, Code,
					stypeId, priorityName, areaName, signTypeName,
					registerNumber, officePublishedName, recieverPlace,
					description)));
		}
		rootLayout.setVisibility(View.GONE);

		if (detailDto.getAssignerEmail().length() > 0) {
			imgMailSignFlash.setImageResource(R.drawable.bg_button_mail_click);
		} else {
			imgMailSignFlash.setImageResource(R.drawable.ic_mail_gray);
		}
		if (detailDto.getAssignerMobile().length() > 0) {
			imgSmsSignFlash.setImageResource(R.drawable.bg_button_sms_click);
			imgMobileSignFlash.setImageResource(R.drawable.bg_button_phone_click);
		} else {
			imgSmsSignFlash.setImageResource(R.drawable.ic_sms_gray);
			imgMobileSignFlash.setImageResource(R.drawable.ic_mobile_gray);
		}

		// assignerComment and assignerName are assigned above only when non-blank, so they must
		// already be non-null. When a value equals the empty-value text, it is shown in italics.
		if (assignerComment.equals(getResources().getString(R.string.text_EmptyValue))) {
			assignerCommentText.setText(Html.fromHtml(getResources().getString(
					R.string.documetSign_assignerComment_flash_sign, "<i>"
							+ assignerComment + "</>")));
		} else {
			assignerCommentText.setText(Html.fromHtml(getResources().getString(
					R.string.documetSign_assignerComment_flash_sign,
					assignerComment)));
		}

		if (assignerName.equals(getResources().getString(R.string.text_EmptyValue))) {
			assignerNameText.setText(Html.fromHtml(getResources().getString(
					R.string.documetSign_assignerName_flash_sign, "<i>"
							+ assignerName + "</>")));
		} else {
			assignerNameText.setText(Html.fromHtml(getResources().getString(
					R.string.documetSign_assignerName_flash_sign,
					assignerName)));
		}

		// Without a mobile number, the icons keep their current visibility and only turn gray.
		if (detailDto.getMobile().length() > 0) {
			imgSms.setVisibility(View.VISIBLE);
			imgMobile.setVisibility(View.VISIBLE);
		} else {
			imgSms.setImageResource(R.drawable.ic_sms_gray);
			imgMobile.setImageResource(R.drawable.ic_mobile_gray);
		}

		if (detailDto.getEmail().length() > 0) {
			imgMail.setVisibility(View.VISIBLE);
		} else {
			imgMail.setImageResource(R.drawable.ic_mail_gray);
		}

		// Only the three assigned codes show the assigner block and leave isEditMode false. This
		// overrides the GONE set on rootLayout earlier in this method. Every other code hides the
		// block and turns edit mode on.
		if (documentCode.equals(StringUtil.CODE_ASSIGNED_SIGN) || documentCode.equals(StringUtil.CODE_ASSIGNED_REVIEW) || documentCode.equals(StringUtil.CODE_ASSIGNED_ENACT)) {
			assignerNameText.setVisibility(View.VISIBLE);
			assignerCommentText.setVisibility(View.VISIBLE);
			rootLayout.setVisibility(View.VISIBLE);

			isEditMode = false;
		} else {
			assignerNameText.setVisibility(View.GONE);
			assignerCommentText.setVisibility(View.GONE);
			rootLayout.setVisibility(View.GONE);
			assignerInfoText.setVisibility(View.GONE);

			isEditMode = true;
		}
		// This only hides the two icons. Nothing here shows them again when the flag is false.
		if (hideSignActions == true) {
			approveIcon.setVisibility(View.GONE);
			signImage.setVisibility(View.GONE);

		}
		String recallText = "<i>"
				+ getResources().getString(R.string.text_EmptyValue) + "</>";
		if (detailDto.getNote() != null && detailDto.getNote().length() > 0) {
			recallText = detailDto.getNote();
		}
		// The cancel reason is shown only when the state matches "27". Newlines become <br> for
		// the same reason as the assigner comment.
		if (Utils.equalsIgnoreCase2(documentState, "27")) {
			cancelReasonText.setVisibility(View.VISIBLE);
			cancelReasonText.setText(Html.fromHtml(getResources().getString(R.string.cancel_reason, recallText.replaceAll("\n", "<br>"))));
		} else
			cancelReasonText.setVisibility(View.GONE);
	}

	/**
	 * The empty-input rules are the same as in parseAttachments. Missing keys become "" rather
	 * than null.
	 */
	private List parseRejectTexts(JSONObject json) throws JSONException {
		List list = new ArrayList<>();
		if (json == null) {
			return list;
		}
		if (json.isNull("lstTextRejectBefor")) {
			return list;
		}
		JSONArray rejectTexts = json.getJSONArray("lstTextRejectBefor");
		if (rejectTexts == null || rejectTexts.length() == 0) {
			return list;
		}

		for (int i = 0; i < rejectTexts.length(); i++) {
			TextRejectObject rejectText = new TextRejectObject();
			JSONObject rejectTextObj = rejectTexts.getJSONObject(i);
			String keyTextId = "textId";
			if (rejectTextObj.has(keyTextId)) {
				rejectText.setTextId(rejectTextObj
						.getString(keyTextId));
			} else {
				rejectText.setTextId("");
			}
			String keyRejectSignDate = "rejectSignDate";
			if (rejectTextObj.has(keyRejectSignDate)) {
				rejectText.setRejectSignDate(rejectTextObj
						.getString(keyRejectSignDate));
			} else {
				rejectText.setRejectSignDate("");
			}
			String keyUserReject = "userReject";
			if (rejectTextObj.has(keyUserReject)) {
				rejectText.setUserReject(rejectTextObj
						.getString(keyUserReject));
			} else {
				rejectText.setUserReject("");
			}
			String keyNoteReject = "noteReject";
			if (rejectTextObj.has(keyNoteReject)) {
				rejectText.setNoteReject(rejectTextObj
						.getString(keyNoteReject));
			} else {
				rejectText.setNoteReject("");
			}
			String keyTitle = "title";
			if (rejectTextObj.has(keyTitle)) {
				rejectText.setTitle(rejectTextObj
						.getString(keyTitle));
			} else {
				rejectText.setTitle("");
			}
			list.add(rejectText);
		}
		return list;
	}
	/**
	 * size() is called before the emptiness check, so the list must be non-null. The title count
	 * is shown even when the list is empty.
	 */
	private void showSignList(List signItemList) {
		this.signItemList = signItemList;
		signListTitle.setText(
				getResources().getString(
						R.string.documetSign_itemdetail_titledetail_list_sign)
						+ " (" + signItemList.size() + ")");
		if (!CommonUtils.isEmpty(signItemList)) {
			layoutMainSign.removeAllViews();
			layoutMainSign.setVisibility(View.VISIBLE);
			// When not loading, the height is set to 0 so the list starts collapsed, matching the
			// arrow icon and isMainSignExpanded being reset to false below.
			if (!isLoading) {
				ViewGroup.LayoutParams layoutParams = layoutMainSign
						.getLayoutParams();
				layoutParams.height = 0;
				layoutMainSign.setLayoutParams(layoutParams);
			}

			imgArrowMainSign.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_cong_black_03));
			isMainSignExpanded = false;
			for (int i = 0; i < signItemList.size(); i++) {
				ItemListsSign signItem = (ItemListsSign) signItemList.get(i);
				AddViewToLayout addViewToLayout = new AddViewToLayout();
				addViewToLayout.setShowLine(true);
				// Only the final row is flagged as the last item.
				if (i == signItemList.size() - 1) {
					addViewToLayout.setLastItem(true);
				}
				addViewToLayout.setImageDownloadListener(listAttachSign,
						listAttachFollow,listSignAttach, signItem
								.getAttachments());
				addViewToLayout.setUnitName(documentSign.getUnitName());
				addViewToLayout.setStypeId(detailData.getStypeId());
				addViewToLayout.setListener(this);
				View v = addViewToLayout.createView(this,
						signItem.getSignerDept(), signItem.getSignerRole(),
						signItem.getSignCode(), i, signItem, false,
						signItem.getDocTitle(), documentSign.getUserId(), 1);
				layoutMainSign.addView(v);
				// listAttachSign is not cleared here, so each call appends one more signer title
				// per row.
				listAttachSign.add(signItem.getSignerTitle());
			}
		} else {
			imgArrowMainSign.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_cong_black_03));
		}

	}

	/**
	 * While the network is down, this reposts itself every 300 ms with no limit on retries. The
	 * Handler uses the looper of the calling thread.
	 */
	private void loadDetail(final String id) {
		if(! Utils.isNetworkAvailable((Context) this)) {
			// retry later while the network is unavailable
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadDetail(id);
				}
			}, 300);
			return;
		}
		// The cached lists are emptied before the request so entries from an earlier load do not
		// mix with the new response.
		if (extendRequiredList != null) {
			extendRequiredList.clear();
		}
		if (attachList2 != null) {
			attachList2.clear();
		}
		if (signerList != null) {
			signerList.clear();
		}
		if (attachPaths != null) {
			attachPaths.clear();
		}
		if (attachIds != null) {
			attachIds.clear();
		}
		if (attachStorages != null) {
			attachStorages.clear();
		}
		// The date is stamped when the request starts, not when the response arrives.
		currentDate = Utils.nowFormatted();
		showLoadingDialog();
		DocumentSignRequest documentSignRequest = new DocumentSignRequest();
		ServerRequest request = new ServerRequest();
		request.setRequestId(2045180);
		// The response comes back through this activity's ConnectServiceListener callbacks.
		request.executeParallel(this, documentSignRequest.buildListFileParams(id),
				"textAction.getTextDetail", this);
	}




	/**
	 * A null argument is stored as an empty list, so the title shows (0). The loop below reads the
	 * parameter, not the field.
	 */
	private void showEnactList(List enactList) {
		if (enactList == null)
			this.enactList = new ArrayList();
		else
			this.enactList = enactList;
		enactListTitle.setText(
				getResources().getString(
						R.string.documetSign_itemdetail_title_list_user_enact)
						+ " (" + this.enactList.size() + ")");
		if (enactList != null && enactList.size() > 0) {
			enactContainer.removeAllViews();
			enactContainer.setVisibility(View.VISIBLE);
			// The container starts collapsed at height 0 unless a load is in progress, in the same
			// way as the sign list.
			if (!isLoading) {
				ViewGroup.LayoutParams layoutParams = enactContainer
						.getLayoutParams();
				layoutParams.height = 0;
				enactContainer.setLayoutParams(layoutParams);
			}

			enactListArrow.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_cong_black_03));
			enactListExpanded = false;
			for (int i = 0; i < enactList.size(); i++) {
				ItemListsSign signItem = (ItemListsSign) enactList.get(i);
				AddViewToLayout addViewToLayout = new AddViewToLayout();
				addViewToLayout.setShowLine(true);
				if (i == enactList.size() - 1) {
					addViewToLayout.setLastItem(true);
				}
				addViewToLayout.setImageDownloadListener(listAttachSign,
						listAttachFollow, listSignAttach,signItem
								.getAttachments());
				addViewToLayout.setUnitName(documentSign.getUnitName());
				addViewToLayout.setStypeId(detailData.getStypeId());
				addViewToLayout.setListener(this);
				View v = addViewToLayout.createView(this,
						signItem.getSignerDept(), signItem.getSignerRole(),
						signItem.getSignCode(), i, signItem, false,
						signItem.getDocTitle(), documentSign.getUserId(), 1);
				enactContainer.addView(v);
				listAttachSign.add(signItem.getSignerTitle());
			}
		} else {
			enactListArrow.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_cong_black_03));
		}

	}

}
