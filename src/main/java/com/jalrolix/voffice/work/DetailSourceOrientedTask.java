/*
 * Shows the source a mission's orientation comes from. onCreate titles the screen with the
 * origin's code and asks the server for the source map. The reply, a single JSON object, replaces
 * that title with the source name and fills one info block. Until the reply arrives, only the code
 * is visible.
 */
package com.jalrolix.voffice.work;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import java.net.HttpURLConnection;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.TaskOriginObj;
import com.jalrolix.object.TaskSourceOrientedObj;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.utils.FunctionCommon;

import org.json.JSONObject;

/**
 * The orientation a mission comes from (origin type 5; extra "DATA_INTENT" = TaskOriginObj),
 * read with Meeting.getSourceMapMission {sourceMapId, objectId, sourceType "5"}.
 */
public class DetailSourceOrientedTask extends Activity implements ConnectServiceListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_source_oriented);
        // The extra is required. Origins built in TaskDitailActivity.showDetail store sourceMapId
        // in originId and objectId in originType, so the call below sends sourceMapId, objectId
        // and "5" in that order.
        TaskOriginObj origin = (TaskOriginObj) getIntent().getSerializableExtra("DATA_INTENT");
        ((TextView) findViewById(R.id.tv_source_name)).setText(origin.getOriginCode());
        findViewById(R.id.ic_back).setOnClickListener(v -> finish());
        ServerRequest request = new ServerRequest();
        request.setRequestId(1);
        request.executeParallel(this, new DetailTaskRequest().buildSourceMapParams(origin.getOriginId(), origin.getOriginType(), "5"),
                DetailTaskRequest.GET_SOURCE_MAP_MISSION, this);
    }

    @Override
    public void onServiceResponse(int requestId, ServiceResponse response) {
        if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
            FunctionCommon.showErrorMessage(response.getErrorCode(), response.getMessage(), this);
            return;
        }
        try {
            // optString gives "" for a missing key, so an absent field shows as an empty line
            // instead of failing.
            JSONObject o = new JSONObject(response.getData());
            TaskSourceOrientedObj source = new TaskSourceOrientedObj();
            source.setSourceName(o.optString("sourceName"));
            source.setSourceCode(o.optString("sourceCode"));
            source.setSourceDate(o.optString("sourceDate"));
            source.setSourceOwner(o.optString("sourceOwner"));
            source.setSourceUnit(o.optString("sourceUnit"));
            source.setSourceNote(o.optString("sourceNote"));
            ((TextView) findViewById(R.id.tv_source_name)).setText(source.getSourceName());
            ((TextView) findViewById(R.id.tv_source_info)).setText(source.getSourceCode() + "\n" + source.getSourceDate()
                    + "\n" + source.getSourceOwner() + " - " + source.getSourceUnit() + "\n" + source.getSourceNote());
        } catch (Exception e) {
            // Only a reply that is not a JSON object reaches this point, and the code title then
            // stays on screen.
            FunctionCommon.handleException(this, e);
        }
    }
}
