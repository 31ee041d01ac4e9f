/*
 * Hosts a two-tab screen, receive and send, whose content is one child fragment placed in
 * content_frame_work. The first onCreateView picks the starting tab, puts that tab's fragment in
 * the frame and styles the tab headers. Header clicks then go through switchTab, which swaps the
 * child fragment, and the click handler updates currentTab and the styles. Child fragments are
 * created lazily and kept in fields, so switching back reuses the same instance, and refreshData
 * reloads whichever children exist.
 */
package com.jalrolix.voffice.workpersonal;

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
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.FragmentTabWork;

import java.lang.reflect.Field;

public class FragmentMotionalss extends Fragment implements View.OnClickListener {

    private FragmentMotionalSend sendFragment;
    private FragmentMotionalReciver receiveFragment;

    private TextView sendTabView;
    private TextView receiveTabView;

    public static final int receiveTabId = 1;
    public final int sendTabId = 2;

    private int currentTab = receiveTabId;

    private Activity activity;
    /**
     * Tag of the child fragment last placed by switchTab, used to ignore a click on the tab
     * already shown. It starts empty and onCreateView does not set it, so the first header click
     * after the view is created always replaces the fragment.
     */
    private String currentTag = "";
    /**
     * Set after the first view is created. Later view creations then keep the current tab, and
     * setUserVisibleHint does nothing until it is set.
     */
    private boolean initialized = false;
    /**
     * False until the first visible hint after initialization, which only sets it; only later
     * visible hints can refresh.
     */
    private boolean hasBeenVisible = false;
    /**
     * Value of FragmentTabWork.CURRENT_FRAGMENT_PRESENT at the last refresh; a visible hint
     * refreshes only when that value has changed since.
     */
    private String lastTabTag = "";

    public FragmentMotionalss() {
        // Required empty public constructor
    }

    public static FragmentMotionalss newInstance() {
        FragmentMotionalss fragment = new FragmentMotionalss();
        return fragment;
    }

    private void bindViews(final View rootView) {
        receiveTabView = (TextView) rootView.findViewById(R.id.tvRequestRecive);
        sendTabView = (TextView) rootView.findViewById(R.id.tvRequestSend);
    }

    private void switchTab(final String tag,
                           final Fragment fragment) {
        if (currentTag.equalsIgnoreCase(tag)) return;
        currentTag = tag;

        getChildFragmentManager().beginTransaction().replace(R.id.content_frame_work,
                fragment, tag).commit();
        FragmentManager fragmentManager = getChildFragmentManager();
        // executePendingTransactions runs the committed replace at once rather than on a later
        // pass of the main thread, so the child fragment is in place when this method returns.
        fragmentManager.executePendingTransactions();
    }

    private void setClickListeners() {
        receiveTabView.setOnClickListener(this);
        sendTabView.setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activeStep) {
        super.onAttach(activeStep);
        this.activity = activeStep;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRequestRecive: {
                if (receiveFragment == null) {
                    receiveFragment = FragmentMotionalReciver.newInstance();
                }
                switchTab("fragment_work_units_assigned", receiveFragment);
                currentTab = receiveTabId;
                updateTabStyles();
                break;
            }
            case R.id.tvRequestSend: {
                if (sendFragment == null) {
                    sendFragment = FragmentMotionalSend.newInstance();
                }
                switchTab("fragment_work_assigned", sendFragment);
                currentTab = sendTabId;
                updateTabStyles();
                break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.applyLanguage(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_motional_layout,
                container, false);
        bindViews(root);
        setClickListeners();

        // Only the first view creation picks the starting tab: receive when GlobalInfo.motionalReceiveList has
        // entries, otherwise send. Later recreations keep the last chosen tab.
        if (!initialized) {
            if (GlobalInfo.motionalReceiveList.size() > 0) {
                currentTab = receiveTabId;
            } else {
                currentTab = sendTabId;
            }
        }

        if (currentTab == receiveTabId) {
            if (receiveFragment == null) {
                receiveFragment = FragmentMotionalReciver.newInstance();
            }
            getChildFragmentManager().beginTransaction().replace(R.id.content_frame_work,
                    receiveFragment, "fragment_work_units_assigned").commit();
        } else {
            if (sendFragment == null) {
                sendFragment = FragmentMotionalSend.newInstance();
            }
            getChildFragmentManager().beginTransaction().replace(R.id.content_frame_work,
                    sendFragment, "fragment_work_assigned").commit();
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        fragmentManager.executePendingTransactions();

        initialized = true;
        updateTabStyles();

        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the support Fragment's private mChildFragmentManager field to null through
            // reflection after detach, so the next attachment does not get the old child manager.
            // If the field is missing or cannot be written, the exception is only printed and
            // detach still completes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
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
        // Example: after creation, the first visible hint only sets hasBeenVisible. The next one,
        // with CURRENT_FRAGMENT_PRESENT "A" and lastTabTag "", calls refreshData, which stores
        // "A". Later hints then skip refreshing until the value is no longer "A".
        if (isVisibleToUser && initialized) {
            if (!hasBeenVisible) {
                hasBeenVisible = true;
            } else if (!lastTabTag.equals(FragmentTabWork.CURRENT_FRAGMENT_PRESENT)) {
                refreshData();
            }
        }
    }

    public void refreshData() {
        lastTabTag = FragmentTabWork.CURRENT_FRAGMENT_PRESENT;
        // Only children that already exist are refreshed; a tab that was never opened has no
        // fragment yet.
        if (receiveFragment != null) {
            receiveFragment.refreshList();
        }
        if (sendFragment != null) {
            sendFragment.resetAndReload();
        }
    }

    private void updateTabStyles() {
        // Reads resources through activity from onAttach, so this must run while the fragment is
        // attached; any other currentTab value leaves the styles unchanged.
        switch (currentTab) {
            case receiveTabId:
                receiveTabView.setBackgroundResource(R.drawable.chart_bg_left_focus);
                receiveTabView.setTextColor(activity.getResources().getColor(R.color.WHITE_COLOR));

                sendTabView.setBackgroundResource(R.drawable.chart_bg_right_default);
                sendTabView.setTextColor(activity.getResources().getColor(R.color.COLOR_BUTTON));
                break;
            case sendTabId:
                sendTabView.setBackgroundResource(R.drawable.bg_sign_tran_money_forcus);
                sendTabView.setTextColor(activity.getResources().getColor(R.color.WHITE_COLOR));

                receiveTabView.setBackgroundResource(R.drawable.bg_sign_doc_default);
                receiveTabView.setTextColor(activity.getResources().getColor(R.color.COLOR_BUTTON));
                break;
            default:
                break;
        }

    }

}
