/*
 * Shows one conclusion and lists the missions created from it. onCreate fills the header from the
 * extra, hands the shared missions list to the adapter and calls loadMissions. The reply is parsed
 * into that same list. Coming back from the add screen with RESULT_OK runs loadMissions again, so
 * a new mission appears without reopening this screen.
 */
package com.jalrolix.voffice.work;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.linearlistview.LinearListView;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.net.HttpURLConnection;

/**
 * One meeting-minute conclusion (extra "ITEM_CLICK" = ConclusionObj): its fields and the missions
 * made from it (Meeting.getMissionByMeetingId, rows open the mission detail); "add mission" opens
 * CreateConclusionActivity with the conclusion as "ADD_NEW_MISSION".
 */
public class ConclusionDetailActivity extends Activity implements ConnectServiceListener {
    ConclusionObj conclusion;
    /**
     * WorkAdapter keeps this exact list, so replies update it in place instead of assigning a new
     * one.
     */
    List missions = new ArrayList();
    WorkAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conclusion_detail);
        // The extra is required: without it, every getter call below throws.
        conclusion = (ConclusionObj) getIntent().getSerializableExtra("ITEM_CLICK");
        ((TextView) findViewById(R.id.tv_conclusion_title)).setText(conclusion.getTitle());
        ((TextView) findViewById(R.id.tv_conclusion_info)).setText(conclusion.getTypeOfRecordName() + "\n"
                + conclusion.getConclusionName() + " - " + conclusion.getOrgConclusionName() + "\n" + conclusion.getConclusionDate());
        LinearListView list = (LinearListView) findViewById(R.id.lv_conclusion_missions);
        adapter = new WorkAdapter(missions, this, 1, list);
        list.setAdapter(adapter);
        findViewById(R.id.ic_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_conclusion_add_mission).setOnClickListener(v -> {
            Intent intent = new Intent(this, CreateConclusionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("ADD_NEW_MISSION", conclusion);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        });
        loadMissions();
    }

    private void loadMissions() {
        Map<String, Object> params = new HashMap<>();
        // Missions are looked up by the conclusion's meeting-minutes id.
        params.put("meetingMinutesId", conclusion.getMeetingMinutesId());
        ServerRequest request = new ServerRequest();
        request.setRequestId(1);
        request.executeParallel(this, params, ConclusionRequest.GET_MISSION_BY_MEETING_ID, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads whatever the request code, which works because only one screen is
        // started for a result here.
        if (resultCode == RESULT_OK) {
            loadMissions();
        }
    }

    @Override
    public void onServiceResponse(int requestId, ServiceResponse response) {
        // On a failed call, the rows already shown are left as they are.
        if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
            FunctionCommon.showErrorMessage(response.getErrorCode(), response.getMessage(), this);
            return;
        }
        try {
            List parsed = new ListMisstionObj(this).parseMissions(new JSONArray(response.getData()));
            missions.clear();
            // A null parse result leaves the list empty instead of failing.
            if (parsed != null) {
                missions.addAll(parsed);
            }
        } catch (Exception e) {
            // A reply that is not a JSON array empties the list and shows error 404 with no
            // message.
            missions.clear();
            FunctionCommon.showErrorMessage(404, "", this);
        }
        // Runs on both the parsed path and the failed path, so the rows always match missions.
        adapter.notifyDataSetChanged();
    }
}
