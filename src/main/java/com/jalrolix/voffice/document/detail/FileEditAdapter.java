/*
 * Shows a document's attached files as list rows, each with a 1-based numbered name, a type icon
 * and a line built from its page count and its size in megabytes. getView fills rows straight from
 * each FileObject. The ViewHolder's bind shows page count and size that are already stored, or
 * fetches them with loadFileInfo and writes them back into the FileObject so a later bind can skip
 * the request. download picks one of two downloaders: DowloadFileV2 when the adapter's documentId
 * is non-empty, otherwise DownloadFileVer2.
 */
package com.jalrolix.voffice.document.detail;

import android.app.Activity;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.utils.DowloadFileV2;
import com.jalrolix.voffice.utils.DownloadFileVer2;
import com.jalrolix.voffice.utils.FieldDocumentSign;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.io.File;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FileEditAdapter extends BaseAdapter {

    Activity activity;
    private List items;
    private LayoutInflater inflater;

    /**
     * Only ViewHolder.download reads these two fields. A non-empty documentId selects the document
     * download, and downloadType "0" also deletes the stored local copy first. Both start empty,
     * which selects the DownloadFileVer2 branch.
     */
    String documentId = "";
    String downloadType = "";

    public FileEditAdapter(List items, Activity activity) {
        super();
        this.items = items;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        // A new row view is inflated only when there is no recycled view; otherwise its holder
        // comes back from the view's tag.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_item_file_attack, viewGroup, false);

            holder = new ViewHolder();
            holder.titleView = ((TextView) view.findViewById(R.id.tvDocumentExtend));
            holder.sizeView = ((TextView) view.findViewById(R.id.tvFileSize));
            holder.iconView = ((ImageView) view.findViewById(R.id.ivDocumentExtend));
            holder.commentView = ((TextView) view.findViewById(R.id.tvFileComment));
            // The comment view is hidden once, at inflation, and nothing here shows it again, so
            // recycled rows keep it hidden.
            holder.commentView.setVisibility(View.GONE);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        holder.titleView.setText(String.valueOf(i + 1) + ". " + ((FileObject) items.get(i)).getName());
        holder.iconView.setImageResource(Utils.getFileIconRes(((FileObject) items.get(i)).getName()));
        try {
            // Size is stored as a byte count in a string. For example, "1572864" / 1048576 = 1.5,
            // which "0.###" formats as "1.5".
            Float size = Float.valueOf(((FileObject) items.get(i)).getSize()) / Float.valueOf(1024 * 1024);
            // Forcing '.' as the decimal separator keeps the size text the same on every device
            // locale.
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("en", "en"));
            symbols.setDecimalSeparator('.');
            DecimalFormat decimalFormat = new DecimalFormat("0.###", symbols);
            String realSize = decimalFormat.format(size);
            holder.sizeView.setText(activity.getResources().getString(R.string.title_file_attack, ((FileObject) items.get(i)).getTitle(), realSize));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    class ViewHolder {
        TextView titleView;
        TextView sizeView;
        ImageView iconView;
        TextView commentView;

        FileObject fileObject;

        /**
         * Stores the file on the holder and sets the numbered title. It fills the size line from
         * cached values or else requests them from the server.
         */
        public void bind(FileObject fileObject, int i) {
            this.fileObject = fileObject;
            titleView.setText(String.valueOf(i + 1) + ". " + this.fileObject.getName());
            // The cached path needs both title (page count) and size to be non-empty. If either is
            // missing, the server is asked again.
            if (fileObject.getTitle().length() > 0
                    && fileObject.getSize().length() > 0) {
                Float size = Float.valueOf(fileObject.getSize()) / Float.valueOf(1024 * 1024);
                // This DecimalFormat uses the device's default locale, so its decimal separator
                // can differ from the one in getView.
                DecimalFormat decimalFormat = new DecimalFormat("0.###");
                String realSize = decimalFormat.format(size <= 0 ? 0 : size);
                String pageNumber = fileObject.getTitle();
                sizeView.setText(activity.getResources().getString(R.string.title_file_attack, pageNumber, realSize));
            } else {
                loadFileInfo(fileObject.getName(), fileObject.getPath(), fileObject.getDocumentId(), fileObject.getFileId());
            }
        }

        /**
         * Sends a "Files.getInfoFile" request and updates sizeView when the response arrives.
         * fileId is not sent; it is kept only for the later updateFilePageSize call.
         */
        public void loadFileInfo(final String fileName, final String filePath, final String documentId, final String fileId) {
            final ServerRequest request = new ServerRequest();
            request.setRequestId(0);
            Map data = new HashMap();
            data.put("type", "0");
            data.put("fileName", fileName);
            data.put("filePath", filePath);
            data.put("documentId", documentId);
            request.executeParallel(activity, data, "Files.getInfoFile", new ConnectServiceListener() {
                @Override
                public void onServiceResponse(int reqId, ServiceResponse serviceResponse) {
                    // Any response code other than HTTP 200 shows page "0" and size "0.000".
                    if (serviceResponse.getErrorCode() == HttpURLConnection.HTTP_OK) {
                        try {
                            // These defaults are shown for any field that is missing or "0" in the
                            // response.
                            long fileSize = 0;
                            String realSize = "0.000";
                            String pageNumber = "0";
                            int page = 0;

                            JSONObject object = new JSONObject(serviceResponse.getData());
                            // fileSize is read twice: as a long for updateFilePageSize, and as a
                            // Float for display and for writing back into the FileObject. If the
                            // long parse fails, fileSize stays 0.
                            if (object.has("fileSize") && !object.getString("fileSize").equals("0")) {
                                try {
                                    fileSize = object.getLong("fileSize");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                Float rawSize = Float.valueOf(object.getString("fileSize"));
                                // fileObject here is the holder's field at the time the response
                                // arrives. The size and page count are written into whichever file
                                // the holder holds then, so a later bind can use the cached path.
                                fileObject.setSize(String.valueOf(rawSize));
                                Float size = rawSize / Float.valueOf(1024 * 1024);
                                DecimalFormat decimalFormat = new DecimalFormat("0.###");
                                realSize = decimalFormat.format(size <= 0 ? 0 : size);
                            }
                            // The page count is kept as the raw string for display and as an int
                            // for the update call. A failed int parse leaves page at 0.
                            if (object.has("filePage") && !object.getString("filePage").equals("0")) {
                                pageNumber = object.getString("filePage");
                                try {
                                    page = object.getInt("filePage");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                fileObject.setTitle(pageNumber);
                            }
                            sizeView.setText(activity.getResources().getString(R.string.title_file_attack, pageNumber, realSize));

                            // Counts are saved only when both look real. For example, fileSize
                            // 2048 with filePage 3 is saved, while fileSize 800 is not.
                            if (fileSize > 1000 && page > 0) {
                                Utils.updateFilePageSize(activity, "1", fileId, filePath, page, fileSize);
                            }
                        } catch (JSONException e) {
                            // A response that is not valid JSON shows the same zero values as a
                            // failed request.
                            e.printStackTrace();
                            sizeView.setText(activity.getResources().getString(R.string.title_file_attack, "0", "0.000"));
                        }
                    } else {
                        sizeView.setText(activity.getResources().getString(R.string.title_file_attack, "0", "0.000"));
                    }
                }
            });
        }

        /**
         * Starts a download of the given file. With a documentId it goes through DowloadFileV2;
         * otherwise it goes through DownloadFileVer2.
         */
        public void download(FileObject fileObject, int i) {
            // Chỉ gọi hàm khi nó là file của văn bản
            if (documentId.length() > 0) {
                // Only one DowloadFileV2 download runs at a time, so a tap during a download does
                // nothing.
                if (DowloadFileV2.isDownloading) {
                    return;
                }
                // Kiểm tra tải bằng connect hay disconnect
                if (!Utils.isNetworkAvailable(activity)) {
                    FunctionCommon.showErrorMessage(-1, "", activity);
                    return;
                }
                // Xóa bản đã tải về trước đó của file
                if (downloadType.equals("0")) {
                    // The local copy is deleted so the next download fetches it again. This
                    // happens after the in-progress and network checks, so the copy is kept
                    // when no download starts.
                    File fileLocalAll = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles");
                    // The folder is created when missing so that the File built below has a parent
                    // to resolve against.
                    if (!fileLocalAll.isDirectory() || !fileLocalAll.exists()) {
                        fileLocalAll.mkdirs();
                    }

                    String name = "";
                    // Falls back to defaultUserId when userId is null or empty, the prefix that
                    // DowloadFileV2.startDownload gives the local copy.
                    if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
                        name = GlobalInfo.userId;
                    } else {
                        name = GlobalInfo.defaultUserId;
                    }

                    // The local name is the user prefix followed by the path with slashes removed.
                    // Characters that are not allowed in file names are then replaced or dropped.
                    // For example, user "u1" and path "/a/b?.pdf" give "u1ab?.pdf", then
                    // "u1abhoic.pdf".
                    name = name + fileObject.getPath().replace("/", "");
                    name = name.replaceAll("\\?", "hoic");
                    name = name.replaceAll("\\*", "s");
                    name = name.replaceAll("\\:", "haic");
                    name = name.replaceAll("\\\\", "");
                    name = name.replaceAll("\\|", "");
                    name = name.replaceAll("\\<", "");
                    name = name.replaceAll("\\>", "");
                    File file = new File(fileLocalAll, name);
                    file.delete();
                }

                // Truyền các thuộc tính vào map
                String[] path = fileObject.getPath().toString().trim().split("/");
                String fileName = path[path.length - 1];

                Map data = new HashMap();
                data.put(FieldDocumentSign.TYPE, "0");
                data.put(FieldDocumentSign.FILE_NAME, fileName);
                data.put(FieldDocumentSign.FILE_PATH, fileObject.getPath());
                data.put(FieldDocumentSign.DOCUMENT_ID, documentId);
                // The storage key is sent only when the file has a non-empty storage value.
                if (fileObject.getStorage() != null && fileObject.getStorage().length() > 0) {
                    data.put("storage", fileObject.getStorage());
                }

                DowloadFileV2 download = new DowloadFileV2(activity, data, fileName, "3", false,
                        null, false, fileObject.getName(), i, fileObject.getPath(), activity.getResources().getString(R.string.log_type_vanban));
                download.downloadWithPermission("Files.DownloadContentFile");
            } else {
                // For a file outside a document, the holder takes this file and refreshes its
                // title before the download is handed to DownloadFileVer2.
                this.fileObject = fileObject;
                titleView.setText(String.valueOf(i + 1) + ". " + this.fileObject.getName());
                DownloadFileVer2 download2 = new DownloadFileVer2(activity, this.fileObject.getFileId(),
                        this.fileObject.getName(), activity.getResources().getString(R.string.log_type_bienbanhop), fileObject.getPath());
                download2.requestStoragePermission();
            }
        }
    }
}
