/*
 * Shows a dialog listing the sources of one type, fetched from TaskService.getListSource, with
 * those already in the form's list ticked. The dialog, adapter and button listeners are built on
 * the first show and then reused. Each show swaps in the new selection list, empties the rows,
 * sends a fresh request and opens the dialog before the reply arrives. onServiceResponse then
 * fills the shared rows and toggles the no-data label.
 */
package com.jalrolix.voffice.workpersonal.createoredit;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.utils.FunctionCommon;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.net.HttpURLConnection;

/**
 * Picks the sources of a task of one source type (TaskService.getListSource). Checking a row adds
 * it to the form's source list given to show(); OK hands that list back through onSelectedUnit.
 */
public class PopupSelectSource implements ConnectServiceListener {

    public interface onActionListener {
        void onSelectedUnit(List selectedUnits);
    }

    private final CreateOrEditWorkActivity activity;
    private final onActionListener listener;
    private int sourceType;
    private Dialog dialog;
    private final List<SourceObj> items = new ArrayList<SourceObj>();
    private ArrayList<SourceObj> selected = new ArrayList<SourceObj>();
    private SourceAdapter adapter;
    private TextView noDataView;

    public PopupSelectSource(CreateOrEditWorkActivity activity, int sourceType, onActionListener listener) {
        this.activity = activity;
        this.sourceType = sourceType;
        this.listener = listener;
    }

    public void show(int sourceType, ArrayList<SourceObj> selected) {
        this.sourceType = sourceType;
        // The OK listener reads this field rather than a captured copy, so it hands back the list
        // of the latest show, not the first.
        this.selected = selected;
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.MyDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View v = LayoutInflater.from(activity).inflate(R.layout.popup_select_source, null);
            dialog.setContentView(v);
            noDataView = (TextView) v.findViewById(R.id.wp_source_nodata);
            // The adapter shares items with this popup, so clearing or filling items and then
            // notifying is how rows are changed.
            adapter = new SourceAdapter(activity, items, selected);
            ((ListView) v.findViewById(R.id.wp_source_list)).setAdapter(adapter);
            v.findViewById(R.id.wp_source_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            v.findViewById(R.id.wp_source_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    listener.onSelectedUnit(PopupSelectSource.this.selected);
                }
            });
        }
        adapter.setSelected(selected);
        // Empties the old rows before the request, so rows of a previous source type do not show
        // while the new list loads.
        items.clear();
        adapter.notifyDataSetChanged();
        Map params = new HashMap();
        params.put("sourceType", sourceType);
        params.put("keyword", "");
        ServerRequest request = new ServerRequest();
        // Only one request kind is sent, and onServiceResponse does not check the id.
        request.setRequestId(1);
        request.executeParallel(activity, params, "TaskService.getListSource", this);
        dialog.show();
    }

    @Override
    public void onServiceResponse(int requestId, ServiceResponse response) {
        // On an error reply the rows stay empty and the no-data label keeps its previous
        // visibility.
        if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
            FunctionCommon.showErrorMessage(response.getErrorCode(), response.getMessage(), activity);
            return;
        }
        try {
            JSONArray arr = new JSONArray(response.getData());
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                SourceObj item = new SourceObj();
                item.setType(sourceType);
                item.setId(o.optString("sourceId"));
                item.setName(o.optString("sourceName"));
                // A fetched row starts ticked when the selection already holds an entry with the
                // same type and id; e.g. selected holds (type 2, id "15") and the reply for type 2
                // lists "15".
                for (SourceObj s : selected) {
                    if (s.getType() == sourceType && s.getId().equals(item.getId())) {
                        item.setChecked(true);
                    }
                }
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        noDataView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }
}
