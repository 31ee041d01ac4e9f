/*
 * List adapter that shows DocumentExtendObject entries in a LinearListView, one row per item, and
 * opens PopupDocumentExtentDetail for the tapped entry. getView reuses rows through a ViewHolder
 * kept in the view's tag, fills four text fields from the item at that position, and registers the
 * list's click handler. The items list is stored as passed, not copied, and every element must be
 * a DocumentExtendObject because each access casts to it.
 */
package com.jalrolix.voffice.document.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.linearlistview.LinearListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.PopupConfirmCommon;
import com.jalrolix.popup.PopupDocumentExtentDetail;
import com.jalrolix.voffice.utils.Utils;

import java.util.List;

public class DocumentExtentAdapter extends BaseAdapter {
    Activity activity;
    private LayoutInflater inflater;
    LinearListView listView;
    List items;
    PopupConfirmCommon confirmPopup;
    DocumentPopupListUser.RecoverListener recoverListener;

    public DocumentExtentAdapter(Activity activity, List items, LinearListView listView) {
        this.items = items;
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        this.listView = listView;
    }

    @Override
    public int getCount () {
        return items.size();
    }

    @Override
    public Object getItem (int position) {
        return items.get(position);
    }

    @Override
    public long getItemId (int position) {
        return 0;
    }


    @Override
    public View getView (final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means a new row: it is inflated, and its four TextViews are looked up
        // once and stored in the tag; a recycled row reads them back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_document_extent, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_item_document_extent1);
            holder.summary = (TextView) convertView.findViewById(R.id.tv_item_document_extent2);
            holder.date = (TextView) convertView.findViewById(R.id.tv_item_document_extent3);
            holder.info = (TextView) convertView.findViewById(R.id.tv_item_document_extent4);
            convertView.setTag(holder);
        }

        else
        holder = (ViewHolder) convertView.getTag();


        // Rows are numbered from 1, with a non-breaking space after the dot so the number and the
        // first word are not split across lines. Title and summary are cut by Utils.truncateText
        // with a limit of 80.
        holder.title.setText((position+1)+".\u00A0"+ Utils.truncateText(((DocumentExtendObject)items.get(position)).getTitle(), 80));
        holder.summary.setText(Utils.truncateText(((DocumentExtendObject)items.get(position)).getSummary(), 80));
        // With an end date the row shows start - end, otherwise only the start; each date keeps
        // only the text before its first space, so "A B" shows as "A".
        if (((DocumentExtendObject)items.get(position)).getEndDate().length() > 0)
            holder.date.setText(activity.getResources().getString(R.string.appdate) + ((DocumentExtendObject)items.get(position)).getStartDate().split(" ")[0]+" - "+((DocumentExtendObject)items.get(position)).getEndDate().split(" ")[0]);
        else
            holder.date.setText(activity.getResources().getString(R.string.appdate) + ((DocumentExtendObject)items.get(position)).getStartDate().split(" ")[0]);
        holder.info.setText(((DocumentExtendObject)items.get(position)).getDepartment() + " - " + ((DocumentExtendObject)items.get(position)).getUnit());

        // The click handler belongs to the whole list, not to the row, so each getView call
        // replaces it with an equivalent one. It looks up the item by the clicked position, not by
        // the position of the row being built.
        listView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick (LinearListView parent, View view, int position, long id) {
                DocumentExtendObject object = (DocumentExtendObject)items.get(position);

                PopupDocumentExtentDetail.show(activity, object);
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView title, summary, date, info;
    }

}
