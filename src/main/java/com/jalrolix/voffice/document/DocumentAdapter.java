/*
 * Binds each DocumentDTOView to a recycled row view through a new ItemDocumentList. It marks the
 * row with a colour when a saved filter user matches the document's owner field. The filter users
 * are read once at construction and again when loadFillters is called. A row tap stores the
 * position in selectedPosition and then opens the detail screen.
 */
package com.jalrolix.voffice.document;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.doc.fillter.FillterUser;
import com.jalrolix.voffice.document.detail.DocumentDetailActivity;
import com.jalrolix.voffice.listnener.DocListener;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the document lists (ItemDocumentList). A row tap opens DocumentDetailActivity with the
 * row's DocumentDTOView under "oject", after registering the list as the detail's DocListener.
 * The sender's filter colour (FillterDocActivity) marks rows whose sender is a filter user.
 */
public class DocumentAdapter extends BaseAdapter {
    Activity activity;
    List<DocumentDTOView> documents;
    DocListener docListener;
    int mode;
    boolean highlighted;
    /**
     * -1 means no row has been opened yet.
     */
    int selectedPosition = -1;
    List<FillterUser> fillters = new ArrayList<FillterUser>();

    public DocumentAdapter(Activity activity, List<DocumentDTOView> documents, DocListener docListener, int mode, boolean highlighted) {
        this.activity = activity;
        this.documents = documents;
        this.docListener = docListener;
        this.mode = mode;
        this.highlighted = highlighted;
        loadFillters();
    }

    public List<DocumentDTOView> getDocuments() {
        return documents;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /** Reloads the filter users saved by FillterDocActivity. */
    public void loadFillters() {
        // A null result becomes an empty list, so the loop in getView always has a list to go
        // through.
        fillters = Utils.loadUserSendDoc(activity);
        if (fillters == null) {
            fillters = new ArrayList<FillterUser>();
        }
    }

    @Override
    public int getCount() {
        return documents.size();
    }

    @Override
    public Object getItem(int position) {
        return documents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.document_list_item, parent, false);
        }
        DocumentDTOView document = documents.get(position);
        // A new wrapper is built on every call, over the recycled view.
        ItemDocumentList item = new ItemDocumentList(activity, convertView, position);
        item.setHighlighted(highlighted);
        item.bindData(document, position, position);
        // The marker is hidden first, because a recycled view may still show the last row's
        // colour.
        item.colorImage.setVisibility(View.GONE);
        for (FillterUser user : fillters) {
            // The user id is turned into a string and compared with the document's owner name. If
            // several users match, the last match sets the colour.
            if (String.valueOf(user.getId()).equals(document.getOwnerName())) {
                item.colorImage.setBackgroundColor(user.getColor());
                item.colorImage.setVisibility(View.VISIBLE);
            }
        }
        item.documentItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDocument(position);
            }
        });
        return convertView;
    }

    void openDocument(int position) {
        selectedPosition = position;
        Bundle bundle = new Bundle();
        bundle.putSerializable("oject", documents.get(position));
        // The listener is set in a static field before the start, so the detail screen can find it
        // when it is created.
        DocumentDetailActivity.setDocListener(docListener);
        Intent intent = new Intent(activity, DocumentDetailActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
