/*
 * Builds the tab's pager and binds the search field to it. A search stores its text in the static
 * searchFilter and refreshes the page on screen. The count request is sent on each resume and on
 * each "enableCountTabDoc" broadcast. Its reply updates the pager's tab titles. The receiver is
 * registered the first time a view is made for this instance and unregistered in onDestroy. The
 * search text is cleared on detach.
 */
package com.jalrolix.voffice.document;

import org.json.JSONException;
import java.net.HttpURLConnection;
import java.util.Map;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalrolix.activity.VOfficeActivity;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.lib.common.PagerSlidingTabStrip;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.utils.Utils;

/**
 * The document tab: a search field over the five document lists of ElectronicDocumentPagerAdapter.
 * The lists read the search text from the static searchFilter; the tab counts come back through
 * DocumentAction.countDocument each time a list sends "enableCountTabDoc" and each time the tab resumes.
 */
public class FragmentTabDocument extends Fragment implements ConnectServiceListener {
    public static String searchFilter = "";
    /**
     * Both fields are static: newInstance sets hideTopBar before the fragment is made, and
     * onAttach sets the activity. All instances share them.
     */
    static boolean hideTopBar;
    static VOfficeActivity activity;
    ViewPager viewPager;
    PagerSlidingTabStrip indicator;
    EditText edtSearch;
    ImageView imgClearSearch;
    ElectronicDocumentPagerAdapter pagerAdapter;
    BroadcastReceiver countReceiver;
    boolean reloadData;

    public static FragmentTabDocument newInstance(boolean hideTopBar) {
        FragmentTabDocument.hideTopBar = hideTopBar;
        return new FragmentTabDocument();
    }

    public void setReloadData(boolean reloadData) {
        this.reloadData = reloadData;
    }

    /** The result of FillterDocActivity (request 3030) goes to the list on screen. */
    public void handleResult(int resultCode) {
        // The request code is passed with the index of the page on screen.
        pagerAdapter.updateFragmentCount(resultCode, viewPager.getCurrentItem());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        FragmentTabDocument.activity = (VOfficeActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.applyLanguage(activity);
        View v = inflater.inflate(R.layout.tab_document_layout, container, false);
        Utils.lastTabText = getResources().getString(R.string.tab_congvan);
        v.findViewById(R.id.rl_topbar).setVisibility(hideTopBar ? View.GONE : View.VISIBLE);
        v.findViewById(R.id.imv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        indicator = (PagerSlidingTabStrip) v.findViewById(R.id.indicator);
        pagerAdapter = new ElectronicDocumentPagerAdapter(getChildFragmentManager(), activity);
        pagerAdapter.setTabStrip(indicator);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 keeps every page of the five alive once it has been made, since four pages
        // on each side of any page cover the rest.
        viewPager.setOffscreenPageLimit(4);
        indicator.setViewPager(viewPager);
        edtSearch = (EditText) v.findViewById(R.id.editSearch);
        imgClearSearch = (ImageView) v.findViewById(R.id.imgClearSearch);
        // A view made again while attached shows the current search text. After a detach it starts
        // empty.
        edtSearch.setText(searchFilter);
        edtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the press (ACTION_DOWN) starts a search, so one Enter gives one search.
                // Returning false leaves the key to the field's default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    search(edtSearch.getText().toString().trim());
                }
                return false;
            }
        });
        imgClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtSearch.setText("");
                search("");
            }
        });
        // onCreateView can run again for the same instance; the null check stops a second
        // registration.
        if (countReceiver == null) {
            countReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    loadCounts();
                }
            };
            activity.registerReceiver(countReceiver, new IntentFilter("enableCountTabDoc"));
        }
        return v;
    }

    /** The counts load when the tab shows and again on each return to it (an opened document read, processed...). */
    @Override
    public void onResume() {
        super.onResume();
        loadCounts();
    }

    void search(String text) {
        searchFilter = text;
        // Only the page on screen is refreshed with the new text. Other pages can read
        // searchFilter.
        pagerAdapter.refreshFragment(text, viewPager.getCurrentItem());
    }

    void loadCounts() {
        ServerRequest request = new ServerRequest();
        Map params;
        try {
            params = new DocumentRequest().buildCountTypeParams();
        } catch (JSONException e) {
            // If the parameters cannot be built, no request is sent.
            return;
        }
        request.setRequestId(12);
        request.executeParallel(activity, params,
                "DocumentAction.countDocument", this);
    }

    @Override
    public void onServiceResponse(int requestId, ServiceResponse response) {
        // Only HTTP 200 replies are applied, and only after the pager exists.
        if (response.getErrorCode() == HttpURLConnection.HTTP_OK && pagerAdapter != null) {
            new DocumentRequest().updateCounts(response, pagerAdapter, activity);
        }
    }

    @Override
    public void onDestroy() {
        if (countReceiver != null) {
            activity.unregisterReceiver(countReceiver);
            // Setting the field to null stops a second unregister.
            countReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the static text means a later tab starts with no search.
        searchFilter = "";
    }
}
