/*
 * Builds one expandable row per note group: a header with the page label and note count, and an
 * inner LinearListView whose NoteListAdapter lists that group's notes. Rows are recycled through
 * PdfNoteListViewHolder, and each getView call rebinds the row's listener and inner adapter for
 * the current position.
 */
package com.jalrolix.voffice.pdfview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.artifex.mupdflib.ListDrawNoteObject;
import com.linearlistview.LinearListView;
import com.jalrolix.hoaphat.R;

import java.util.ArrayList;
import java.util.List;

public class PdfNoteListAdapter extends BaseAdapter {
	/**
	 * Elements are ListDrawNoteObject groups; getView and PdfNoteExpandListener cast each one.
	 */
	List notes;
	private LayoutInflater inflater;
	private Activity activity;
	LinearListView listView;

	/**
	 * When true, stored page numbers are shown plus one; when false, they are shown unchanged.
	 */
	boolean showPageIndex;

	public PdfNoteListAdapter(Activity activity, ArrayList notes,
			LinearListView listView, boolean showPageIndex) {
		this.notes = notes;
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
		this.listView = listView;

		this.showPageIndex = showPageIndex;
	}

	@Override
	public int getCount() {
		return this.notes.size();
	}

	@Override
	public Object getItem(int position) {
		return this.notes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PdfNoteListViewHolder holder;
		// Child views are looked up only when a row is first inflated; recycled rows take their
		// holder from the view's tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_item_list_note,
					parent, false);
			holder = new PdfNoteListViewHolder(this);
			holder.expandableLayout = (ExpandableLayout) convertView
					.findViewById(R.id.ex_list_note);
			holder.attachList = (LinearListView) convertView
					.findViewById(R.id.lv_file_document_detail);
			holder.stateIcon = (ImageView) convertView
					.findViewById(R.id.img_state_fileattach);
			holder.signText = (TextView) convertView
					.findViewById(R.id.documentsign_fileattach);
			holder.countText = (TextView) convertView.findViewById(R.id.tv_attach_count);
			convertView.setTag(holder);
		} else
			holder = (PdfNoteListViewHolder) convertView.getTag();
		// A new listener is built on each bind because a recycled holder may now show a different
		// position.
		com.andexert.expandablelayout.library.m.listen(holder.expandableLayout, new PdfNoteExpandListener(this, position, holder));
		com.andexert.expandablelayout.library.m.show(holder.expandableLayout);

		// With showPageIndex true, a group on page 4 is labelled with the title_page text followed
		// by 5; otherwise it is followed by 4.
		if (showPageIndex)
			holder.signText.setText(activity.getResources().getString(
					R.string.title_page)
					+ (((ListDrawNoteObject) notes.get(position)).getPage() + 1));
		else
			holder.signText.setText(activity.getResources().getString(
					R.string.title_page)
					+ (((ListDrawNoteObject) notes.get(position)).getPage()));
		holder.countText.setText(" ("+((ListDrawNoteObject) notes.get(position)).getArrayListDrawNote().size()+")");
		// A fresh inner adapter is built on each bind and is given the raw page number, not the
		// displayed one.
		NoteListAdapter adapter = new NoteListAdapter(activity,
				((ListDrawNoteObject) notes.get(position)).getArrayListDrawNote(),
				holder.attachList,
				(((ListDrawNoteObject) notes.get(position)).getPage()));
		holder.attachList.setAdapter(adapter);
		return convertView;
	}
}
