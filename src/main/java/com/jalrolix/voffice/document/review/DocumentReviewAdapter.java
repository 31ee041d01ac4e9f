/*
 * Lists document sign entries (DocumentSignObj) for one review tab, binding each row through an
 * ItemDocumentSignView and opening DocumentSignDetailItemActivity when a row is tapped. The
 * editable flag goes to each row view, and readOnly decides whether binding clears the entry's
 * changed flag. The mode given as type only picks the tab label written to the action log on a
 * tap. A tap also records the selected position and unit name in this adapter's fields, which
 * RowClickListener writes directly.
 */
package com.jalrolix.voffice.document.review;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrolix.activity.VOfficeActivity;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.voffice.documentsign.ItemDocumentSignView;
import com.jalrolix.voffice.documentsign.detail.DocumentSignDetailItemActivity;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DocumentReviewAdapter extends BaseAdapter {

    /**
     * Expected to hold DocumentSignObj elements; getView, getItemId and the click listener cast
     * elements without checking.
     */
    List items = new ArrayList();
    LayoutInflater inflater;
    VOfficeActivity activity;
    int selectedPosition;
    boolean showAll;
    String selectedTitle = "";

    boolean editable = false;
    boolean readOnly = false;
    /**
     * Tab mode, 0 to 4, used only to choose the log label in RowClickListener; any other value
     * logs an empty description.
     */
    int mode = 0;
    SignListener listener;

    public DocumentReviewAdapter(VOfficeActivity activity, List items, SignListener listener,
                                 boolean editable, boolean readOnly, int type) {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
        this.editable = editable;
        this.readOnly = readOnly;
        this.mode = type;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setSelectedTitle(String selectedTitle) {
        this.selectedTitle = selectedTitle;
    }

    /**
     * Same as updateItems: both replace the list reference and redraw.
     */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw; the new flag takes effect as rows are next bound.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void updateItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public String getSelectedTitle() {
        return selectedTitle;
    }

    public List getItems() {
        return items;
    }

    public boolean isShowAll() {
        return showAll;
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 rows, so the list shows nothing.
        if (items != null && items.size() > 0) {
            return items.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (items.get(position) != null) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the unit name as a numeric id when it parses as an integer: " 12 " trims to "12"
        // and gives 12, while "A12" throws, is caught and gives 0, and an empty name skips parsing
        // and also gives 0.
        int id = 0;
        if ((items.get(position) != null) && ((DocumentSignObj) items
                .get(position)).getUnitName().trim().length() > 0) {
            try {
                id = Integer.parseInt(((DocumentSignObj) items
                        .get(position)).getUnitName().trim());
            } catch (Exception e) {
                id = 0;
                e.printStackTrace();
            }

        }

        return (long) id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.document_sign_item,
                    null);
            holder = new ViewHolder(this);
            // The row view is built once per inflated view and reused when the view is recycled,
            // so the editable flag it got here stays with that view.
            holder.itemView = new ItemDocumentSignView(activity, convertView, editable);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Hidden on every bind before bindData runs, so a recycled row does not carry this layout
        // over from an earlier entry unless bindData shows it again.
        holder.itemView.timeOverDateLayout
                .setVisibility(View.INVISIBLE);
        // In editable lists the entry's changed flag is cleared each time the row is drawn, before
        // bindData sees the entry.
        if (!readOnly) {
            ((DocumentSignObj) items.get(position)).setChanged(false);
        }
        holder.itemView.bindData(
                ((DocumentSignObj) items.get(position)), position);
        // Only a comment flag of exactly 1 shows the icon; for any other value GONE also removes
        // its space.
        if (((DocumentSignObj) items.get(position)).getCommentFlag() == 1) {
            holder.itemView.commentIcon.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.commentIcon.setVisibility(View.GONE);
        }

        holder.itemView.setVisibility(View.VISIBLE);

        // A new listener is attached on each bind, so the captured position matches the entry this
        // recycled view now shows.
        convertView.setOnClickListener(new RowClickListener(this, position));

        return convertView;
    }

    static class RowClickListener
            implements android.view.View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            // The list may have been replaced by a shorter one after this row was bound; a
            // position past its end then does nothing.
            if(position >= adapter.items.size())
                return;

            DocumentSignObj mItem = (DocumentSignObj)adapter.items.get(position);
            adapter.selectedPosition = position;
            adapter.selectedTitle = ((DocumentSignObj)adapter.items.get(adapter.selectedPosition)).getUnitName();
            // The entry's checked flag is set from the adapter's showAll before the entry is put
            // into the intent.
            mItem.setChecked(adapter.showAll);
            Intent myIntent = new Intent();
            myIntent.setClass(adapter.activity, DocumentSignDetailItemActivity.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", mItem);
            myIntent.putExtra("index", adapter.selectedPosition);
            myIntent.putExtra("isWithSecretary", 0);
            myIntent.putExtras(bundle);
            adapter.activity.startActivity(myIntent);

            String desc = "";
            // Example: in mode 1, a tap on the third row logs the tab_revew_1 text followed by ":
            // 2".
            switch (adapter.mode) {
                case 0:
                    desc = adapter.activity.getResources().getString(R.string.tab_revew_0) + ": " + position;
                    break;
                case 1:
                    desc = adapter.activity.getResources().getString(R.string.tab_revew_1) + ": " + position;
                    break;
                case 2:
                    desc = adapter.activity.getResources().getString(R.string.tab_revew_2) + ": " + position;
                    break;
                case 3:
                    desc = adapter.activity.getResources().getString(R.string.tab_ky_7) + ": " + position;
                    break;
                case 4:
                    desc = adapter.activity.getResources().getString(R.string.tab_ky_8) + ": " + position;
                    break;
            }

            Utils.writeActionLog(adapter.activity, Utils.lastText, Utils.lastTabText + " - " + adapter.activity.getResources().getString(R.string.action_click_item),
                    desc, "", "", Utils.nowFormatted());
        }

        final DocumentReviewAdapter adapter;
        final int position;

        RowClickListener(DocumentReviewAdapter adapter, int position)
        {
            super();
            this.adapter = adapter;
            this.position = position;
        }
    }

    static class ViewHolder
    {
        ItemDocumentSignView itemView;
        final DocumentReviewAdapter adapter;

        ViewHolder(DocumentReviewAdapter adapter)
        {
            super();
            this.adapter = adapter;
        }
    }
}
