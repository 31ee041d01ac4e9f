package com.jalrolix.voffice.document.review;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrolix.activity.VOfficeActivity;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.voffice.documentsign.ItemDocumentSignView;
import com.jalrolix.voffice.listnener.SignListener;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for DocumentSignObj rows. Clicking a row opens the detail screen for that item and
 * writes an action log entry.
 */
public class DocumentReviewAdapter extends BaseAdapter {

    List items = new ArrayList();
    LayoutInflater inflater;
    VOfficeActivity activity;
    int selectedPosition;
    boolean showAll;
    String selectedTitle = "";

    boolean editable = false;
    boolean readOnly = false;
    int mode = 0;
    SignListener listener;

    /**
     * type is stored as mode, and the click handler uses it to choose the log label for tabs 0 to
     * 4.
     */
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

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Does the same as setItems: it replaces the list and redraws.
     */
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
        // A null list counts as empty, so the list shows no rows instead of throwing.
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
        // The id is the unit name trimmed and parsed as an integer, so " 42 " gives 42. Blank or
        // non-numeric names give 0, so several rows can share id 0.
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
            holder.itemView = new ItemDocumentSignView(activity, convertView, editable);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Recycled rows are reset before binding so the overdue layout never carries over from
        // another item.
        holder.itemView.timeOverDateLayout
                .setVisibility(View.INVISIBLE);
        // When not read-only, each bind clears the item's changed flag before the data is shown.
        if (!readOnly) {
            ((DocumentSignObj) items.get(position)).setChanged(false);
        }
        holder.itemView.bindData(
                ((DocumentSignObj) items.get(position)), position);
        // The comment icon shows only when commentFlag is exactly 1. Both branches set it because
        // views are recycled.
        if (((DocumentSignObj) items.get(position)).getCommentFlag() == 1) {
            holder.itemView.commentIcon.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.commentIcon.setVisibility(View.GONE);
        }

        holder.itemView.setVisibility(View.VISIBLE);

        // A new listener is attached on every bind, so a click uses this row's current position
        // and not the one the recycled view was first built for.
        convertView.setOnClickListener(new OnClickListener(this, position));

        return convertView;
    }

}
