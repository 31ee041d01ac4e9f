/*
 * Collects the units a mission is handed on to and sends them in one request. Units chosen in the
 * popup come back through onUnitsSelected, which refills two parallel lists that the adapter reads
 * in place. The send button posts those units with the mission id. A "1" reply closes the screen
 * with RESULT_OK.
 */
package com.jalrolix.voffice.work;

import android.app.Activity;
import android.os.Bundle;

import com.jalrolix.adapter.TaskDepartSendAdapter;
import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.Popup_Unit_Perform;
import com.jalrolix.voffice.listnener.ChooseUnitListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.linearlistview.LinearListView;

import java.util.ArrayList;
import java.util.List;
import java.net.HttpURLConnection;

/**
 * Assigns a mission (extra "missionId") to the units chosen here: rows of TaskDepartSendAdapter
 * (name, remove icon), units added with Popup_Unit_Perform, sent with Meeting.forwardMission.
 */
public class AssignTaskActivity extends Activity implements ChooseUnitListener, ConnectServiceListener {
    /**
     * The adapter holds these same list objects, so they are only cleared and refilled, never
     * replaced. Entry i of units and entry i of names describe the same unit.
     */
    final ArrayList units = new ArrayList();
    final List names = new ArrayList();
    TaskDepartSendAdapter adapter;
    String missionId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_task);
        // Without the extra the id stays "", and that empty id is what gets sent.
        if (getIntent().getStringExtra("missionId") != null) {
            missionId = getIntent().getStringExtra("missionId");
        }
        adapter = new TaskDepartSendAdapter(names, units, null, this);
        ((LinearListView) findViewById(R.id.lv_assign_units)).setAdapter(adapter);
        findViewById(R.id.ic_back).setOnClickListener(v -> finish());
        // Passing the current units lets the popup open with them already selected.
        findViewById(R.id.img_assign_add).setOnClickListener(v -> new Popup_Unit_Perform(this, this, new ArrayList(), "", 1).setSelectedUnits(units));
        findViewById(R.id.tv_assign_send).setOnClickListener(v -> {
            // An empty selection is refused here with code -100, and no request is sent.
            if (units.isEmpty()) {
                FunctionCommon.showErrorMessage(-100, getString(R.string.not_input_dipart_combine), this);
                return;
            }
            ServerRequest request = new ServerRequest();
            request.setRequestId(1);
            request.executeParallel(this, new WorkRequest().buildPerformParams(missionId, units), "Meeting.forwardMission", this);
        });
    }

    /** Redraws the rows after one was removed. */
    public void refreshRecipients() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUnitsSelected(int type, List list) {
        // The new selection replaces the previous one rather than adding to it, and each item must
        // be a UnitObj or the cast throws.
        units.clear();
        names.clear();
        for (Object o : list) {
            units.add(o);
            names.add(((UnitObj) o).getUnitName());
        }
        refreshRecipients();
    }

    @Override
    public void onUnitsDeselected(int type, List list) {
    }

    @Override
    public void onServiceResponse(int requestId, ServiceResponse response) {
        // Both conditions must hold, so an HTTP 200 whose data is anything but "1" is still shown
        // as an error.
        if (response.getErrorCode() == HttpURLConnection.HTTP_OK && "1".equals(response.getData())) {
            setResult(RESULT_OK);
            finish();
        } else {
            FunctionCommon.showErrorMessage(response.getErrorCode(), response.getMessage(), this);
        }
    }
}
