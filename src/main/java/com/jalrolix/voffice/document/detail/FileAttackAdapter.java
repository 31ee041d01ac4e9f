/*
 * Turns a list of attached files into rows for a LinearListView: each row gets a one-based number,
 * an icon chosen from the file name, and either a page-and-size line filled by ViewHolder or a
 * size in megabytes. Rows are recycled, and each keeps its ViewHolder in the view tag. The
 * showFileSize flag picks the mode. When it is off, list clicks go to the
 * ClickDownloadFileListener. When it is on, list clicks go to ViewHolder.download. Every getView
 * call re-installs the list's item-click listener, so the row drawn last supplies it.
 */
package com.jalrolix.voffice.document.detail;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.linearlistview.LinearListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.listnener.ClickDownloadFileListener;
import com.jalrolix.voffice.utils.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FileAttackAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * files drives getCount and every row. extraFiles is only added into the file count that
	 * ViewHolder uses to choose serial info requests.
	 */
	List<FileObject> files;
	List<FileObject> extraFiles = new ArrayList<>();
	Activity activity;
	ClickDownloadFileListener downloadListener;
	LinearListView listView;
	private Boolean showFileSize = false;
	/**
	 * Read by ViewHolder.download, where a non-empty documentId selects the DowloadFileV2 path and
	 * fileType "0" clears an earlier local copy first.
	 */
	String documentId = "";
	String fileType = "";
	private boolean canEdit = false;

	/**
	 * Constructor for callers that pass a document id and file type. No download listener is
	 * stored here.
	 */
	public FileAttackAdapter(List<FileObject> files, List<FileObject> extraFiles, Activity activity, boolean showFileSize, LinearListView listView, String documentId, String fileType, boolean canEdit) {
		this.files = files;
		this.extraFiles = extraFiles;
		this.activity = activity;
		this.showFileSize = showFileSize;
		this.inflater = LayoutInflater.from(this.activity);
		this.listView = listView;
		this.documentId = documentId;
		this.fileType = fileType;
		this.canEdit = canEdit;
	}

	/**
	 * The extraFiles argument is not stored, so that field keeps its empty list. documentId,
	 * fileType and showFileSize keep their initial values, so every row takes the
	 * bind-and-listener path.
	 */
	public FileAttackAdapter(List<FileObject> files, List<FileObject> extraFiles, Activity activity,
							 ClickDownloadFileListener downloadListener, LinearListView listView, boolean canEdit) {
		this.files = files;
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
		this.downloadListener = downloadListener;
		this.listView = listView;
		this.canEdit = canEdit;
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	/**
	 * Every row reports id 0, so rows are told apart only by position.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// View lookups run once per inflated row. A reused view brings its holder back through the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_item_file_attack, parent, false);
			holder = new ViewHolder(this);
			holder.titleView = (TextView) convertView.findViewById(R.id.tvDocumentExtend);
			holder.sizeView = (TextView) convertView.findViewById(R.id.tvFileSize);
			holder.iconView = (ImageView) convertView.findViewById(R.id.ivDocumentExtend);
			holder.resetButton = (ImageView) convertView.findViewById(R.id.ivResetFile);
			holder.commentView = (TextView) convertView.findViewById(R.id.tvFileComment);

			convertView.setTag(holder);

		} else holder = (ViewHolder) convertView.getTag();

		holder.titleView.setText((position + 1) + ". " + files.get(position).getName());
		holder.iconView.setImageResource(Utils.getFileIconRes(files.get(position).getName()));

		// With showFileSize off, ViewHolder.bind fills the page and size text, which may need a
		// server request.
		if (!showFileSize) {
			holder.bind(files.get(position), position);
			if (listView != null) {
				listView.setOnItemClickListener(new LinearListView.OnItemClickListener() {

					@Override
					public void onItemClick(LinearListView parent, View view, int position, long id) {
						if (downloadListener != null) {
							downloadListener.onDownloadClicked(position);
						}
					}
				});
			}
			holder.commentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					downloadListener.onDownloadClicked(position);
				}
			});
		} else {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			// The click position chooses the file, but the holder belongs to whichever row was
			// drawn last.
			listView.setOnItemClickListener(new LinearListView.OnItemClickListener() {

				@Override
				public void onItemClick(LinearListView parent, View view, int position, long id) {
					holder.download(files.get(position), position);
				}
			});
			try {
				// The size string holds bytes, so dividing by 1024*1024 gives MB. For example,
				// "1572864" gives 1.5 and shows "1.5 MB", and "2097152" shows "2 MB" because
				// "0.###" drops trailing zeros.
				float fileSize = Float.valueOf(files.get(position).getSize()) / (1024 * 1024);
				DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(new Locale("en", "en"));
				// Fixing the separator to '.' keeps the output from following the device locale.
				otherSymbols.setDecimalSeparator('.');
				DecimalFormat format = new DecimalFormat("0.###", otherSymbols);
				String fileSizeF = format.format(fileSize);
				holder.sizeView.setText(fileSizeF + " MB");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		holder.resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Receivers for action "broadCastResetFile" get the zero-based row index under
				// "indexFile".
				Intent intent = new Intent("broadCastResetFile");
				intent.putExtra("indexFile", position);
				activity.sendBroadcast(intent);
			}
		});
		// Both branches set visibility explicitly, so a recycled row never keeps the controls of
		// the file it showed before.
		if (canEdit && files.get(position).isChecked()) {
			holder.commentView.setVisibility(View.VISIBLE);
			holder.resetButton.setVisibility(View.VISIBLE);
		} else {
			holder.commentView.setVisibility(View.GONE);
			holder.resetButton.setVisibility(View.GONE);
		}
		return convertView;
	}

}
