/*
 * Shows a list of ValueObject entries as single-choice rows, each with the entry's label and a
 * mark image. The mark is visible only on the row whose position equals selectedIndex. Rows are
 * recycled through a ViewHolder kept as the view's tag.
 */
package com.jalrolix.voffice.document.libsearch;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;

import java.util.ArrayList;

public class ValueObjectAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private ArrayList items;
	/**
	 * Index of the marked row; a value outside 0 to count-1, such as -1, leaves every row
	 * unmarked.
	 */
	private int selectedIndex;
	
	public ValueObjectAdapter(Activity activity, int selIndex, ArrayList data)
	{
		items = data;
		selectedIndex = selIndex;
		inflater = LayoutInflater.from(activity);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Only stores the index; rows already drawn keep their mark until getView runs again, for
	 * example after notifyDataSetChanged.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int i) {
		// Always null, so a chosen entry has to be read from the data list by its position.
		return null;
	}
	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Set up a holder
		ViewHolder holder;

		// Проверка на отсутствии View позволяет вам вызывать View не всегда, только при необходимости.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.layout_item_choose_status, parent, false);
			holder = new ViewHolder(this);
            holder.titleView = (TextView) convertView
					.findViewById(R.id.title_item_choose);
			holder.imageView = (ImageView) convertView.findViewById(R.id.img_item_choose);

			convertView.setTag(holder);
		}
		// Иначе нам вернулся ранее созданный View и можно работать с его переменными полями без использования функции findViewById
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Each element must be a ValueObject, or this cast fails.
		holder.titleView.setText(((ValueObject)items.get(position)).getLabel());
		if(selectedIndex == position){
			holder.imageView.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the image's space, so labels stay aligned whether a
			// row is marked or not.
			holder.imageView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	static class ViewHolder
	{
		TextView titleView;
		ImageView imageView;
		final ValueObjectAdapter adapter;

		ViewHolder(ValueObjectAdapter adapter)
		{
			super();
			this.adapter = adapter;
		}
	}
}
