/*
 * Shows one of two mission lists in the content frame, switched by the two title views. The child
 * fragments are made on first use, kept for later switches, and send count changes back here.
 * loadCounts sends one parallel request per objectType and uses the objectType as the request id,
 * so onServiceResponse can tell the replies apart. A count of -1 means not known yet; the title
 * then has no number. The adapter listener gets the sum only after both counts have arrived.
 */
package com.jalrolix.voffice.datefilter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.listnener.AdapterListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.CountMissionListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The specialised-work page of the work tab: the unit's specialised missions (objectType 6,
 * UnitsAssignedFragment) and those assigned to me (objectType 7, UnitsAssignedFragment2), each
 * sub-tab titled with its count (missionAction.getCountMissionSpecialized); the sum goes to the
 * tab title.
 */
public class SpecializedWorkFragment extends Fragment implements View.OnClickListener,
        ConnectServiceListener, CountMissionListener {
    static final int TYPE_UNIT = 6, TYPE_MINE = 7;
    UnitsAssignedFragment unitFragment;
    UnitsAssignedFragment2 mineFragment;
    TextView unitView, mineView;
    AdapterListener adapterListener;
    /**
     * This is set by setTab, but nothing shown here reads it.
     */
    int tab = 6;
    int currentType = TYPE_UNIT;
    /**
     * -1 means the count has not arrived; showTitles then leaves the "(n)" off.
     */
    int unitCount = -1, mineCount = -1;

    public static SpecializedWorkFragment newInstance() {
        return new SpecializedWorkFragment();
    }

    /** The tab screen type whose title gets the count (1 with the specialised list shown). */
    public void setTab(int tab) {
        this.tab = tab;
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public void refresh() {
        // Only a child that is attached is reloaded, since its list needs a live view. A child
        // that is not on screen reloads when it is shown again.
        loadCounts();
        if (unitFragment != null && unitFragment.isAdded()) {
            unitFragment.resetAndReload();
        }
        if (mineFragment != null && mineFragment.isAdded()) {
            mineFragment.reloadList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_work_layout, container, false);
        unitView = (TextView) root.findViewById(R.id.tvDepart);
        mineView = (TextView) root.findViewById(R.id.tvMyWork);
        unitView.setOnClickListener(this);
        mineView.setOnClickListener(this);
        // The title views must be looked up first, because show() and showTitles() write to them.
        // Counts kept from an earlier view appear here at once.
        showTitles();
        show(currentType);
        loadCounts();
        return root;
    }

    private void show(int type) {
        currentType = type;
        Fragment f;
        if (type == TYPE_UNIT) {
            // The child is made once and reused, so its list state lasts across switches. The
            // count listener is set only when the child is made.
            if (unitFragment == null) {
                unitFragment = new UnitsAssignedFragment();
                unitFragment.setCountMissionListener(this);
            }
            f = unitFragment;
        } else {
            if (mineFragment == null) {
                mineFragment = new UnitsAssignedFragment2();
                mineFragment.setCountListener(this);
            }
            f = mineFragment;
        }
        // replace() swaps out whichever child is there now; the tag is "specialized_6" or
        // "specialized_7".
        getChildFragmentManager().beginTransaction().replace(R.id.content_frame_work, f, "specialized_" + type).commit();
        unitView.setBackgroundResource(type == TYPE_UNIT ? R.drawable.chart_bg_left_focus : R.drawable.bg_sign_doc_default);
        mineView.setBackgroundResource(type == TYPE_MINE ? R.drawable.bg_sign_tran_money_forcus : R.drawable.chart_bg_right_default);
    }

    private void loadCounts() {
        // Without an activity (the fragment is detached) no request is sent.
        if (getActivity() == null) {
            return;
        }
        for (int type : new int[]{TYPE_UNIT, TYPE_MINE}) {
            Map<String, Object> params = new HashMap<>();
            params.put("objectType", type);
            params.put("type", 3);
            ServerRequest request = new ServerRequest();
            // The request id is the objectType, 6 or 7, and onServiceResponse reads it to know
            // which count arrived.
            request.setRequestId(type);
            request.executeParallel(getActivity(), params, "missionAction.getCountMissionSpecialized", this);
        }
    }

    private void showTitles() {
        if (unitView == null) {
            return;
        }
        unitView.setText(getString(R.string.title_specialized_unit) + (unitCount >= 0 ? " (" + unitCount + ")" : ""));
        mineView.setText(getString(R.string.title_specialized_mine) + (mineCount >= 0 ? " (" + mineCount + ")" : ""));
    }

    @Override
    public void onClick(View v) {
        // Any click source other than tvDepart shows the list of missions assigned to me.
        show(v.getId() == R.id.tvDepart ? TYPE_UNIT : TYPE_MINE);
    }

    @Override
    public void onServiceResponse(int requestId, ServiceResponse response) {
        int count;
        try {
            // The reply body is trimmed and read as an integer. Null data or text that is not a
            // number drops the reply and keeps the old count.
            count = Integer.parseInt(response.getData().trim());
        } catch (Exception e) {
            return;
        }
        if (requestId == TYPE_UNIT) {
            unitCount = count;
        } else {
            mineCount = count;
        }
        showTitles();
        // The sum is sent only when both counts are known. For unit 4 and mine 3, the titles read
        // "(4)" and "(3)" and the listener gets 7.
        if (unitCount >= 0 && mineCount >= 0 && adapterListener != null) {
            adapterListener.onPositionChanged(unitCount + mineCount, 1);
        }
    }

    @Override
    public void onMissionCountUp(int objectType) {
        // Both counts are fetched again whatever the objectType, since the change can affect
        // either.
        loadCounts();
    }

    @Override
    public void onMissionCountDown(int objectType) {
        loadCounts();
    }
}
