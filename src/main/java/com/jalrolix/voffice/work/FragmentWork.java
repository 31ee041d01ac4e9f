/*
 * Shows a two-tab work screen: one tab for department missions, one for missions assigned to the
 * user, each backed by its own FragmentUnitsAssigned child in content_frame_work. On first view
 * creation it asks the server for both mission counts in parallel. Replies reach
 * onServiceResponse, keyed by request id, and fill departCount and myWorkCount, which start at -1
 * for unknown. Once both are known, their sum becomes totalCount and is pushed to adapterListener.
 * Child fragments report changes through the count callbacks, which either decrement locally or
 * reload from the server. onAttach and setAdapterListener must run before any count arrives, since
 * activity and adapterListener are used without null checks.
 */
package com.jalrolix.voffice.work;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.listnener.AdapterListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.CountMissionListener;
import com.jalrolix.voffice.utils.FieldDocumentSign;
import com.jalrolix.voffice.utils.Utils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class FragmentWork extends Fragment implements View.OnClickListener,
        ConnectServiceListener, CountMissionListener {
    /**
     * Created on first use and then kept, so switching tabs reuses the same child fragment and its
     * list.
     */
    private FragmentUnitsAssigned departFragment;
    private FragmentUnitsAssigned myWorkFragment; // Công việc được giao
    private TextView myWorkView;
    private TextView departView;

    public final int typeDepart = 1;
    public final int typeMyWork = 5;// Công việc được giao

    // màn hình
    private int currentTab;
    /**
     * Starts empty so that the first switchFragment call always performs a transaction.
     */
    private String currentTag = "";

    private Activity activity;
    /**
     * Set after the first onCreateView. It keeps a recreated view from repeating the initial count
     * requests and tab setup, and it gates setUserVisibleHint.
     */
    private boolean initialized = false;
    /**
     * Becomes true the first time the fragment is visible after initialization; later visible
     * hints only refresh the lists.
     */
    private boolean unitsLoaded = false;
    // truyền sự kiện cho tabwork
    private AdapterListener adapterListener;

    boolean pending = false;
    /**
     * -1 means not yet known; a count is shown or summed only once it is zero or more.
     */
    int departCount = -1;
    int myWorkCount = -1;
    int totalCount = -1;
    private String lastTab = "";

    /**
     * Request ids passed to ServerRequest and echoed back as the id in onServiceResponse, which
     * tells the two replies apart.
     */
    final int departCode = 1;
    final int myWorkCode = 2;
    final int totalCode = 3;

    public FragmentWork() {
        currentTab = typeDepart;
    }

    public static FragmentWork newInstance() {
        return new FragmentWork();
    }

    // urlAPI is not used; the count is always requested from the same action
    private void loadMissions(int typeOfMission, int requestId, String urlAPI) {
        // Without a network, no request is sent and nothing is reported, so the counts keep their
        // previous values (-1 on first load).
        if (!Utils.isNetworkAvailable(activity)) {
            return;
        }
        ServerRequest serverRequest = new ServerRequest();
        serverRequest.setRequestId(requestId);
        Map<String, Object> params = new HashMap<>();
        params.put("displayOrg", "1");
        params.put(FieldDocumentSign.KEYWORD, "");
        params.put("type", typeOfMission);
        // The tab type is mapped to the server's mission kind: type 1 gives typeMission 2 and type
        // 5 gives 8, while any other type is sent with no typeMission. isCount asks for a count
        // rather than a list.
        if (typeOfMission == typeDepart) {
            params.put("typeMission", 2);
        } else if (typeOfMission == typeMyWork) {
            params.put("typeMission", 8);
        }
        params.put("isSearchAdvanced", 1);
        params.put("isCount", 1);
        serverRequest.executeParallel(activity, params, "missionAction.findMissionByCondition", this);
    }

    private void initViews(View rootView) {
        departView = (TextView) rootView.findViewById(R.id.tvDepart);
        myWorkView = (TextView) rootView.findViewById(R.id.tvMyWork);
        // When the view is recreated, counts already fetched are shown again at once instead of
        // waiting for new replies.
        if (myWorkCount >= 0) {
            myWorkView.setText(
                    activity.getResources().getString(R.string.title_my_work) + " (" + myWorkCount + ")");

        }
        if (departCount >= 0) {
            departView.setText(
                    activity.getResources().getString(R.string.title_depart_work)
                            + " ("
                            + departCount + ")");
        }

        // adapterListener must already be set here whenever a total is known.
        if (totalCount >= 0) {
            adapterListener.onPositionChanged(totalCount, 0);
        }

    }

    private void switchFragment(String fragmentTag, Fragment f) {
        // The tag match ignores case. Selecting the tab already shown does nothing, so repeated
        // clicks do not rebuild the child fragment.
        if (currentTag.equalsIgnoreCase(fragmentTag))
            return;

        currentTag = fragmentTag;
        FragmentManager fm = getChildFragmentManager();
        fm.beginTransaction()
                .replace(R.id.content_frame_work, f, fragmentTag).commit();
        // Runs the commit at once so the child fragment is in place before this method returns.
        fm.executePendingTransactions();
    }

    private void setClickListeners() {
        departView.setOnClickListener(this);
        myWorkView.setOnClickListener(this);
    }

    private void updateTabStyles() {
        // Any other currentTab value, for example one set through setTab, leaves both tab styles
        // unchanged.
        switch (currentTab) {
            case typeMyWork:
                myWorkView.setBackgroundResource(R.drawable.bg_sign_tran_money_forcus);
                myWorkView.setTextColor(activity.getResources()
                        .getColor(R.color.WHITE_COLOR));
                departView.setBackgroundResource(R.drawable.bg_sign_doc_default);
                departView.setTextColor(activity.getResources()
                        .getColor(R.color.COLOR_BUTTON));
                break;
            case typeDepart:
                departView.setBackgroundResource(R.drawable.chart_bg_left_focus);
                departView.setTextColor(activity.getResources()
                        .getColor(R.color.WHITE_COLOR));
                myWorkView.setBackgroundResource(R.drawable.chart_bg_right_default);
                myWorkView.setTextColor(activity.getResources().getColor(
                        R.color.COLOR_BUTTON));
                break;
        }
    }

    private void checkConnection() {
        if (!Utils.isNetworkAvailable(activity)) {
        }
    }

    @Override
    public void onMissionCountUp(int type) {
        // Increments are not applied until a total exists; until both counts have loaded, the call
        // returns without requesting anything.
        if (totalCount < 0) {
            checkConnection();
            return;
        }
        // Instead of adding one, the changed tab's count is fetched again from the server, and the
        // other tab is also fetched if it is still unknown. The new total is reported later in
        // onServiceResponse.
        switch (type) {
            case typeDepart:
                loadMissions(typeDepart, departCode,
                        "missionAction.getListMissionGroup");
                if (myWorkCount < 0) {
                    loadMissions(typeMyWork, myWorkCode,
                            "missionAction.getListMissionGroup");
                }
                break;
            case typeMyWork:
                loadMissions(typeMyWork, myWorkCode,
                        "missionAction.getListMissionGroup");
                if (departCount < 0) {
                    loadMissions(typeDepart, departCode,
                            "missionAction.getListMissionGroup");
                }
                break;
            default:
                return;
        }
        checkConnection();
    }

    @Override
    public void onServiceResponse(int id, ServiceResponse response) {
        int count;
        try {
            // A reply that cannot be parsed is treated as an error and ignored, as is a negative
            // number.
            count = Integer.parseInt(response.getData());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        switch (id) {
            case departCode:
                if (count < 0) {
                    // error
                    return;
                }
                departCount = count;
                departView.setText(activity.getResources().getString(R.string.title_depart_work)
                        + " ("
                        + departCount + ")");
                // The total is formed only once both counts are known. If departCount arrives as 3
                // while myWorkCount is still -1, the method returns; when myWorkCount later
                // arrives as 4, totalCount becomes 7 and is reported.
                if (myWorkCount >= 0) {
                    totalCount = departCount + myWorkCount;
                } else {
                    return;
                }

                break;
            case myWorkCode:
                if (count < 0) {
                    // error
                    return;
                }
                myWorkCount = count;
                myWorkView.setText(activity.getResources().getString(R.string.title_my_work)
                        + " (" + myWorkCount + ")");
                if (departCount >= 0) {
                    totalCount = departCount + myWorkCount;
                } else {
                    return;
                }
                break;
            // A reply with this id is taken as the total as is, without touching either tab count.
            case totalCode:
                totalCount = count;
                break;
            default:
                return;
        }

        // Reached only after totalCount was recomputed from both counts or taken directly from a
        // total reply.
        adapterListener.onPositionChanged(totalCount, 0);
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    /**
     * Records the tab state seen now, so setUserVisibleHint refreshes only when that state changes
     * again. It then asks each child that has been created to reset its list.
     */
    public void refresh() {
        lastTab = FragmentTabWork.CURRENT_FRAGMENT_PRESENT;
        if (departFragment != null) {
            departFragment.resetList();
        }
        if (myWorkFragment != null) {
            myWorkFragment.resetList();
        }
    }

    @Override
    public void onMissionCountDown(int type) {
        switch (type) {
            case typeDepart:
                // A count of 0, or an unknown -1, is not lowered further. For example, with
                // departCount 3 and myWorkCount 4, departCount becomes 2 and totalCount becomes 6.
                if (departCount > 0) {
                    departCount--;
                }
                // If the other count is unknown, it is requested, and totalCount keeps its old
                // value, which is still reported below.
                if (myWorkCount < 0) {
                    loadMissions(typeMyWork, myWorkCode,
                            "missionAction.getListMissionGroup");
                } else {
                    totalCount = departCount + myWorkCount;
                }
                departView.setText(activity.getResources()
                        .getString(R.string.title_depart_work)
                        + " ("
                        + departCount  + ")");
                break;
            case typeMyWork:
                if (myWorkCount > 0) {
                    myWorkCount--;
                }
                if (departCount < 0) {
                    loadMissions(typeDepart, departCode,
                            "missionAction.getListMissionGroup");
                } else {
                    totalCount = departCount + myWorkCount;
                }
                myWorkView.setText(activity.getResources().getString(R.string.title_my_work)
                        + " ("
                        + myWorkCount + ")");
                break;
            default:
                return;
        }

        adapterListener.onPositionChanged(totalCount, 0);
    }

    /**
     * Only stores the value; the styles and the shown child change on the next click.
     */
    public void setTab(int type) {
        currentTab = type;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvMyWork:
                currentTab = typeMyWork;
                if (myWorkFragment == null) {
                    // Type 5 is passed so the child loads assigned missions. The listener is set
                    // again each time so that count changes report back to this fragment.
                    myWorkFragment = new FragmentUnitsAssigned(currentTab);
                }
                myWorkFragment.setCountListener(this);
                switchFragment("fragment_work_assigned", myWorkFragment);
                break;
            case R.id.tvDepart:
                currentTab = typeDepart;
                if (departFragment == null) {
                    departFragment = new FragmentUnitsAssigned(currentTab);
                }
                departFragment.setCountListener(this);
                switchFragment("fragment_work_units_assigned", departFragment);
                break;
            default:
                return;
        }
        updateTabStyles();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.applyLanguage(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_work_layout, container,
                false);
        initViews(rootView);
        setClickListeners();
        // On first creation only, requests both counts and shows the department tab by default.
        if (!initialized) {
            loadMissions(typeDepart, departCode,
                    "missionAction.getListMissionGroup");
            loadMissions(typeMyWork, myWorkCode,
                    "missionAction.getListMissionGroup");
            checkConnection();
            if (departFragment == null) {
                departFragment = new FragmentUnitsAssigned(typeDepart);
            }
            departFragment.setCountListener(this);
            switchFragment("fragment_work_units_assigned", departFragment);
        }
        initialized = true;
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the support library's private child fragment manager through reflection, so a
        // later attach builds a new one instead of keeping one bound to the old activity. If the
        // field is missing or access fails, the error is only printed.
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only after the view was first created. The first visible call shows the department
        // tab, which does nothing if onCreateView already shows it under the same tag. Later calls
        // refresh both lists when FragmentTabWork.CURRENT_FRAGMENT_PRESENT differs from the value
        // saved by the last refresh.
        if (isVisibleToUser && initialized) {
            if (!unitsLoaded) {
                unitsLoaded = true;
                if (departFragment == null) {
                    departFragment = new FragmentUnitsAssigned(typeDepart);
                }
                departFragment.setCountListener(this);
                switchFragment("fragment_work_units_assigned", departFragment);
            } else if (!lastTab.equals(FragmentTabWork.CURRENT_FRAGMENT_PRESENT)) {
                refresh();
            }
        }
    }
}
