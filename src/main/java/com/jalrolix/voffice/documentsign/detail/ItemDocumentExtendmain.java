/*
 * Shows one attached file as a row on a document-signing detail screen and lets the user open or
 * reset it. setDocument fills the title, picks an icon by whether a local copy exists, and calls
 * loadFileInfo. The reply from Files.getInfoFile writes the size and page count into the label,
 * into pageCount and back onto the document. showDocumentInfo reads those stored values instead of
 * calling the server. A tap checks the network and, when required, the storage permission;
 * openDocument then loads notes and downloadFile starts the download, while the reset icon leads
 * through a confirmation dialog to resetAttachment.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.b.ItemClickListener;
import com.b.OnRefreshListener;
import com.b.ServiceResult;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.voffice.document.DocumentExtendsDTOView;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.SignInPDFViewListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.pdfview.PdfSignFragment;
import com.jalrolix.voffice.utils.DowloadFileV2;
import com.jalrolix.voffice.utils.FieldDocumentSign;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Several DocumentExtendsDTOView fields carry other data here: modifiedDate holds the size in
 * bytes, folder the page count, author the attach id, createdDate the document id sent to the
 * server, description the text id and category the storage value. openDocument, downloadFile and
 * resetAttachment all read document, which only setDocument and showDocumentInfo assign.
 */
