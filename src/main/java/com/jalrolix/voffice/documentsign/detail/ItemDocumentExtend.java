/*
 * A list row for one attached document. A constructor inflates the full or the statistic layout
 * and wires clicks. bindRecipient or bindFileInfo then fills the row from a
 * DocumentExtendsDTOView. The icon shows whether a local copy exists, and the size and page text
 * comes from the server (loadFileInfo) or from values cached on the item. Tapping the row loads
 * text notes and then downloads the file. The delete icon goes to the FileAttachListener, and the
 * reset icon asks for confirmation before calling resetAttachComment. The item's DTO fields carry
 * other data: modifiedDate holds the byte count, folder the page count, author the attachment id,
 * createdDate the document id and description the text id.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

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

public class ItemDocumentExtend extends RelativeLayout implements View.OnClickListener {

    Activity activity;
    View rootView;
    Context appContext;
    /**
     * Index of this row, passed to FileAttachListener.onDeleteFile and to DowloadFileV2.
     */
    int position;
    public ImageView iconView;
    TextView recipientView;
    TextView commentView;
    TextView fileSizeView;
    TableRow rowLayout;
    /**
     * Left null by the statistic constructor, which never looks it up.
     */
    public ImageView deleteImage;
    ImageView resetImage;
    String signerName;
    String signType;
    boolean isSigned;
    DocumentSignObj documentSign;
    DocumentExtendsDTOView documentExtend;
    /**
     * Byte count as text, read only by uiHandler, where "-1" selects the file_not string.
     */
    String fileSize = "";
    String pageCount = "";
    String documentCode = "";
    /**
     * Copied into DocumentSignDetailItemActivity.isDownloadingFile each time downloadAttachFile
     * starts a download.
     */
    boolean fromDetailScreen = false;
    /**
     * Holds the attachment id parsed in resetAttachComment; if parsing fails it keeps its previous
     * value, 0 at first.
     */
    long textAttachId = 0;
    EnactActivity.FileAttachListener fileAttachListener;
    /**
     * Kept so that a new toast cancels the one still showing instead of queueing behind it.
     */
    private Toast errorToast, noInternetToast;

    @SuppressLint("HandlerLeak")
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Turns the byte count into megabytes with '.' as the decimal separator and shows
            // "pages, MB". For example, "1572864" bytes gives 1572864 / 1048576 = 1.5, shown as
            // "1.5".
            String size = fileSize;
            String page = pageCount;
            if (Utils.equalsIgnoreCase2(fileSize, "-1")) {
                size = appContext.getResources().getString(R.string.file_not);
            } else {
                try {
                    // An empty or non-numeric fileSize throws here; the catch then shows the raw
                    // string unchanged.
                    Float bytes = Float.valueOf(size);
                    // Stores the bytes and pages back on the item, so a later bindFileInfo can
                    // rebuild the text without another request.
                    documentExtend.setModifiedDate(String.valueOf(bytes));
                    documentExtend.setFolder(page);
                    DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("en", "en"));
                    symbols.setDecimalSeparator('.');
                    DecimalFormat format = new DecimalFormat("0.###", symbols);
                    size = format.format((bytes / (1024f * 1024f)));
                    size = appContext.getResources().getString(R.string.title_file_attack, pageCount, size);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            fileSizeView.setText(size);
            super.handleMessage(msg);
        }
    };

    /**
     * Builds the full layout without signing context. Only the row is clickable here; the delete
     * and reset icons get no listener.
     */
    public ItemDocumentExtend(Activity activity, String signType) {
        super(activity);
        this.appContext = activity.getApplicationContext();
        this.activity = activity;
        LayoutInflater layoutInflater;
        layoutInflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(R.layout.layout_item_document_extends,
                this);
        recipientView = rootView.findViewById(R.id.tvDocumentExtend);
        commentView = rootView.findViewById(R.id.tvFileComment);
        resetImage = rootView.findViewById(R.id.ivResetFile);
        commentView.setVisibility(GONE);
        fileSizeView = rootView.findViewById(R.id.tvFileSize);
        iconView = rootView.findViewById(R.id.ivDocumentExtend);
        deleteImage = rootView.findViewById(R.id.imgDeleTeFileAttach);
        rowLayout = rootView.findViewById(R.id.tbDocumentExtend);
        rowLayout.setOnClickListener(this);
        this.signType = signType;
    }

    /**
     * Builds the statistic layout, which has no delete icon. The third argument only selects this
     * overload; its value is not read.
     */
    public ItemDocumentExtend(Activity activity, String signType, String item) {
        super(activity);
        this.appContext = activity.getApplicationContext();
        this.activity = activity;
        LayoutInflater layoutInflater;
        layoutInflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(R.layout.layout_item_document_extends_statistic,
                this);
        commentView = rootView.findViewById(R.id.tvFileComment);
        resetImage = rootView.findViewById(R.id.ivResetFile);
        commentView.setVisibility(GONE);
        recipientView = rootView.findViewById(R.id.tvDocumentExtend);
        fileSizeView = rootView.findViewById(R.id.tvFileSize);
        iconView = rootView.findViewById(R.id.ivDocumentExtend);
        rowLayout = rootView.findViewById(R.id.tbDocumentExtend);
        rowLayout.setOnClickListener(this);
        this.signType = signType;
    }

    /**
     * Builds the full layout with signing context. signerName, isSigned, documentSign and position
     * are handed on to DowloadFileV2, and the row, delete and reset icons all get listeners.
     */
    public ItemDocumentExtend(Activity activity, String signerName, boolean isSigned,
                              SignInPDFViewListener listener, DocumentSignObj documentSign, String signType, int position) {
        super(activity);
        this.appContext = activity.getApplicationContext();
        this.activity = activity;
        // This sets a static field, so the viewer uses the listener of the most recently built
        // item.
        PdfSignFragment.signListener = listener;
        this.signerName = signerName;
        this.isSigned = isSigned;
        this.position = position;
        this.signType = signType;
        this.documentSign = documentSign;

        LayoutInflater layoutInflater;
        layoutInflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(R.layout.layout_item_document_extends, this);
        commentView = rootView.findViewById(R.id.tvFileComment);
        resetImage = rootView.findViewById(R.id.ivResetFile);
        commentView.setVisibility(GONE);
        recipientView = rootView.findViewById(R.id.tvDocumentExtend);
        fileSizeView = rootView.findViewById(R.id.tvFileSize);
        iconView = rootView.findViewById(R.id.ivDocumentExtend);
        rowLayout = rootView.findViewById(R.id.tbDocumentExtend);
        deleteImage = rootView.findViewById(R.id.imgDeleTeFileAttach);
        setClickListeners();
    }

    public EnactActivity.FileAttachListener getFileAttachListener() {
        return fileAttachListener;
    }

    /**
     * The attachment id of the file shown (the shown document's author), used to open or reset it.
     */
    public void setAttachId(String attachId) {
        // Has no effect until bindRecipient or bindFileInfo has set documentExtend.
        if (documentExtend != null) {
            documentExtend.setAuthor(attachId);
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setIconView(ImageView imageView) {
        this.iconView = imageView;
    }

    /**
     * Offline, this shows the error message for code -1. Otherwise it records the reset state,
     * builds the request fields and starts the download.
     */
    protected void downloadAttachFile(DocumentExtendsDTOView item) {
        if (!Utils.isNetworkAvailable(activity)) {
            FunctionCommon.showErrorMessage(-1, "", appContext);
        } else {
            // A public, read-only file whose reset icon is visible publishes its attachment id and
            // text id through the Utils statics. pendingList is cleared first, so it then holds
            // only this file. A public, read-only file with a hidden icon leaves those statics
            // unchanged.
            if (documentExtend.isPublic() && documentExtend.isReadOnly()) {
                if (resetImage.getVisibility() == VISIBLE) {
                    Utils.canResetFile = true;
                    Utils.pendingList.clear();
                    Utils.pendingList.add(documentExtend.getAuthor());
                    Utils.resetTextId = documentExtend.getDescription();
                }
            } else {
                Utils.canResetFile = false;
            }
            item.getFilePath().toString().trim();
            String fileName = item.getFileName();
            Map<String, String> params = new HashMap<>();
            // The request fields are type "0", the file name, the server path and the document id,
            // which is taken from createdDate.
            params.put(FieldDocumentSign.TYPE,
                    "0");
            params.put(FieldDocumentSign.FILE_NAME,
                    fileName);
            params.put(FieldDocumentSign.FILE_PATH,
                    item.getFilePath());
            params.put(FieldDocumentSign.DOCUMENT_ID,
                    item.getCreatedDate());
            // storage is sent only when the category is non-null and non-empty.
            if (item.getCategory() != null && item.getCategory().length() > 0)
                params.put("storage", item.getCategory());
            DowloadFileV2 download = new DowloadFileV2(activity, params, fileName, signerName, isSigned,
                    documentSign, false, fileName, position, item.getFilePath(), getResources().getString(R.string.log_type_vanban));
            // The action is logged before the download starts, so it is logged even if the
            // download later fails.
            Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + getResources().
                    getString(R.string.action_download_file_attach), "", "", "", Utils.nowFormatted());
            download.startDownload("Files.DownloadContentFile");
            if (fromDetailScreen) {
                DocumentSignDetailItemActivity.isDownloadingFile = true;
            } else {
                DocumentSignDetailItemActivity.isDownloadingFile = false;
            }
        }
    }

    /**
     * Shows the numbered recipient line and picks the icon by whether a local copy exists. It then
     * asks the server for the size and page count, and sets the comment and reset icons.
     */
    public void bindRecipient(DocumentExtendsDTOView item, int position) {
        this.documentExtend = item;
        recipientView.setText(activity.getResources().getString(R.string.recipient_name, position, documentExtend.getFileName()));
        String folder;
        // An empty or null storagePath falls back to defaultStoragePath.
        if (GlobalInfo.storagePath != null && GlobalInfo.storagePath.length() > 0)
            folder = GlobalInfo.storagePath;
        else folder = GlobalInfo.defaultStoragePath;
        String subFolder;
        // The subfolder is the unit name when documentSign is set (the signing constructor),
        // otherwise the document id. For example, folder "/data/f/", unit "U" and path "a/b.pdf"
        // give "/data/f/Uab.pdf" before the character clean-up.
        if (documentSign != null)
            subFolder = documentSign.getUnitName();
        else subFolder = documentExtend.getCreatedDate();
        // local file name: characters not allowed in file names are replaced or dropped
        if (Utils.fileExistsInFiles((folder + subFolder
                + documentExtend.getFilePath().replace("/", "")).replaceAll("\\?", "hoic").
                replaceAll("\\*", "s").
                replaceAll("\\:", "haic").
                replaceAll("\\\\", "").
                replaceAll("\\|", "").
                replaceAll("\\<", "").
                replaceAll("\\>", "")))
            iconView.setImageResource(R.drawable.ic_pdf_down);
        else iconView.setImageResource(R.drawable.ic_pdf_03);
        // Fills in the size text asynchronously; until the reply arrives, the text view keeps
        // whatever the layout holds.
        loadFileInfo(item.getFileName(), item.getFilePath(), item.getCreatedDate(), item.getAuthor());
        if (item.isPublic())
            commentView.setVisibility(VISIBLE);
        else commentView.setVisibility(GONE);

        // The reset icon appears only for files that are both public and read-only, the same case
        // downloadAttachFile checks.
        if (item.isPublic() && item.isReadOnly())
            resetImage.setVisibility(VISIBLE);
        else resetImage.setVisibility(GONE);

    }

    public void setFileAttachListener(EnactActivity.FileAttachListener fileAttachListener) {
        this.fileAttachListener = fileAttachListener;
    }

    public void setDocumentCode(String documentCode) {
        this.documentCode = documentCode;
    }

    /**
     * Sends "Files.getInfoFile" with type "0", the name, the path and createDate as the document
     * id. id is used only to persist the result through Utils.updateFilePageSize.
     */
    public void loadFileInfo(String filename, String path, String createDate,
                                    String id) {
        ServerRequest request = new ServerRequest();
        request.setRequestId(0);
        Map<String, String> fields = new HashMap<>();
        fields.put("type", "0");
        fields.put("fileName", filename);
        fields.put("filePath", path);
        fields.put("documentId", createDate);
        request.executeParallel(activity, fields, "Files.getInfoFile", new ConnectServiceListener() {
            @Override
            public void onServiceResponse(int requestId, ServiceResponse response) {
                // The fileSize local shadows its field, while pageCount updates the field that
                // onClick parses. "0" pages and "0.000" MB are what the row shows when the
                // status is not 200, a field is missing or "0", or the JSON fails to parse.
                pageCount = "0";
                String fileSize = "0.000";
                if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
                    try {
                        JSONObject json = new JSONObject(response.getData());
                        long filesize = 0;

                        // For example, "1500000" bytes is 1500000 / 1048576 = 1.4305..., and
                        // "0.###" turns that into "1.431". A non-numeric value makes getLong throw
                        // before fileSize changes, so "0.000" is shown.
                        if (json.has("fileSize") && !json.getString("fileSize").equals("0")) {
                            filesize = json.getLong("fileSize");
                            Float bytes = Float.valueOf(json.getString("fileSize"));
                            documentExtend.setModifiedDate(String.valueOf(bytes));
                            Float megabytes = bytes / (1024f * 1024f);
                            if (megabytes <= 0) megabytes = 0f;
                            // This format uses the default locale's decimal separator, unlike
                            // uiHandler, which forces '.'.
                            DecimalFormat format = new DecimalFormat("0.###");
                            fileSize = format.format(megabytes);
                        }

                        int pageNumber;
                        // A page count of "12" sets both the pageCount field and the item's folder
                        // to "12", so later clicks and bindFileInfo can use it.
                        if (json.has("filePage") && !json.getString("filePage").equals("0")) {
                            pageNumber = json.getInt("filePage");
                            pageCount = json.getString("filePage");
                            documentExtend.setFolder(pageCount);
                        } else {
                            pageNumber = 0;
                        }

                        // The size and page count are saved only when both look real: more than
                        // 1000 bytes and at least one page.
                        if (filesize > 1000 && pageNumber > 0)
                            Utils.updateFilePageSize(activity, "0", id, path, pageNumber, filesize);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs for every response status, so a failed request still replaces the text with
                // the zero values.
                fileSizeView.setText(activity.getResources().getString(
                        R.string.title_file_attack, pageCount, fileSize));
            }
        });
    }

    public String getDocumentCode() {
        return documentCode;
    }

    /**
     * Same layout work as bindRecipient, but without a network call. It rebuilds the size text
     * from the page count and bytes already cached on the item, as written by loadFileInfo or
     * uiHandler.
     */
    public void bindFileInfo(DocumentExtendsDTOView item, int position) {
        this.documentExtend = item;
        recipientView.setText(activity.getResources().getString(R.string.recipient_name, position, documentExtend.getFileName()));

        String folder;
        if (GlobalInfo.storagePath != null && GlobalInfo.storagePath.length() > 0)
            folder = GlobalInfo.storagePath;
        else folder = GlobalInfo.defaultStoragePath;
        String subFolder;
        if (documentSign != null)
            subFolder = documentSign.getUnitName();
        else subFolder = documentExtend.getCreatedDate();
        // local file name: characters not allowed in file names are replaced or dropped
        if (Utils.fileExistsInFiles((folder + subFolder
                + documentExtend.getFilePath().replace("/", "")).replaceAll("\\?", "hoic").
                replaceAll("\\*", "s").
                replaceAll("\\:", "haic").
                replaceAll("\\\\", "").
                replaceAll("\\|", "").
                replaceAll("\\<", "").
                replaceAll("\\>", "")))
            iconView.setImageResource(R.drawable.ic_pdf_down);
        else iconView.setImageResource(R.drawable.ic_pdf_03);
        pageCount = item.getFolder();
        // modifiedDate must be a numeric string; Float.valueOf throws on anything else, and
        // nothing here catches it.
        Float bytes = Float.valueOf(item.getModifiedDate());
        // Normalises the stored text, for example "2048" becomes "2048.0".
        documentExtend.setModifiedDate(String.valueOf(bytes));
        Float megabytes = bytes / (1024f * 1024f);
        // Negative sizes are shown as "0" rather than as a negative number.
        if (megabytes <= 0) megabytes = 0f;
        DecimalFormat format = new DecimalFormat("0.###");

        String sizeString = format.format(megabytes);
        fileSizeView.setText(activity.getResources().getString(R.string.title_file_attack, pageCount, sizeString));

        if (item.isPublic())
            commentView.setVisibility(VISIBLE);
        else commentView.setVisibility(GONE);

        if (item.isPublic() && item.isReadOnly())
            resetImage.setVisibility(VISIBLE);
        else resetImage.setVisibility(GONE);


    }


    public void setPageCount(String pageCount) {

    }

    public ImageView getIconView() {
        return this.iconView;
    }

    /**
     * Requires deleteImage to be non-null, which holds for the full layout that the signing
     * constructor inflates.
     */
    public void setClickListeners() {
        rowLayout.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        resetImage.setOnClickListener(this);
    }

    public int getPosition() {
        return position;
    }

    /**
     * Logs the click, then reuses the popup_logout layout with the reset question. Confirming
     * dismisses the dialog and then calls resetAttachComment; closing only dismisses it.
     */
    public void showResetConfirmDialog() {
        Utils.writeActionLog(appContext, Utils.lastText, Utils.lastDetailText + " - " + appContext.getResources().
                getString(R.string.action_click_reset_file), "", "", "", Utils.nowFormatted());

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View promptView = layoutInflater.inflate(R.layout.popup_logout, null);
        final Dialog dialog = new Dialog(activity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(promptView);
        // Non-cancelable, so touches outside do not close it; the back key is handled by the key
        // listener below instead.
        dialog.setCancelable(false);
        dialog.show();

        TextView tvMessage = promptView.findViewById(R.id.tv_message);
        LinearLayout llHasAction = promptView.findViewById(R.id.ll_logout);
        TextView tvClose = promptView.findViewById(R.id.tv_close);
        TextView tvText = promptView.findViewById(R.id.tv_confirm);

        tvMessage.setText(getResources().getString(R.string.reset_file_confirm));
        llHasAction.setVisibility(VISIBLE);
        tvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tvText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                resetAttachComment();
            }
        });

        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                // Returns true for every key, so the dialog consumes all key events, not only
                // back.
                return true;
            }
        });
    }

    /**
     * Sends "TextFileCommentAction.resetTextAttachComment" with a one-element list holding the
     * attachment id and the item's description as textId.
     */
    public void resetAttachComment() {
        ServerRequest request = new ServerRequest();
        request.setRequestId(0);
        try {
            textAttachId = Long.parseLong(documentExtend.getAuthor());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, Object> fields = new HashMap<>();
        List<Long> lstAttachId = new ArrayList<>();
        lstAttachId.add(textAttachId);
        fields.put("lstAttachId", lstAttachId);
        fields.put("textId", documentExtend.getDescription());

        request.executeParallel(activity, fields, "TextFileCommentAction.resetTextAttachComment", new ConnectServiceListener() {
            @Override
            public void onServiceResponse(int requestId, ServiceResponse responses) {
                int status = responses.getErrorCode();
                // Only a 200 reply shows a popup or writes a log entry. Data "1" counts as
                // success; any other data is a failure.
                if (status == HttpURLConnection.HTTP_OK) {
                    if (responses.getData().equals("1")) {
                        // The broadcast lets receivers registered for this action reload the sign
                        // detail after a successful reset.
                        Intent intents = new Intent("broadsact_Reload_detail_sign");
                        activity.sendBroadcast(intents);
                        Popup_AlertDialog.showMessageWithButton(activity, activity.getResources().getString(R.string.reset_file_success), activity.getResources().getString(R.string.btn_close));
                        Utils.writeActionLog(appContext, Utils.lastText, Utils.lastDetailText + " - " + appContext.getResources().
                                getString(R.string.action_click_reset_file), "", activity.getResources().getString(R.string.reset_file_success), status + "", Utils.nowFormatted());
                    } else {
                        Popup_AlertDialog.showMessageWithButton(activity, activity.getResources().getString(R.string.reset_file_unsuccess), activity.getResources().getString(R.string.btn_close));
                        Utils.writeActionLog(appContext, Utils.lastText, Utils.lastDetailText + " - " + appContext.getResources().
                                getString(R.string.action_click_reset_file), "", activity.getResources().getString(R.string.reset_file_unsuccess), status + "", Utils.nowFormatted());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgDeleTeFileAttach:
                if (fileAttachListener != null) {
                    // The owner receives the row position to decide what to remove; nothing
                    // happens if no listener is set.
                    fileAttachListener.onDeleteFile(position);
                }
                break;
            case R.id.tbDocumentExtend:

                try {
                    // downloadAttachFile checks the network again itself; this check decides
                    // between loading notes and showing the no-internet toast.
                    if (Utils.isNetworkAvailable(activity)) {
                        if (documentExtend != null) {
                            // The pageCount field starts as "" and is set in bindFileInfo or loadFileInfo. If
                            // it is not numeric, parseInt throws, the catch below shows the
                            // read-file error toast, and the download is never started.
                            Utils.loadTextNotes(activity, "", documentExtend.getAuthor(), Integer.parseInt(pageCount),false);
                        }
                        downloadAttachFile(documentExtend);
                    } else {// neu ko co mang thi hien thong bao
                        // A toast still showing is cancelled so that repeated taps do not stack
                        // messages.
                        if (noInternetToast != null)
                            noInternetToast.cancel();

                        noInternetToast = Toast.makeText(activity,
                                activity.getString(R.string.no_internet), Toast.LENGTH_SHORT);
                        noInternetToast.show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from the notes load or the download setup ends up here as a
                    // single read-file error toast.
                    if (errorToast != null)
                        errorToast.cancel();

                    errorToast = Toast.makeText(appContext,
                            appContext.getResources().getString(R.string.document_alert_error_readfile), Toast.LENGTH_SHORT);
                    errorToast.show();
                }

                break;
            case R.id.ivResetFile:
                // The dialog only asks for confirmation; the server call happens in
                // resetAttachComment once the user confirms.
                showResetConfirmDialog();
            default:
                break;
        }
    }
}
