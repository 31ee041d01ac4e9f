/*
 * Feeds the Statistic_UserObj entries of a Statistic_UserListObj into the same ItemStatisticList
 * rows as StatisticDocAdapter. getView creates one ItemStatisticList per inflated view and keeps
 * it in the view's tag for reuse. It then calls bind with a null document, the user and true, the
 * reverse of the document adapter's arguments.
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
import com.jalrolix.object.Statistic_UserListObj;
import com.jalrolix.object.Statistic_UserObj;
import com.jalrolix.voffice.listnener.OnEventListener;

public class StatisticUserAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	Statistic_UserListObj userList = new Statistic_UserListObj();
	OnEventListener listener;
	Activity activity;

	public StatisticUserAdapter(Context context, Activity activity,
			Statistic_UserListObj userList, OnEventListener listener) {
		super();
		this.listener = listener;
		this.context = context;
		this.userList = userList;
		this.activity = activity;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The count is 0 when userList is null or holds no users.
		if (userList != null) {
			if (userList.getUsers().size() > 0)
				return userList.getUsers().size();
			else
				return 0;
		} else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		if (userList.getUsers().get(position) != null)
			return userList.getUsers().get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		int id = 0;
		// The id comes from the trimmed chief id parsed as an int. For example, "7" gives 7, a
		// blank id gives 0 without parsing, and a non-numeric id throws NumberFormatException,
		// which is caught, so the id stays 0.
		if (userList.getUsers().get(position) != null && userList.getUsers().get( position).getChiefId().trim().length() > 0) {
			try {
				id = Integer.parseInt(userList.getUsers()
						.get(position).getChiefId().trim());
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
			// Inflated with a null parent, so layout params on the XML root are not applied; the
			// tag keeps the row object for later reuse.
			convertView = inflater.inflate(R.layout.statistic_list_item, null);
			item = new ItemStatisticList(context, activity, convertView, listener);
			convertView.setTag(item);
		} else {
			item = (ItemStatisticList) convertView.getTag();
		}
		// A null entry skips bind, leaving a recycled view with the content of the row it last
		// showed.
		if (getItem(position) != null)
			item.bind(
					null,
					(Statistic_UserObj) getItem(position),
					position, true);
		return convertView;
	}

}
