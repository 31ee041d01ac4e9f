/*
 * Builds and submits the enactment form for a signed document, which arrives in the launching
 * intent's "data" and "objSign" extras. onCreate binds the views, prefills them from that record
 * and asks the server for the selectable regions, forms, security levels and urgencies.
 * loadFieldOptions turns that reply into lists and then requests register numbers, which
 * handleRegisterNumbers files under each security level. All server replies come back through
 * onServiceResponse, keyed by request id, and share one loading dialog that must exist before any
 * request is sent. Quick-action menus and calendar popups store the chosen codes and dates;
 * validateInput checks them, and submitEnact sends them, with a positive numeric reply returning
 * RESULT_OK and closing the screen.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrolix.object.DocumentSignDetailDTOObj;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.popup.Popup_Get_List_Depart;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.common.CalendarGridCustom;
import com.jalrolix.voffice.common.Menu_ActionItem;
import com.jalrolix.voffice.common.Menu_QuickAction;
import com.jalrolix.voffice.common.Menu_QuickAction.OnActionItemClickListener;
import com.jalrolix.voffice.document.DocumentExtendsDTOView;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.utils.DateConvert;
import com.jalrolix.voffice.utils.DowloadFileV2;
import com.jalrolix.voffice.utils.FieldDocumentSign;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.FieldObj;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click handler for every icon, date row and confirm-dialog button, and as the
 * listener for every ServerRequest it starts, so both onClick and onServiceResponse dispatch on
 * ids.
 */
public class EnactActivity extends Activity implements OnClickListener, ConnectServiceListener{

	/**
	 * A row of the attachment list asks to be deleted; extendId is the row's position.
	 */
	public interface FileAttachListener {
		void onDeleteFile(int extendId);
	}
	private ImageView backIcon;
	TextView titleCountText;
	private EditText titleEdit;
	
	TextView contentCountText;
	private EditText contentEdit;
	
	TextView formText;
	
	TextView docTypeText;
	TextView fieldText;
	TextView secretText;
	TextView emergencyText;
	TextView dateEnactText;
	TextView dateToText;
	TextView dateEndText;
	TextView limitText;
	private TextView fileText;
	
	private EditText saveNumEdit;
	private EditText keepCopyPlaceEdit;
	private EditText receivedPlaceEdit;
	
	private ImageView formIcon;
	private ImageView docTypeIcon;
	private ImageView fieldIcon;
	private ImageView secretIcon;
	private ImageView emergencyIcon;
	private ImageView limitIcon;
	private ImageView enactIcon;
	private ImageView sendDepartIcon;
	
	private LinearLayout dateEnactLayout;
	private LinearLayout dateToLayout;
	private LinearLayout dateEndLayout;
	
	private Popup_Get_List_Depart departPopup;
	
	LinearLayout fileAttachList;
	LinearLayout fileAttachOtherLayout;
	TextView fileAttachTitleText;
	RelativeLayout fileAttachTitleLayout;
	ImageView fileAttachTitleIcon;
    
	
	/**
	 * Lists of FieldObj built by loadFieldOptions; they stay null until the field-list reply
	 * arrives, and the menus return early while they are null.
	 */
	List regionList;
	List formList;
	List securityList;
	List urgencyList;
	List documentTypeList;
	List extraList;
	List attachments; // chua danh sach file dinh kem
	
	/**
	 * Its text is mirrored, through a watcher set up in initViews, into the description of the
	 * securityList entry whose code equals securityId.
	 */
	EditText registerNumberEdit;
	EditText numOfDocEdit; // kí hiệu
	EditText sendDepartEdit;
	private TextView confirmContentText;
	private TextView cancelText;
	private TextView approveText;
	Dialog loadingDialog;
	public Dialog confirmDialog;
	DocumentSignDetailDTOObj signDetail;
	DocumentSignObj signObj;
	
	/**
	 * Request ids passed to ServerRequest.setRequestId; onServiceResponse switches on the same
	 * values to route each reply, so they must stay distinct.
	 */
	private final int requestFieldsType = 0;
	private final int requestEnactType = 1;
	private final int requestRegisterType = 2;
	
	Menu_QuickAction fieldMenu;
	Menu_QuickAction formMenu;
	Menu_QuickAction securityMenu;
	Menu_QuickAction urgencyMenu;
	Menu_QuickAction docTypeMenu;
	Menu_QuickAction limitMenu;
	
	CalendarGridCustom calendarGrid;
	Toast toast;
	/**
	 * Code of the chosen region; the empty string means none is chosen, which validateInput
	 * rejects.
	 */
	String areaId = "";
	/**
	 * 1-based index into arr_pham_vi: showLimitMenu stores pos + 1 and initViews shows entry scope
	 * - 1, so the default 1 shows the first entry.
	 */
	int scope = 1;
	/**
	 * 0-based index into arr_loai_cv, sent as isArrive.
	 */
	int docTypeIndex = 0;
	
	/**
	 * Sender department name last confirmed through the picker; comparing it with the edit text
	 * tells whether the user typed a different name.
	 */
	String lastSendDepart = "";
	int sendDepartId = 0;
	private String orgId = "";
	/**
	 * False while the chosen form is one of the codes tested in the form handlers; the security
	 * menu then hides code "2" and the level is forced to code "1".
	 */
	boolean secretEnabled = true;
	/**
	 * Codes of the chosen form, security level and urgency; each empty string means nothing chosen
	 * yet.
	 */
	String formId = "", securityId = "", urgencyId = "";
	/**
	 * Whether the attachment list is expanded; toggleAttachments flips it and loadAttachments
	 * starts the list collapsed to match.
	 */
	boolean attachExpanded = false;
	
	/**
	 * Builds the security menu from securityList and marks the entry whose id equals securityId.
	 * When secretEnabled is false, the entry with id "2" is left out. With a null or empty list, no menu is
	 * shown.
	 */
	private void showSecurityMenu(boolean secretEnabled) {
		if(securityList == null)
			return;
		if(securityList != null && securityList.size() > 0) {
			if(securityMenu == null)
				securityMenu = new Menu_QuickAction(this, 1, true);
			securityMenu.clearActionItems();
			// Maps each menu position to its securityList index, because hidden entries shift
			// positions: with codes 1, 2, 3 and secretEnabled false the menu shows indexes 0 and
			// 2, so tapping position 1 picks index 2.
			final List<Integer> shownIndexes = new ArrayList<Integer>();
			for(int securityIndex=0;securityIndex<securityList.size();securityIndex++) {
				FieldObj aux = (FieldObj) securityList.get(securityIndex);
				String id = aux.getCode().trim();
				String title = aux.getName().trim();
				// Stays -1 when the code is not an integer; it is used only as the item's action
				// id.
				int idInt = -1;
				try {
					idInt = Integer.valueOf(id);
				} catch (Exception e) {
					e.printStackTrace();
				}
				boolean enabled = true;
				if (!secretEnabled) {
					if (id.equals("2")) {
						enabled = false;
					}
				}
				
				Menu_ActionItem item;
				if (securityId.equals(id)) {
					int drawableResource;
					drawableResource = com.jalrolix.hoaphat.R.drawable.ic_check;
					item = new Menu_ActionItem(idInt, title, getResources().getDrawable(drawableResource));
				} else {
					item = new Menu_ActionItem(idInt, title, getResources().getDrawable(com.jalrolix.hoaphat.R.drawable.ic_uncheck));
				}
				if (enabled) {
					securityMenu.addActionItem(item, securityIndex < securityList.size() - 1 ? true : false);
					shownIndexes.add(securityIndex);
				}
			}
			securityMenu.setOnActionItemClickListener(new OnActionItemClickListener() {
				
				@Override
				public void onItemClick(Menu_QuickAction source, int pos, int actionId) {
					if(fieldText!=null) {
						// Looks up through shownIndexes rather than pos, so a hidden entry does
						// not shift the pick onto the wrong level.
						FieldObj sec = (FieldObj) securityList.get(shownIndexes.get(pos));
						secretText.setText(sec.getName());
						// Once a level was chosen the field holds that level's number, which gives way
						// to the new level's; before that it holds what the user typed, which stays.
						boolean levelChosen = securityId.length() > 0;
						// securityId changes before setText so that registerWatcher, which runs on
						// setText, stores the new level's number under the new level rather than
						// the old one.
						securityId = sec.getCode();
						if (levelChosen)
							registerNumberEdit.setText(sec.getDescription());
					}
				}
			});
			// The menu is rebuilt on every open, so its check mark and hidden entries follow the
			// current securityId and secretEnabled.
			securityMenu.show(secretIcon, true);
		}
	}
	
