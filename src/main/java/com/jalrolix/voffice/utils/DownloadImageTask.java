/*
 * Downloads one chart image on a background thread from the URL given as the first argument into
 * the VOfficeChart folder under fileName, and adds the bytes read to the per-network daily usage
 * counter. It then shows the image on the main thread. downloadImage deletes the file when the
 * transfer fails, so showImage can use the file's existence to choose between filling the static
 * zoom popup and closing it with an error. Both branches touch the popup only when statisticType
 * is THONG_KE_DETAIL.
 */
package com.jalrolix.voffice.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.Popup_Zoom_Image;
import com.jalrolix.voffice.more.StatisticUserDetail_Activity;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DownloadImageTask extends AsyncTask<String, Void, String> {
	View.OnClickListener clickListener;
	android.support.v4.view.ViewPager.OnPageChangeListener pageListener;
	Context context;
	String fileName;
	String statisticType = "";
	Activity activity;

	public DownloadImageTask(Context context, Activity activity,
			View.OnClickListener listener,
			android.support.v4.view.ViewPager.OnPageChangeListener pageListener,
			String fileName, String g_statisticType) {

		this.fileName = fileName;
		this.context = context;
		statisticType = g_statisticType;
		this.activity = activity;
		this.clickListener = listener;
		this.pageListener = pageListener;
	}

	@Override
	protected String doInBackground(String... params) {
		return downloadImage(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showImage(result);
	}

	/**
	 * Copies the response in 1 KB chunks. nbytes counts bytes even when the copy later fails, so
	 * partial transfers are still added to the usage counter. Always returns null.
	 */
	protected String downloadImage(String... params) {

		long nbytes = 0;
		File file_graph_tmp = null;
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		boolean downloaded = false;

		try {
			File folder = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeChart");

			folder.mkdirs();
			file_graph_tmp = new File(folder, fileName);
			if (file_graph_tmp.createNewFile()) {
				file_graph_tmp.createNewFile();
			}

			URL url = new URL(params[0]);

			urlConnection = (HttpURLConnection) url.openConnection();

			urlConnection.connect();

			inputStream = urlConnection.getInputStream();
			outputStream = new FileOutputStream(file_graph_tmp);

			// Read from the inputStream and write to the fileOutputStream
			int size = 0;
			byte[] buffer = new byte[1024];
			while ((size = inputStream.read(buffer)) > 0) {
				nbytes += size;
				outputStream.write(buffer, 0, size);
			}

			// Opens and immediately closes a private app file with this name before the download
			// is marked successful.
			context.openFileOutput("DONWLOAD",
					Context.MODE_PRIVATE).close();
			outputStream.close();
			downloaded = true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(outputStream);
			closeQuietly(inputStream);
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		// A failed or partial file is removed, so showImage treats it as missing.
		if (!downloaded && file_graph_tmp != null) {
			file_graph_tmp.delete();
		}

		Calendar c = Calendar.getInstance();
		int cMonth = c.get(Calendar.MONTH) + 1;

		// Uses the same key as the file downloader, network name followed by day/month/year, and
		// reads a missing value as zero.
		long currentDataDownload = nbytes + Long.valueOf(Utils.getStringPrefOrZero(Utils.getNetworkName(context) + Calendar.getInstance().get(Calendar.DATE) + "/" + cMonth + "/" + c.get(Calendar.YEAR)));
		Utils.putPref(Utils.getNetworkName(context) + Calendar.getInstance().get(Calendar.DATE) + "/" + cMonth + "/" + c.get(Calendar.YEAR), currentDataDownload + "");

		return null;
	}

	/**
	 * Decodes with inSampleSize 2, halving each dimension to save memory. It then fills the
	 * popup's image and titles from the staff name and month text held in
	 * StatisticUserDetail_Activity.
	 */
	protected void showImage(String result) {
		File folder = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeChart");

		File file_graph_tmp = new File(folder, fileName);

		if (file_graph_tmp.exists()) {
			String select = file_graph_tmp.getPath();
			if (Utils.equalsIgnoreCase2(statisticType, "THONG_KE_DETAIL")) {
				BitmapFactory.Options bmOptions = new BitmapFactory.Options();
				bmOptions.inSampleSize = 2;
				bmOptions.inJustDecodeBounds = false;
				List<Bitmap> images = new ArrayList<Bitmap>();
				images.add(BitmapFactory.decodeFile(select, bmOptions));

				Popup_Zoom_Image.progressBar.setVisibility(View.GONE);
				Popup_Zoom_Image.setImages(context, images);
				Popup_Zoom_Image.title1Text
						.setText(context
								.getString(R.string.number_document_that));
				Popup_Zoom_Image.title2Text
						.setText(StatisticUserDetail_Activity.staffName
								.toUpperCase());
				Popup_Zoom_Image.title2Text.setVisibility(View.VISIBLE);
				Popup_Zoom_Image.titleText.setText(context
						.getString(R.string.document_refuse_inyear)
						+ " ("
						+ context.getString(R.string.statistic_chart_title_to)
						+ StatisticUserDetail_Activity.monthYear
						+ ")");
				Popup_Zoom_Image.titleText.setTypeface(null, Typeface.BOLD);
			}
		} else if (Utils.equalsIgnoreCase2(statisticType, "THONG_KE_DETAIL")) {
			// The download failed and its file was removed: the chart popup is closed with a message.
			Popup_Zoom_Image.dismiss();
			Toast.makeText(context, context.getString(R.string.document_alert_error_downloadfile), Toast.LENGTH_SHORT).show();
		}
		// The progress dialog is dismissed whatever the outcome.
		FunctionCommon.dismissProgressDialog();

	}

	/**
	 * Ignores null and prints any IOException, so cleanup in the finally block does not throw it.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
