/*
 * Shows DepartmentToCCObj entries in the treedepartment_tocc_item layout, one
 * ItemTreeDepartSendDocToCC per inflated view, built with the shared OnEventListener. Each bind
 * hands the department, the checkable flag set at construction, the position and the
 * LongClickDepartSendToCC listener to bindDepart. Null or empty lists give zero rows, and null
 * entries are not bound.
 */
package com.jalrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrolix.hoaphat.R;
import com.jalrolix.item.ItemTreeDepartSendDocToCC;
import com.jalrolix.object.DepartmentToCCObj;
import com.jalrolix.voffice.listnener.LongClickDepartSendToCC;
import com.jalrolix.voffice.listnener.OnEventListener;

import java.util.ArrayList;
import java.util.List;

public class DepartmentFullAdapterSendDocToCC extends BaseAdapter {

    Context context;
    List departments = new ArrayList();
    LayoutInflater inflater;
    /**
     * The constructor stores its checkable argument, and bindDepart receives it.
     */
    Boolean checkable = false;
    OnEventListener listener;
    LongClickDepartSendToCC longClickListener;

    public DepartmentFullAdapterSendDocToCC(Context context,
            OnEventListener listener, List departments, Boolean checkable,
            LongClickDepartSendToCC longClickListener) {
        this.context = context;
        this.departments = departments;
        this.listener = listener;
        this.checkable = checkable;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.longClickListener = longClickListener;

    }

    @Override
    public int getCount() {
        // Zero rows for a null list keeps the list from reaching the unguarded departments.get in
        // getItem.
        if (departments != null && departments.size() > 0)
            return departments.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (departments.get(position) != null)
            return departments.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemTreeDepartSendDocToCC itemCD;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.treedepartment_tocc_item,
                    null);
            // Kept as the view's tag so that recycling reuses the handler; only the department
            // passed to bindDepart changes.
            itemCD = new ItemTreeDepartSendDocToCC(context, convertView,
                    listener);
            convertView.setTag(itemCD);
        } else {
            itemCD = (ItemTreeDepartSendDocToCC) convertView.getTag();
        }
        // The null check goes through getItem, while the cast reads the list directly; both give
        // the same element. A null entry leaves a recycled view as it was.
        if (getItem(position) != null) {
            itemCD.bindDepart(
                    (DepartmentToCCObj) departments.get(position),
                    checkable, position, longClickListener);
        }

        return convertView;
    }

}
