/*
 * Downloads one document from the server's Files/Download/ endpoint, with requestData sent as a
 * form-encoded body, and shows progress and speed in a modal dialog; it then decrypts the saved
 * file and opens it. The caller constructs the task, which sanitizes the file name and builds the
 * dialog, and then calls requestStoragePermission or startDownload. startDownload builds the
 * request and an anonymous callback. That callback routes completion, progress, error and
 * first-response events into finishDownload, updateProgress and the cleanup code. A screen
 * receiver tracks whether the screen went off, so that opening the decrypted file can wait until
 * the user unlocks the device. The downloading flag and the request handler are static and shared
 * by every instance; startDownload broadcasts pausedownloadbackground, and the completion, error
 * and encoding-failure paths broadcast resumedownloadbackground.
 */
package com.jalrolix.voffice.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.b.ItemClickListener;
import com.b.OnRefreshListener;
import com.b.ServiceResult;
import com.g.a.a_2;
import com.g.a.e;
import com.g.a.f;
import com.g.a.n;
import com.g.a.q;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.network.RequestEncryptor;
import com.jalrolix.voffice.pdfview.ViewPDFActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Also implements ItemClickListener so it can pass itself to the permission helper in
 * requestStoragePermission and answer its rationale and request callbacks.
 */
public class DownloadFileVer2 extends AsyncTask implements ItemClickListener {

	public static final int DEFAULT_VALUE = 0;
	public Dialog dialog = null;
	private View popupView;
	/** Trình quản lý tải file **/
	static q downloadManager;
	/** Thanh tiến trình **/
	ProgressBar progressBar;
	/** Tiến trình tròn **/
	ProgressWheel progressWheel;
	/** hiển thị tốc độ tải */
	TextView percentText;
	Activity activity;
	/**
	 * Static, so it is shared by all instances: set true in the constructor and cleared by
	 * finishDownload, the error callback, the zero-byte completion branch and dialog cancellation.
	 */
	public static boolean downloading = false;
	/** kiểm tra là đã hủy tải? */
	boolean cancelled = false;
	/** Nhận sự kiện bật/tắt màn hình **/
	private BroadcastReceiver screenReceiver = null;
	/** giá trị kiểm tra xem màn hình có tắt k **/
	boolean screenWasOff = false;
	/**
	 * Sent as the data form field and also passed as the request text in the action logs and the
	 * PDF open log.
	 */
	String requestData;
	/**
	 * Holds the id returned when the request is enqueued; the completion callback acts only when
	 * its id matches this value.
	 */
	int requestId;
	/**
	 * Points first at the encrypted download and, after a successful decrypt, at the decrypted
	 * copy, which the screen receiver opens on unlock.
	 */
	File outputFile;
	String fileName;
	/** đã tải xong file hay chưa */
	boolean downloadFinished = false;
	/** số byte đã tải được */
	long resumePosition;
	/** thời điểm bắt đầu tải */
	String userCode = "";
	/**
	 * Last text passed to the response callback; it is sent in the action log on completion or
	 * error.
	 */
	String serverResponse = "";
	/** Tổng dung lượng file */
	long bytesDownloaded = 0;
	/** Thông tin thêm gửi kèm log */
	String extraInfo = "";
	/** Id gửi kèm log */
	String sourceId = "";

	private Toast toast;

	/**
	 * The name is sanitized by replacing ? with hoic, * with s and : with haic, and by removing
	 * backslash, /, |, < and >; for example a?b:c.pdf becomes ahoicbhaicc.pdf. initDialog must run
	 * before the views below are toggled, and the wheel stays visible until the first server
	 * response swaps in the progress bar.
	 */
	public DownloadFileVer2(Activity a_activity, String a_requestData, String a_fileName, String pageName, String id) {

		File folder = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles");
		if (!folder.exists()) {
			folder.mkdir();
		}
		// Records the start timestamp, which is later sent as the first time value of each action
		// log entry.
		userCode = Utils.nowFormatted();

		activity = a_activity;
		requestData = a_requestData;
		fileName = a_fileName;
		fileName = fileName.replaceAll("\\?", "hoic");
		fileName = fileName.replaceAll("\\*", "s");
		fileName = fileName.replaceAll("\\:", "haic");
		fileName = fileName.replaceAll("\\\\", "");
		fileName = fileName.replaceAll("/", "");
		fileName = fileName.replaceAll("\\|", "");
		fileName = fileName.replaceAll("\\<", "");
		fileName = fileName.replaceAll("\\>", "");

		downloading = true;

		initDialog();

		progressWheel.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		percentText.setVisibility(View.GONE);

		// Resets per-download state and registers the screen receiver now, so a screen-off during
		// the download is noticed.
		resumePosition = 0;
		cancelled = false;
		requestId = 0;
		registerScreenReceiver();
		screenWasOff = false;
		downloadFinished = false;
		sourceId = id;
		extraInfo = pageName;

	}

