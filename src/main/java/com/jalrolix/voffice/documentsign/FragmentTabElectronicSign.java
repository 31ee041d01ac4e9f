/*
 * Hosts the electronic-sign screen: a tab strip over a ViewPager whose pages come from an
 * ElectronicSignPagerAdapter, with a search box, a document-type filter label, a status label and
 * a select-all icon for multi-sign. typeTab picks which adapter and strip are shown: the sign
 * adapter with indicator, or the finance adapter with tabMoneyTranfer. Count requests go out in
 * pairs with request ids 1740000 and 1740001. onServiceResponse or onMessage stores each reply in
 * the sign or finance map, feeds it to the matching adapter, and once countLoad reaches 2 pushes
 * the summed count to the activity badge. Search text, filter values, the activity and the panel
 * views are static, so instances and the static panel methods share them, and onDetach puts the
 * filters back to their defaults.
 */
package com.jalrolix.voffice.documentsign;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrolix.activity.VOfficeActivity;
import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.Popup_filter_doc_sign;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.lib.common.PagerSlidingTabStrip;
import com.jalrolix.voffice.lib.network.http.HTTPListenner;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.lib.network.http.HTTPResponse;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.MultiSignListener;
import com.jalrolix.voffice.utils.FieldDocumentSign;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.mobiledeeplinking.android.LoginActivity;

