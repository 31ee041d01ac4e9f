/*
 * Lists comment-sign attachments (FilesCommentSignObj) with a numbered name and an icon chosen
 * from the file name. Each getView call also sets an item-click listener on the LinearListView
 * that downloads the tapped file through a ViewHolder. A download first checks the network, then
 * builds a request map from the file's name, comment id and optional author, and starts a
 * DowloadFileV2 for Files.DownloadContentFile.
 */
package com.jalrolix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.linearlistview.LinearListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.FilesCommentSignObj;
import com.jalrolix.voffice.utils.DowloadFileV2;
import com.jalrolix.voffice.utils.FieldDocumentSign;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileCommentSignAttackAdapter extends BaseAdapter {
	Activity activity;
	List files;
	LinearListView listView;
	private LayoutInflater inflater;

	public FileCommentSignAttackAdapter(List files, Activity activity,
			boolean isFirst, LinearListView listView) {
		this.files = files;
		this.activity = activity;
		inflater = LayoutInflater.from(this.activity);
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		final FilesCommentSignObj obj = (FilesCommentSignObj) files
				.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.layout_item_popup_file_attack, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tvDocumentExtend);
			viewHolder.ivIcon = (ImageView) convertView
					.findViewById(R.id.ivDocumentExtend);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Numbering starts at 1, so position 2 shows "3. " followed by the file name.
		viewHolder.tvName.setText((position + 1) + ". " + obj.getFileName());
		viewHolder.ivIcon.setImageResource(Utils.getFileIconRes(obj.getFileName()));
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Each call replaces the list's single item-click listener, so the holder from the most
		// recent getView handles every tap. The file itself is read from files at the tapped
		// itemPosition, so the tapped row is the one downloaded.
		listView.setOnItemClickListener(new LinearListView.OnItemClickListener() {

			@Override
			public void onItemClick(LinearListView listParent, View itemView, int itemPosition, long id) {
				viewHolder.download(
						(FilesCommentSignObj) files.get(itemPosition), itemPosition);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		ImageView ivIcon;
		FilesCommentSignObj file;

		/**
		 * Sets the numbered name like getView but not the icon.
		 */
		public void bind(FilesCommentSignObj file, int position) {
			this.file = file;
			this.tvName.setText((position + 1) + ". " + this.file.getFileName());
		}

		/**
		 * Records the file on this holder before starting, so file ends up holding the last file
		 * requested through it.
		 */
		public void download(FilesCommentSignObj file, int position) {
			this.file = file;
			// Without a network the error message is shown and no request is built.
			if (!Utils.isNetworkAvailable(activity)) {
				FunctionCommon.showErrorMessage(-1, "", activity);

				return;
			}
			Map params = new HashMap();
			params.put(FieldDocumentSign.KEY_TYPE, "8");
			params.put(FieldDocumentSign.KEY_FILE_NAME, file.getFileName());
			params.put(FieldDocumentSign.KEY_FILE_ID, file.getCommentId());
			// The storage entry is added only for a non-null, non-empty author, so otherwise the
			// map holds just type, name and id.
			if (file.getAuthor() != null && file.getAuthor().length() > 0) {
				params.put("storage", file.getAuthor());
			}
			
	        // The file name is passed twice and the comment id appears both in params and as an
	        // argument. The log type comes from the log_type_congvan string resource.
	        DowloadFileV2 downloadFile = new DowloadFileV2(activity, params, file.getFileName(), false,
	        		file.getFileName(), 0, null, file.getDocumentId(), file.getCommentId(), activity.getResources().getString(R.string.log_type_congvan),0);
	        downloadFile.startDownload("Files.DownloadContentFile");
		}
	}
}