    @Override
    protected Object doInBackground(Object[] params) {
        return processInBackground((String[]) params);
    }

    protected String processInBackground(String... arg0) {
        return null;
    }

	/**
	 * lastBytes is the byte count at the previous Mbps sample and speedSamples keeps the last ten
	 * Mbps readings. startTime is both the sample-interval baseline and, while 0, a marker that no
	 * response has arrived yet.
	 */
	private long lastBytes = 0;
	List speedSamples = new ArrayList();
	long startTime = 0;

	/**
	 * Converts the bytes received since the last sample into megabits per second over duration
	 * milliseconds, using 1024-based units, and returns the average of the last ten samples
	 * rounded to two decimals. For example, 250000 new bytes in 250 ms gives
	 * 250000*8000/1048576/250, about 7.63.
	 */
	private double recordSpeed(long dlnow, long duration) {
		long downloadBits = (dlnow - lastBytes) * 1000 * 8;
		double mbps = downloadBits / 1024.0 / 1024.0 / (double) duration;
		lastBytes = dlnow;
		speedSamples.add(mbps);
		// only keep last 10
		if (speedSamples.size() > 10) {
			speedSamples.remove(0);
		}
		double sum = 0;
		for (int i = 0; i < speedSamples.size(); ++i) {
			sum += (Double) speedSamples.get(i);
		}
		double newmbps = sum / (double) speedSamples.size();

        // A '.' separator keeps the rounded text parseable by Double.valueOf whatever the device
        // locale; if parsing still fails, the unrounded average is returned.
        DecimalFormatSymbols sym = new DecimalFormatSymbols(new Locale("en", "en"));
        sym.setDecimalSeparator('.');
        DecimalFormat df = new DecimalFormat("#.##",sym);
        try {
            newmbps = Double.valueOf(df.format(Double.valueOf(newmbps)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
		return newmbps;
	}

	/**
	 * Returns average megabytes per second since startTime, not a rolling rate, because the MB/s
	 * branch never moves startTime forward. For example, 5242880 bytes after 2000 ms gives
	 * 5242880000/1048576/2000 = 2.5.
	 */
	private double calculateMbps(long dlnow) {
		long downloadDuration = dlnow * 1000;

		double mbps = downloadDuration / 1024.0 / 1024.0 / (double) (System.currentTimeMillis() - startTime);

        DecimalFormatSymbols sym = new DecimalFormatSymbols(new Locale("en", "en"));
        sym.setDecimalSeparator('.');
        DecimalFormat df = new DecimalFormat("#.##",sym);
        try {
            mbps = Double.valueOf(df.format(Double.valueOf(mbps)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
		return mbps;
	}

	/**
	 * Reads the unit from a preference keyed by the user id (or the default id when empty) plus
	 * unit_download, defaulting to Mbps. In Mbps mode the label changes at most once per 200 ms,
	 * and each change resets startTime, which serves as recordSpeed's interval. The bar updates on
	 * every call.
	 */
	private void updateProgress(long dlnow, int progress) {
		String unit = Utils.getStringPref(activity, ((GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) ? GlobalInfo.userId : GlobalInfo.defaultUserId) + "unit_download", "Mbps");
		if (unit.equals("MB/s")) {
			percentText.setText(calculateMbps(dlnow) + " MB/s");
		} else {
			long current = System.currentTimeMillis();
			long duration = current - startTime;
			if (duration > 200) {
				startTime = current;
				double mbps = recordSpeed(dlnow, duration);
				percentText.setText(mbps + " Mbps");
			}
		}
		progressBar.setProgress(progress);
	}

	/**
	 * Used when the total size is reported as Long.MAX_VALUE and is therefore treated as unknown.
	 */
	final void hideProgressViews() {
		percentText.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Decrypts the download into an underscore-prefixed copy using the current user id and name.
	 * It then opens that copy unless the screen went off, in which case the screen receiver opens
	 * it on unlock. downloadFinished is set first so the receiver can tell the file is ready.
	 */
	final void finishDownload() {
		downloadFinished = true;
		dismissDialog();
		File folder = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles");
		if (!folder.isDirectory() || !folder.exists()) {
			folder.mkdirs();
		}
		outputFile = new File(folder, fileName);
		// A missing or empty file counts as failure; the error toast is suppressed when the user
		// cancelled.
		if (outputFile.exists() && outputFile.length() > 0) {
			File outputFileReal = new File(folder, "_" + fileName);
			try {
				String userGid = GlobalInfo.userId;
				String username = GlobalInfo.userName;
				BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(outputFile));
				BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFileReal));
				new RequestEncryptor().decrypt(inputStream, outputStream, userGid, username);
				// Switched before opening so a later unlock opens the decrypted copy, not the
				// encrypted one.
				outputFile = outputFileReal;
				if (!screenWasOff)
					openDownloadedFile(outputFileReal);
			} catch (Exception ex) {
				ex.printStackTrace();
				// Removes a partly written decrypted copy so a broken file is not left in the
				// folder.
				outputFileReal.delete();
				unregisterScreenReceiver();
				showToast(activity.getString(R.string.document_alert_error_downloadfile));
			}
		} else {
			if (!cancelled)
				showToast(activity.getString(R.string.document_alert_error_downloadfile));
		}
		downloading = false;
	}

	private void openDownloadedFile(File outputFile) {
		try {
			File file = outputFile;

			long downloadedSize = file.length();
			if (!file.exists() || (downloadedSize <= 0)) {
				return;
			}

			if (this.fileName.regionMatches(true, this.fileName.length() - 4, ".pdf", 0, 4)) {
				unregisterScreenReceiver();
				Bundle b = new Bundle();
				Intent intent = new Intent(this.activity, ViewPDFActivity.class);
				b.putString("fileName", "_" + fileName);
				b.putString("title", fileName);
				intent.putExtras(b);
				this.activity.startActivity(intent);

				String note = requestData != null ? requestData : "";
				Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + activity.getResources().getString(R.string.action_open_file),
						note, "", "", Utils.nowFormatted());

			} else {
				unregisterScreenReceiver();
				String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
				String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
				if (mimetype == null) {
					mimetype = "*/*";
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Utils.setFileDataAndType(activity, intent, file, mimetype);
				this.activity.startActivity(intent);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Pauses background downloads by broadcast and then builds the request. requestData is
	 * URL-encoded as the single data field, so a b&c becomes data=a+b%26c, and Content-Length is
	 * that body's byte count. The request carries the session id under the configured auth header
	 * and saves to VOfficeFiles/fileName.
	 */
	public void startDownload() {
		speedSamples.clear();
		Intent intent = new Intent("pausedownloadbackground");
		activity.sendBroadcast(intent);
		// The handler is static and reused across downloads; a new one is created only when none
		// exists yet.
		if (downloadManager != null) {
			downloadManager.a();
		} else {
			downloadManager = new q("", 2);
		}
		Uri downloadUri = Uri.parse(Environment.getExternalStorageDirectory().getAbsoluteFile()
				+ "/VOfficeFiles" + "/" + fileName);
		String url = ServerPath.selectedServiceUrl + "Files/Download/";
		String params = requestData;
		byte[] body = null;
        Map<String, Object> params_map = new LinkedHashMap<String, Object>();
        params_map.put("data", params);
        StringBuilder postData = new StringBuilder();

        try {
            for (Map.Entry<String, Object> param : params_map.entrySet()) {
                if (postData.length() != 0) postData.append('&');
                postData.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                postData.append('=');
                postData.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            body = postData.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();

            // Tiep tuc cac luot tai nen
            Intent resumeIntent = new Intent("resumedownloadbackground");
            activity.sendBroadcast(resumeIntent);
            // Download that bai, xoa file file tren local
            if (fileName != null && Utils.fileExistsInFiles(fileName)) {
                Utils.deleteFile(fileName);
            }
        }

        e download = new e(Uri.parse(url))
                .a(GlobalInfo.authHeaderName, GlobalInfo.sessionId)
                .a("Connection", "Keep-Alive")
                .a("Content-Type",
                        "application/x-www-form-urlencoded")
                .a("Content-Length", String.valueOf(body.length))
                .a(body)
                .a(new a_2(30000, 1, 1f)).b(downloadUri)
                .a(f.HIGH)
                .a(new n() {
                    @Override
                    public void a(int id) {
                        String message = "0";
                        if (requestId == id) {
                            if (!cancelled) {
                                if (resumePosition != 0) {
                                    finishDownload();
                                    saveDailyBytes(resumePosition);
                                    message = "1";
                                } else {
                                    dismissDialog();
                                    downloading = false;
                                    showToast(activity.getString(R.string.document_alert_error_downloadfile));
                                    message = "0";
                                }
                            }
                            // The receiver is kept only when the screen is off and the file is
                            // done, so it can open the file after unlock; it is released in every
                            // other case.
                            if (!screenWasOff || !downloadFinished)
                                unregisterScreenReceiver();

                            Intent intent = new Intent("resumedownloadbackground");
                            activity.sendBroadcast(intent);

                            Utils.logActionMobile(activity, userCode, Utils.nowFormatted(),
                                    "Files/Download/", serverResponse, requestData,
                                    sourceId, "" + bytesDownloaded,
                                    Utils.getNetworkName((Context) activity), message, extraInfo);
                            // Reset so the next download captures its own total in the progress
                            // callback.
                            bytesDownloaded = 0;
                        }
                    }

                    @Override
                    public void a(int id, long total, long current, int progress) {
                        if (total < Long.MAX_VALUE)
                            updateProgress(current, progress);
                        else
                            hideProgressViews();
                        resumePosition = current;
                        if (bytesDownloaded == 0)
                            bytesDownloaded = total;
                    }

                    @Override
                    public void a(int id, int errorCode, String errorMessage) {
                        if (errorCode == 1010) {
                            showToast(activity
                                    .getString(R.string.error_no_permission_read));
                        } else {
                            if (!cancelled)
                                showToast(activity.getString(R.string.error_downloadfile));
                        }
                        saveDailyBytes(resumePosition);
                        dismissDialog();
                        downloading = false;
                        unregisterScreenReceiver();

                        Intent intent = new Intent("resumedownloadbackground");
                        activity.sendBroadcast(intent);
                        Utils.logActionMobile(activity, userCode, Utils.nowFormatted(),
                                "Files/Download/", serverResponse, requestData,
                                sourceId, "" + bytesDownloaded,
                                Utils.getNetworkName((Context) activity), "0", extraInfo);
                        bytesDownloaded = 0;

                        // Download that bai, xoa file file tren local
                        if (fileName != null && Utils.fileExistsInFiles(fileName)) {
                            Utils.deleteFile(fileName);
                        }
                    }

                    @Override
                    public void a(String response) {
                        serverResponse = response;
                        if (startTime == 0) {
                            startTime = System.currentTimeMillis();
                            progressBar.setVisibility(View.VISIBLE);
                            progressWheel.setVisibility(View.GONE);
                            percentText.setVisibility(View.VISIBLE);
                        }
                    }
                });
        // 64: chua co yeu cau tai nao voi id nay
        if (downloadManager.b(requestId) == 64) {
            requestId = downloadManager.a(download);

            dialog.show();
        }
	}

	/**
	 * Adds bytes to a string preference keyed by network name followed by day/month/year, with the
	 * month made 1-based from Calendar.MONTH. Usage is therefore tallied per network per day, and
	 * a missing entry reads as zero.
	 */
	public void saveDailyBytes(long bytes) {
		Calendar now = Calendar.getInstance();
		int month = now.get(Calendar.MONTH) + 1;

		long currentBytes = Long.valueOf(Utils.getStringPrefOrZero(Utils.getNetworkName((Context) activity) + Calendar.getInstance().get(Calendar.DATE) + "/" + month + "/" + now.get(Calendar.YEAR)));


		currentBytes += bytes;

		Utils.putPref(Utils.getNetworkName((Context) activity) + Calendar.getInstance().get(Calendar.DATE) + "/" + month + "/" + now.get(Calendar.YEAR), currentBytes + "");
	}

    @Override
    public void onShowPermissionRationale(ServiceResult serviceResult, int requestCode) {
        serviceResult.cancel();
    }

    @Override
    public void onRequestPermission(ServiceResult serviceResult, int requestCode) {
        serviceResult.proceed();
    }

	final void dismissDialog() {
		if (this.dialog != null) {
			this.dialog.dismiss();
		}
	}

	/**
	 * Đăng ký nhận sự kiện bật/tắt và mở khóa màn hình
	 */
	private void registerScreenReceiver() {
		if (screenReceiver != null)
			return;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
		screenReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals(Intent.ACTION_SCREEN_OFF)) {
					screenWasOff = true;
				} else if (action.equals(Intent.ACTION_USER_PRESENT)) {
					if (screenWasOff) {
						screenWasOff = false;
						if (!downloadFinished) {
							return;
						}

						openDownloadedFile(outputFile);
					}
				} else if (action.equals(Intent.ACTION_SCREEN_ON)) {

				}
			}
		};

		activity.getApplicationContext()
				.registerReceiver(screenReceiver, intentFilter);
	}

	/**
	 * Returns at once when nothing is registered. On SDK 7 and later, an IllegalArgumentException
	 * from unregistering is ignored. Clearing the field lets registerScreenReceiver register
	 * again.
	 */
	final void unregisterScreenReceiver() {
		if (screenReceiver == null)
			return;
		if (Build.VERSION.SDK_INT < 7) {
			activity.getApplicationContext().unregisterReceiver(screenReceiver);
		} else {
			try {
				activity.getApplicationContext().unregisterReceiver(
						screenReceiver);
			} catch (IllegalArgumentException ex) {
			}
		}
		screenReceiver = null;
	}

	/**
	 * Cancels the previous toast so a new message replaces it instead of queuing behind it.
	 */
	private void showToast(String message) {
		if (toast != null) {
		    toast.cancel();
        }
		toast = Toast.makeText(activity, message,
				Toast.LENGTH_SHORT);
		toast.show();

	}

	/**
	 * Builds the dialog only once. Width is 90% of the screen in portrait and 50% in landscape, so
	 * a 1080 px wide portrait screen gives 972 px. Every key is consumed, and only the skip label
	 * cancels the dialog; the cancel listener then cancels the request, marks the task cancelled
	 * and deletes the file.
	 */
	private void initDialog() {
		if (dialog != null) {
			return;
		}
		DisplayMetrics displaymetrics = activity.getResources().getDisplayMetrics();
		int width = displaymetrics.widthPixels;
		int height = displaymetrics.heightPixels;
		if (width < height) {
			width = (width * 90) / 100;
		} else {
			width = (width * 50) / 100;
		}
		LayoutInflater inflater = LayoutInflater.from(activity);
		popupView = inflater
				.inflate(R.layout.popupdownload_speed, null, false);

		dialog = new Dialog(activity, R.style.MyDialogTheme);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(popupView);
		dialog.setCancelable(false);
		dialog.getWindow().setGravity(Gravity.CENTER);

		dialog.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				downloadManager.a(requestId);
                cancelled = true;
				downloading = false;
				Utils.deleteFile(fileName);
			}
		});
		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return true;
			}
		});
		TextView skip = (TextView) popupView.findViewById(R.id.tv_skip);
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});
		// These views must be looked up here, because the constructor toggles them right after
		// this call.
		percentText = (TextView) popupView.findViewById(R.id.tv_percentdownload);
		progressBar = (ProgressBar) popupView.findViewById(R.id.progressbarloadding);
		progressWheel = (ProgressWheel) popupView.findViewById(R.id.progressloadding);

	}

	/**
	 * On Marshmallow and later, asks for external-storage write permission and starts the download
	 * only when it is granted; a denial does nothing. Older versions start at once.
	 */
	public void requestStoragePermission() {
		if (Utils.isMarshmallowOrLater()) {
			Utils.showSearchDialog(activity, 1, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, new OnRefreshListener() {
				@Override
				public void onPermissionDenied(int requestCode) {

				}

				@Override
				public void onPermissionGranted(int requestCode) {
					startDownload();
				}
			}, this);
		} else {
			startDownload();
		}
	}
}
