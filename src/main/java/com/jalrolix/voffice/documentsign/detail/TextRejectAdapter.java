/*
 * Turns a list of TextRejectObject records into rows of the document_item layout. Each row shows
 * the reject date, rejecting user and reject note, each through an HTML string resource. Rows
 * reuse their views through a ViewHolder stored as the row tag.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;

import java.util.List;

public class TextRejectAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Raw list; getView casts each entry to TextRejectObject, so any other element type throws
	 * ClassCastException.
	 */
	private List items;
	private Activity activity;

	public TextRejectAdapter(Activity activity, List items) {
		super();
		this.items = items;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		inflater = LayoutInflater.from(activity);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.document_item, parent,
					false);
			holder = new ViewHolder();
			holder.txtTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.txtUserName = (TextView) convertView.findViewById(R.id.tv_username);
			holder.txtDate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.imgEmerIcon = (ImageView) convertView.findViewById(R.id.imgEmergencyDoc);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtTitle
				.setText(Html
						.fromHtml(activity
								.getResources()
								.getString(
										R.string.title_ngay_tuchoi_html,
										((TextRejectObject) items.get(position))
												.getRejectDate())));
		holder.txtTitle.setTypeface(Typeface.DEFAULT);

		holder.txtUserName.setText(Html
				.fromHtml(activity.getResources().getString(
						R.string.title_nguoi_tuchoi_html,
						((TextRejectObject) items.get(position))
								.getUserReject())));
		holder.txtUserName.setTypeface(Typeface.DEFAULT);

		String content = ((TextRejectObject) items.get(position)).getNoteReject();
		// A null or empty noteReject shows the note_reject_null text instead.
		if (content == null || content.length() <= 0) {
			content = activity.getResources().getString(R.string.note_reject_null);
		}
		// The reject note goes into the view the layout names tv_date.
		holder.txtDate.setText(Html
				.fromHtml(activity.getResources().getString(
						R.string.title_noidung_tuchoi_html,content)));
		holder.txtDate.setTypeface(Typeface.DEFAULT);
        holder.txtDate.setTextColor(activity.getResources().getColor(R.color.TextColorTitleCommon));
        // Always hidden, since the reused layout's emergency icon does not apply to rejections.
        holder.imgEmerIcon.setVisibility(View.GONE);

		return convertView;
	}

	static class ViewHolder {
		TextView txtTitle;
		TextView txtUserName;
		TextView txtDate;
		ImageView imgEmerIcon;
	}
}
