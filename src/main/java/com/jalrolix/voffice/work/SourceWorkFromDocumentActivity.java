/*
 * Shows the source document that a work item came from. onCreate reads dataID, dataMapID and
 * docAttach from the intent extras, sets up the attachment list and calls loadSourceMission, which
 * posts a Meeting.getSourceMapMission request with this activity as its listener. The reply comes
 * back through onServiceResponse to handleResponse. On code 200, handleResponse fills
 * missionObject in parseDetail and then renders it in updateView. attachFiles and attachSelected
 * are the same list objects handed to the FileAttackAdapter, so updateView only has to append and
 * notify. Tapping an attachment runs downloadFile, which checks the isRestricted flag set during
 * parsing against the user's rights in GlobalInfo.
 */
package com.jalrolix.voffice.work;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.andexert.expandablelayout.library.m;
import com.linearlistview.LinearListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.document.FieldDocument;
import com.jalrolix.voffice.document.detail.FileAttackAdapter;
import com.jalrolix.voffice.document.detail.FileObject;
import com.jalrolix.voffice.listnener.ClickDownloadFileListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.utils.DowloadFileV2;
import com.jalrolix.voffice.utils.FieldDocumentSign;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SourceWorkFromDocumentActivity extends Activity implements ClickDownloadFileListener,ConnectServiceListener {

	private ImageView backButton;
	private TextView titleText;
	private LinearListView attachList;
	private TextView attachCountText, contentText;
	private FileAttackAdapter attachAdapter;
	/**
	 * Backs the attachment list; the adapter and the item click handler both index into this same
	 * instance.
	 */
	ArrayList attachFiles;
	private ArrayList attachSelected;
	private ProgressDialog progressDialog;
	private ExpandableLayout attachLayout;
	ImageView expandIcon;
	private ServerRequest request;
	/**
	 * Source id from the intent. When it is empty, a failed load shows a different error text, and
	 * parseDetail stamps it onto every parsed attachment as the document id.
	 */
	private String dataId = "";
	String dataMapId = "";

	boolean isBusy = false;
	/**
	 * Id given to the one request this screen sends; onServiceResponse ignores replies carrying
	 * any other id.
	 */
	private final int requestType = 1;
	private DocumentFromMissionObject missionObject;
	boolean docAttach = false;
	/**
	 * Set from stypeId during parsing and read by downloadFile; it keeps its previous value when
	 * the reply has no stypeId.
	 */
	private boolean isRestricted = false;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

		Utils.applyLanguage(this);
		setContentView(R.layout.sourcework_fromdocument);

        Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
            dataId = bundle.getString("dataID");
			dataMapId = bundle.getString("dataMapID");
            // docAttach keeps its false default unless the extra is present; here it only picks
            // which title string is shown.
            if (bundle.get("docAttach") != null) {
                docAttach = bundle.getBoolean("docAttach");
            }

		}
		missionObject = new DocumentFromMissionObject();

		titleText = (TextView) findViewById(R.id.documentdetail_tv_title);
		if (docAttach)
			titleText.setText(getResources().getString(R.string.documetSign_itemdetail_titledetail_info));
		else
			titleText.setText(getResources().getString(R.string.documetSign_itemdetail_titledetail));
		attachCountText = (TextView) findViewById(R.id.tv_list_attach_ditail_task_count);
		contentText = (TextView) findViewById(R.id.text_content);

		attachList = (LinearListView) findViewById(R.id.lv_list_attach_ditail_task);
		// The lists are created before the adapter so that the adapter holds these exact
		// instances, which updateView later appends to.
		if(attachFiles == null){
			attachFiles = new ArrayList<FileObject>();
		}
		if (attachSelected == null) {
			attachSelected = new ArrayList<FileObject>();
		}
		if (attachAdapter == null) {
			attachAdapter = new FileAttackAdapter(attachFiles, attachSelected,
					this, this, null, false);
		}
		attachList.setAdapter(attachAdapter);
		loadSourceMission(dataMapId, dataId, "2");
		attachList.setOnItemClickListener(new LinearListView.OnItemClickListener() {

            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                // A tap is written to the action log only when dataMapId equals this fixed value;
                // the log uses the last recorded screen texts.
                if(dataMapId.equals("9999999999")){
                    Utils.writeActionLog(SourceWorkFromDocumentActivity.this, Utils.lastText, Utils.lastDetailText + " - "+ getResources().getString(R.string.action_click_file_doc_attach), "", "", "" , Utils.nowFormatted());
                }
                // position indexes attachFiles, the same list the adapter renders, so the tapped
                // row and the file match.
                FileObject temp = (FileObject) attachFiles.get(position);
				try {
					if (Utils.isNetworkAvailable(SourceWorkFromDocumentActivity.this)) {
						downloadFile(temp);
					} else {
						// Cancelling the previous toast keeps only the latest message on screen
						// when taps come quickly.
						if (toast != null)
							toast.cancel();
						toast = Toast.makeText(SourceWorkFromDocumentActivity.this, getString(R.string.no_internet),
								Toast.LENGTH_SHORT);
						toast.show();
					}
				} catch (Exception e) {
					// Any exception raised while starting the download, including one from
					// downloadFile, ends in a read-error toast instead of leaving the click
					// handler.
					e.printStackTrace();
					if (toast != null)
						toast.cancel();
					toast = Toast.makeText(SourceWorkFromDocumentActivity.this,
							getResources().getString(R.string.document_alert_error_readfile),
							Toast.LENGTH_SHORT);
					toast.show();
				}

			}

        });

		backButton = (ImageView) findViewById(R.id.ic_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		expandIcon = (ImageView) findViewById(R.id.img_state_list_attach_ditail_task);
		attachLayout = (ExpandableLayout) findViewById(R.id.ll_list_attach_ditail_task);
		// The expand callback swaps the icon so that it reflects whether the attachment section is
		// open or closed.
		m.listen(attachLayout, new m() {

			@Override
			public void a(boolean isOpen) {
				if (isOpen) {
					expandIcon.setImageResource(R.drawable.ic_tru_black_06);
				} else {
					expandIcon.setImageResource(R.drawable.ic_cong_black_03);
				}
			}
		});
	}

	@Override
	public void onDownloadClicked(int position) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the chosen app language whenever the configuration changes, as onCreate does
		// at start.
		Utils.applyLanguage(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The reverse slide animation is set after super so that it applies to this closing
		// transition.
		this.overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
	}


	/**
	 * Posts one source-map request for the given map id, task id and request type; the result
	 * arrives later in onServiceResponse. With no network it shows the generic error and returns
	 * before any progress dialog is opened, so nothing is left to dismiss.
	 */
	private void loadSourceMission(String mapId, String taskId, String typeRequest){
		if (!Utils.isNetworkAvailable(this)) {
			FunctionCommon.showErrorMessage(-1, "", SourceWorkFromDocumentActivity.this);
			return;
		}

		request = new ServerRequest();
		// The id set here is what onServiceResponse matches against requestType.
		request.setRequestId(requestType);
		showProgress(getResources().getString(R.string.TEXT_LOADING));
		DetailTaskRequest requestObj = new DetailTaskRequest();
		Map map = requestObj.buildSourceMapParams(mapId, taskId, typeRequest);
		request.executeParallel(this, map, "Meeting.getSourceMapMission", this);

	}

	@Override
	public void onServiceResponse(int requestId, ServiceResponse serviceResponse) {
		if (requestId == requestType) {
			handleResponse(serviceResponse);
		}
	}

	/**
	 * Turns the reply into screen state. The progress dialog is closed first so it is gone on
	 * every branch, then the payload is parsed as JSON. A payload that fails to parse leaves data
	 * null, and on code 200 that shows the 404 error instead of rendering.
	 */
	private void handleResponse(ServiceResponse serviceResponse) {

		dismissProgress();
		int errorCode = serviceResponse.getErrorCode();
		String errorMessage = serviceResponse.getMessage();
		JSONObject data = null;
		try {
			data = new JSONObject(serviceResponse.getData().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		switch (errorCode) {
			case 200:
				if (data != null) {
					parseDetail(dataId,data);
					updateView();
				} else {
					FunctionCommon.showErrorMessage(
							 404, "", this);
				}
				break;
			default:
				if (errorMessage != null && errorMessage.length() > 0) {
					// With an empty source id the server message is replaced by a fixed
					// no-source-id text; otherwise the server's own message is shown.
					if(Utils.equalsIgnoreCase2(dataId,"")){
						FunctionCommon.showErrorMessage(
                                 -100,
								getResources().getString(R.string.error_no_soucre_id), this);
					}else{
						FunctionCommon.showErrorMessage(
                                 -100,
								 errorMessage, this);
					}
				} else {
					FunctionCommon.showErrorMessage(
							 404, "", this);
				}
				break;
		}
	}

	/**
	 * Copies the documentItem object into missionObject and the listAttachment array into
	 * FileObject entries, and every key that is absent falls back to text_notext. A JSONException
	 * stops parsing at that point: fields already set keep their values, and the attachment list
	 * is stored only if parsing reaches the end.
	 */
	private void parseDetail(String taskId, JSONObject obj) {
		JSONObject m = null;
		JSONArray arr = null;
		try {
			if(obj.has(FieldDocument.documentItem)){
				//title,code,type,signer,issuer,createdDate,fieldName,status,content,note,sourceName,createdBy,createdName
				m = new JSONObject();
				m = obj.getJSONObject(FieldDocument.documentItem);
				// Each setter is filled from the key read beside it, and updateView reads the
				// values back through the matching getters. Changing a key here therefore changes
				// what appears in that slot of the info text.
				missionObject
						.setTitle(m.has(FieldDocument.registerNumber) ? m.getString(FieldDocument.registerNumber)
								: getResources().getString(
										R.string.text_notext));
				missionObject
						.setCode(m.has(FieldDocument.officeSender) ? m.getString(FieldDocument.officeSender)
								: getResources().getString(
										R.string.text_notext));
				missionObject
						.setType(m.has(FieldDocument.code) ? m.getString(FieldDocument.code)
								: getResources().getString(
										R.string.text_notext));
				missionObject
						.setSigner(m.has(FieldDocument.title) ? m.getString(FieldDocument.title)
								:getResources().getString(
											R.string.text_notext));
				missionObject
						.setIssuer(m.has(FieldDocument.promulgateDate) ? m.getString(FieldDocument.promulgateDate)
						:getResources().getString(
								R.string.text_notext));
				missionObject
						.setCreatedDate(m.has(FieldDocument.signer) ? m.getString(FieldDocument.signer)
						: getResources().getString(
								R.string.text_notext));
				missionObject
						.setFieldName(m.has(FieldDocument.receiveDate) ? m.getString(FieldDocument.receiveDate)
								: getResources().getString(
								R.string.text_notext));
				missionObject
						.setStatus(m.has(FieldDocument.deadlineDate) ? m.getString(FieldDocument.deadlineDate)
								: getResources().getString(
								R.string.text_notext));
				missionObject
						.setContent(m.has(FieldDocument.isArrive) ? m.getString(FieldDocument.isArrive)
								: getResources().getString(
								R.string.text_notext));
				missionObject
						.setNote(m.has(FieldDocument.priority) ? m.getString(FieldDocument.priority)
								: getResources().getString(
								R.string.text_notext));
				missionObject
						.setSourceName(m.has(FieldDocument.content) ? m.getString(FieldDocument.content)
								: getResources().getString(
								R.string.text_notext));
				missionObject
						.setCreatedBy(m.has(FieldDocument.type) ? m.getString(FieldDocument.type)
								: getResources().getString(
								R.string.text_notext));
				missionObject
						.setCreatedName(m.has(FieldDocument.area) ? m.getString(FieldDocument.area)
								: getResources().getString(
								R.string.text_notext));

				// stypeId 2 marks a document that needs read permission
				if(m.has("stypeId")) {
					int stypeId = m.getInt("stypeId");

					if (stypeId == 2) {
						isRestricted = true;
					} else {
						isRestricted = false;
					}
				}

			}

			// A fresh list is built on each call even when listAttachment is absent, so
			// missionObject ends up with an empty list rather than none.
			ArrayList<FileObject> attachments = new ArrayList<FileObject>();
			if(obj.has(FieldDocument.listAttachment)){
				arr = new JSONArray();
				arr = obj.getJSONArray(FieldDocument.listAttachment);
				for (int j = 0; j < arr.length(); j++) {
					FileObject file = new FileObject();
					JSONObject t = arr.getJSONObject(j);
					file.setName(t.has(FieldDocument.name) ? t
							.getString(FieldDocument.name) : getResources()
							.getString(R.string.text_notext));
					file.setFileId(t.has(FieldDocument.fileAttachmentId) ? t
							.getString(FieldDocument.fileAttachmentId)
							: getResources()
							.getString(R.string.text_notext));
					file.setPath(t.has(FieldDocument.attachment) ? t
							.getString(FieldDocument.attachment) : getResources()
							.getString(R.string.text_notext));
					file.setStorage(t.has(FieldDocument.storage) ? t
							.getString(FieldDocument.storage) : getResources()
							.getString(R.string.text_notext));
					// Page count and size default to an empty string rather than text_notext.
					file.setTitle(t.has("lFilePage") ? t
							.getString("lFilePage") : "");
					file.setSize(t.has("lFileSize") ? t
							.getString("lFileSize") : "");
					// Every attachment is tagged with the source id passed in, which downloadFile
					// then sends as the document id.
					file.setDocumentId(taskId);
					attachments.add(file);
				}
			}

			missionObject.setAttachments(attachments);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void updateView() {
		if(missionObject.getAttachments() != null){
			// Appends to the shared list and then notifies, so the adapter redraws without being
			// recreated; three files give the label (3).
			attachFiles.addAll(missionObject.getAttachments());
			attachAdapter.notifyDataSetChanged();
			attachCountText.setText("(" + missionObject.getAttachments().size() + ")");
		}
		String signer = missionObject.getSigner();
		String createdBy = missionObject.getCreatedBy();
		// issuer, fieldName and status are cut to their first 10 characters. A 16-character value
		// keeps only characters 0 to 9, and a value of 10 characters or fewer is left unchanged.
		String issuer = (missionObject.getIssuer().length() > 10)?missionObject.getIssuer().substring(0, 10):missionObject.getIssuer();
		String createdDate = missionObject.getCreatedDate();
		String sourceName = missionObject.getSourceName();
		String type = missionObject.getType();
		String title = missionObject.getTitle();
		String fieldName = (missionObject.getFieldName().length() > 10)?missionObject.getFieldName().substring(0, 10):missionObject.getFieldName();
		String status = (missionObject.getStatus().length() > 10)?missionObject.getStatus().substring(0, 10):missionObject.getStatus();
		String code = missionObject.getCode();

		// A value still empty after parsing, such as an empty string sent by the server, is
		// replaced by text_notext_html so that no placeholder is left blank.
		String content = getResources().getString(R.string.text_notext_html);
		signer = signer.length() > 0 ? signer : content;
		createdBy = createdBy.length() > 0 ? createdBy : content;
		issuer = issuer.length() > 0 ? issuer : content;
		createdDate = createdDate.length() > 0 ? createdDate : content;
		sourceName = sourceName.length() > 0 ? sourceName : content;
		type = type.length() > 0 ? type : content;
		title = title.length() > 0 ? title : content;
		fieldName = fieldName.length() > 0 ? fieldName : content;
		status = status.length() > 0 ? status : content;
		code = code.length() > 0 ? code : content;

		// source_from_document_info numbers its placeholders after this argument order.
		contentText
				.setText(Html
						.fromHtml(getString(R.string.source_from_document_info,
								signer, createdBy, issuer, createdDate,
								sourceName, type, title, fieldName, status, code)));
	}

	protected void downloadFile(FileObject po) {
        boolean isImprove = false;
		// Restricted documents are blocked only when both the right and the role counters are zero
		// or below; a positive value in either lets the download go on.
		if(isRestricted&& GlobalInfo.readRestrictedRight<=0&&GlobalInfo.readRestrictedRole<=0){
			FunctionCommon.showErrorMessage(
                             1111,
					getResources().getString(R.string.title_is_no_permission_read), this);
			return;
		}

        String fileType = getResources().getString(R.string.log_type_congvan);
        int convertType = 1;

        //Download
        Map<String, String> params = new HashMap<String, String>();
        params.put(FieldDocumentSign.USER_ID, "0");
        params.put("token", "0");
        params.put(FieldDocumentSign.FILE_NAME, po.getName());
        params.put(FieldDocumentSign.FILE_PATH, po.getPath());
        params.put(FieldDocumentSign.DOCUMENT_ID, po.getDocumentId());

        // storage is added only when non-empty, so a file without a storage value sends no storage
        // key at all.
        if (po.getStorage() != null && po.getStorage().length() > 0){
            params.put("storage", po.getStorage());
        }
        DowloadFileV2 downloadUtil = new DowloadFileV2(this, params, po.getName(),
        		isImprove, po.getName(), 0, null, po.getDocumentId(), po.getPath(), fileType, convertType);
        downloadUtil.downloadWithPermission("Files.DownloadContentFile");
	}

	/**
	 * Creates the dialog only when none is open, so repeated calls don't stack dialogs. The user
	 * can cancel it with back but not by touching outside it. The cancel listener is empty, so
	 * cancelling does not stop the request, and the later reply still calls dismissProgress, which
	 * returns at once when the field is null.
	 */
	public void showProgress(String message) {
		try {
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this, "", message, true,
						true);
				if (progressDialog != null) {
					progressDialog.setCancelable(true);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog
							.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
								}
							});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Clears the field after dismissing so that the next showProgress builds a new dialog; if
	 * dismiss throws, the field keeps the old dialog.
	 */
	public void dismissProgress() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Last toast shown by the click handler, kept so that a new one can cancel it.
	 */
	Toast toast;

}