public class ItemDocumentExtendmain extends RelativeLayout implements
		OnClickListener,ItemClickListener {

	private View rootview;
	private TextView txvTitle,tvComment;
	Context context;
	Activity activity;
	private ImageView icon;
	TextView mTvSize;
	DocumentExtendsDTOView document;
	private Toast errorToast;
	/**
	 * fileSize of "-1" makes mHandler show the not-found text; pageCount is written by
	 * loadFileInfo and showDocumentInfo, and openDocument parses it as an int when it is not
	 * empty.
	 */
	String fileSize = "";
	String pageCount = "";
	private TableRow tb;
	String fileId;
	private String note = "";
	/**
	 * canDownload and attached are not used here and are only passed on to DowloadFileV2.
	 */
	boolean canDownload, attached = false;
	DocumentSignObj signObj;
	String filePath;
	int position;
	boolean fromDetail = false;
	ImageView resetIcon;
	/**
	 * Set from the document author in resetAttachment; if that parse fails, the previous value (0
	 * at first) is sent.
	 */
	long attachId = 0;
	/**
	 * Kept so each no-internet toast cancels the previous one and repeated taps do not queue
	 * toasts.
	 */
	private Toast m_currentToast;
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		// Turns fileSize and pageCount into the size label, choosing English or Vietnamese strings
		// by the english_text preference. Bytes are divided by 1048576 and formatted with up to
		// three decimals, so 1572864 gives "1.5". If fileSize does not parse as a float, the
		// exception is caught and the raw fileSize text is shown.
		public void handleMessage(android.os.Message msg) {
			String fileSizeFormat = fileSize;
			String pageCountTmp = pageCount;
			boolean notFound = Utils.equalsIgnoreCase2(fileSize, "-1");
			if (notFound) {
				Resources res = null;
				if (Utils.getBooleanPrefFrom(activity,
						getResources().getString(R.string.english_text), false)) {
					res = context.getResources();
					fileSizeFormat = res.getString(R.string.file_not_en);
				} else {
					res = context.getResources();
					fileSizeFormat = res.getString(R.string.file_not_vn);
				}
			} else {
				try {
					Float size = Float.valueOf(fileSizeFormat);
					// The parsed size and pageCount are also stored on document as modifiedDate
					// and folder, the fields showDocumentInfo reads.
					document.setModifiedDate(String.valueOf(size));
					document.setFolder(pageCountTmp);
					// A fixed '.' separator keeps the size text the same whatever the device
					// locale.
					DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(
							new Locale("en", "en"));
					otherSymbols.setDecimalSeparator('.');
					DecimalFormat df = new DecimalFormat("0.###", otherSymbols);
					String size_text = df.format(size / 1048576);

					Resources res = null;
					if (Utils.getBooleanPrefFrom(activity,
							getResources()
									.getString(R.string.english_text), false)) {
						res = context.getResources();
						fileSizeFormat = res.getString(
								R.string.title_file_attack_en, pageCount,
								size_text);
					} else {
						res = context.getResources();
						fileSizeFormat = res.getString(
								R.string.title_file_attack_vn, pageCount,
								size_text);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mTvSize.setText(fileSizeFormat);
			super.handleMessage(msg);
		};
	};

	/**
	 * pageInfo is kept as fileId for the download. listener goes into PdfSignFragment's static
	 * signListener, so the most recently built item replaces any earlier listener. context is the
	 * application context, while activity is kept for dialogs, toasts and preferences.
	 */
	public ItemDocumentExtendmain(final Activity activity, String pageInfo,
			boolean canDownload, SignInPDFViewListener listener,
			DocumentSignObj signObj, String filePath, int position) {
		super(activity);

		this.context=activity.getApplicationContext();
		this.activity=activity;
		PdfSignFragment.signListener = listener;
		this.fileId = pageInfo;
		this.canDownload = canDownload;
		this.filePath = filePath;
		this.signObj = signObj;
		this.position = position;
		// Inflating with this as root adds the layout as children of this RelativeLayout.
		rootview = inflate(context, R.layout.layout_item_document_extends_main,
				this);
		initView();
	}

	/**
	 * The size label shows a loading text until loadFileInfo or showDocumentInfo replaces it.
	 */
	private void initView() {
		txvTitle = (TextView) rootview.findViewById(R.id.tvDocumentExtend);
		tvComment = (TextView) rootview.findViewById(R.id.tvFileComment);
		resetIcon = (ImageView) rootview.findViewById(R.id.ivResetFile);
		mTvSize = (TextView) rootview.findViewById(R.id.tvFileSize);
		Resources res = null;
		int loadingText;
		if (Utils.getBooleanPrefFrom(activity, getResources().getString(
				R.string.english_text), false)) {
			res = context.getResources();
			loadingText = R.string.LOADING_en;
		} else {
			res = context.getResources();
			loadingText = R.string.LOADING_vn;
		}
		mTvSize.setText(res.getString(loadingText));
		icon = (ImageView) rootview.findViewById(R.id.ivDocumentExtend);
		tb = (TableRow) rootview.findViewById(R.id.tbDocumentExtend);
		bindClickListeners();
	}

	/**
	 * The attachment id of the file shown (the shown document's author), used to open or reset it.
	 */
	public void setAttachId(String attachId) {
		if (document != null) {
			document.setAuthor(attachId);
		}
	}

	public void setDocument(DocumentExtendsDTOView document) {
		this.document = document;
		txvTitle.setText(this.document.getFileName());
		// The local path is the storage root, then createdDate, then filePath with slashes
		// removed. The root is GlobalInfo.storagePath, or defaultStoragePath when that is null or
		// empty. For example, root "/s/", createdDate "12" and filePath "/a/b.pdf" give
		// "/s/12ab.pdf".
		String path = "";
		if (GlobalInfo.storagePath != null && GlobalInfo.storagePath.length() > 0)
			path = GlobalInfo.storagePath + this.document.getCreatedDate()
					+ this.document.getFilePath().replace("/", "");
		else
			path = GlobalInfo.defaultStoragePath + this.document.getCreatedDate()
					+ this.document.getFilePath().replace("/", "");
		// local file name: characters not allowed in file names are replaced or dropped
		final boolean fileExists = Utils.fileExistsInFiles(path.replaceAll(
				"\\?", "hoic").replaceAll("\\*", "s").replaceAll("\\:", "haic")
				.replaceAll("\\\\", "").replaceAll("\\|", "")
				.replaceAll("\\<", "").replaceAll("\\>", ""));

		// ic_pdf_down marks a file already stored locally.
		if (fileExists)
			icon.setImageResource(R.drawable.ic_pdf_down);
		else
			icon.setImageResource(R.drawable.ic_pdf_03);
		// The size label keeps its loading text until this asynchronous reply arrives.
		loadFileInfo(document.getFileName(), document.getFilePath(),
				document.getCreatedDate(), document.getAuthor());

		if (document.isPublic())
			tvComment.setVisibility(View.VISIBLE);
		else
			tvComment.setVisibility(View.GONE);
		// The reset icon needs both flags; downloadFile reads its visibility to decide the shared
		// reset state.
		if (document.isPublic() && document.isReadOnly())
			resetIcon.setVisibility(View.VISIBLE);
		else
			resetIcon.setVisibility(View.GONE);
	}

	/**
	 * Same display as setDocument, but with no server call: size and page count come from
	 * modifiedDate and folder, as stored by an earlier loadFileInfo.
	 */
	public void showDocumentInfo(DocumentExtendsDTOView document) {
		this.document = document;
		txvTitle.setText(this.document.getFileName());
		String path = "";
		if (GlobalInfo.storagePath != null && GlobalInfo.storagePath.length() > 0)
			path = GlobalInfo.storagePath + this.document.getCreatedDate()
					+ this.document.getFilePath().replace("/", "");
		else
			path = GlobalInfo.defaultStoragePath + this.document.getCreatedDate()
					+ this.document.getFilePath().replace("/", "");
		// local file name: characters not allowed in file names are replaced or dropped
		final boolean fileExists = Utils.fileExistsInFiles(path.replaceAll(
				"\\?", "hoic").replaceAll("\\*", "s").replaceAll("\\:", "haic")
				.replaceAll("\\\\", "").replaceAll("\\|", "")
				.replaceAll("\\<", "").replaceAll("\\>", ""));

		if (fileExists)
			icon.setImageResource(R.drawable.ic_pdf_down);
		else
			icon.setImageResource(R.drawable.ic_pdf_03);
		pageCount = document.getFolder();
		// Float.valueOf throws on a null or non-numeric modifiedDate, and nothing here catches it.
		Float size = Float.valueOf(document.getModifiedDate());
		document.setModifiedDate(String.valueOf(size));
		size = size / 1048576;
		// Negative sizes are shown as 0.
		if (size.floatValue() <= 0)
			size = 0.0f;
		// This formatter uses the device locale's decimal separator, unlike the one in mHandler.
		DecimalFormat df = new DecimalFormat("0.###");
		String size_text = df.format(size);

		mTvSize.setText(activity.getResources().getString(
				R.string.title_file_attack, pageCount, size_text));

		if (document.isPublic())
			tvComment.setVisibility(View.VISIBLE);
		else
			tvComment.setVisibility(View.GONE);
		if (document.isPublic() && document.isReadOnly())
			resetIcon.setVisibility(View.VISIBLE);
		else
			resetIcon.setVisibility(View.GONE);
	}

	public void setPageInfo(String totalSize) {
	}

	public void bindClickListeners() {
		tb.setOnClickListener(this);
		tvComment.setOnClickListener(this);
		resetIcon.setOnClickListener(this);
	}

	public boolean isAttached() {
		return attached;
	}

	public void setAttached(boolean attached) {
		this.attached = attached;
	}

	public void setIconView(ImageView v) {
		icon = v;
	}

	/**
	 * Returns without doing anything while another DowloadFileV2 download is running or when there
	 * is no network.
	 */
	protected void downloadFile(DocumentExtendsDTOView doc) {
		if (DowloadFileV2.isDownloading)
			return;
		boolean isConnectedWifi = Utils.isNetworkAvailable(activity);
		if (!isConnectedWifi) {
			FunctionCommon.showErrorMessage(-1, "",context);
			return;
		}
		// Only public, read-only documents whose reset icon is visible set the shared Utils state.
		// pendingList is replaced with this attach id. If such a document's reset icon is hidden,
		// canResetFile is left unchanged.
		if (document.isPublic() && document.isReadOnly()) {
			if (resetIcon.getVisibility() == View.VISIBLE) {
				Utils.canResetFile = true;
				Utils.pendingList.clear();
				Utils.pendingList.add(document.getAuthor());
				Utils.resetTextId  = document.getDescription();
			}
		} else {
			Utils.canResetFile = false;
		}
		// The file name sent is the last path segment, so "/a/b/c.pdf" gives "c.pdf".
		String[] temp = doc.getFilePath().toString().trim().split("/");
		String fileName = temp[temp.length - 1];
		Map<String, String> params = new HashMap<String, String>();
		params.put(FieldDocumentSign.TYPE, "0");
		params.put(FieldDocumentSign.FILE_NAME, fileName);
		params.put(FieldDocumentSign.FILE_PATH, doc.getFilePath());
		params.put(FieldDocumentSign.DOCUMENT_ID, doc.getCreatedDate());
		// storage is sent only when category is non-empty.
		if (doc.getCategory() != null && doc.getCategory().length() > 0)
			params.put("storage", doc.getCategory());
		DowloadFileV2 download = new DowloadFileV2(activity,
				params,fileName,fileId, canDownload, signObj, attached,
				doc.getFileName(), position, doc.getFilePath(),getResources().getString(R.string.log_type_vanban));
		download.downloadWithPermission("Files.DownloadContentFile");
		Utils.writeActionLog(
			activity,
			Utils.lastText,
			Utils.lastDetailText
				+ " - "
				+ getResources().getString(R.string.action_download_file_main),
			"",
			"",
			"",
			Utils.nowFormatted());
		// isDownloadingFile is static on the detail activity and is set only after the download has been
		// started.
		if (fromDetail) {
			DocumentSignDetailItemActivity.isDownloadingFile = true;
		} else {
			DocumentSignDetailItemActivity.isDownloadingFile = false;
		}
	}

	@Override
	public void onRequestPermission(ServiceResult serviceResult, int requestType) {
		serviceResult.proceed();
	}

	@Override
	public void onShowPermissionRationale(ServiceResult serviceResult, int requestType) {
		final ServiceResult result = serviceResult;
		final Popup_AlertDialog dialog = new Popup_AlertDialog();
		Popup_AlertDialog.showMessageWithAction(
				activity,
				activity.getResources().getString(R.string.permission_write_storage),
				activity.getResources().getString(R.string.OK),
				new OnClickListener() {
					public void onClick(View v) {
						Popup_AlertDialog.dismiss();
						result.cancel();
					}
				});
	}

	@Override
	public void onClick(View v) {
		// The row and the comment text both take the same open path.
		switch (v.getId()) {
		case R.id.tbDocumentExtend:
		case R.id.tvFileComment:
			try {
				boolean isConnectedWifi = Utils.isNetworkAvailable(activity);
				if (!isConnectedWifi) {
					if (m_currentToast != null) {
						m_currentToast.cancel();
					}
					m_currentToast = Toast.makeText(activity, activity.getString(R.string.no_internet), Toast.LENGTH_SHORT);
					m_currentToast.show();
					return;
				}
				// On these versions openDocument runs only from the grant callback; a denial shows
				// the need_permission toast.
				if (Utils.isMarshmallowOrLater()) {
					Utils.showSearchDialog(
							activity,
							1,
							android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
							new OnRefreshListener() {

								@Override
								public void onPermissionGranted(int requestCode) {
									openDocument();
								}

								@Override
								public void onPermissionDenied(int requestCode) {
									Toast.makeText(
											context,
											getResources().getString(
													R.string.need_permission),
											Toast.LENGTH_SHORT).show();
								}

							}, this);
				} else {
					openDocument();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (errorToast != null) {
					errorToast.cancel();
				}
				errorToast = Toast.makeText(context, context.getResources()
						.getString(R.string.document_alert_error_readfile),
						Toast.LENGTH_SHORT);
				errorToast.show();
			}
			break;
		case R.id.ivResetFile:
			showResetConfirm();
			break;
		default:
			break;
		}
	}

	final void openDocument() {
		if (document != null) {
			// Integer.parseInt runs outside the try below, so a non-numeric pageCount throws out
			// of this method.
			if (pageCount.length() > 0)
				Utils.loadTextNotes(activity, "",
						document.getAuthor(), Integer.parseInt(pageCount), false);
		}
		try {
			// Errors from downloadFile, including a null document, end in the read-file error
			// toast.
			downloadFile(document);
		} catch (Exception e) {
			if (errorToast != null)
				errorToast.cancel();
			errorToast = Toast.makeText(
					context,
					context.getResources().getString(
							R.string.document_alert_error_readfile),
					Toast.LENGTH_SHORT);
			errorToast.show();
			e.printStackTrace();
		}
	}

	public ImageView getIconView() {
		return icon;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * fileForder is sent as documentId and authorFile is the attach id used for the local cache
	 * update.
	 */
	public void loadFileInfo(String fileName, final String filePath, String fileForder, final String authorFile) {
		ServerRequest request = null;

		request = new ServerRequest();
		request.setRequestId(0);
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "0");
		params.put("fileName", fileName);
		params.put("filePath", filePath);
		params.put("documentId", fileForder);
		request.executeParallel(activity, params, "Files.getInfoFile",
				new ConnectServiceListener() {
					@Override
					public void onServiceResponse(int requestID,
							ServiceResponse mServiceResponse) {
						// These defaults show "0" pages and "0.000" MB when the reply is not
						// HTTP_OK, cannot be parsed, or lacks the fields.
						String pageText = "0";
						String size_text = "0.000";
						if (mServiceResponse.getErrorCode() == HttpURLConnection.HTTP_OK) {
							try {
								JSONObject result = new JSONObject(mServiceResponse.getData());
								long fileSize = 0;
								// If getLong fails, fileSize stays 0 and blocks the cache update,
								// but the size text is still built from the string.
								if (result.has("fileSize") && !result.getString("fileSize").equals("0")) {
									try {
										fileSize = result.getLong("fileSize");
									} catch (Exception ee) {
										ee.printStackTrace();
									}
									Float size = Float.valueOf(result.getString("fileSize"));
									document.setModifiedDate(String.valueOf(size));
									size = size /1048576;
									if (size <= 0)
										size = (float) 0;
									DecimalFormat df = new DecimalFormat("0.###");
									size_text = df.format(size);
								}

								int filePage = 0;
								if (result.has("filePage") && !result.getString("filePage").equals("0")) {
									try {
										filePage = result.getInt("filePage");
									} catch (Exception e1) {
										e1.printStackTrace();
									}
									pageText = result.getString("filePage");
									document.setFolder(pageText);
									pageCount = result.getString("filePage");
								}
								// The stored page and size cache is updated only for more than
								// 1000 bytes and at least one page.
								if (fileSize > 1000 && filePage > 0) {
									Utils.updateFilePageSize(activity, "0",authorFile, filePath, filePage, fileSize);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// The label is set in every case, replacing the loading text.
						mTvSize.setText(activity.getResources().getString(
								R.string.title_file_attack, pageText, size_text));
					}
				});
	}

	/**
	 * Logs the click, then shows a dialog that cannot be cancelled by touch.
	 */
	public void showResetConfirm() {
		Utils.writeActionLog(
			context,
			Utils.lastText,
			Utils.lastDetailText
				+ " - "
				+ context.getResources().getString(R.string.action_click_reset_file),
			"",
			"",
			"",
			Utils.nowFormatted());
		final Dialog dialog = new Dialog(activity, R.style.MyDialogTheme);
		LayoutInflater mInflater = LayoutInflater.from(activity);
		View view = mInflater.inflate(R.layout.popup_logout, null);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.show();
		LinearLayout llButton;
		TextView txtMessage, txtClose, txtDelete;
		txtMessage = (TextView) view.findViewById(R.id.tv_message);
		llButton = (LinearLayout) view.findViewById(R.id.ll_logout);
		txtClose = (TextView) view.findViewById(R.id.tv_close);
		txtDelete = (TextView) view.findViewById(R.id.tv_confirm);
		txtMessage.setText(getResources().getString(R.string.reset_file_confirm));
		llButton.setVisibility(View.VISIBLE);
		txtClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		txtDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed before the request starts.
				dialog.dismiss();
				resetAttachment();
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialogInterface.dismiss();
				}
				return true;
			}
		});
	}

	/**
	 * Sends one attach id in lstAttachId with the text id from description.
	 */
	public void resetAttachment() {
		ServerRequest request = null;
		request = new ServerRequest();
		request.setRequestId(0);
        try {
            attachId = Long.parseLong(document.getAuthor());
        } catch (Exception e) {
            e.printStackTrace();
        }
		Map<String, Object> params = new HashMap<String, Object>();
		List<Object> attachIds = new ArrayList<Object>();
		attachIds.add(attachId);
		params.put("lstAttachId", attachIds);
		params.put("textId", document.getDescription());
		request.executeParallel(activity, params,
				"TextFileCommentAction.resetTextAttachComment",
				new ConnectServiceListener() {
					@Override
					public void onServiceResponse(int requestID, ServiceResponse mServiceResponse) {
						int resultCode = mServiceResponse.getErrorCode();
						if (resultCode == HttpURLConnection.HTTP_OK) {
							// A reply body of "1" counts as success; it sends the reload
							// broadcast, shows the success popup and logs status "200". Replies
							// that are not HTTP_OK show nothing.
							if (mServiceResponse.getData().equals("1")) {
								Intent intent = new Intent(
										"broadsact_Reload_detail_sign");
								activity.sendBroadcast(intent);
								Popup_AlertDialog.showMessageWithButton(
										activity,
										activity.getResources().getString(R.string.reset_file_success),
										activity.getResources().getString(R.string.btn_close));
								Utils.writeActionLog(
									context,
									Utils.lastText,
									Utils.lastDetailText
										+ " - "
										+ context.getResources().getString(R.string.action_click_reset_file),
									"",
									activity.getResources().getString(R.string.reset_file_success),
									"200",
									Utils.nowFormatted());
							} else {
								Popup_AlertDialog.showMessageWithButton(
										activity,
										activity.getResources().getString(R.string.reset_file_unsuccess),
										activity.getResources().getString(R.string.btn_close));
								Utils.writeActionLog(
									context,
									Utils.lastText,
									Utils.lastDetailText
										+ " - "
										+ context.getResources().getString(R.string.action_click_reset_file),
									"",
									activity.getResources().getString(R.string.reset_file_unsuccess),
									resultCode+"",
									Utils.nowFormatted());
							}
						}
					}
			});
	}
}