public class FragmentTabElectronicSign extends Fragment
        implements View.OnClickListener, HTTPListenner, ConnectServiceListener, MultiSignListener {
    /**
     * Document-type filter shared by every instance. -1, 0 and 1 each map to a label in
     * updateFilterText. onDetach resets it to -1.
     */
    public static int filterType = -1;
    /**
     * Status filter shared by every instance. 3, 27 and 4 each map to a label in updateStatusText.
     * Any other value gives an empty label. onDetach resets it to 3.
     */
    public static int statusFilter = 3;
    /**
     * Trimmed search text, kept static so a recreated view restores it in initViews. A non-empty
     * value also stops onServiceResponse and onMessage from updating the badge unless isRefresh is
     * set.
     */
    public static String searchText = "";
    /**
     * Written by newInstance before the fragment is built and read in initViews to hide the top
     * bar. Nothing in this class resets it.
     */
    public static boolean hideTopBar = false;
    /**
     * Static so the static panel methods can load animations. It is set in onAttach, so it is null
     * before the first attach.
     */
    static VOfficeActivity activity;
    static EditText edtSearch;

    /**
     * These panel views are static so setSignPanelVisible can reach them without an instance. They
     * are null until initViews has run, and calling the panel methods before then throws.
     */
    static LinearLayout lnTopLayoutSign;
    static RelativeLayout rlSearchSign;
    ViewPager viewPager;
    ImageView imgClearSearch;
    public ElectronicSignPagerAdapter signPagerAdapter;
    public ElectronicSignPagerAdapter financePagerAdapter;
    public PagerSlidingTabStrip indicator;

    public PagerSlidingTabStrip tabMoneyTranfer;
    /**
     * Latest count map for request id 1740000, built by DocumentSignRequest. reloadTabs reuses it
     * instead of sending a new request. isDataReady treats null or empty as "not loaded".
     */
    HashMap sign;
    /**
     * Latest count map for request id 1740001, filled the same way as sign.
     */
    HashMap finance;
    private int previousTab = 0;
    private int currentTabSelections = 0;

    int typeTab = 0;
    BroadcastReceiver afterSignReceiver;

    BroadcastReceiver enableCountReceiver;

    private ImageView imvLeft;
    // xu ly giao dien hien thi bang on-top
    private RelativeLayout rlTopBar;
    private TextView txtTitle;
    RelativeLayout layout_filter;
    TextView tv_filter;
    TextView tvDocStatus;
    ImageView imgSelectAllMulti;
    /**
     * Number of count replies seen in the current round. -1 means no round has started yet. Each
     * request pair first resets it to 0. onServiceResponse and onMessage cap it at 2, and the
     * badge update runs while it equals 2.
     */
    int countLoad = -1;
    /**
     * Document count from the sign map. It stays -1 until a 1740000 reply carries the count field
     * or setFirstTabTotal is called.
     */
    int total = -1;
    /**
     * Document count from the finance map (request id 1740001), returned by getSecondTabTotal.
     */
    int filterTotal = 0;

    /**
     * Set to true once both replies of a round have been counted. Nothing in this class sets it
     * back to false.
     */
    public boolean isLoadingComplete = false;
    int numOfDocumentWaitingSigned = 0;
    /**
     * Per-page multi-sign state for pages 0 and 1. "HasFile" controls whether the select-all icon
     * shows, and "Checked" controls whether it shows the check or the uncheck drawable.
     */
    boolean isTab1HasFile = false;
    private boolean isCheckedTab1 = false;
    boolean isTab2HasFile = false;
    private boolean isCheckedTab2 = false;

    /**
     * Set by the afterSignAtTabAll receiver. It makes the next completed round update the badge
     * even while a search is active, and is then cleared.
     */
    boolean isRefresh = false;
    /**
     * Gates the map-to-adapter and total updates in onServiceResponse. While it is false, the maps
     * are still stored but the totals and adapters are left as they were.
     */
    boolean isVisibleToUser = false;
    Dialog dialog;

    /**
     * Stores hideTopBar in the static field so initViews can read it. It also resets the static
     * isRefresh flags of FragmentDocumentWaitSign and FragmentDocumentWaitFlashSign. The new
     * instance starts with typeTab 0.
     */
    public static FragmentTabElectronicSign newInstance(boolean hideTopBar) {
        FragmentTabElectronicSign.hideTopBar = hideTopBar;

        FragmentDocumentWaitSign.isRefresh = false;
        FragmentDocumentWaitFlashSign.isRefresh = false;

        FragmentTabElectronicSign fragmentTabAll = new FragmentTabElectronicSign();
        return fragmentTabAll;
    }

    /**
     * Puts the search icon over characters 1 to 5 of the hint, sized to the big common text size.
     * The hint must be at least 5 characters long, or setSpan throws. A null editText does
     * nothing.
     */
    public static void setSearchHint(EditText editText, Context mContext, String hint) {
        if (editText != null) {
            SpannableString ss = new SpannableString(hint);
            Drawable d = mContext.getResources().getDrawable(R.drawable.ic_search_hint);
            d.setBounds(0, 0, (int) mContext.getResources().getDimension(R.dimen.text_size_big_common),
                    (int) mContext.getResources().getDimension(R.dimen.text_size_big_common));
            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
            ss.setSpan(span, 1, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            editText.setHint(ss);
        }

    }

    /**
     * Binds the views and attaches the adapter chosen by typeTab. updateFilterText can run early
     * because tv_filter is bound first. Status text only runs from refreshTabState at the end,
     * after tvDocStatus is bound.
     */
    private void initViews(View v) {
        this.layout_filter = (RelativeLayout) v.findViewById(R.id.layout_filter);
        if (this.typeTab == 0) {
            this.layout_filter.setVisibility(View.VISIBLE);
        } else {
            this.layout_filter.setVisibility(View.GONE);
        }
        this.tv_filter = (TextView) v.findViewById(R.id.tv_filter);
        updateFilterText();

        this.rlTopBar = (RelativeLayout) v.findViewById(R.id.documentdetail_rl_topbar);
        if (hideTopBar) {
            this.rlTopBar.setVisibility(View.GONE);
        }

        this.txtTitle = (TextView) v.findViewById(R.id.tv_tab_title);
        if (GlobalInfo.appType == 1) {
            this.txtTitle.setText(getResources().getString(R.string.title_document_review));
        }

        this.imvLeft = (ImageView) v.findViewById(R.id.imv_back);
        this.viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        edtSearch = (EditText) v.findViewById(R.id.editSearch);
        edtSearch.setHint(activity.getResources().getString(R.string.hint_text));
        this.imgClearSearch = (ImageView) v.findViewById(R.id.imgClearSearch);

        indicator = (PagerSlidingTabStrip) v.findViewById(R.id.indicator);
        tabMoneyTranfer = (PagerSlidingTabStrip) v.findViewById(R.id.indicatorMoneyTranfer);

        lnTopLayoutSign = (LinearLayout) v.findViewById(R.id.lnTopLayoutSign);
        rlSearchSign = (RelativeLayout) v.findViewById(R.id.lnSearchSign);
        imgSelectAllMulti = (ImageView) v.findViewById(R.id.imgSelectAllMulti);

        if (this.typeTab == 0) {
            Utils.lastTabText = getResources().getString(R.string.tab_ky);

            this.tabMoneyTranfer.setVisibility(View.GONE);
            indicator.setVisibility(View.VISIBLE);
            // The adapter is created once per fragment, so a recreated view reuses it. The last
            // argument is true when GlobalInfo.users has entries. countLoad goes to 0 before the
            // request pair so the badge logic waits for both replies.
            if (signPagerAdapter == null) {
                if (GlobalInfo.users != null && GlobalInfo.users.size() > 0) {
                    signPagerAdapter = new ElectronicSignPagerAdapter(getChildFragmentManager(), activity, typeTab,
                            FragmentTabElectronicSign.this, true);
                } else {
                    signPagerAdapter = new ElectronicSignPagerAdapter(getChildFragmentManager(), activity, typeTab,
                            FragmentTabElectronicSign.this, false);
                }
                countLoad = 0;
                requestCountTextSign(0, 1740000);
                requestCountTextSign(1, 1740001);
            }
            // setTabStrip runs on every view creation because the strip is a new view each time,
            // even when the adapter is reused.
            signPagerAdapter.setTabStrip(indicator);

            this.viewPager.setAdapter(signPagerAdapter);
            indicator.setViewPager(this.viewPager);

        } else {
            // Finance branch: it runs only when typeTab is not 0. It swaps which strip is visible
            // and builds financePagerAdapter once, with the same request pair.
            Utils.lastTabText = getResources().getString(R.string.tab_ky_tai_chinh);

            this.tabMoneyTranfer.setVisibility(View.VISIBLE);
            this.indicator.setVisibility(View.GONE);
            if (financePagerAdapter == null) {
                financePagerAdapter = new ElectronicSignPagerAdapter(getChildFragmentManager(), activity, typeTab,
                        FragmentTabElectronicSign.this, true);
                countLoad = 0;
                requestCountTextSign(0, 1740000);
                requestCountTextSign(1, 1740001);
            }
            financePagerAdapter.setTabStrip(tabMoneyTranfer);
            this.viewPager.setAdapter(financePagerAdapter);
            tabMoneyTranfer.setViewPager(this.viewPager);
        }
        // The ViewPager keeps up to 8 pages on each side of the current one alive, so switching
        // tabs does not rebuild those pages.
        this.viewPager.setOffscreenPageLimit(8);
        // Restores the static searchText into the new EditText and shows the clear button only
        // when there is text.
        if (searchText.length() > 0) {
            edtSearch.setText(searchText);
            imgClearSearch.setVisibility(View.VISIBLE);
        } else {
            imgClearSearch.setVisibility(View.GONE);
        }
        indicator.setViewPager(this.viewPager);
        this.viewPager.setOffscreenPageLimit(8);

        // Any touch on the root hides the soft keyboard. It returns false so the touch still
        // reaches the views below.
        v.findViewById(R.id.lnRootSign).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

        // setListener makes the field non-focusable by touch, so it only takes focus after a tap
        // finishes on ACTION_UP. Returning false lets the EditText handle the tap as usual.
        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    edtSearch.setFocusableInTouchMode(true);
                }
                return false;
            }
        });

        this.tvDocStatus = (TextView) v.findViewById(R.id.tvDocStatus);

        refreshTabState();
    }

    /**
     * Builds "<doc_type> <text>" with a ClickableSpan on the value part only, which opens the
     * filter popup with the current filterType. LinkMovementMethod is what lets the span receive
     * clicks, and the transparent highlight removes the press color.
     */
    private void setFilterText(String text) {
        String prefix = activity.getResources().getString(R.string.doc_type) + " ";
        SpannableStringBuilder ssb = new SpannableStringBuilder(prefix + text);

        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Popup_filter_doc_sign.showFilterDialog(activity, filterType, FragmentTabElectronicSign.this);
            }
        };

        ssb.setSpan(span, prefix.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.tv_filter.setMovementMethod(LinkMovementMethod.getInstance());
        this.tv_filter.setHighlightColor(Color.TRANSPARENT);
        this.tv_filter.setText(ssb);
    }

    /**
     * Must run after initViews, since every listener here uses views bound there. It ends by
     * calling reloadTabs.
     */
    private void setListener() {

        // After a tab change it refreshes the filter labels and the select-all icon, then logs the
        // tab title. The index check skips logging for a position outside the adapter's titles.
        indicator.setOnTabSelectionListener(new PagerSlidingTabStrip.OnTabSelectionListener() {

            @Override
            public void onTabSelectionListener(int type) {
                refreshTabState();
                if (signPagerAdapter != null) {
                    String[] titles = copyTabTitles(signPagerAdapter);
                    if (type >= 0 && type < titles.length) {
                        Utils.writeActionLog(activity, Utils.lastText, titles[type], "", "", "", Utils.nowFormatted());
                    }
                }
            }
        });

        tabMoneyTranfer.setOnTabSelectionListener(new PagerSlidingTabStrip.OnTabSelectionListener() {
            @Override
            public void onTabSelectionListener(int position) {
                refreshTabState();
                if (financePagerAdapter != null) {
                    String[] titles = copyTabTitles(financePagerAdapter);
                    if (position >= 0 && position < titles.length) {
                        Utils.writeActionLog(activity, Utils.lastText, titles[position], "", "", "", Utils.nowFormatted());
                    }
                }
            }
        });

        // On Enter key-down it stores the trimmed text, rebuilds the sign pages and starts a new
        // count round. Returning false leaves the key event to default handling.
        edtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event != null && keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    searchText = edtSearch.getText().toString().trim();
                    reloadSignPages();
                    countLoad = 0;
                    requestCountTextSign(0, 1740000);
                    requestCountTextSign(1, 1740001);
                }
                return false;
            }
        });
        // onTextChanged toggles the clear button, and afterTextChanged then makes the field
        // focusable and focused again.
        edtSearch.addTextChangedListener(edtSearchWatcher);
        // setText("") fires the watcher, which leaves the field focusable and focused. The two
        // calls after it come later, so they end with the field unfocused and not focusable by
        // touch.
        imgClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtSearch.setText("");
                searchText = "";
                reloadSignPages();
                countLoad = 0;
                requestCountTextSign(0, 1740000);
                requestCountTextSign(1, 1740001);
                edtSearch.setFocusableInTouchMode(false);
                edtSearch.clearFocus();
            }
        });
        this.imvLeft.setOnClickListener(this);

        // The field starts non-focusable, so the keyboard does not open until the user taps it
        // (see the touch listener in initViews).
        edtSearch.setFocusableInTouchMode(false);

        imgSelectAllMulti.setOnClickListener(this);
        reloadTabs();
    }

    /**
     * Rebuilds the sign adapter as a filter change does, so the pages load again with searchText.
     */
    private void reloadSignPages() {
        // Only the sign adapter is rebuilt, and the current page index is restored after
        // setAdapter. resetSelection runs for either typeTab.
        if (typeTab == 0) {
            int position = viewPager.getCurrentItem();
            signPagerAdapter = new ElectronicSignPagerAdapter(getChildFragmentManager(), activity, typeTab,
                    FragmentTabElectronicSign.this, GlobalInfo.users != null && GlobalInfo.users.size() > 0);
            signPagerAdapter.setTabStrip(indicator);
            viewPager.setAdapter(signPagerAdapter);
            viewPager.setCurrentItem(position);
        }
        resetSelection();
    }

    /**
     * isShown is false when the panel or any ancestor is hidden, so a hidden panel returns at
     * once. Both views go GONE right away and again when the slide-out ends.
     */
    private static void hideSignPanel() {
        if (!lnTopLayoutSign.isShown())
            return;
        lnTopLayoutSign.setVisibility(View.GONE);
        rlSearchSign.setVisibility(View.GONE);
        Animation slide_out_to_top = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_top);
        slide_out_to_top.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lnTopLayoutSign.setVisibility(View.GONE);
                rlSearchSign.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        lnTopLayoutSign.startAnimation(slide_out_to_top);

    }

    /**
     * Returns if the panel is already shown. The views become VISIBLE only in onAnimationEnd,
     * after the slide-down finishes.
     */
    private static void showSignPanel() {
        if (lnTopLayoutSign.isShown())
            return;

        Animation slide_down = AnimationUtils.loadAnimation(activity, R.anim.slide_down);
        slide_down.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lnTopLayoutSign.setVisibility(View.VISIBLE);
                rlSearchSign.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        lnTopLayoutSign.startAnimation(slide_down);

    }

    /**
     * Static entry point. It needs initViews and onAttach to have run, since it uses the static
     * views and activity.
     */
    public static void setSignPanelVisible(boolean visible) {
        if (visible) {
            showSignPanel();
        } else {
            hideSignPanel();
        }
    }

    /**
     * Clears the multi-sign state of the current page when it is 0 or 1 and hides the select-all
     * icon. It then tells signPagerAdapter that the current page is out of multi-sign mode,
     * whichever typeTab is active.
     */
    private void resetSelection() {

        if (viewPager.getCurrentItem() == 0) {
            isTab1HasFile = false;
            isCheckedTab1 = false;
        } else if (viewPager.getCurrentItem() == 1) {
            isTab2HasFile = false;
            isCheckedTab2 = false;
        }
        imgSelectAllMulti.setVisibility(View.GONE);
        signPagerAdapter.setFragmentVisible(viewPager.getCurrentItem(), false);
    }

    /**
     * Runs from setListener during view creation and again from onResume, and each run schedules
     * its own delayed count pair. Nothing happens unless LoginActivity.hasDeepLink is true.
     */
    private void reloadTabs() {
        if (!LoginActivity.hasDeepLink) {
            return;
        }

        int delay = 1000;

        // When typeTab is not 0 it switches back to the sign tabs. It records the current page,
        // rebuilds the sign adapter and shows the indicator strip. Cached sign counts are applied
        // if present, otherwise a single 1740000 request is sent. The page goes back to 0, and the
        // delay before the full count pair becomes 1.5 s instead of 1 s.
        if (this.typeTab == 0) {
            delay = 1000;
        } else {
            layout_filter.setVisibility(View.VISIBLE);
            currentTabSelections = viewPager.getCurrentItem();
            typeTab = 0;
            if (financePagerAdapter != null)
                financePagerAdapter.setUpdateTabs(false);
            tabMoneyTranfer.setVisibility(View.GONE);
            indicator.setVisibility(View.VISIBLE);

            if (GlobalInfo.users != null && GlobalInfo.users.size() > 0) {
                signPagerAdapter = new ElectronicSignPagerAdapter(getChildFragmentManager(), activity, typeTab,
                        FragmentTabElectronicSign.this, true);
            } else {
                signPagerAdapter = new ElectronicSignPagerAdapter(getChildFragmentManager(), activity, typeTab,
                        FragmentTabElectronicSign.this, false);
            }
            signPagerAdapter.setTabStrip(indicator);
            viewPager.setAdapter(signPagerAdapter);
            signPagerAdapter.setUpdateTabs(true);
            if (sign != null) {
                signPagerAdapter.setCountMap(sign);
                indicator.notifyDataSetChanged();

            } else {
                requestCountTextSign(typeTab, 1740000);
            }
            viewPager.setOffscreenPageLimit(8);

            viewPager.setCurrentItem(0);

            indicator.setViewPager(viewPager);
            refreshTabState();
            delay = 1500;
        }
        // The Handler is created on the calling thread's looper, here the UI thread from the
        // lifecycle calls. After the delay, countLoad is reset and both counts are requested.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countLoad = 0;
                requestCountTextSign(0, 1740000);
                requestCountTextSign(1, 1740001);
            }
        }, delay);
    }

    /**
     * On the sign tabs, page 7 shows the status label in place of the filter label, but only when
     * GlobalInfo.users has entries. Other sign pages show the filter label. On the finance tabs
     * (typeTab 1) the whole filter layout is hidden.
     */
    void refreshTabState() {
        if (GlobalInfo.users != null && GlobalInfo.users.size() > 0 && viewPager.getCurrentItem() == 7 && typeTab != 1) {
            layout_filter.setVisibility(View.VISIBLE);
            tvDocStatus.setVisibility(View.VISIBLE);
            tv_filter.setVisibility(View.GONE);
        } else if (typeTab != 1) {
            tvDocStatus.setVisibility(View.GONE);
            tv_filter.setVisibility(View.VISIBLE);
            this.layout_filter.setVisibility(View.VISIBLE);
        } else {
            this.layout_filter.setVisibility(View.GONE);
        }
        // Only pages 0 and 1 support select-all. The icon shows the page's checked state and is
        // visible only when that page has files. Every other page hides it.
        if (viewPager.getCurrentItem() == 0) {
            if (isCheckedTab1) {
                imgSelectAllMulti.setImageResource(R.drawable.ic_check);
            } else {
                imgSelectAllMulti.setImageResource(R.drawable.ic_uncheck);
            }
            if (!isTab1HasFile) {
                imgSelectAllMulti.setVisibility(View.GONE);
            } else {
                imgSelectAllMulti.setVisibility(View.VISIBLE);
            }
        } else if (viewPager.getCurrentItem() == 1) {
            if (isCheckedTab2) {
                imgSelectAllMulti.setImageResource(R.drawable.ic_check);
            } else {
                imgSelectAllMulti.setImageResource(R.drawable.ic_uncheck);
            }
            if (!isTab2HasFile) {
                imgSelectAllMulti.setVisibility(View.GONE);
            } else {
                imgSelectAllMulti.setVisibility(View.VISIBLE);
            }
        } else {
            imgSelectAllMulti.setVisibility(View.GONE);
        }

        updateFilterText();
        updateStatusText();
    }

    public void setFirstTabTotal(int total) {
        this.total = total;
    }

    /**
     * The typeTab parameter shadows the field, so the page type is sent as the string "0" or "1"
     * with an empty second keyword. The reply comes back through this fragment's listener
     * callbacks, tagged with requestId.
     */
    public void requestCountTextSign(final int typeTab, final int requestId) {
        final DocumentSignRequest documentSignRequest = new DocumentSignRequest();
        ServerRequest serverRequest = new ServerRequest();
        serverRequest.setRequestId(requestId);
        Map argument = documentSignRequest.buildFinancialKeywordParams(typeTab + "", "");
        serverRequest.executeParallel(activity, argument, "textAction.countTextSignAll", FragmentTabElectronicSign.this);
    }


    /**
     * code 1 goes to the finance adapter and code 0 to the sign adapter. Other codes and null
     * adapters are ignored.
     */
    public void refreshAdapterItem(int position, int tabPosition, int code) {

        if (code == 1) {
            if (financePagerAdapter != null) {
                financePagerAdapter.notifyFragmentUpdate(position, tabPosition);
            }
        } else if (code == 0) {
            if (signPagerAdapter != null) {
                signPagerAdapter.notifyFragmentUpdate(position, tabPosition);
            }
        }
    }

    /**
     * xu ly su kien server tra ve cho cac ban ghi
     */

    @Override
    public void onServiceResponse(int requestId, ServiceResponse mServiceResponse) {
        // If the body fails to parse, json stays null and is still passed to extractIntFields. Any
        // exception from there on is caught, so the counting block below always runs.
        DocumentSignRequest documentSignRequest = new DocumentSignRequest();
        JSONObject json;
        try {
            json = new JSONObject(mServiceResponse.getData());
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        try {
            HashMap messageMap = documentSignRequest.extractIntFields(json, activity);
            switch (requestId) {
                // Stores the sign map every time. total and the sign adapter's counts change only
                // while isVisibleToUser is true, and the adapter only while the sign tabs are
                // active.
                case 1740000:
                    sign = messageMap;
                    if (isVisibleToUser) {
                        if (sign.get(FieldDocumentSign.DOCUMENT_COUNT_FIELD) != null) {
                            total = (Integer) sign.get(FieldDocumentSign.DOCUMENT_COUNT_FIELD);
                        }

                        if (typeTab == 0) {
                            signPagerAdapter.setCountMap(sign);
                        }
                    }
                    break;

                // Same as above for the finance map, updating filterTotal and, while typeTab is 1,
                // the finance adapter.
                case 1740001:
                    finance = messageMap;
                    if (isVisibleToUser) {
                        if (finance.get(FieldDocumentSign.DOCUMENT_COUNT_FIELD) != null) {
                            filterTotal = (Integer) finance.get(FieldDocumentSign.DOCUMENT_COUNT_FIELD);
                        }
                        if (typeTab == 1) {
                            financePagerAdapter.setCountMap(finance);
                        }
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // The cap keeps countLoad at 2, so once both replies have arrived each later reply
            // recomputes the badge. For example, sign count 5 and finance count 3 give a badge of
            // 8. If either map or its count field is missing, the unboxing throws and the catch
            // skips the badge.
            if (countLoad < 2) {
                countLoad++;
            }

            if (countLoad == 2) {
                isLoadingComplete = true;
                int badgeTotal = (Integer) sign.get(FieldDocumentSign.DOCUMENT_COUNT_FIELD)
                        + (Integer) finance.get(FieldDocumentSign.DOCUMENT_COUNT_FIELD);
                // A search in progress blocks the badge update unless isRefresh is set. With both
                // an empty search and isRefresh, the badge is written twice with the same value.
                if (searchText.length() == 0)
                    activity.updateTabBadge(badgeTotal, "tab_sign");
                if (isRefresh) {
                    isRefresh = false;
                    activity.updateTabBadge(badgeTotal, "tab_sign");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * xu ly su kien server tra ve cho cac ban ghi
     */
    @Override
    public void onMessage(HTTPMessage mhttpMessage) {
        // Same flow as onServiceResponse, but the map comes straight from the HTTPMessage, the
        // message code acts as the request id, and there is no isVisibleToUser gate.
        DocumentSignRequest documentSignRequest = new DocumentSignRequest();
        HashMap messageMap = documentSignRequest.extractIntFieldsFromMessage(mhttpMessage, activity);
        try {
            switch (mhttpMessage.getCode()) {
                case 1740000:
                    sign = messageMap;
                    if (sign.get(FieldDocumentSign.DOCUMENT_COUNT_FIELD) != null) {
                        total = (Integer) sign.get(FieldDocumentSign.DOCUMENT_COUNT_FIELD);
                    }

                    if (typeTab == 0) {
                        signPagerAdapter.setCountMap(sign);
                    }
                    break;

                case 1740001:
                    finance = messageMap;
                    if (finance.get(FieldDocumentSign.DOCUMENT_COUNT_FIELD) != null) {
                        filterTotal = (Integer) finance.get(FieldDocumentSign.DOCUMENT_COUNT_FIELD);
                    }
                    if (typeTab == 1) {
                        financePagerAdapter.setCountMap(finance);
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Same capped counting and badge rule as in onServiceResponse.
            if (countLoad < 2) {
                countLoad++;
            }

            if (countLoad == 2) {
                isLoadingComplete = true;
                int badgeTotal = (Integer) sign.get(FieldDocumentSign.DOCUMENT_COUNT_FIELD)
                        + (Integer) finance.get(FieldDocumentSign.DOCUMENT_COUNT_FIELD);
                if (searchText.length() == 0)
                    activity.updateTabBadge(badgeTotal, "tab_sign");
                if (isRefresh) {
                    isRefresh = false;
                    activity.updateTabBadge(badgeTotal, "tab_sign");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResponse(HTTPResponse mhttpResponse) {
        // Each raw HTTP response also counts toward the current round. This increment has no cap
        // of 2, unlike the ones in onServiceResponse and onMessage.
        countLoad++;
    }

    public int getFirstTabTotal() {
        return this.total;
    }


    public void setSecondTabTotal(int filterTotal) {
        this.filterTotal = filterTotal;
    }

    public int getSecondTabTotal() {
        return this.filterTotal;
    }

    @Override
    public void onSignAllChecked(boolean isChecked) {
        if (viewPager.getCurrentItem() == 0) {
            isCheckedTab1 = isChecked;
            if (isCheckedTab1) {
                imgSelectAllMulti.setImageResource(R.drawable.ic_check);
            } else {
                imgSelectAllMulti.setImageResource(R.drawable.ic_uncheck);
            }
        } else if (viewPager.getCurrentItem() == 1) {
            isCheckedTab2 = isChecked;
            if (isCheckedTab2) {
                imgSelectAllMulti.setImageResource(R.drawable.ic_check);
            } else {
                imgSelectAllMulti.setImageResource(R.drawable.ic_uncheck);
            }
        }
    }

    /**
     * Returns true while fewer than two replies have been counted. After that, if either map is
     * null or empty, it starts a new count round and returns false. Otherwise it returns true.
     */
    public boolean isDataReady(int position) {

        if (countLoad < 2) {
            return true;
        }
        if (sign == null || sign.size() == 0 || finance == null || finance.size() == 0) {
            countLoad = 0;
            requestCountTextSign(0, 1740000);
            requestCountTextSign(1, 1740001);
            return false;
        } else {
            return true;
        }

    }

    /**
     * Maps filterType -1, 0 and 1 to their labels. Any other value gives an empty label after the
     * prefix.
     */
    public void updateFilterText() {
        String filterText = "";
        switch (filterType) {
            case -1:
                filterText = activity.getResources().getString(R.string.txt_filter_all);
                break;

            case 0:
                filterText = activity.getResources().getString(R.string.txt_filter_vof);
                break;

            case 1:
                filterText = activity.getResources().getString(R.string.txt_filter_ktts);
                break;
        }
        setFilterText(filterText);
    }

    /**
     * Maps statusFilter 3, 27 and 4 to their labels and passes the result to setStatusText, which
     * needs tvDocStatus to be bound.
     */
    public void updateStatusText() {
        String statusText = "";
        switch (statusFilter) {
            case 3:
                statusText = activity.getResources().getString(R.string.cho_ban_hanh);
                break;

            case 27:
                statusText = activity.getResources().getString(R.string.da_huy_ban_hanh);

                break;

            case 4:
                statusText = activity.getResources().getString(R.string.da_ban_hanh);
                break;
        }
        setStatusText(statusText);
    }

    @Override
    public void onSignStarted() {
        if (viewPager.getCurrentItem() == 0) {
            isTab1HasFile = true;
            if (!isTab1HasFile) {
                imgSelectAllMulti.setVisibility(View.GONE);
            } else {
                imgSelectAllMulti.setVisibility(View.VISIBLE);
            }
        } else if (viewPager.getCurrentItem() == 1) {
            isTab2HasFile = true;
            if (!isTab2HasFile) {
                imgSelectAllMulti.setVisibility(View.GONE);
            } else {
                imgSelectAllMulti.setVisibility(View.VISIBLE);
            }
        } else {
            imgSelectAllMulti.setVisibility(View.GONE);
        }
        signPagerAdapter.setFragmentVisible(viewPager.getCurrentItem(), true);
    }

    @Override
    public void onSignFinished() {
        if (viewPager.getCurrentItem() == 0) {
            isTab1HasFile = false;
            isCheckedTab1 = false;
        } else if (viewPager.getCurrentItem() == 1) {
            isTab2HasFile = false;
            isCheckedTab2 = false;
        }
        imgSelectAllMulti.setVisibility(View.GONE);
        signPagerAdapter.setFragmentVisible(viewPager.getCurrentItem(), false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        FragmentTabElectronicSign.activity = (VOfficeActivity) activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles select-all for page 0 or 1 and passes the new flag to that page through the
            // sign adapter.
            case R.id.imgSelectAllMulti:
                if (viewPager.getCurrentItem() == 0) {
                    isCheckedTab1 = !isCheckedTab1;
                    signPagerAdapter.setFragmentFlag(viewPager.getCurrentItem(), isCheckedTab1);
                } else if (viewPager.getCurrentItem() == 1) {
                    isCheckedTab2 = !isCheckedTab2;
                    signPagerAdapter.setFragmentFlag(viewPager.getCurrentItem(), isCheckedTab2);
                }
                break;
            case R.id.imgBackMultiSelect:
                resetSelection();
                break;
            case R.id.imv_back:
                activity.onBackPressed();
                break;
            // The status choices each close the popup and return early when the value has not
            // changed. That return also skips the focus and keyboard handling at the end of
            // onClick. On a change, the active adapter reloads with the new statusFilter.
            case R.id.lnWaitEnact:
                Popup_filter_doc_sign.dismissFilterDialog();
                if (statusFilter == 3)
                    return;
                statusFilter = 3;
                updateStatusText();

                if (typeTab == 0) {

                    signPagerAdapter.refreshEnact();
                } else {

                    financePagerAdapter.refreshEnact();
                }
                break;

            case R.id.lnEnacted:
                Popup_filter_doc_sign.dismissFilterDialog();
                if (statusFilter == 4)
                    return;
                statusFilter = 4;
                updateStatusText();
                if (typeTab == 0) {

                    signPagerAdapter.refreshEnact();
                } else {

                    financePagerAdapter.refreshEnact();
                }
                Utils.writeActionLog(activity, Utils.lastText,
                        activity.getResources().getString(R.string.action_open_state_banhanh), "", "", "",
                        Utils.nowFormatted());

                break;
            case R.id.lnCancelEnact:
                Popup_filter_doc_sign.dismissFilterDialog();
                if (statusFilter == 27)
                    return;
                statusFilter = 27;
                updateStatusText();
                if (typeTab == 0) {

                    signPagerAdapter.refreshEnact();
                } else {

                    financePagerAdapter.refreshEnact();
                }
                Utils.writeActionLog(activity,
                        Utils.lastText,
                        activity.getResources().getString(R.string.action_close_form_huybanhanh),
                        "",
                        "",
                        "",
                        Utils.nowFormatted());
                break;

            // Opens the type filter popup. Its layout_filVof, layout_filKTTS and layout_filAll
            // choices come back to this method.
            case R.id.layout_filter:
                Popup_filter_doc_sign.showFilterDialog(activity, filterType, this);
                break;
            // Each filter choice works the same way. An unchanged value returns early. Otherwise
            // the label is updated, and on the sign tabs a new sign adapter is attached and the
            // same page is restored. Selection is reset and the choice is logged.
            case R.id.layout_filVof:
                Popup_filter_doc_sign.dismissFilterDialog();
                if (filterType == 0)
                    return;
                filterType = 0;
                updateFilterText();
                if (typeTab == 0) {
                    int position = viewPager.getCurrentItem();
                    if (GlobalInfo.users != null && GlobalInfo.users.size() > 0) {
                        signPagerAdapter = new ElectronicSignPagerAdapter(getChildFragmentManager(), activity, typeTab,
                                FragmentTabElectronicSign.this, true);
                    } else {
                        signPagerAdapter = new ElectronicSignPagerAdapter(getChildFragmentManager(), activity, typeTab,
                                FragmentTabElectronicSign.this, false);
                    }
                    signPagerAdapter.setTabStrip(indicator);
                    viewPager.setAdapter(signPagerAdapter);
                    viewPager.setCurrentItem(position);
                }
                resetSelection();
                Utils.writeActionLog(activity,
                        Utils.lastText,
                        activity.getResources().getString(R.string.action_select_fillter),
                        activity.getResources().getString(R.string.txt_filter_vof),
                        "",
                        "",
                        Utils.nowFormatted());
                break;

            case R.id.layout_filKTTS:
                Popup_filter_doc_sign.dismissFilterDialog();
                if (filterType == 1)
                    return;
                filterType = 1;
                updateFilterText();
                if (typeTab == 0) {
                    int position = viewPager.getCurrentItem();
                    if (GlobalInfo.users != null && GlobalInfo.users.size() > 0) {
                        signPagerAdapter = new ElectronicSignPagerAdapter(getChildFragmentManager(), activity, typeTab,
                                FragmentTabElectronicSign.this, true);
                    } else {
                        signPagerAdapter = new ElectronicSignPagerAdapter(getChildFragmentManager(), activity, typeTab,
                                FragmentTabElectronicSign.this, false);
                    }
                    signPagerAdapter.setTabStrip(indicator);
                    viewPager.setAdapter(signPagerAdapter);
                    viewPager.setCurrentItem(position);

                }
                resetSelection();
                Utils.writeActionLog(activity,
                        Utils.lastText,
                        activity.getResources().getString(R.string.action_select_fillter),
                        activity.getResources().getString(R.string.txt_filter_ktts),
                        "",
                        "",
                        Utils.nowFormatted());
                break;

            case R.id.layout_filAll:
                Popup_filter_doc_sign.dismissFilterDialog();
                if (filterType == -1)
                    return;
                filterType = -1;
                updateFilterText();
                if (typeTab == 0) {
                    int position = viewPager.getCurrentItem();
                    if (GlobalInfo.users != null && GlobalInfo.users.size() > 0) {
                        signPagerAdapter = new ElectronicSignPagerAdapter(getChildFragmentManager(), activity,
                                typeTab,
                                FragmentTabElectronicSign.this,
                                true
                        );
                    } else {
                        signPagerAdapter = new ElectronicSignPagerAdapter(getChildFragmentManager(), activity, typeTab,
                                FragmentTabElectronicSign.this, false);
                    }
                    signPagerAdapter.setTabStrip(indicator);
                    viewPager.setAdapter(signPagerAdapter);
                    viewPager.setCurrentItem(position);
                }
                resetSelection();
                Utils.writeActionLog(activity,
                        Utils.lastText,
                        activity.getResources().getString(R.string.action_select_fillter),
                        activity.getResources().getString(R.string.txt_filter_all),
                        "",
                        "",
                        Utils.nowFormatted());
                break;

        }
        // Runs for any click that reaches the end of the switch: it drops focus from the search
        // field and hides the soft keyboard.
        edtSearch.clearFocus();
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.applyLanguage(activity);
        if (indicator != null)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    indicator.notifyDataSetChanged();
                }
            }, 300L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Syncs favourites and applies the language before inflating, so the layout's strings use
        // the current locale.
        activity.syncFavouriteList();
        Utils.applyLanguage(activity);
        View v = inflater.inflate(R.layout.tab_electronic_sign_layout, container, false);
        try {
            // The null checks register each receiver once per fragment, on the activity. A
            // broadcast starts a new count round 300 ms later. afterSignAtTabAll also sets
            // isRefresh, so the badge updates even during a search. Registration errors are
            // printed and ignored.
            if (afterSignReceiver == null) {
                afterSignReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isRefresh = true;
                                countLoad = 0;
                                requestCountTextSign(0, 1740000);
                                requestCountTextSign(1, 1740001);
                            }
                        }, 300);
                    }
                };
                IntentFilter intentFilter = new IntentFilter("afterSignAtTabAll");
                activity.registerReceiver(afterSignReceiver, intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (enableCountReceiver == null) {
                enableCountReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                countLoad = 0;
                                requestCountTextSign(0, 1740000);
                                requestCountTextSign(1, 1740001);
                            }
                        }, 300);
                    }
                };
                IntentFilter intentFilter = new IntentFilter("enableCountTabSign");
                activity.registerReceiver(enableCountReceiver, intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // initViews must run before setListener, which uses the views it binds.
        initViews(v);
        setListener();
        return v;
    }


    @Override
    public void onDestroy() {
        // Unregisters from the same activity the receivers were registered on. Setting the fields
        // back to null lets the null checks in onCreateView register again.
        if (afterSignReceiver != null) {
            activity.unregisterReceiver(afterSignReceiver);
            afterSignReceiver = null;
        }
        if (enableCountReceiver != null) {
            activity.unregisterReceiver(enableCountReceiver);
            enableCountReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Copies the adapter's titles element by element into a new array of the same length.
     * getTabTitles is called again on each pass.
     */
    private String[] copyTabTitles(ElectronicSignPagerAdapter signPagerAdapter) {
        String[] tabTitles = new String[signPagerAdapter.getTabTitles().length];

        for (int i = 0; i < signPagerAdapter.getTabTitles().length; i++) {
            tabTitles[i] = signPagerAdapter.getTabTitles()[i];
        }
        return tabTitles;
    }

    @Override
    public void onDetach() {
        // Resets the static search and filter values to their initial defaults so the next
        // instance starts unfiltered. It then uses reflection to set the support Fragment's
        // private mChildFragmentManager field to null. Reflection errors are printed, and the
        // static resets have already happened by then.
        try {
            super.onDetach();
            searchText = "";
            statusFilter = 3;
            filterType = -1;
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
    public void onResume() {
        super.onResume();
        reloadTabs();
    }

    /**
     * Builds "<doc_status> <text>" with a ClickableSpan on the value that opens the enact filter
     * popup with the current statusFilter. Its choices come back to onClick.
     */
    private void setStatusText(String statusText) {
        String prefix = activity.getResources().getString(R.string.doc_status) + " ";
        SpannableStringBuilder ssb = new SpannableStringBuilder(prefix + statusText);

        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Popup_filter_doc_sign.showEnactFilterDialog(activity, statusFilter, FragmentTabElectronicSign.this);
            }
        };

        ssb.setSpan(span, prefix.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDocStatus.setMovementMethod(LinkMovementMethod.getInstance());
        tvDocStatus.setHighlightColor(Color.TRANSPARENT);
        tvDocStatus.setText(ssb);
    }

    /**
     * Watches the search field. An empty text hides the clear button and makes the field
     * non-focusable by touch. afterTextChanged then always makes it focusable and focused again,
     * because it runs after onTextChanged.
     */
    private TextWatcher edtSearchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (s.toString().length() == 0) {
                imgClearSearch.setVisibility(View.GONE);
                edtSearch.setFocusableInTouchMode(false);
            } else {
                imgClearSearch.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            edtSearch.setFocusableInTouchMode(true);
            edtSearch.requestFocus();
        }
    };
}
