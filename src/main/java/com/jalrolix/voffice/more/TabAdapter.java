/*
 * ArrayAdapter that shows a list of TabObject items, with each row inflated from the layout id
 * given to the constructor. getView reuses a recycled row when one is supplied. It then fills
 * imv_tab_photo with the tab's getPosition value, used as a drawable resource id, and tv_tab_title
 * with the tab's caption.
 */
package com.jalrolix.voffice.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.TabObject;

import java.util.List;

public class TabAdapter
  extends ArrayAdapter
{
  private int layoutId;
  private LayoutInflater mInflater;
  /**
   * This is the same list given to the superclass; getCount and getTab read it directly, so
   * changes to it show up here.
   */
  private List tabs;
  
  public TabAdapter(Context context, int resource, List objects)
  {
    super(context, resource, objects);
    layoutId = resource;
    tabs = objects;
    this.mInflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
  }
  
  public TabObject getTab(int position)
  {
    // The element is cast to TabObject, so the list must contain only TabObject items.
    return (TabObject)tabs.get(position);
  }
  
  @Override
  public int getCount()
  {
    return tabs.size();
  }
  
  @Override
  public Object getItem(int position)
  {
    return getTab(position);
  }
  
  @Override
  public long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View itemView = convertView;
    if (convertView == null) {
      // Inflating with a null parent means the row root's layout_ attributes are not applied by a
      // parent.
      itemView = this.mInflater.inflate(layoutId, null);
    }
    ImageView photoView = (ImageView)itemView.findViewById(R.id.imv_tab_photo);
    TextView titleView = (TextView)itemView.findViewById(R.id.tv_tab_title);
    TabObject tab = getTab(position);
    photoView.setImageResource(tab.getPosition());
    titleView.setText(tab.getCaption());
    return itemView;
  }
}