    /**
     * Handles the getListRegisterNumber reply, a JSON array of objects with stypeId and
     * registerNumber. Each number becomes the description of the first security entry with that
     * code, so the security menu can show it later, and the number for the current level goes
     * straight into the edit. Missing keys count as empty strings; a non-OK reply or a parse
     * failure only closes the loading dialog.
     */
    private void handleRegisterNumbers(ServiceResponse result) {
    	loadingDialog.dismiss();
    	if(result.getErrorCode() == HttpURLConnection.HTTP_OK) {
    		try {
				JSONArray arr = new JSONArray(result.getData());
				
				for(int i=0;i<arr.length();i++) {
					JSONObject obj = (JSONObject) arr.get(i);
					String stypeId = "";
					if(obj.has("stypeId")) {
						stypeId = obj.getString("stypeId");
					}
					
					String registerNum = "";
					if(obj.has("registerNumber")) {
						registerNum = obj.getString("registerNumber");
					}
					
					// securityList is non-null here because this reply is requested only from
					// loadFieldOptions, which builds it, or from the form menu, which needs that
					// same load.
					for(int k=0;k<securityList.size();k++) {
						if( ( (FieldObj) securityList.get(k) ).getCode().equals(stypeId)) {
							( (FieldObj)securityList.get(k) ).setDescription(registerNum);
							break;
						}
					}
					
					// Setting the text also fires registerWatcher, which writes the same value
					// back into the list.
					if(stypeId.equals(this.securityId)) {
						this.registerNumberEdit.setText(registerNum);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
    
	/**
	 * Builds the shared loading dialog once; requestFieldList and requestRegisterNumbers call show
	 * on it with no null check, so this must run before either.
	 */
	private void initLoadingDialog() {
		if(loadingDialog != null)
			return;
		View diaForm = LayoutInflater.from(this).inflate(
				com.jalrolix.hoaphat.R.layout.loading_view, null);
		loadingDialog = new Dialog(this, com.jalrolix.hoaphat.R.style.MyDialogTheme);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setContentView(diaForm);
		
		TextView titleText = (TextView) diaForm
				.findViewById(com.jalrolix.hoaphat.R.id.title_progress);
		titleText.setText(getResources().getString(com.jalrolix.hoaphat.R.string.TEXT_LOADING));
		// Back does not cancel it by default; the key listener below dismisses it on back instead,
		// and the pending reply is still handled when it arrives.
		loadingDialog.setCancelable(false);
		loadingDialog.getWindow().setGravity(Gravity.CENTER);
		loadingDialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				loadingDialog.dismiss();
			}
		});
		loadingDialog.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					loadingDialog.dismiss();
				}
				// Returning false lets the dialog go on handling the key; both the down and up
				// events of a back press reach here, and dismissing an already closed dialog does
				// nothing.
				return false;
			}
		});
	}
	
	/**
	 * Shows regions with the entry whose code equals areaId checked. Every entry is shown, so the
	 * tapped position indexes regionList directly; nothing is shown until loadFieldOptions has
	 * filled a non-empty list.
	 */
	private void showFieldMenu() {
		
		if(regionList == null)
			return;
		if(regionList != null && regionList.size() > 0) {
			if(fieldMenu == null)
				fieldMenu = new Menu_QuickAction(this, 1, true);
			fieldMenu.clearActionItems();
			for(int fieldIndex=0;fieldIndex<regionList.size();fieldIndex++) {
				FieldObj aux = (FieldObj) regionList.get(fieldIndex);
				String id = aux.getCode().trim();
				String title = aux.getName().trim();
				int idInt = -1;
				try {
					idInt = Integer.valueOf(id);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Menu_ActionItem item;
				if (areaId.equals(id)) {
					int drawableResource;
					drawableResource = com.jalrolix.hoaphat.R.drawable.ic_check;
					item = new Menu_ActionItem(idInt, title, getResources().getDrawable(drawableResource));
				} else {
					item = new Menu_ActionItem(idInt, title, getResources().getDrawable(com.jalrolix.hoaphat.R.drawable.ic_uncheck));
				}
				
				fieldMenu.addActionItem(item, fieldIndex < regionList.size() - 1 ? true : false);
			}
			fieldMenu.setOnActionItemClickListener(new OnActionItemClickListener() {
				
				@Override
				public void onItemClick(Menu_QuickAction source, int pos, int actionId) {
					if(fieldText!=null) {
						FieldObj field = (FieldObj) regionList.get(pos);
						fieldText.setText(field.getName());
						areaId = field.getCode();
					}
				}
			});
			fieldMenu.show(fieldIcon, true);
		}
	}
	
	/**
	 * Shows the forms with formId checked. Picking one updates formId, may lock the security
	 * level, and re-requests register numbers because they are fetched per form.
	 */
	private void showFormMenu() {
		if(formList == null)
			return;
		if(formList != null && formList.size() > 0) {
			if(formMenu == null)
				formMenu = new Menu_QuickAction(this, 1, true);
			formMenu.clearActionItems();
			for(int formIndex=0;formIndex<formList.size();formIndex++) {
				FieldObj aux = (FieldObj) formList.get(formIndex);
				String id = aux.getCode().trim();
				String title = aux.getName().trim();
				int idInt = -1;
				try {
					idInt = Integer.valueOf(id);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Menu_ActionItem item;
				if (formId.equals(id)) {
					int drawableResource;
					drawableResource = com.jalrolix.hoaphat.R.drawable.ic_check;
					item = new Menu_ActionItem(idInt, title, getResources().getDrawable(drawableResource));
				} else {
					item = new Menu_ActionItem(idInt, title, getResources().getDrawable(com.jalrolix.hoaphat.R.drawable.ic_uncheck));
				}
				
				formMenu.addActionItem(item, formIndex < formList.size() - 1 ? true : false);
			}
			formMenu.setOnActionItemClickListener(new OnActionItemClickListener() {
				
				@Override
				public void onItemClick(Menu_QuickAction source, int pos, int actionId) {
					if(formText!=null) {
						FieldObj sec = (FieldObj) formList.get(pos);
						formText.setText(sec.getName());
						formId = sec.getCode();
						
						// voi cac hinh thuc nay thi khoa menu do mat ve muc "1"
						if(formId.equals("16") || formId.equals("11") || formId.equals("28")|| formId.equals("29")
								|| formId.equals("27") || formId.equals("18") || formId.equals("861")) {
							// Forcing code "1" sets securityId and its label directly without
							// touching registerNumberEdit; the register-number reply requested
							// below refills that field.
							secretEnabled = false;
							if(securityList != null) {
								for(int i=0;i<securityList.size();i++) {
									if(((FieldObj)securityList.get(i)).getCode().equals("1")) {
										securityId = ((FieldObj)securityList.get(i)).getCode();
										secretText.setText(((FieldObj)securityList.get(i)).getName());
									}
								}
							}
						}
						else {
							// Any other form makes every level selectable again but keeps the
							// level already chosen.
							secretEnabled = true;
						}
						
						requestRegisterNumbers(); // update menu do mat va register number
					}
				}
			});
			formMenu.show(formIcon, true);
		}
	}
	
	/**
	 * Same pattern as showFieldMenu over urgencyList, storing the pick in urgencyId and
	 * emergencyText.
	 */
	private void showUrgencyMenu() {
		
		if(urgencyList == null)
			return;
		if(urgencyList != null && urgencyList.size() > 0) {
			if(urgencyMenu == null)
				urgencyMenu = new Menu_QuickAction(this, 1, true);
			urgencyMenu.clearActionItems();
			for(int fieldIndex=0;fieldIndex<urgencyList.size();fieldIndex++) {
				FieldObj aux = (FieldObj) urgencyList.get(fieldIndex);
				String id = aux.getCode().trim();
				String title = aux.getName().trim();
				int idInt = -1;
				try {
					idInt = Integer.valueOf(id);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Menu_ActionItem item;
				if (urgencyId.equals(id)) {
					int drawableResource;
					drawableResource = com.jalrolix.hoaphat.R.drawable.ic_check;
					item = new Menu_ActionItem(idInt, title, getResources().getDrawable(drawableResource));
				} else {
					item = new Menu_ActionItem(idInt, title, getResources().getDrawable(com.jalrolix.hoaphat.R.drawable.ic_uncheck));
				}
				
				urgencyMenu.addActionItem(item, fieldIndex < urgencyList.size() - 1 ? true : false);
			}
			urgencyMenu.setOnActionItemClickListener(new OnActionItemClickListener() {
				
				@Override
				public void onItemClick(Menu_QuickAction source, int pos, int actionId) {
					if(emergencyText!=null) {
						FieldObj field = (FieldObj) urgencyList.get(pos);
						emergencyText.setText(field.getName());
						urgencyId = field.getCode();
					}
				}
			});
			urgencyMenu.show(emergencyIcon, true);
		}
	}
	
	/**
	 * Builds the menu from the arr_loai_cv string array rather than server data, so it works
	 * before any reply; the item id and docTypeIndex are both the 0-based array position.
	 */
	private void showDocTypeMenu() {
		if(docTypeMenu == null)
			docTypeMenu = new Menu_QuickAction(this, 1, true);
		docTypeMenu.clearActionItems();
		
		final String[] loaicv = getResources().getStringArray(
				com.jalrolix.hoaphat.R.array.arr_loai_cv);
		
		for(int fieldIndex=0;fieldIndex<loaicv.length;fieldIndex++) {
			FieldObj aux = new FieldObj();
			aux.setName(loaicv[fieldIndex]);
			aux.setCode("" + fieldIndex);
			
			Menu_ActionItem item;
			if (docTypeIndex == fieldIndex) {
				int drawableResource;
				drawableResource = com.jalrolix.hoaphat.R.drawable.ic_check;
				item = new Menu_ActionItem(fieldIndex, loaicv[fieldIndex], getResources().getDrawable(drawableResource));
			} else {
				item = new Menu_ActionItem(fieldIndex, loaicv[fieldIndex], getResources().getDrawable(com.jalrolix.hoaphat.R.drawable.ic_uncheck));
			}
			docTypeMenu.addActionItem(item, fieldIndex < loaicv.length - 1 ? true : false);
		}
		docTypeMenu.setOnActionItemClickListener(new OnActionItemClickListener() {
			
			@Override
			public void onItemClick(Menu_QuickAction source, int pos, int actionId) {
				if(docTypeText!=null) {
					// loaicv is final so the listener reads the same array the items were built
					// from.
					String doctype = loaicv[pos];
					
					docTypeText.setText(doctype);
					docTypeIndex = pos;
				}
			}
		});
		docTypeMenu.show(docTypeIcon, true);
	}
	
	/**
	 * Like showDocTypeMenu but over arr_pham_vi, and the choice is stored 1-based: tapping
	 * position 0 sets scope to 1, and position 0 is checked while scope is 1.
	 */
	private void showLimitMenu() {
		if(limitMenu == null)
			limitMenu = new Menu_QuickAction(this, 1, true);
		limitMenu.clearActionItems();
		
		final String[] loaicv = getResources().getStringArray(
				com.jalrolix.hoaphat.R.array.arr_pham_vi);
		
		for(int fieldIndex=0;fieldIndex<loaicv.length;fieldIndex++) {
			FieldObj aux = new FieldObj();
			aux.setName(loaicv[fieldIndex]);
			aux.setCode("" + fieldIndex);
			
			Menu_ActionItem item;
			if (scope == (fieldIndex + 1)) {
				int drawableResource;
				drawableResource = com.jalrolix.hoaphat.R.drawable.ic_check;
				item = new Menu_ActionItem(fieldIndex, loaicv[fieldIndex], getResources().getDrawable(drawableResource));
			} else {
				item = new Menu_ActionItem(fieldIndex, loaicv[fieldIndex], getResources().getDrawable(com.jalrolix.hoaphat.R.drawable.ic_uncheck));
			}
			limitMenu.addActionItem(item, fieldIndex < loaicv.length - 1 ? true : false);
		}
		limitMenu.setOnActionItemClickListener(new OnActionItemClickListener() {
			
			@Override
			public void onItemClick(Menu_QuickAction source, int pos, int actionId) {
				if(limitText!=null) {
					String limit = loaicv[pos];
					
					limitText.setText(limit);
					scope = pos + 1;
				}
			}
		});
		limitMenu.show(limitIcon, true);
	}
	
	/**
	 * Downloads the main signed file when a network is available, otherwise shows a no-internet
	 * toast. The name sent is the last "/"-separated segment of the trimmed path: a path ending in
	 * "docs/report.pdf" gives "report.pdf", and a path without "/" is used whole.
	 */
	private void downloadFile(){
		if(Utils.isNetworkAvailable(this)){
			String[] targetString = signDetail.getFilePath().toString().trim()
					.split("/");
			String lastValue = targetString[targetString.length - 1];
			
			Map<String, String> params = new HashMap<String, String>();
			params.put(FieldDocumentSign.TYPE, "0");
			params.put(FieldDocumentSign.FILE_NAME, lastValue);
			params.put(FieldDocumentSign.FILE_PATH,
					signDetail.getFilePath());
			params.put(FieldDocumentSign.DOCUMENT_ID, signDetail.getDocumentId());
			
			DowloadFileV2 task = new DowloadFileV2(
					this, params, signDetail.getFileName(), false,
					signDetail.getTitle(), 0, null, signDetail.getDocumentId(),
					signDetail.getFilePath(),
					getResources().getString(
							com.jalrolix.hoaphat.R.string.log_type_vanban), 0);
			task.downloadWithPermission("Files.DownloadContentFile");
		} else {
			// Cancels the previous toast so repeated taps do not queue several messages.
			if(toast != null)
				toast.cancel();
			toast = Toast.makeText(this,
					getString(com.jalrolix.hoaphat.R.string.no_internet),
					Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	
	/**
	 * Binds the attachment section and fills it from signDetail's extra files. attachments is a
	 * new list, so deleting a row changes what submitEnact sends without removing anything from
	 * signDetail's list. With no extra files the whole section is hidden and no title click
	 * handler is set.
	 */
	@SuppressWarnings("unchecked")
	private void loadAttachments(){
		fileAttachTitleText = (TextView) findViewById(com.jalrolix.hoaphat.R.id.tvTitleFileAttach);
		fileAttachList = (LinearLayout) findViewById(com.jalrolix.hoaphat.R.id.lnListFileAttach);
		
		fileAttachOtherLayout = (LinearLayout) findViewById(com.jalrolix.hoaphat.R.id.lnFileAttachOther);
		fileAttachTitleLayout = (RelativeLayout) findViewById(com.jalrolix.hoaphat.R.id.rlFileAttachTitle);
		fileAttachTitleIcon = (ImageView) findViewById(com.jalrolix.hoaphat.R.id.imgTitleFileAttach);
		
		attachments = new ArrayList();
		if(signDetail.getExtraFiles() == null || signDetail.getExtraFiles().size() == 0) {
			fileAttachOtherLayout.setVisibility(View.GONE);
			return;
		}
		
		fileAttachOtherLayout.setVisibility(View.VISIBLE);
		attachments.addAll(signDetail.getExtraFiles());
		fileAttachTitleText.setText(getResources()
				.getString(com.jalrolix.hoaphat.R.string.title_file_attath)
				+ " ("
				+ attachments.size()
				+ ")");
		
		fileAttachList.removeAllViews();
		fileAttachList.setVisibility(View.VISIBLE);
		
		// Starts collapsed at height 0; toggleAttachments measures the rows to expand it.
		ViewGroup.LayoutParams params = fileAttachList.getLayoutParams();
		params.height = 0;
		fileAttachList.setLayoutParams(params);
		
		fileAttachTitleIcon.setImageDrawable(getResources().getDrawable(com.jalrolix.hoaphat.R.drawable.ic_cong_black_03));
		
		if(attachments!=null && attachments.size()>0) {
			
			for(int i=0;i<attachments.size();i++) {
				// Each row keeps its original index i as its position, and that is the value the
				// delete callback receives.
				ItemDocumentExtend item = new ItemDocumentExtend(EnactActivity.this,
						signDetail.getDocumentSignId(), true, null, signObj, signObj.getUnitName(), i);
				item.deleteImage.setVisibility(View.VISIBLE);
				item.setFileAttachListener(new FileAttachListener() {
					@Override
					public void onDeleteFile(int extendId) {
						// Finds the row by its fixed position, then removes the child and the
						// attachments entry at the same index, so both shrink together and stay
						// aligned. Example: rows 0, 1, 2; deleting row 1 removes index 1 from
						// both; deleting row 2 afterwards finds it at child index 1 and removes
						// attachments index 1, which is that same file.
						for (int i = 0; i < fileAttachList.getChildCount(); i++) {

							ItemDocumentExtend itemDocumentExtend = (ItemDocumentExtend) fileAttachList
									.getChildAt(i);
							if (itemDocumentExtend.position == extendId) {
								fileAttachList.removeView(itemDocumentExtend);
								attachments.remove(i);
								break;
							}

						}
						// The count comes from the remaining child views.
						fileAttachTitleText.setText(getResources().getString(com.jalrolix.hoaphat.R.string.title_file_attath) + " (" + fileAttachList.getChildCount() + ")");
				}});
				DocumentExtendsDTOView docEx = (DocumentExtendsDTOView) attachments.get(i);
				// attachments holds the same objects as signDetail's extra files, so this created
				// date is also set on those objects.
				docEx.setCreatedDate(signObj.getReceiveDate());
				// Rows with both a file name and a path are bound as files, others as recipients;
				// the number shown is 1-based.
				if(docEx.getFileName().length() > 0 && docEx.getFilePath().length() > 0)
					item.bindFileInfo(docEx, i + 1);
				else
					item.bindRecipient(docEx, i + 1);
				item.setPageCount(docEx.getFolder()); // so trang
				item.iconView.setVisibility(View.GONE);
				fileAttachList.addView(item);
			}
		} else {
			fileAttachTitleIcon.setImageDrawable(getResources().getDrawable(com.jalrolix.hoaphat.R.drawable.ic_cong_black_03));
		}
		
		// Tapping the title expands or collapses the list.
		fileAttachTitleLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				toggleAttachments();
			}
		});
	}
	
	/**
	 * Validates first and shows nothing on failure. A new dialog is inflated on each call; its
	 * cancel and approve buttons route back to onClick through the tvCancel and tvApprove ids, and
	 * confirmDialog keeps the latest one so submitEnact can dismiss it.
	 */
	private void showConfirmDialog(){		
		if(!validateInput())
			return;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View diaForm = inflater.inflate(com.jalrolix.hoaphat.R.layout.popup_confirm_layout, null);
		confirmDialog = new Dialog(this,com.jalrolix.hoaphat.R.style.MyDialogTheme);
		confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A touch outside does not close it; back still does, because cancelable is left at its
		// default.
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.setContentView(diaForm);
		confirmDialog.show();
		
		
		cancelText = (TextView) diaForm.findViewById(com.jalrolix.hoaphat.R.id.tvCancel);
		approveText = (TextView) diaForm.findViewById(com.jalrolix.hoaphat.R.id.tvApprove);
		confirmContentText = (TextView) diaForm.findViewById(com.jalrolix.hoaphat.R.id.tvMarkContent);
		confirmContentText.setText(getResources().getString(com.jalrolix.hoaphat.R.string.title_confirm_enact_doc));
		approveText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
	}
	
	/**
	 * Maps a JSON object's "id" to code and "title" to name, using empty strings for absent keys.
	 * Returns null only if reading a value throws, and callers check for that before adding.
	 */
	FieldObj parseFieldObj(JSONObject obj) {
		FieldObj field = null;
		try {
			String id = "";
			if(obj.has("id")) {
				id = obj.getString("id");
			}
			String title = "";
			if(obj.has("title")) {
				title = obj.getString("title");
			}
			field = new FieldObj();
			field.setCode(id);
			field.setName(title);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return field;
	}
	
	/**
	 * Formats as day/month/year without zero padding; Calendar.MONTH is 0-based, hence the + 1, so
	 * day 5 with MONTH 2 gives "5/3/" followed by the year. src must be a Date or the cast throws.
	 */
	String formatDate(Object src) {
		Date date = (Date) src;
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		calendar.setTime(date);
		String retDate = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) + "/"
				+ String.valueOf(calendar.get(Calendar.MONTH) + 1) + "/"
				+ String.valueOf(calendar.get(Calendar.YEAR));
		return retDate;
	}
	
	/**
	 * Same format after Calendar.add, which carries into the next month or year: the 30th of a
	 * 31-day month plus 3 days gives the 2nd of the next month.
	 */
	String formatDateAfterDays(Date source, int days) {
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		calendar.setTime(source);
		calendar.add(Calendar.DAY_OF_YEAR, days);
		String retDate = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) + "/"
				+ String.valueOf(calendar.get(Calendar.MONTH) + 1) + "/"
				+ String.valueOf(calendar.get(Calendar.YEAR));
		return retDate;
	}
	
	/**
	 * Binds every view, wires the two character counters and the register-number mirror, then
	 * fills defaults: copies "0", enact and receive dates today, deadline three days later, and
	 * the code, title, content and sender from signDetail. Ends by loading the attachments.
	 */
	void initViews() {
		backIcon = (ImageView) findViewById(com.jalrolix.hoaphat.R.id.imgBack);
		titleCountText = (TextView) findViewById(com.jalrolix.hoaphat.R.id.tvCountTitle);
		titleEdit = (EditText) findViewById(com.jalrolix.hoaphat.R.id.editTitle);
		contentCountText = (TextView) findViewById(com.jalrolix.hoaphat.R.id.tvCountContent);
		contentEdit = (EditText) findViewById(com.jalrolix.hoaphat.R.id.editContent);
		registerNumberEdit = (EditText) findViewById(com.jalrolix.hoaphat.R.id.editNumRegister);
		numOfDocEdit = (EditText) findViewById(com.jalrolix.hoaphat.R.id.editNumOfDoc);
		sendDepartEdit = (EditText) findViewById(com.jalrolix.hoaphat.R.id.editDepartSend);
		
		if(signDetail != null && signDetail.getCode() != null) {
			numOfDocEdit.setText(signDetail.getCode());
		}
		
		formText = (TextView) findViewById(com.jalrolix.hoaphat.R.id.tvForm);
		formIcon = (ImageView) findViewById(com.jalrolix.hoaphat.R.id.imgForm);
		
		docTypeText = (TextView) findViewById(com.jalrolix.hoaphat.R.id.tvDocType);
		docTypeIcon = (ImageView) findViewById(com.jalrolix.hoaphat.R.id.imgDocType);
		
		fieldText = (TextView) findViewById(com.jalrolix.hoaphat.R.id.tvFeild);
		fieldIcon = (ImageView) findViewById(com.jalrolix.hoaphat.R.id.imgFeild);
		
		secretText = (TextView) findViewById(com.jalrolix.hoaphat.R.id.tvSecret);
		secretIcon = (ImageView) findViewById(com.jalrolix.hoaphat.R.id.imgSecret);
		
		emergencyText = (TextView) findViewById(com.jalrolix.hoaphat.R.id.tvEmergency);
		emergencyIcon = (ImageView) findViewById(com.jalrolix.hoaphat.R.id.imgEmergency);
		
		dateEnactLayout = (LinearLayout) findViewById(com.jalrolix.hoaphat.R.id.lnDateEnact);
		dateEnactText = (TextView) findViewById(com.jalrolix.hoaphat.R.id.tvDateEnact);
		dateToLayout = (LinearLayout) findViewById(com.jalrolix.hoaphat.R.id.lnDateTo);
		dateToText = (TextView) findViewById(com.jalrolix.hoaphat.R.id.tvDateTo);
		dateEndLayout = (LinearLayout) findViewById(com.jalrolix.hoaphat.R.id.lnDateEnd);
		dateEndText = (TextView) findViewById(com.jalrolix.hoaphat.R.id.tvDateEnd);
		limitText = (TextView) findViewById(com.jalrolix.hoaphat.R.id.tvLimit);
		limitIcon = (ImageView) findViewById(com.jalrolix.hoaphat.R.id.imgLimit);
		// scope - 1 and docTypeIndex index the same arrays the limit and doc-type menus read, so
		// the labels shown match those menus' check marks.
		limitText.setText(getResources().getStringArray(com.jalrolix.hoaphat.R.array.arr_pham_vi)[scope - 1]);
		docTypeText.setText(getResources().getStringArray(
				com.jalrolix.hoaphat.R.array.arr_loai_cv)[docTypeIndex]);
		
		saveNumEdit = (EditText) findViewById(com.jalrolix.hoaphat.R.id.editSaveNum);
		keepCopyPlaceEdit = (EditText) findViewById(com.jalrolix.hoaphat.R.id.editDepartReceiveDocSave);
		receivedPlaceEdit = (EditText) findViewById(com.jalrolix.hoaphat.R.id.editDepartReceive);
		
		fileText = (TextView) findViewById(com.jalrolix.hoaphat.R.id.tvFile);
		enactIcon = (ImageView) findViewById(com.jalrolix.hoaphat.R.id.imgEnact);
		fileText = (TextView) findViewById(com.jalrolix.hoaphat.R.id.tvFile);
		sendDepartIcon = (ImageView) findViewById(com.jalrolix.hoaphat.R.id.imvDepartSend);
		
		// The counter string is formatted with the current length: it starts at 0 and the watcher
		// rewrites it on every change.
		titleCountText.setText(getResources().getString(com.jalrolix.hoaphat.R.string.trich_yeu_noi_dung, 0));
		TextWatcher titleWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				titleCountText.setText(getResources().getString(com.jalrolix.hoaphat.R.string.trich_yeu_noi_dung, titleEdit.getText().length()));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		};
		// Both counter watchers are attached before the prefill near the end of this method, so
		// text copied from signDetail is counted too.
		titleEdit.addTextChangedListener(titleWatcher);
		
		contentCountText.setText(getResources().getString(com.jalrolix.hoaphat.R.string.noi_dung_ban_hanh, 0));
		TextWatcher contentWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				contentCountText.setText(getResources().getString(com.jalrolix.hoaphat.R.string.noi_dung_ban_hanh, contentEdit.getText().length()));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		};
		contentEdit.addTextChangedListener(contentWatcher);
		
		TextWatcher registerWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Stores the typed number as the description of the entry for securityId, so each
				// level keeps its own number: type one under level 1, switch to level 3 and back,
				// and the security menu puts the typed value back. Also runs on every programmatic
				// setText.
				if(securityList==null)
					return;
				for(int i=0;i<securityList.size();i++)
					if(((FieldObj)securityList.get(i)).getCode().equals(securityId))
						((FieldObj)securityList.get(i)).setDescription(registerNumberEdit.getText().toString().trim());
			}
		};
		
		if(signDetail != null && signDetail.getFileName() != null && signDetail.getFileName().length() > 0)
			fileText.setText(signDetail.getFileName());
		
		// Attached before any code sets this field, so every later setText also passes through the
		// mirror.
		registerNumberEdit.addTextChangedListener(registerWatcher);
		// Copies default to "0"; submitEnact strips one leading zero when more digits follow.
		saveNumEdit.setText("0");
		dateEnactText.setText(DateConvert.getDateCurrent());
		dateToText.setText(DateConvert.getDateCurrent());
		// The deadline defaults to three days from now, so it starts on or after the receive date,
		// as validateInput requires.
		dateEndText.setText(formatDateAfterDays(new Date(), 3));
		if(signDetail != null) {
			numOfDocEdit.setText(signDetail.getCode());
			titleEdit.setText(signDetail.getTitle());
			contentEdit.setText(signDetail.getDescription());
			sendDepartEdit.setText(signDetail.getOfficeSender());
		}
		
		loadAttachments();
	}
	
	/**
	 * Closes the loading dialog for every reply, then routes by request id. For enact, an OK reply
	 * whose body parses to a positive integer is success: the body goes back as docId with isEnact
	 * true and the screen finishes. A body of "0", a non-number or any other status shows the
	 * failure toast; status 1001 shows the so_dang_ky_da_ton_tai message, and in every failure
	 * case the screen stays open for another try.
	 */
	@Override
	public void onServiceResponse(int type, ServiceResponse result) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		switch (type) {
		case requestEnactType:
			int ret = 0;
			if(result.getErrorCode()==HttpURLConnection.HTTP_OK) {
				try {
					ret = Integer.parseInt(result.getData());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(ret > 0) {
					Toast.makeText(this, getResources().getString(com.jalrolix.hoaphat.R.string.ban_hanh_thanh_cong),
							Toast.LENGTH_SHORT).show();
					// Reuses the launching intent, so its original extras go back with the result.
					Intent returnIntent = getIntent();
					
					try {
						returnIntent.putExtra("docId", result.getData() );
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					returnIntent.putExtra("isEnact", true);
					setResult(Activity.RESULT_OK,returnIntent);
					finish();
				}
				else {
					Toast.makeText(
							this,
							getResources().getString(com.jalrolix.hoaphat.R.string.ban_hanh_khong_thanh_cong),
							Toast.LENGTH_SHORT).show();
				}
			} else if(result.getErrorCode()==1001){
				Toast.makeText(
						this,
						getResources().getString(com.jalrolix.hoaphat.R.string.so_dang_ky_da_ton_tai),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						this,
						getResources().getString(com.jalrolix.hoaphat.R.string.ban_hanh_khong_thanh_cong),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case requestFieldsType:
			loadFieldOptions(result);
			break;
		case requestRegisterType:
			handleRegisterNumbers(result);
		}
	}
	
	/**
	 * Focuses the view before asking for the soft keyboard, which the input method shows for the
	 * focused view.
	 */
	public void showKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	view.requestFocus();
    	imm.showSoftInput(view, 0); 
	}
	
	/**
	 * Parses the getListFields reply into the four selection lists and preselects the entries that
	 * match signDetail. An unparsable body leaves response null, so each section's lookup throws
	 * inside its own try and that list stays empty; a missing key empties only its own section.
	 * Forms load before security levels, so the forced-level rule is applied again once
	 * securityList exists. Ends by requesting register numbers for the resulting formId.
	 */
	void loadFieldOptions(ServiceResponse result) {
		JSONObject response = null;
		try {
			response = new JSONObject(result.getData());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		//===Load region==========
		
		regionList = new ArrayList();
		try {
			JSONArray array = response.getJSONArray("listRegion");
			for(int i=0;i<array.length();i++) {
				JSONObject obj = (JSONObject) array.get(i);
				FieldObj field = parseFieldObj(obj);
				if(field!=null) {
					regionList.add(field);
					if(signDetail != null && signDetail.getAreaId().equals(field.getCode())){
						areaId = field.getCode();
						fieldText.setText(field.getName());
					}
						
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//===Load form================
		
		formList = new ArrayList();
		try {
			JSONArray array = response.getJSONArray("listForm");
			for(int i=0;i<array.length();i++) {
				JSONObject obj = (JSONObject) array.get(i);
				FieldObj field = parseFieldObj(obj);
				if(field!=null) {
					formList.add(field);
					
					// A form matches by signerTitle against its code or by typeName against its
					// name; if several match, the last one sets formId and the label.
					if((signDetail != null && signDetail.getSignerTitle().equals(field.getCode())) ||(signDetail != null && signDetail.getTypeName().equals(field.getName()))) {
						formId = field.getCode();
						if(formId.equals("16") || formId.equals("11") || formId.equals("28") || formId.equals("29") || formId.equals("27") || formId.equals("18")
								|| formId.equals("861")) {
							secretEnabled = false;
							// securityList here is still null or the list from an earlier load,
							// because the security section runs later; the check after that
							// section covers the first load.
							if(securityList != null) {
								for(int j=0;j<securityList.size();j++) {
									if(((FieldObj)securityList.get(j)).getCode().equals("1")) {
										securityId = ((FieldObj)securityList.get(j)).getCode();
										secretText.setText(((FieldObj)securityList.get(j)).getName());
									}
								}
							}
						}
						else {
							secretEnabled = true;
						}
						formText.setText(field.getName());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//===Load security================
		
		securityList = new ArrayList();
		try {
			JSONArray array = response.getJSONArray("listSecurity");
			for(int i=0;i<array.length();i++) {
				JSONObject obj = (JSONObject) array.get(i);
				FieldObj field = parseFieldObj(obj);
				if(field!=null) {
					securityList.add(field);
					if(signDetail != null && signDetail.getStypeId().equals(field.getCode())){
						securityId = field.getCode();
						secretText.setText(field.getName());
					}
						
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Applies the rule again now that securityList exists, replacing any level copied from
		// signDetail with code "1".
		if(!secretEnabled) {
			for(int i=0;i<securityList.size();i++) {
				if(((FieldObj)securityList.get(i)).getCode().equals("1")) {
					securityId = ((FieldObj)securityList.get(i)).getCode();
					secretText.setText(((FieldObj)securityList.get(i)).getName());
				}
			}
		}
		
		//===Load urgency================
		urgencyList = new ArrayList();
		try {
			JSONArray array = response.getJSONArray("listUrgency");
			for(int i=0;i<array.length();i++) {
				JSONObject obj = (JSONObject) array.get(i);
				FieldObj field = parseFieldObj(obj);
				if(field!=null) {
					urgencyList.add(field);
					if((signDetail != null && signDetail.getPriorityName().equals(field.getName())) || (signDetail != null && signDetail.getPriorityId().equals(field.getCode()))){
						urgencyId = field.getCode();
						emergencyText.setText(field.getName());
					}
						
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Sent after formId is settled, since register numbers are requested per form.
		requestRegisterNumbers();
	}

	
	/**
	 * Routes icon, date and file taps to onClick and closes any open quick-action menu when the
	 * layout is touched. Must run after initViews, which binds these views.
	 */
	void setClickListeners() {
		
		formIcon.setOnClickListener(this);
		fieldIcon.setOnClickListener(this);
		secretIcon.setOnClickListener(this);
		emergencyIcon.setOnClickListener(this);
		
		backIcon.setOnClickListener(this);
		docTypeIcon.setOnClickListener(this);
		limitIcon.setOnClickListener(this);
		dateEnactLayout.setOnClickListener(this);
		dateToLayout.setOnClickListener(this);
		dateEndLayout.setOnClickListener(this);
		enactIcon.setOnClickListener(this);
		fileText.setOnClickListener(this);
		sendDepartIcon.setOnClickListener(this);
		
		findViewById(com.jalrolix.hoaphat.R.id.rlEnact).setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN) {
					if(formMenu!=null)
						formMenu.dismiss();
					if(fieldMenu!=null)
						fieldMenu.dismiss();
					if(urgencyMenu!=null)
						urgencyMenu.dismiss();
					if(securityMenu!=null)
						securityMenu.dismiss();
					if(limitMenu != null)
						limitMenu.dismiss();
					if(docTypeMenu != null)
						docTypeMenu.dismiss();
				}
				// Returns false so the touch still reaches the views beneath, and the same tap
				// that closed a menu can also act.
				return false;
			}
		});
		
		findViewById(com.jalrolix.hoaphat.R.id.lnInScroll).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(formMenu!=null)
					formMenu.dismiss();
				if(fieldMenu!=null)
					fieldMenu.dismiss();
				if(urgencyMenu!=null)
					urgencyMenu.dismiss();
				if(securityMenu!=null)
					securityMenu.dismiss();
				if(limitMenu != null)
					limitMenu.dismiss();
				if(docTypeMenu != null)
					docTypeMenu.dismiss();
			}
		});
	}
	
	/**
	 * Asks for the selectable field lists; the reply reaches onServiceResponse under
	 * requestFieldsType and is parsed by loadFieldOptions.
	 */
	void requestFieldList() {
		loadingDialog.show();

		ServerRequest request = new ServerRequest();
		request.setRequestId(requestFieldsType);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", 0);
		request.executeParallel(this, params, "DocumentService.getListFields",
				this);
	}
	
	/**
	 * Single dispatcher for the views wired in setClickListeners and for the confirm dialog's
	 * buttons.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.jalrolix.hoaphat.R.id.imgForm:
			showFormMenu();
			break;
		case com.jalrolix.hoaphat.R.id.imgFeild:
			showFieldMenu();
			break;
		case com.jalrolix.hoaphat.R.id.imgSecret:
			showSecurityMenu(secretEnabled);
			break;
		case com.jalrolix.hoaphat.R.id.imgEmergency:
			showUrgencyMenu();
			break;
		case com.jalrolix.hoaphat.R.id.imgBack:
			finish();
			break;
		case com.jalrolix.hoaphat.R.id.imgDocType:
			showDocTypeMenu();
			break;
		case com.jalrolix.hoaphat.R.id.imgLimit:
			showLimitMenu();
			break;
		case com.jalrolix.hoaphat.R.id.tvFile:
			downloadFile();
			break;
		case com.jalrolix.hoaphat.R.id.lnDateEnact:
		{
			// The current text seeds the calendar, and any open calendar is dismissed first so
			// only one is on screen.
			Date src = DateConvert.parseDate(dateEnactText.getText().toString(), this);
			
			if(calendarGrid!=null)
				calendarGrid.dismiss();
			calendarGrid = new CalendarGridCustom();
			calendarGrid.show(this, "", src, new OnEventListener() {
				
				@Override
				public void onEvent(int appCode, Object data) {
					if(data==null)
						dateEnactText.setText("");
					else {
						Date curDate = DateConvert.parseFlexibleDate(DateConvert.getDateCurrent());
						Date selectedDate = (Date) data;
						// Today is parsed from the same text format as the fields, so a pick
						// before today is refused and the field keeps its old value.
						if(selectedDate.compareTo(curDate) < 0) {
							Popup_AlertDialog.showContextMessage(EnactActivity.this, getString(com.jalrolix.hoaphat.R.string.ngay_ban_hanh_nho_hon_ngay_hien_tai));
							return;
						}
						// kiem tra ngay ban hanh > ngay den
						Date receivedDate = DateConvert.parseFlexibleDate(dateToText.getText().toString());
						// The enact date may not pass the receive date, so moving it later first
						// needs the receive date moved.
						if(selectedDate.compareTo(receivedDate)<=0) {
							dateEnactText.setText(formatDate((Date) data));
						}
						else {
							Popup_AlertDialog.showContextMessage(EnactActivity.this, getString(com.jalrolix.hoaphat.R.string.ngay_ban_hanh_lon_hon_ngay_den));
						}
					}
				}});
		}
			break;
		case com.jalrolix.hoaphat.R.id.imvDepartSend:
			{
				// A mismatch means the user typed the sender: the preselected id falls back to the
				// user's department from GlobalInfo and the typed text becomes the preselected
				// name.
				if(!sendDepartEdit.getText().toString().trim().equals(lastSendDepart)) {
					try {
						sendDepartId=Integer.parseInt(GlobalInfo.departmentId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					lastSendDepart = sendDepartEdit.getText().toString().trim();
				}
				
				
				// One-element lists carry the current id and name as the popup's preselection.
				List
				departId = new ArrayList();
				departId.add(sendDepartId);
				List
				departName = new ArrayList();
				departName.add(lastSendDepart);
				
				OnEventListener listener = new OnEventListener() {
					
					@Override
					public void onEvent(int appCode, Object data) {
						// Only the name is written back; sendDepartId keeps its current value.
						String selectedName = (String) data;
						sendDepartEdit.setText(selectedName);
						lastSendDepart = selectedName;
					}
				};
				
				// Reuses the popup while its static dialog still exists and reloads it with the
				// fresh preselection; otherwise builds and shows a new one.
				if(this.departPopup!=null && Popup_Get_List_Depart.dialog!=null) {
					departPopup.setOnEventListener(listener);
					departPopup.setSingleSelect(true);
					departPopup.reloadList(departId, departName, null, null);
				}
				else {
					departPopup = new Popup_Get_List_Depart(EnactActivity.this,
							EnactActivity.this, EnactActivity.this, false, null, listener, true);
					departPopup.setSingleSelect(true);
					departPopup.showList(departId, departName, null, null);
				}
			}
			break;
		case com.jalrolix.hoaphat.R.id.imgEnact:
			showConfirmDialog();
			break;
		case com.jalrolix.hoaphat.R.id.lnDateTo:
		{
			Date src = DateConvert.parseDate(dateToText.getText().toString(), this);
			
			if(calendarGrid!=null)
				calendarGrid.dismiss();
			calendarGrid = new CalendarGridCustom();
			calendarGrid.show(this, "", src, new OnEventListener() {
				
				@Override
				public void onEvent(int appCode, Object data) {
					if(data==null)
						dateToText.setText("");
					else {
						// kiem tra ngay den < ngay ban hanh
						Date selectedDate = (Date) data;
						Date enactDate = DateConvert.parseFlexibleDate(dateEnactText.getText().toString());
						
						// The receive date must be on or after the enact date.
						if(selectedDate.compareTo(enactDate)>=0)
							dateToText.setText(formatDate((Date) data));
						else {
							Popup_AlertDialog.showContextMessage(EnactActivity.this, getString(com.jalrolix.hoaphat.R.string.ngay_den_nho_hon_ngay_ban_hanh));
						}
					}
				}});
		}
			break;
		case com.jalrolix.hoaphat.R.id.lnDateEnd:
		{
			Date src = DateConvert.parseDate(dateEndText.getText().toString(), this);
			
			if(calendarGrid!=null)
				calendarGrid.dismiss();
			calendarGrid = new CalendarGridCustom();
			calendarGrid.show(this, "", src, new OnEventListener() {
				
				@Override
				public void onEvent(int appCode, Object data) {
					if(data==null)
						dateEndText.setText("");
					else {
						// kiem tra han cuoi < ngay den
						
						Date selectedDate = (Date) data;
						Date receivedDate = DateConvert.parseFlexibleDate(dateToText.getText().toString());
						// The deadline must be on or after the receive date.
						if(selectedDate.compareTo(receivedDate)>=0) {
							dateEndText.setText(formatDate((Date) data));
						}
						else {
							Popup_AlertDialog.showContextMessage(EnactActivity.this, getString(com.jalrolix.hoaphat.R.string.han_cuoi_nho_hon_ngay_den));
						}
						
						
					}
				}});
		}
			
			break;
		case com.jalrolix.hoaphat.R.id.tvCancel:
			if (confirmDialog != null) {
				confirmDialog.dismiss();
			}
			break;
		case com.jalrolix.hoaphat.R.id.tvApprove:
			// Approve in the confirm dialog sends the request.
			submitEnact();
			break;
		}
	}
	
	
	
	
	/**
	 * Checks the fields in a fixed order and stops at the first failure, showing its message; the
	 * title, register number, code and sender edits also get focus. The date rules repeat those in
	 * the calendar callbacks, because the default dates never went through those callbacks: enact
	 * not before today, receive not before enact, deadline not before receive.
	 */
	boolean validateInput() {
		if (titleEdit.getText().toString().trim().length() == 0) {
			Popup_AlertDialog.showContextMessage(this, getString(com.jalrolix.hoaphat.R.string.chua_nhap_trich_yeu_nd));
			titleEdit.requestFocus();
			return false;
		} else if (registerNumberEdit.getText().toString().trim().length() == 0) {
			Popup_AlertDialog.showContextMessage(this, getString(com.jalrolix.hoaphat.R.string.chua_nhap_so_dk));
			registerNumberEdit.requestFocus();
			return false;
		} else if (numOfDocEdit.getText().toString().trim().length() == 0) {
			Popup_AlertDialog.showContextMessage(this, getString(com.jalrolix.hoaphat.R.string.chua_nhap_so_ky_hieu_vb));
			numOfDocEdit.requestFocus();
			return false;
		} else if (formId.length() == 0) {
			Popup_AlertDialog.showContextMessage(this, getString(com.jalrolix.hoaphat.R.string.chua_nhap_hinh_thuc_vb));
			return false;
		} else if(areaId.length() == 0) {
			Popup_AlertDialog.showContextMessage(this, getString(com.jalrolix.hoaphat.R.string.chua_nhap_linh_vuc));
			return false;
		}else if(securityId.length() == 0) {
			Popup_AlertDialog.showContextMessage(this, getString(com.jalrolix.hoaphat.R.string.chua_nhap_do_mat));
			return false;
		} else if(urgencyId.length() == 0) {
			Popup_AlertDialog.showContextMessage(this, getString(com.jalrolix.hoaphat.R.string.chua_nhap_do_khan));
			return false;
		} else if(DateConvert.parseFlexibleDate(dateEnactText.getText().toString()).compareTo(DateConvert.parseFlexibleDate(DateConvert.getDateCurrent()))<0) {
			Popup_AlertDialog.showContextMessage(this, getString(com.jalrolix.hoaphat.R.string.ngay_ban_hanh_nho_hon_ngay_hien_tai));
			return false;
		} else if(DateConvert.parseFlexibleDate(dateToText.getText().toString()).compareTo(DateConvert.parseFlexibleDate(dateEnactText.getText().toString()))<0) {
			Popup_AlertDialog.showContextMessage(this, getString(com.jalrolix.hoaphat.R.string.ngay_den_nho_hon_ngay_ban_hanh));
			return false;
		} else if(DateConvert.parseFlexibleDate(dateEndText.getText().toString()).compareTo(DateConvert.parseFlexibleDate(dateToText.getText().toString()))<0) {
			Popup_AlertDialog.showContextMessage(this, getString(com.jalrolix.hoaphat.R.string.han_cuoi_nho_hon_ngay_den));
			return false;
		} else if(sendDepartEdit.getText().toString().trim().length()==0) {
			Popup_AlertDialog.showContextMessage(this, getString(com.jalrolix.hoaphat.R.string.chua_nhap_co_quan_gui));
			sendDepartEdit.requestFocus();
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * When offline it only shows a toast and leaves the confirm dialog open. Otherwise it logs the
	 * action, swaps the confirm dialog for the loading dialog and posts
	 * textAction.documentPromulgate with textId, the entityDocument built from the form and the
	 * remaining attachments as lstAttachOrther; the reply comes back under requestEnactType.
	 */
	void submitEnact() {
		if (!Utils.isNetworkAvailable(this)) {
        	Toast.makeText(this, getResources().getString(com.jalrolix.hoaphat.R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
		
		Utils.writeActionLog(EnactActivity.this, Utils.lastText, Utils.lastDetailText + " - " + getResources().getString(com.jalrolix.hoaphat.R.string.action_click_banhanh), "", "", "", Utils.nowFormatted());
		// confirmDialog is set here because this method is reached only from that dialog's approve
		// button.
		confirmDialog.dismiss();
		loadingDialog.show();
		ServerRequest request = new ServerRequest();
		request.setRequestId(requestEnactType);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("textId", signDetail.getDocumentId());
		
		JSONObject entityDocument = new JSONObject();
		try {
			entityDocument.put("registerNumber", registerNumberEdit.getText().toString().trim());
			entityDocument.put("officeSender", sendDepartEdit.getText().toString().trim());
			entityDocument.put("code", numOfDocEdit.getText().toString().trim());
			entityDocument.put("title", titleEdit.getText().toString().trim());
			entityDocument.put("promulgateDate", dateEnactText.getText().toString().trim());
			entityDocument.put("receiveDate", dateToText.getText().toString().trim());
			entityDocument.put("deadlineDate", dateEndText.getText().toString().trim());
			entityDocument.put("signer", signDetail.getSigner());
			// docTypeIndex is sent 0-based and scope 1-based, exactly as their menus store them.
			entityDocument.put("isArrive", this.docTypeIndex);
			entityDocument.put("priorityId", urgencyId);
			entityDocument.put("content", contentEdit.getText().toString().trim());
			entityDocument.put("typeId", formId);
			entityDocument.put("stypeId", securityId);
			entityDocument.put("areaId", areaId);

			entityDocument.put("creatorId", signDetail.getCreatorId());
			entityDocument.put("creatorGroupId", signDetail.getCreatorGroupId());
			
			entityDocument.put("isFromCoporation", scope);
			entityDocument.put("receivedPlace", receivedPlaceEdit.getText().toString().trim());
			entityDocument.put("keepCopyPlace", keepCopyPlaceEdit.getText().toString().trim());
			String soLuongVanBan = saveNumEdit.getText().toString().trim();
			// Strips one leading zero when more digits follow: "05" becomes "5", "0" stays "0",
			// and "007" becomes "07".
			if(soLuongVanBan.startsWith("0") && soLuongVanBan.length() > 1) {
				soLuongVanBan = soLuongVanBan.substring(1);
			}
			entityDocument.put("numberOfCopy", soLuongVanBan);
			entityDocument.put("isRead", 0);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JSONArray array = new JSONArray();
		// Built from attachments, so rows deleted on screen are not sent.
		if(attachments != null && attachments.size() > 0)
			for(int i=0;i<attachments.size();i++)
				array.put( ( (DocumentExtendsDTOView)attachments.get(i) ).toJSON());
		params.put("lstAttachOrther", array);
		params.put("entityDocument", entityDocument);
		
		request.executeParallel(this, params, "textAction.documentPromulgate", this);
	}
	
	/**
	 * Animates the attachment list's layout height between 0 and its natural height, flipping
	 * attachExpanded and switching the title icon.
	 */
	void toggleAttachments() {
		if(!attachExpanded){
			int numPixelsCollapsed = 0;
			// UNSPECIFIED specs let the list report the full height of its rows, which becomes the
			// animation's target even though its layout height is fixed at 0.
			int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		    int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		    fileAttachList.measure(widthSpec, heightSpec);
			
			ValueAnimator va = ValueAnimator.ofInt(numPixelsCollapsed, fileAttachList.getMeasuredHeight());
			va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				public void onAnimationUpdate(ValueAnimator animation) {
					ViewGroup.LayoutParams layoutParams = fileAttachList.getLayoutParams();
					layoutParams.height = (Integer) animation.getAnimatedValue();
					fileAttachList.setLayoutParams(layoutParams);
				}
			});
			va.start();				
			// The flag flips before the zero-height check, so an empty list still alternates
			// state; only the icon change is skipped.
			attachExpanded = true;
			if (fileAttachList.getMeasuredHeight() <= 0)
				return;
			fileAttachTitleIcon.setImageDrawable(getResources().getDrawable(
					com.jalrolix.hoaphat.R.drawable.ic_tru_black_06));
		}else{
			// Collapses from the height on screen, which after an expand is the measured height
			// set by the last animation frame.
			final int originalHeight = fileAttachList.getHeight();

			ValueAnimator va = ValueAnimator.ofInt(originalHeight, 0);
			va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				public void onAnimationUpdate(ValueAnimator animation) {
					ViewGroup.LayoutParams layoutParams = fileAttachList.getLayoutParams();
					layoutParams.height = (Integer) animation.getAnimatedValue();
					fileAttachList.setLayoutParams(layoutParams);
				}
			});
			va.start();
			attachExpanded = false;
			if (originalHeight <= 0)
				return;
			fileAttachTitleIcon.setImageDrawable(getResources().getDrawable(com.jalrolix.hoaphat.R.drawable.ic_cong_black_03));
		}
	}
	
	/**
	 * Acts only when a view has focus, since its window token is needed to hide the keyboard.
	 */
	public void hideKeyboard(){
		if(getCurrentFocus()!=null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}
	
	/**
	 * Asks for the register numbers of the current form within the document's orgId;
	 * handleRegisterNumbers stores them per security level. An empty formId is still sent.
	 */
	void requestRegisterNumbers() {
		loadingDialog.show();

		ServerRequest request = new ServerRequest();
		request.setRequestId(requestRegisterType);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("typeId", formId);
		params.put("orgId", orgId);
		
		request.executeParallel(this, params, "textAction.getListRegisterNumber",
				this);
	}
	
	/**
	 * Requires the "data" extra, since orgId is read from it at once. The order of calls matters:
	 * initViews binds views and reads signDetail, setClickListeners needs those views, and
	 * initLoadingDialog must run before requestFieldList shows the dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntent().getExtras();
		Utils.applyLanguage(this);
		signDetail = (DocumentSignDetailDTOObj) getIntent().getExtras().getSerializable("data");
		orgId = signDetail.getOrgId();
		signObj = (DocumentSignObj) getIntent().getExtras().getSerializable("objSign");
		
		try {
			// Default sender department id for the picker; a non-numeric id leaves it at 0.
			sendDepartId=Integer.parseInt(GlobalInfo.departmentId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		setContentView(com.jalrolix.hoaphat.R.layout.enact_layout_activity);
		// Sets the log prefix that submitEnact and onDestroy append their action names to.
		Utils.lastDetailText = Utils.lastSubTabText + " - " + getResources().getString(com.jalrolix.hoaphat.R.string.title_documentsign_detail);
		initViews();
		initLoadingDialog();
		setClickListeners();
		requestFieldList();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Applies the app language again so resources read after the change keep it.
		Utils.applyLanguage(this);
	}
	
	@Override
	protected void onDestroy() {
		// Logs the close action whenever the screen is destroyed, whether or not the form was
		// submitted.
		Utils.writeActionLog(EnactActivity.this, Utils.lastText, Utils.lastDetailText + " - " + getResources().getString(com.jalrolix.hoaphat.R.string.action_close_form_banhanh), "", "", "", Utils.nowFormatted());
		super.onDestroy();
	}
}
