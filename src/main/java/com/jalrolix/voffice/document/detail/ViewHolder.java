/*
 * Holds one attachment row's views and fills its page-count and size line. When the FileObject has
 * no cached values, it fetches them from the "Files.getInfoFile" service. bind records which file
 * the holder shows, and loadFileInfo replies write to the row only if the holder still shows that
 * same object. This keeps a late reply from overwriting a row that was reused. Fetched values are
 * stored back into the FileObject as title (page count) and size, so later binds format them
 * locally without another request. download reads documentId and fileType from the owning adapter
 * to choose between two downloaders.
 */
package com.jalrolix.voffice.document.detail;

import android.os.Environment;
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ViewHolder {

	TextView titleView;
	TextView sizeView;
	ImageView iconView;
	ImageView resetButton;
	TextView commentView;
	/**
	 * The file this row currently shows. bind and download set it, and loadFileInfo callbacks
	 * compare against it to detect a reused row.
	 */
	FileObject file;

	final FileAttackAdapter adapter;
	ViewHolder(final FileAttackAdapter adapter){
		this.adapter = adapter;
	}

	public void bind(FileObject file, int pos) {

		this.file = file;
		titleView.setText((pos + 1) + ". " + this.file.getName());

		// The request is skipped only when both cached values are non-empty. For example, title
		// "12" with size "3145728" shows page "12" and size "3".
		if (file.getTitle().length() > 0 && file.getSize().length() > 0) {
			Float tempSizeF = (Float.valueOf(file.getSize()) / (1024 * 1024));
			// A size of zero or less is shown as 0.
			if (tempSizeF <= 0) {
				tempSizeF = Float.valueOf("0");
			}
			DecimalFormat format = new DecimalFormat("0.###");
			String fileSize = format.format(tempSizeF);
			String filePage = file.getTitle();
			sizeView.setText(adapter.activity.getResources().getString(R.string.title_file_attack, filePage, fileSize));
		} else {
			loadFileInfo(file.getName(), file.getPath(), file.getDocumentId(), file.getFileId());
		}

	}

	public void loadFileInfo(final String fileName, final String filePath, final String documentId, final String fileId) {

		// Captures the file at request time so each callback can check, by identity, that the
		// holder has not been rebound.
		final FileObject file = this.file;
		ServerRequest request = new ServerRequest();
		request.setRequestId(0);
		Map<String, String> map = new HashMap();
		map.put("type", "0");
		map.put("fileName", fileName);
		map.put("filePath", filePath);
		map.put("documentId", documentId);

		// With many files the info requests are run one after another
		if ((adapter.files.size() + adapter.extraFiles.size()) > 40) {
			// More than 40 files in total take this serial branch. For example, 35 + 6 = 41 goes
			// serial, while exactly 40 stays parallel.
			request.executeSerial(adapter.activity, map, "Files.getInfoFile", new ConnectServiceListener() {
				@Override
				public void onServiceResponse(int stepRequest, ServiceResponse response) {
					// A non-OK HTTP status shows page "0" and size "0.000".
					if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
						if (ViewHolder.this.file == file) sizeView.setText(adapter.activity.getResources().getString(R.string.title_file_attack, "0", "0.000"));
					} else {
						try {
							JSONObject object = new JSONObject(response.getData());
							// Each default stays in place when its field is missing or equals "0".
							int filePage = 0;
							long fileSize = 0;
							float fileSizeF = 0;
							String filePageS = "0";
							String fileSizeS = "0.000";
							if (object.has("fileSize") && !object.getString("fileSize").equals("0")) {
								try {
									// The long value is used only for the updateFilePageSize check
									// below. If getLong fails, it stays 0 and that update is
									// skipped.
									fileSize = object.getLong("fileSize");
								} catch (Exception ex) {
									ex.printStackTrace();
								}
								fileSizeF = Float.valueOf(object.getString("fileSize"));
								// The size is stored back in bytes as a float string, so "2097152"
								// becomes "2097152.0", which bind can parse again later.
								file.setSize(String.valueOf(fileSizeF));
								fileSizeF = fileSizeF / (1024 * 1024);
								if (fileSizeF <= 0) {
									fileSizeF = Float.valueOf("0");
								}

								DecimalFormat format = new DecimalFormat("0.###");
								fileSizeS = format.format(fileSizeF);
							}

							if (object.has("filePage") && !object.getString("filePage").equals("0")) {

								try {
									// The int page count also only gates updateFilePageSize. The
									// display uses the raw string.
									filePage = object.getInt("filePage");
								} catch (Exception ex) {
									ex.printStackTrace();
								}
								filePageS = object.getString("filePage");
								file.setTitle(filePageS);
							}
							if (ViewHolder.this.file == file) sizeView.setText(adapter.activity.getResources().getString(R.string.title_file_attack, filePageS, fileSizeS));

							// Page and size are reported only when the size is over 1000 bytes and
							// the page count parsed to a value above zero.
							if (fileSize > 1000L && filePage > 0) {
								Utils.updateFilePageSize(adapter.activity, "1", fileId, filePath, filePage, fileSize);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed JSON body falls back to the same placeholders as a
							// failed request.
							if (ViewHolder.this.file == file) sizeView.setText(adapter.activity.getResources().getString(R.string.title_file_attack, "0", "0.000"));
						}
					}
				}
			});
		} else {
			// Handles the reply exactly as the serial branch does. Only the way the request is
			// executed differs.
			request.executeParallel(adapter.activity, map, "Files.getInfoFile", new ConnectServiceListener() {
				@Override
				public void onServiceResponse(int stepRequest, ServiceResponse response) {
					if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
						if (ViewHolder.this.file == file) sizeView.setText(adapter.activity.getResources().getString(R.string.title_file_attack, "0", "0.000"));
					} else {
						try {
							JSONObject object = new JSONObject(response.getData());
							int filePage = 0;
							long fileSize = 0;
							float fileSizeF = 0;
							String filePageS = "0";
							String fileSizeS = "0.000";
							if (object.has("fileSize") && !object.getString("fileSize").equals("0")) {
								try {
									fileSize = object.getLong("fileSize");
								} catch (Exception ex) {
									ex.printStackTrace();
								}
								fileSizeF = Float.valueOf(object.getString("fileSize"));
								file.setSize(String.valueOf(fileSizeF));
								fileSizeF = fileSizeF / (1024 * 1024);
								if (fileSizeF <= 0) {
									fileSizeF = Float.valueOf("0");
								}
								DecimalFormat format = new DecimalFormat("0.###");
								fileSizeS = format.format(fileSizeF);
							}

							if (object.has("filePage") && !object.getString("filePage").equals("0")) {

								filePageS = object.getString("filePage");
								try {
									filePage = object.getInt("filePage");
								} catch (Exception ex) {
									ex.printStackTrace();
								}
								file.setTitle(filePageS);
							}
							if (ViewHolder.this.file == file) sizeView.setText(adapter.activity.getResources().getString(R.string.title_file_attack, filePageS, fileSizeS));

							if (fileSize > 1000L && filePage > 0) {
								Utils.updateFilePageSize(adapter.activity, "1", fileId, filePath, filePage, fileSize);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							if (ViewHolder.this.file == file) sizeView.setText(adapter.activity.getResources().getString(R.string.title_file_attack, "0", "0.000"));
						}
					}
				}
			});
		}

	}

	public void download(FileObject file, int position) {
		// A non-empty documentId selects DowloadFileV2 with a built request map. Otherwise
		// DownloadFileVer2 fetches the file by its id.
		if (adapter.documentId.length() > 0) {

			// While a DowloadFileV2 transfer is in progress, further taps are ignored.
			if (DowloadFileV2.isDownloading)
				return;
			// With no network, an error message is shown and nothing is requested.
			if (!Utils.isNetworkAvailable(adapter.activity)) {
				FunctionCommon.showErrorMessage(-1, "", adapter.activity);
				return;
			}
			if (adapter.fileType.equals("0")) {
				File storageDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles");
				if (!storageDir.isDirectory() || !storageDir.exists()) {
					storageDir.mkdirs();
				}
				String filePathTemp = "";
				// userId wins when non-empty, else defaultUserId, as DowloadFileV2.startDownload names
				// the copy. For example, prefix P and path "/a/b.pdf" give "Pab.pdf" before the
				// character replacements.
				if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
					filePathTemp = GlobalInfo.userId + file.getPath().replace("/", "");
				} else {
					filePathTemp = GlobalInfo.defaultUserId + file.getPath().replace("/", "");
				}
				// Replace characters not allowed in local file names
				filePathTemp = filePathTemp
						.replaceAll("\\?", "hoic")
						.replaceAll("\\*", "s")
						.replaceAll("\\:", "haic")
						.replaceAll("\\\\", "")
						.replaceAll("\\|", "")
						.replaceAll("\\<", "")
						.replaceAll("\\>", "");
				// delete just returns false when there is no copy, and that result is ignored.
				File fileTemp = new File(storageDir, filePathTemp);
				fileTemp.delete();
			}
			// The last path segment becomes the file name, so "/docs/a/report.pdf" gives
			// "report.pdf". Because split drops trailing empty strings, a trailing slash is
			// harmless.
			String[] streamId = file.getPath().toString().trim().split("/");
			String fileName = streamId[streamId.length - 1];
			Map<String, String> mapElement = new HashMap();
			mapElement.put(FieldDocumentSign.KEY_TYPE, "0");
			mapElement.put(FieldDocumentSign.KEY_FILE_NAME, fileName);
			mapElement.put(FieldDocumentSign.keyFilePath, file.getPath());
			mapElement.put(FieldDocumentSign.KEY_DOCUMENT_ID, adapter.documentId);
			// "storage" is sent only when the file has a non-empty value.
			if (file.getStorage() != null && file.getStorage().length() > 0)
				mapElement.put("storage", file.getStorage());
			DowloadFileV2 dowloadFileV2 = new DowloadFileV2(adapter.activity, mapElement, fileName, "3", false, null, false, file.getName(), position,
					file.getPath(), adapter.activity.getResources().getString(R.string.log_type_vanban));
			dowloadFileV2.downloadWithPermission("Files.DownloadContentFile");

		} else {
			// Rebinding the holder to the clicked file makes pending loadFileInfo replies for the
			// previous file leave this row alone.
			ViewHolder.this.file = file;
			titleView.setText((position + 1) + ". " + ViewHolder.this.file.getName());
			DownloadFileVer2 download = new DownloadFileVer2(adapter.activity, ViewHolder.this.file.getFileId(), ViewHolder.this.file.getName(), adapter.activity.getResources().getString(R.string.log_type_bienbanhop), file.getPath());
			// The download is handed to DownloadFileVer2 through its storage-permission request.
			download.requestStoragePermission();
		}
	}
}
