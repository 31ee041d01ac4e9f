/*
 * Lists DepartmentTTNSObj entries in the popup_depart_item layout through ItemDepartTTNS holders,
 * which get only the context and the view and no event listener. A null or empty list gives zero
 * rows, and null entries are not bound.
 */
package com.jalrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DepartmentTTNSObj;
import com.jalrolix.voffice.contact.ItemDepartTTNS;

import java.util.ArrayList;
import java.util.List;

public class DepartAdapterTTNS extends BaseAdapter {
    Context context;
    /**
     * The empty list set here is replaced by the constructor argument, which may be null; getCount
     * covers that case.
     */
    List departs = new ArrayList();
    LayoutInflater inflater;

    public DepartAdapterTTNS(Context context, List departs) {
        this.context = context;
        this.departs = departs;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (departs != null && departs.size() > 0)
            return departs.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (departs.get(position) != null)
            return departs.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemDepartTTNS itemDept;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.popup_depart_item, null);
            // Created only when a view is inflated and then kept as its tag, so every later bind
            // reuses it.
            itemDept = new ItemDepartTTNS(context, convertView);
            convertView.setTag(itemDept);
        } else {
            itemDept = (ItemDepartTTNS) convertView.getTag();
        }
        // getItem is called twice here; both calls return the same entry, and a null entry leaves
        // the recycled view unchanged.
        if (getItem(position) != null)
            itemDept.bindDepartment((DepartmentTTNSObj) getItem(position),
                    position);
        return convertView;
    }

}
