/*
 * Feeds the Statistic_DocObj entries of a Statistic_DocListObj into rows that ItemStatisticList
 * builds and fills. getView creates one ItemStatisticList per inflated view and keeps it in the
 * view's tag. It then calls bind with the document, a null user and false, which is the opposite
 * pairing to the one StatisticUserAdapter uses with the same row class.
 */
package com.jalrolix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrolix.hoaphat.R;
import com.jalrolix.item.ItemStatisticList;
import com.jalrolix.object.Statistic_DocListObj;
import com.jalrolix.object.Statistic_DocObj;
import com.jalrolix.voffice.listnener.OnEventListener;

public class StatisticDocAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	Statistic_DocListObj docList = new Statistic_DocListObj();
	OnEventListener listener;
	Activity activity;

	public StatisticDocAdapter(Context context, Activity activity,
			Statistic_DocListObj docList, OnEventListener listener) {
		super();
		this.listener = listener;
		this.context = context;
		this.docList = docList;
		this.activity = activity;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The count is 0 when docList is null or holds no docs.
		if (docList != null) {
			if (docList.getDocs().size() > 0)
				return docList.getDocs().size();
			else
				return 0;
		} else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		if (docList.getDocs().get(position) != null)
			return docList.getDocs().get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		int id = 0;
		// The id comes from the trimmed date string parsed as an int. For example, " 42 " gives
		// 42, a blank string gives 0 without parsing, and "3.5" throws NumberFormatException,
		// which is caught, so the id stays 0.
		if (docList.getDocs().get(position) != null && ((Statistic_DocObj) docList.getDocs().get( position)).getDate().trim().length() > 0) {
			try {
				id = Integer.parseInt(((Statistic_DocObj) docList.getDocs()
						.get(position)).getDate().trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemStatisticList item = null;
		if (convertView == null) {
			// Inflated with a null parent, so layout params on the XML root are not applied, and
			// the ItemStatisticList stays tied to this view for its reuses.
			convertView = inflater.inflate(R.layout.statistic_list_item, null);
			item = new ItemStatisticList(context, activity, convertView, listener);
			convertView.setTag(item);
		} else {
			item = (ItemStatisticList) convertView.getTag();
		}
		// A null entry skips bind, so a recycled view keeps showing the previous row's content.
		if (getItem(position) != null)
			item.bind(
					(Statistic_DocObj) getItem(position),
					null,
					position, false);
		return convertView;
	}

}
