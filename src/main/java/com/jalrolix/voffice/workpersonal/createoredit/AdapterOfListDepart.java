/*
 * Shows a list of UnitObj rows, numbered from 1, with each unit's name and a check icon. Tapping
 * the icon flips that unit's selected flag on the list's own items and redraws, so whoever
 * supplied the list sees the change. clearSelection resets every flag but does not redraw, so the
 * caller has to refresh the view afterwards.
 */
package com.jalrolix.voffice.workpersonal.createoredit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.work.UnitObj;

import java.util.List;

public class AdapterOfListDepart extends BaseAdapter {
	private Context context;
	/**
	 * Every access casts elements to UnitObj, so a list holding any other type throws
	 * ClassCastException when drawn or cleared.
	 */
	List items;
	private LayoutInflater inflater;
	int layoutMode = 1;
	final int modeSingle = 1, modeMulti = 2;

	public AdapterOfListDepart(List items, Context context) {
		this.items = items;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void clearSelection() {
		for (int i = 0; i < items.size(); i++) {
			((UnitObj) items.get(i)).setSelected(false);
		}
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder;
		// Each row is inflated once, and its looked-up child views are kept in a ViewHolder stored
		// as the row's tag for reuse.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_emplyee_select_user_work_persional, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tvEmployeeName);
			holder.positionText = (TextView) convertView
					.findViewById(R.id.tvEmployeePosition);
			holder.checkImage = (ImageView) convertView
					.findViewById(R.id.imgSelect);
			holder.emailText = (TextView) convertView
					.findViewById(R.id.tvEmployeeEmail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		view = convertView;
		// The employee row layout is reused for units, so the position and email fields are
		// hidden.
		holder.positionText.setVisibility(View.GONE);
		holder.emailText.setVisibility(View.GONE);
		// The index is 1-based: the third unit, named "Sales", shows as "3. Sales".
		holder.nameText.setText((position + 1) + ". "
				+ ((UnitObj) this.items.get(position)).getUnitName());
		if (((UnitObj) this.items.get(position)).isSelected()) {
			holder.checkImage.setImageResource(R.drawable.ic_check);
		} else {
			holder.checkImage.setImageResource(R.drawable.ic_uncheck);
		}
		// The listener is replaced on every bind, so a recycled row toggles the item at the
		// position it currently shows.
		holder.checkImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((UnitObj) items.get(position)).setSelected(!((UnitObj) items
						.get(position)).isSelected());
				notifyDataSetChanged();
			}
		});
		return view;
	}

	class ViewHolder {
		TextView nameText;
		TextView positionText;
		ImageView checkImage;
		ImageView emailImage;
		TextView emailText;
	}

}
