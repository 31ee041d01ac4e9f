/*
 * Shows SettingObj entries as rows made of an icon, an HTML label and, for enabled items, a slide
 * switch. Switch changes go to a ChangeSwitchButtonListener, and row taps go to the hosting
 * context as OnEventListener event 406. A shared clickLocked flag suppresses both kinds of
 * callback. Callers set it through setClickLocked, and notifyDataSetChanged clears it 500 ms after
 * each refresh, so a lock lasts until the next data change unless setClickLocked clears it
 * earlier.
 */
package com.jalrolix.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.ChangeSwitchButtonListener;
import com.leaking.slideswitch.SlideSwitch;
import com.leaking.slideswitch.c;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.SettingObj;
import com.jalrolix.voffice.listnener.OnEventListener;

import java.util.ArrayList;
import java.util.List;

public class SettingAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	List items = new ArrayList<>();
	/**
	 * Read inside each callback at click time, not at bind time, so changing it also affects rows
	 * already on screen.
	 */
	boolean clickLocked = false;

	ChangeSwitchButtonListener switchListener;

	public SettingAdapter(Context context, List items,
			ChangeSwitchButtonListener switchListener) {
		super();
		this.context = context;
		this.items = items;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.switchListener = switchListener;
	}

	public void setClickLocked(boolean locked) {
		this.clickLocked = locked;
	}

	public boolean getClickLocked() {
		return clickLocked;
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
		// The row id is the item's mode value.
		return ((SettingObj) items.get(position)).getMode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.setting_item, parent,
					false);

			holder = new ViewHolder(this);
			holder.container = (LinearLayout) convertView
					.findViewById(R.id.ll_setting_item);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.setting_icon);
			holder.text = (TextView) convertView.findViewById(R.id.setting_text);
			holder.toggle = (SlideSwitch) convertView
					.findViewById(R.id.sb_touch_id);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
				
		// Enabled items show the switch and pass it the item's visible flag; disabled items hide
		// it.
		if(((SettingObj) items.get(position)).isEnabled()){
			holder.toggle.setVisibility(View.VISIBLE);
			holder.toggle.b(((SettingObj) items.get(position)).isVisible());
			// Both callbacks of the c listener forward the same call, the toggle plus the item
			// key, so switchListener cannot tell them apart.
			holder.toggle
				.a(new c() {
					@Override
					public void a() {
						if (!clickLocked)
							switchListener.a(holder.toggle,
									((SettingObj) items.get(position)).getKey());
					}

					@Override
					public void b() {
						if (!clickLocked)
							switchListener.a(holder.toggle,
									((SettingObj) items.get(position)).getKey());
					}
				});
			// On enabled items a row tap works only when the item is selected. Setting the
			// listener to null removes one left over from a recycled row.
			if (((SettingObj) items.get(position)).isSelected()) {
				holder.container.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The context must implement OnEventListener, or this cast fails when the
						// row is tapped.
						if(!clickLocked)
							((OnEventListener) context).onEvent(
									406, items.get(position));
					}
				});
			} else {
				holder.container.setOnClickListener(null);
			}
		} else {
			holder.toggle.setVisibility(View.GONE);
			// On items whose switch is hidden, the row is always tappable.
			holder.container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!clickLocked)
					((OnEventListener) context).onEvent(
							406, items.get(position));
			}
		});
		}
		
		// The sort order value is used directly as a drawable resource id for the icon background.
		holder.icon.setBackgroundResource(((SettingObj) items.get(position))
				.getSortOrder());
		holder.text.setText(Html.fromHtml(((SettingObj) items.get(position)).getLabel()));		
		return convertView;
	}
	
	static class ViewHolder {
		final SettingAdapter owner;
		ViewHolder(final SettingAdapter owner) {
			this.owner = owner;
		}

		LinearLayout container;
		ImageView icon;
		TextView text;
		SlideSwitch toggle;
	}

	// Releases the click lock shortly after the list has been refreshed
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one, normally the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				clickLocked = false;
			}
		}, 500);
	}
}
