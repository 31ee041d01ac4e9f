/*
 * Lists task attachments, one row each. A row shows an icon chosen by Utils.getFileIconRes from
 * the file URL, a numbered URL truncated to 45 characters, and the file size in megabytes. The
 * size is parsed from a string on every bind. If parsing fails for any reason, the size line shows
 * the no_file_attath string instead of a number.
 */
package com.jalrolix.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.TaskFileAttachObj;
import com.jalrolix.voffice.utils.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class TaskFileAttackAdapter extends BaseAdapter {
	private ArrayList items;
	private Activity activity;
	private LayoutInflater inflater;

	public TaskFileAttackAdapter(ArrayList items, Activity activity) {
		this.items = items;
		this.activity = activity;
		inflater = LayoutInflater.from(this.activity);

	}

	/**
	 * 
	 * return size of the list
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * return object at position i
	 */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * item ids are not used, always 0
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * return each item
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_item_file_attack_task,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.tvDocumentExtend);

			viewHolder.sizeText = (TextView) convertView
					.findViewById(R.id.tvFileSize);
			viewHolder.iconView = (ImageView) convertView
					.findViewById(R.id.ivDocumentExtend);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Bold is applied on each bind as well as at creation, so a recycled row always renders
		// its name in bold.
		viewHolder.nameText.setTypeface(null, Typeface.BOLD);
		// The icon and the name both come from getFileUrl, so the file extension in the URL
		// decides which icon appears.
		viewHolder.iconView.setImageResource(Utils
				.getFileIconRes(((TaskFileAttachObj) items.get(position))
						.getFileUrl()));
		viewHolder.nameText.setText(String.valueOf(position + 1)
				+ ". "
				+ Utils.truncateText(
						((TaskFileAttachObj) items.get(position)).getFileUrl(),
						45));

		// Float.valueOf throws on a null or non-numeric size string; the catch below turns that
		// into the fallback text rather than a crash.
		try {
			// getFileSize is parsed as a byte count and divided by 1048576 to get megabytes. For
			// example, "1572864" gives 1.5, which shows as "1.5 MB".
			float fileSize = Float
					.valueOf(((TaskFileAttachObj) items.get(position))
							.getFileSize())
					/ (1024 * 1024);
			// The separator is fixed to '.', so the output does not follow the device locale. The
			// "0.###" pattern keeps at most three decimals and drops trailing zeros: 100 bytes is
			// 0.0000954 MB and shows as "0", and 3145728 bytes shows as "3".
			DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale(
					"en", "en"));
			symbols.setDecimalSeparator('.');
			DecimalFormat formatter = new DecimalFormat("0.###", symbols);
			String size = formatter.format(fileSize);
			viewHolder.sizeText.setText(size + " MB");
			viewHolder.sizeText.setTypeface(null, Typeface.ITALIC);
		} catch (Exception e) {
			// The italic style is set in both branches, so a recycled row always has the same look
			// whether or not its size parsed.
			viewHolder.sizeText.setTypeface(null, Typeface.ITALIC);
			viewHolder.sizeText.setText(activity.getResources().getString(
					R.string.no_file_attath));
			e.printStackTrace();
		}

		return convertView;
	}

	class ViewHolder {
		TextView nameText;
		TextView sizeText;
		ImageView iconView;
	}
}
