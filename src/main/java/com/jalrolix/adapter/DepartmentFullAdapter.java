/*
 * Shows DepartmentObj entries as rows of the treedepartment_item layout. Each view carries an
 * ItemTreeDepartSendDoc built with the shared OnEventListener. Each bind passes the department,
 * the adapter-wide checkable flag, the position and the long-click listener to bindWithLevel. The
 * two constructors differ only in whether a LongClickDepart is supplied.
 */
package com.jalrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrolix.hoaphat.R;
import com.jalrolix.item.ItemTreeDepartSendDoc;
import com.jalrolix.object.DepartmentObj;
import com.jalrolix.voffice.listnener.LongClickDepart;
import com.jalrolix.voffice.listnener.OnEventListener;

import java.util.ArrayList;
import java.util.List;

public class DepartmentFullAdapter extends BaseAdapter {

    Context context;
    List departments = new ArrayList();
    LayoutInflater inflater;
    /**
     * Both constructors store their checkable argument here, and bindWithLevel receives it for
     * every row.
     */
    Boolean checkable = false;
    OnEventListener listener;
    /**
     * Stays null when the four-argument constructor is used, and bindWithLevel then receives null
     * for every row.
     */
    LongClickDepart longClickListener;

    public DepartmentFullAdapter(Context context, OnEventListener listener,
            List departments, Boolean checkable) {
        this.context = context;
        this.checkable = checkable;
        this.departments = departments;
        this.listener = listener;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Same as the other constructor but also records a long-click listener, which is passed to
     * each row on bind.
     */
    public DepartmentFullAdapter(Context context, OnEventListener listener,
            List departments, Boolean checkable,
            LongClickDepart longClickListener) {
        this.context = context;
        this.checkable = checkable;
        this.departments = departments;
        this.listener = listener;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.longClickListener = longClickListener;

    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows, so getItem and getView are not asked for rows in
        // that case.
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

        ItemTreeDepartSendDoc itemCD;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.treedepartment_item, null);
            // The handler is attached as the view's tag, so each recycled view keeps its
            // ItemTreeDepartSendDoc and click listener and only the bound department changes.
            itemCD = new ItemTreeDepartSendDoc(context, convertView, listener);
            convertView.setTag(itemCD);
        } else {
            itemCD = (ItemTreeDepartSendDoc) convertView.getTag();
        }
        if (getItem(position) != null) {

            // Every row receives the same checkable flag and long-click listener. Only the
            // department and position vary between rows.
            itemCD.bindWithLevel((DepartmentObj) getItem(position), checkable,
                    position, longClickListener);
        }

        return convertView;
    }

}
