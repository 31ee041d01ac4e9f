/*
 * Supplies the pages of an electronic-signing tab pager and keeps each tab's title in step with a
 * document count. getItem builds one of up to nine list fragments through a manager or a user
 * layout, chosen by isManager at construction. It caches each instance in a field and hands it the
 * shared mode, the multi-sign listener and this adapter as callback. Fragments report counts back
 * through onPositionChanged, which rewrites the matching tabTitles entry with a "(n)" suffix,
 * stores the number in countMap and, while updateTabs is true, pushes the title to the tab strip.
 * setCountMap replays a whole map of counts into titles and fragments, and the refresh and
 * dispatch methods forward actions to whichever cached fragment sits at a position. setTabStrip
 * must be called before any count arrives while updateTabs is true.
 */
package com.jalrolix.voffice.documentsign;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.lib.common.PagerSlidingTabStrip;
import com.jalrolix.voffice.listnener.AdapterListener;
import com.jalrolix.voffice.listnener.MultiSignListener;
import com.jalrolix.voffice.utils.FieldDocumentSign;
import com.jalrolix.voffice.utils.Utils;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.HashMap;

/**
 * Implements AdapterListener so the page fragments can call back into it with counts and results,
 * and IconPagerAdapter so a page indicator can ask for icons, for which it returns 0 on every
 * page.
 */
public class ElectronicSignPagerAdapter extends FragmentStatePagerAdapter implements AdapterListener, IconPagerAdapter {
    /**
     * Used for resource strings, the english_text preference and every Utils.writeActionLog call,
     * so it must stay valid for the adapter's lifetime.
     */
    private Context context;
    /**
     * Filled from a string array in the constructor and then rewritten in place with a "(n)" count
     * suffix. Its length is the page count returned by getCount, and getPageTitle reads it
     * directly, so any edit here shows up the next time the strip reads titles.
     */
    private String[] tabTitles = null;
    /**
     * Cached page fragments, one field per tab kind. Each is created on the first getItem for its
     * position and kept afterwards, so later calls reconfigure and return the same instance until
     * resetFragments clears them. Many methods below call into these fields without a null check
     * and need the tab built first.
     */
    private FragmentDocumentWaitSign waitSignFragment;
    private FragmentDocumentWaitFlashSign waitFlashSignFragment;
    private FragmentDocumentSigned signedFragment;
    private FragmentDocumentRefusedSign refusedSignFragment;
    private FragmentDocumentFlashSigned flashSignedFragment;
    private FragmentDocumentRefusedFlashSign refusedFlashSignFragment;
    /**
     * Sits at position 8 in the manager layout and at 7 in the user layout, which is why several
     * switches below place it at different indices.
     */
    private FragmentAllDocumentSign allDocumentSignFragment;
    private FragmentDocumentAfterReject afterRejectFragment;
    /**
     * Only the manager layout ever creates this fragment, at position 7.
     */
    private EnactFragmentSign enactFragment;
    /**
     * Raw map from FieldDocumentSign count keys to counts. updateSignCount and updateCount write
     * to it, and updateCountManager and updateCountUser read it back, unboxing each value with an
     * (int) cast, so the stored values must be Integer.
     */
    private HashMap countMap;
    /**
     * Receives title changes through setTabTitle. It is dereferenced whenever updateTabs is true,
     * so it has to be set before the first count report or setCountMap call.
     */
    private PagerSlidingTabStrip tabStrip;
    /**
     * When false, titles and countMap are still updated but nothing is pushed to the strip, so a
     * caller can make changes and read them back through getTabTitles.
     */
    private boolean updateTabs = true;
    /**
     * Filter value handed to every fragment, each under the setter name that fragment uses
     * (setTabType, setFilterType, setSignType, setSearchType, setType, setMode, setFilterId). It
     * is only assigned in the constructor.
     */
    private int mode = 0;
    int currentPage = 0;
    /**
     * Fixed at construction. It chooses the title array, the fragment layout in getItem, the count
     * method in onPositionChanged and the replay method in setCountMap.
     */
    private boolean isManager;
    /**
     * Passed only to the two waiting fragments, at positions 0 and 1, through
     * setMultiSignListener.
     */
    private MultiSignListener signListener;

    /**
     * Loads one of two string arrays as titles according to isManager, so the number of pages
     * comes from that resource and not from the fragment switches. The count map starts empty
     * until counts are reported or setCountMap supplies one.
     */
    public ElectronicSignPagerAdapter(FragmentManager fm, Context context, int mode,
                                      MultiSignListener signListener, boolean isManager) {
        super(fm);
        this.context = context;
        this.mode = mode;
        this.isManager = isManager;
        if (this.isManager) {
            tabTitles = this.context.getResources().getStringArray(R.array.tab_electronic_sign_manager);
        } else {
            tabTitles = this.context.getResources().getStringArray(R.array.tab_electronic_sign);
        }
        countMap = new HashMap();
        this.signListener = signListener;
    }

    /**
     * Manager layout. Positions 0 to 8 map to the WaitSign, WaitFlashSign, Signed, FlashSigned,
     * RefusedSign, RefusedFlashSign, AfterReject, EnactFragmentSign and AllDocumentSign fragments.
     * Each branch builds its fragment only when the field is empty, re-applies mode and listeners
     * on every call, sets Utils.lastSubTabText to the parent label plus " - " plus this tab's
     * label, and passes the same label with the current time to Utils.writeActionLog.
     */
    private Fragment createManagerFragment(int index) {
        switch (index) {
            case 0:
                // The static dataLoaded flag is set to false only when a new instance is built.
                // Returning the cached instance leaves the flag as it was.
                if (waitSignFragment == null) {
                    waitSignFragment = FragmentDocumentWaitSign.newInstance();
                    FragmentDocumentWaitSign.dataLoaded = false;
                }
                // Listener, mode and adapter callback are applied on every call, including when
                // the cached instance is handed back.
                waitSignFragment.setMultiSignListener(signListener);
                waitSignFragment.setTabType(mode);
                waitSignFragment.setAdapterListener(this);
                // getItem runs whenever the pager instantiates a page, including neighbours it
                // preloads. Utils.lastSubTabText therefore records the last page built, which need
                // not be the page on screen.
                Utils.lastSubTabText = Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_0);
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_0),
                        "", "", ""
                        , Utils.nowFormatted());
                return waitSignFragment;
            case 1:
                // This fragment is created through addNew rather than newInstance and has its own
                // static dataLoaded flag, which is likewise cleared only on creation.
                if (waitFlashSignFragment == null) {
                    waitFlashSignFragment = FragmentDocumentWaitFlashSign.addNew();
                    FragmentDocumentWaitFlashSign.dataLoaded = false;
                }
                waitFlashSignFragment.setMultiSignListener(signListener);
                waitFlashSignFragment.setFilterType(mode);
                waitFlashSignFragment.setAdapterListener(this);
                Utils.lastSubTabText = Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_1);
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_1),
                        "", "", ""
                        , Utils.nowFormatted());
                return waitFlashSignFragment;
            case 2:
                // From here on there is no static flag to clear; the branches differ only in the
                // fragment class and in the names of its mode and listener setters.
                if (signedFragment == null) {
                    signedFragment = FragmentDocumentSigned.newInstance();
                }
                signedFragment.setFilterType(mode);
                signedFragment.setListener(this);
                Utils.lastSubTabText = Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_2);
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_2),
                        "", "", ""
                        , Utils.nowFormatted());
                return signedFragment;
            case 3:
                if (flashSignedFragment == null) {
                    flashSignedFragment = FragmentDocumentFlashSigned.newInstance();
                }
                flashSignedFragment.setSignType(mode);
                flashSignedFragment.setListener(this);
                Utils.lastSubTabText = Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_3);
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_3),
                        "", "", ""
                        , Utils.nowFormatted());
                return flashSignedFragment;
            case 4:
                if (refusedSignFragment == null) {
                    refusedSignFragment = FragmentDocumentRefusedSign.newInstance();
                }
                refusedSignFragment.setTabType(mode);
                refusedSignFragment.setAdapterListener(this);
                Utils.lastSubTabText = Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_4);
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_4),
                        "", "", ""
                        , Utils.nowFormatted());
                return refusedSignFragment;
            case 5:
                if (refusedFlashSignFragment == null) {
                    refusedFlashSignFragment = FragmentDocumentRefusedFlashSign.newInstance();
                }
                refusedFlashSignFragment.setSearchType(mode);
                refusedFlashSignFragment.setListener(this);
                Utils.lastSubTabText = Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_5);
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_5),
                        "", "", ""
                        , Utils.nowFormatted());
                return refusedFlashSignFragment;
            case 6:
                if (afterRejectFragment == null) {
                    afterRejectFragment = FragmentDocumentAfterReject.newInstance();
                }
                afterRejectFragment.setListener(this);
                afterRejectFragment.setType(mode);
                Utils.lastSubTabText = Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_6);
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_6),
                        "", "", ""
                        , Utils.nowFormatted());
                return afterRejectFragment;
            case 7:
                // The enact fragment takes its callback through setListener and the mode through
                // setMode; the user layout has no branch for it.
                if (enactFragment == null) {
                    enactFragment = EnactFragmentSign.newInstance();
                }
                enactFragment.setListener(this);
                enactFragment.setMode(mode);
                Utils.lastSubTabText = Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_7);
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_7),
                        "", "", ""
                        , Utils.nowFormatted());
                return enactFragment;
            case 8:
                // All-documents is the last manager tab. The user layout builds the same fragment
                // at position 7, so the two layouts disagree on its index.
                if (allDocumentSignFragment == null) {
                    allDocumentSignFragment = FragmentAllDocumentSign.newInstance();
                }
                allDocumentSignFragment.setListener(this);
                allDocumentSignFragment.setFilterId(mode);
                Utils.lastSubTabText = Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_8);
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_8),
                        "", "", ""
                        , Utils.nowFormatted());
                return allDocumentSignFragment;
            // Any position outside 0 to 8 yields null.
            default:
                return null;
        }
    }

    /**
     * User layout. It is the same as the manager layout for positions 0 to 6, but position 7 is
     * the all-documents fragment and there is no enact tab. The branches set the same listeners
     * and mode and write the same log entries as their manager counterparts.
     */
    private Fragment createUserFragment(int index) {
        switch (index) {
            case 0:
                if (waitSignFragment == null) {
                    waitSignFragment = FragmentDocumentWaitSign.newInstance();
                    FragmentDocumentWaitSign.dataLoaded = false;
                }
                waitSignFragment.setMultiSignListener(signListener);
                waitSignFragment.setTabType(mode);
                waitSignFragment.setAdapterListener(this);
                Utils.lastSubTabText = Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_0);
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_0),
                        "", "", ""
                        , Utils.nowFormatted());
                return waitSignFragment;
            case 1:
                if (waitFlashSignFragment == null) {
                    waitFlashSignFragment = FragmentDocumentWaitFlashSign.addNew();
                    FragmentDocumentWaitFlashSign.dataLoaded = false;
                }
                waitFlashSignFragment.setMultiSignListener(signListener);
                waitFlashSignFragment.setFilterType(mode);
                waitFlashSignFragment.setAdapterListener(this);
                Utils.lastSubTabText = Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_1);
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_1),
                        "", "", ""
                        , Utils.nowFormatted());
                return waitFlashSignFragment;
            case 2:
                if (signedFragment == null) {
                    signedFragment = FragmentDocumentSigned.newInstance();
                }
                signedFragment.setFilterType(mode);
                signedFragment.setListener(this);
                Utils.lastSubTabText = Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_2);
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_2),
                        "", "", ""
                        , Utils.nowFormatted());
                return signedFragment;
            case 3:
                if (flashSignedFragment == null) {
                    flashSignedFragment = FragmentDocumentFlashSigned.newInstance();
                }
                flashSignedFragment.setSignType(mode);
                flashSignedFragment.setListener(this);
                Utils.lastSubTabText = Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_3);
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_3),
                        "", "", ""
                        , Utils.nowFormatted());
                return flashSignedFragment;
            case 4:
                if (refusedSignFragment == null) {
                    refusedSignFragment = FragmentDocumentRefusedSign.newInstance();
                }
                refusedSignFragment.setTabType(mode);
                refusedSignFragment.setAdapterListener(this);
                Utils.lastSubTabText = Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_4);
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_4),
                        "", "", ""
                        , Utils.nowFormatted());
                return refusedSignFragment;
            case 5:
                if (refusedFlashSignFragment == null) {
                    refusedFlashSignFragment = FragmentDocumentRefusedFlashSign.newInstance();
                }
                refusedFlashSignFragment.setSearchType(mode);
                refusedFlashSignFragment.setListener(this);
                Utils.lastSubTabText = Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_5);
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_5),
                        "", "", ""
                        , Utils.nowFormatted());
                return refusedFlashSignFragment;
            case 6:
                if (afterRejectFragment == null) {
                    afterRejectFragment = FragmentDocumentAfterReject.newInstance();
                }
                afterRejectFragment.setListener(this);
                afterRejectFragment.setType(mode);
                Utils.lastSubTabText = Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_6);
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_6),
                        "", "", ""
                        , Utils.nowFormatted());
                return afterRejectFragment;
            case 7:
                // The all-documents fragment is shared with the manager layout through the same
                // field, so switching layouts is not possible without resetFragments.
                if (allDocumentSignFragment == null) {
                    allDocumentSignFragment = FragmentAllDocumentSign.newInstance();
                }
                allDocumentSignFragment.setListener(this);
                allDocumentSignFragment.setFilterId(mode);
                // The label is still tab_ky_8, the string the manager layout uses for this
                // fragment at position 8, so the logged label follows the fragment and not the
                // position.
                Utils.lastSubTabText = Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_8);
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.tab_ky_8),
                        "", "", ""
                        , Utils.nowFormatted());
                return allDocumentSignFragment;
            default:
                // Any position past 7 yields null.
                return null;
        }
    }

    /**
     * Required by IconPagerAdapter and returns 0 for every index, so no tab gets an icon resource.
     */
    @Override
    public int getIconResId(int index) {
        return 0;
    }

    /**
     * Updates the title and the stored count of the manager tab that matches
     * the given document type code.
     *
     * @param type document type code reported by a fragment
     */
    void updateSignCount(int quantity, int type) {
        // tabPosition starts at 0 because the type-0 branch never sets it.
        int tabPosition = 0;
        String keyCount = "";
        // Type codes map to manager tabs: 0 to 0, 5 to 1, 4 to 2, 45 to 3, 2 to 4, 25 to 5, 7 to
        // 6, 10 to 7 and -3 to 8. Any other code leaves keyCount and tabPosition at their initial
        // values, yet the put and the strip push after the switch still run with them.
        switch (type) {
            case 0:
                // If the title already holds a count, everything from the first "(" is dropped and
                // a new suffix appended: "Signed (3)" with quantity 5 becomes "Signed (5)". A bare
                // "Signed" becomes "Signed (5)".
                if (tabTitles[0].contains("(")) {
                    tabTitles[0] = tabTitles[0].split("\\(")[0].trim() + " (" + quantity + ")";
                } else {
                    tabTitles[0] = tabTitles[0] + " (" + quantity + ")";
                }
                keyCount = FieldDocumentSign.COUNT_WAIT_SIGN;
                // The log detail pairs the count key with the number, as key + ": 5". This branch
                // joins the labels with " - ", while the branches below use a single space.
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.enable_count_tab_below),
                        FieldDocumentSign.COUNT_WAIT_SIGN + ": " + quantity, "", ""
                        , Utils.nowFormatted());
                break;
            case 5:
                if (tabTitles[1].contains("(")) {
                    tabTitles[1] = tabTitles[1].split("\\(")[0].trim() + " (" + quantity + ")";
                } else {
                    tabTitles[1] = tabTitles[1] + " (" + quantity + ")";
                }
                keyCount = FieldDocumentSign.COUNT_WAIT_FLASH_SIGN;
                // Type 5 feeds tab 1; the type codes do not follow the tab order, so the mapping
                // has to be kept in step with what the fragments report.
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " " + context.getResources().getString(R.string.enable_count_tab_below),
                        FieldDocumentSign.COUNT_WAIT_FLASH_SIGN + ": " + quantity, "", ""
                        , Utils.nowFormatted());
                tabPosition = 1;
                break;
            case 4:
                if (tabTitles[2].contains("(")) {
                    tabTitles[2] = tabTitles[2].split("\\(")[0].trim() + " (" + quantity + ")";
                } else {
                    tabTitles[2] = tabTitles[2] + " (" + quantity + ")";
                }
                keyCount = FieldDocumentSign.COUNT_SIGNED;
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " " + context.getResources().getString(R.string.enable_count_tab_below),
                        FieldDocumentSign.COUNT_SIGNED + ": " + quantity, "", ""
                        , Utils.nowFormatted());
                tabPosition = 2;
                break;
            // Type 45 feeds the flash-signed tab at position 3.
            case 45:
                if (tabTitles[3].contains("(")) {
                    tabTitles[3] = tabTitles[3].split("\\(")[0].trim() + " (" + quantity + ")";
                } else {
                    tabTitles[3] = tabTitles[3] + " (" + quantity + ")";
                }
                keyCount = FieldDocumentSign.COUNT_FLASH_SIGNED;
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " " + context.getResources().getString(R.string.enable_count_tab_below),
                        FieldDocumentSign.COUNT_FLASH_SIGNED + ": " + quantity, "", ""
                        , Utils.nowFormatted());
                tabPosition = 3;
                break;
            case 2:
                if (tabTitles[4].contains("(")) {
                    tabTitles[4] = tabTitles[4].split("\\(")[0].trim() + " (" + quantity + ")";
                } else {
                    tabTitles[4] = tabTitles[4] + " (" + quantity + ")";
                }
                keyCount = FieldDocumentSign.COUNT_REFUSED_SIGN;
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " " + context.getResources().getString(R.string.enable_count_tab_below),
                        FieldDocumentSign.COUNT_REFUSED_SIGN + ": " + quantity, "", ""
                        , Utils.nowFormatted());
                tabPosition = 4;
                break;
            case 25:
                if (tabTitles[5].contains("(")) {
                    tabTitles[5] = tabTitles[5].split("\\(")[0].trim() + " (" + quantity + ")";
                } else {
                    tabTitles[5] = tabTitles[5] + " (" + quantity + ")";
                }
                keyCount = FieldDocumentSign.COUNT_REFUSED_FLASH_SIGN;
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " " + context.getResources().getString(R.string.enable_count_tab_below),
                        FieldDocumentSign.COUNT_REFUSED_FLASH_SIGN + ": " + quantity, "", ""
                        , Utils.nowFormatted());
                tabPosition = 5;
                break;
            case 7:
                // Under the english_text preference the first parenthesised part of the title is
                // kept and only the count after it is replaced. For example "After reject (mine)
                // (3)" splits into "After reject ", "mine) " and "3)", and becomes "After
                // reject(mine) (5)". Otherwise only the text before the first "(" survives.
                if (tabTitles[6].contains("(")) {
                    try {
                        if (Utils.getBooleanPref(context, context.getResources().getString(R.string.english_text), false)) {
                            tabTitles[6] = tabTitles[6].split("\\(")[0].trim()
                                    + "(" + tabTitles[6].split("\\(")[1].trim()
                                    + " (" + quantity + ")";
                        } else {
                            tabTitles[6] = tabTitles[6].split("\\(")[0].trim() + " (" + quantity + ")";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        tabTitles[6] = tabTitles[6] + " (" + quantity + ")";
                    }
                } else {
                    tabTitles[6] = tabTitles[6] + " (" + quantity + ")";
                }
                keyCount = FieldDocumentSign.COUNT_AFTER_REJECT;
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " " + context.getResources().getString(R.string.enable_count_tab_below),
                        FieldDocumentSign.COUNT_AFTER_REJECT + ": " + quantity, "", ""
                        , Utils.nowFormatted());
                tabPosition = 6;
                break;
            // Type 10 exists only in the manager table; updateCount has no branch for it.
            case 10:
                if (tabTitles[7].contains("(")) {
                    tabTitles[7] = tabTitles[7].split("\\(")[0].trim() + " (" + quantity + ")";
                } else {
                    tabTitles[7] = tabTitles[7] + " (" + quantity + ")";
                }
                keyCount = FieldDocumentSign.COUNT_ENACT;
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " " + context.getResources().getString(R.string.enable_count_tab_below),
                        FieldDocumentSign.COUNT_ENACT + ": " + quantity, "", ""
                        , Utils.nowFormatted());
                tabPosition = 7;
                break;
            // Type -3 feeds the all-documents tab, which sits at 8 here and at 7 in updateCount.
            case -3:
                if (tabTitles[8].contains("(")) {
                    tabTitles[8] = tabTitles[8].split("\\(")[0].trim() + " (" + quantity + ")";
                } else {
                    tabTitles[8] = tabTitles[8] + " (" + quantity + ")";
                }
                keyCount = FieldDocumentSign.COUNT_ALL_DOCUMENT;
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " " + context.getResources().getString(R.string.enable_count_tab_below),
                        FieldDocumentSign.COUNT_ALL_DOCUMENT + ": " + quantity, "", ""
                        , Utils.nowFormatted());
                tabPosition = 8;
                break;
            default:
                break;
        }
        // The count is recorded whether or not the strip is updated, so a later updateCountManager
        // or updateCountUser call reads the newest value.
        countMap.put(keyCount, quantity);
        if (updateTabs) {
            // Pushes only the one changed title. With updateTabs true, tabStrip must already be
            // set.
            tabStrip.setTabTitle(tabPosition, tabTitles[tabPosition]);
        }
    }

    /**
     * Required by AdapterListener; this adapter takes no action on it.
     */
    @Override
    public void onResult(int top, String path) {

    }

    /**
     * Only positions 0 and 1 react, forwarding the flag to setSelectionMode on the waiting
     * fragment or to setSelectable on the waiting-flash fragment. A position whose fragment has
     * not been built, and any other position, is ignored.
     */
    public void setFragmentFlag(int position, boolean updateCount) {
        switch (position) {
            case 0:
                if (waitSignFragment != null) {
                    waitSignFragment.setSelectionMode(updateCount);
                }
                break;
            case 1:
                if (waitFlashSignFragment != null) {
                    waitFlashSignFragment.setSelectable(updateCount);
                }
                break;
            default:
                break;
        }
    }

    public void setTabStrip(PagerSlidingTabStrip tabStrip) {
        this.tabStrip = tabStrip;
    }

    /**
     * Stores the given map itself as countMap, so later puts from onPositionChanged write into the
     * caller's map. It then replays every tab index through the layout's count method, which
     * updates fragment counts, titles and the strip. The loop bound is tabTitles.length, so each
     * index must have its fragment built wherever the map holds a count.
     */
    public void setCountMap(HashMap countMap) {
        this.countMap = countMap;
        for (int index = 0; index < tabTitles.length; index++) {
            if (isManager) {
                updateCountManager(index);
            } else {
                updateCountUser(index);
            }
        }
    }

    /**
     * Turning this off affects the strip pushes in every count method; titles and countMap keep
     * changing either way.
     */
    public void setUpdateTabs(boolean updateTabs) {
        this.updateTabs = updateTabs;
    }

    /**
     * Replaces the array that getCount and getPageTitle read, so a different length changes the
     * number of pages. The pager only picks that up after notifyDataSetChanged.
     */
    public void setTabTitles(String[] tabTitles) {
        this.tabTitles = tabTitles;
    }

    /**
     * Returns the live array, not a copy, so the caller's edits change the titles directly.
     */
    public String[] getTabTitles() {
        return tabTitles;
    }

    /**
     * Only the manager layout creates the enact fragment, so in the user layout this call does
     * nothing.
     */
    public void refreshEnact() {
        if (enactFragment != null) {
            enactFragment.reloadList();
        }
    }

    /**
     * Reads one manager tab's count from countMap, passes it to that tab's fragment, rewrites the
     * title suffix and pushes the title to the strip. The lookup is concatenated onto an empty
     * string, so a missing entry turns key into "null". In that case the fragment call and the
     * title change are skipped, but the log and the strip push still run.
     */
    public void updateCountManager(int index) {
        String key = "";
        switch (index) {
            case 0:
                // key is built by string concatenation, so a stored 12 becomes "12" and a missing
                // entry becomes "null"; key.length() is therefore never 0 after this line.
                key += countMap.get(FieldDocumentSign.COUNT_WAIT_SIGN);
                // The (int) cast unboxes the stored Integer. The fragment at this index must
                // already exist whenever a count is present.
                if (countMap.get(FieldDocumentSign.COUNT_WAIT_SIGN) != null && key.length() > 0) {
                    waitSignFragment.setPendingCount((int) countMap.get(FieldDocumentSign.COUNT_WAIT_SIGN));
                }
                // key is never null here. The "null" check is what catches a missing map entry
                // that was turned into text.
                if (key != null && !key.equals("null") && !key.equals("")) {
                    if (tabTitles[index].contains("(")) {
                        tabTitles[index] = tabTitles[index].split("\\(")[0].trim() + " (" + key + ")";
                    } else {
                        tabTitles[index] = tabTitles[index] + " (" + key + ")";
                    }
                }
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.enable_count_tab_below),
                        FieldDocumentSign.COUNT_WAIT_SIGN + ": " + key, "", ""
                        , Utils.nowFormatted());
                break;
            case 1:
                key += countMap.get(FieldDocumentSign.COUNT_WAIT_FLASH_SIGN);
                // The waiting-flash fragment takes its count through setCount; each fragment has
                // its own setter name for the same value.
                if (countMap.get(FieldDocumentSign.COUNT_WAIT_FLASH_SIGN) != null && key.length() > 0) {
                    waitFlashSignFragment.setCount((int) countMap.get(FieldDocumentSign.COUNT_WAIT_FLASH_SIGN));
                }
                if (key != null && !key.equals("null") && !key.equals("")) {
                    if (tabTitles[index].contains("(")) {
                        tabTitles[index] = tabTitles[index].split("\\(")[0].trim() + " (" + key + ")";
                    } else {
                        tabTitles[index] = tabTitles[index] + " (" + key + ")";
                    }
                }
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.enable_count_tab_below),
                        FieldDocumentSign.COUNT_WAIT_FLASH_SIGN + ": " + key, "", ""
                        , Utils.nowFormatted());
                break;
            case 2:
                key += countMap.get(FieldDocumentSign.COUNT_SIGNED);
                if (countMap.get(FieldDocumentSign.COUNT_SIGNED) != null && key.length() > 0) {
                    signedFragment.setSignCount((int) countMap.get(FieldDocumentSign.COUNT_SIGNED));
                }
                if (key != null && !key.equals("null") && !key.equals("")) {
                    if (tabTitles[index].contains("(")) {
                        tabTitles[index] = tabTitles[index].split("\\(")[0].trim() + " (" + key + ")";
                    } else {
                        tabTitles[index] = tabTitles[index] + " (" + key + ")";
                    }
                }
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.enable_count_tab_below),
                        FieldDocumentSign.COUNT_SIGNED + ": " + key, "", ""
                        , Utils.nowFormatted());
                break;
            case 3:
                key += countMap.get(FieldDocumentSign.COUNT_FLASH_SIGNED);
                if (countMap.get(FieldDocumentSign.COUNT_FLASH_SIGNED) != null && key.length() > 0) {
                    flashSignedFragment.setTotalCount((int) countMap.get(FieldDocumentSign.COUNT_FLASH_SIGNED));
                }
                if (key != null && !key.equals("null") && !key.equals("")) {
                    if (tabTitles[index].contains("(")) {
                        tabTitles[index] = tabTitles[index].split("\\(")[0].trim() + " (" + key + ")";
                    } else {
                        tabTitles[index] = tabTitles[index] + " (" + key + ")";
                    }
                }
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.enable_count_tab_below),
                        FieldDocumentSign.COUNT_FLASH_SIGNED + ": " + key, "", ""
                        , Utils.nowFormatted());
                break;
            case 4:
                key += countMap.get(FieldDocumentSign.COUNT_REFUSED_SIGN);
                if (countMap.get(FieldDocumentSign.COUNT_REFUSED_SIGN) != null && key.length() > 0) {
                    refusedSignFragment.setPendingCount((int) countMap.get(FieldDocumentSign.COUNT_REFUSED_SIGN));
                }
                // The rewrite keeps the text before the first "(" and appends the stored count, as
                // in updateSignCount.
                if (key != null && !key.equals("null") && !key.equals("")) {
                    if (tabTitles[index].contains("(")) {
                        tabTitles[index] = tabTitles[index].split("\\(")[0].trim() + " (" + key + ")";
                    } else {
                        tabTitles[index] = tabTitles[index] + " (" + key + ")";
                    }
                }
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.enable_count_tab_below),
                        FieldDocumentSign.COUNT_REFUSED_SIGN + ": " + key, "", ""
                        , Utils.nowFormatted());
                break;
            case 5:
                key += countMap.get(FieldDocumentSign.COUNT_REFUSED_FLASH_SIGN);
                if (countMap.get(FieldDocumentSign.COUNT_REFUSED_FLASH_SIGN) != null && key.length() > 0) {
                    refusedFlashSignFragment.setTotalCount((int) countMap.get(FieldDocumentSign.COUNT_REFUSED_FLASH_SIGN));
                }
                if (key != null && !key.equals("null") && !key.equals("")) {
                    if (tabTitles[index].contains("(")) {
                        tabTitles[index] = tabTitles[index].split("\\(")[0].trim() + " (" + key + ")";
                    } else {
                        tabTitles[index] = tabTitles[index] + " (" + key + ")";
                    }
                }
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.enable_count_tab_below),
                        FieldDocumentSign.COUNT_REFUSED_FLASH_SIGN + ": " + key, "", ""
                        , Utils.nowFormatted());
                break;
            case 6:
                // The after-reject tab takes its count through setDocumentCount.
                key += countMap.get(FieldDocumentSign.COUNT_AFTER_REJECT);
                if (countMap.get(FieldDocumentSign.COUNT_AFTER_REJECT) != null && key.length() > 0) {
                    afterRejectFragment.setDocumentCount((int) countMap.get(FieldDocumentSign.COUNT_AFTER_REJECT));
                }
                if (key != null && !key.equals("null") && !key.equals("")) {
                    // Same english_text handling as updateSignCount, keeping the first
                    // parenthesised part under that preference; these branches write tabTitles[6]
                    // directly, which equals index here.
                    if (tabTitles[index].contains("(")) {
                        try {
                            if (Utils.getBooleanPref(context, context.getResources().getString(R.string.english_text), false)) {
                                tabTitles[6] = tabTitles[6].split("\\(")[0].trim()
                                        + "(" + tabTitles[6].split("\\(")[1].trim()
                                        + " (" + key + ")";
                            } else {
                                tabTitles[6] = tabTitles[6].split("\\(")[0].trim() + " (" + key + ")";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            tabTitles[index] = tabTitles[index] + " (" + key + ")";
                        }
                    } else {
                        tabTitles[index] = tabTitles[index] + " (" + key + ")";
                    }
                }
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.enable_count_tab_below),
                        FieldDocumentSign.COUNT_AFTER_REJECT + ": " + key, "", ""
                        , Utils.nowFormatted());
                break;
            // The enact tab keeps no count here, so key stays empty and the early return below
            // skips the strip.
            case 7:
                break;
            case 8:
                // The all-documents count sits at index 8 in this layout.
                key += countMap.get(FieldDocumentSign.COUNT_ALL_DOCUMENT);
                if (countMap.get(FieldDocumentSign.COUNT_ALL_DOCUMENT) != null && key.length() > 0) {
                    allDocumentSignFragment.setCount((int) countMap.get(FieldDocumentSign.COUNT_ALL_DOCUMENT));
                }
                if (key != null && !key.equals("null") && !key.equals("")) {
                    if (tabTitles[index].contains("(")) {
                        tabTitles[index] = tabTitles[index].split("\\(")[0].trim() + " (" + key + ")";
                    } else {
                        tabTitles[index] = tabTitles[index] + " (" + key + ")";
                    }
                }
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.enable_count_tab_below),
                        FieldDocumentSign.COUNT_ALL_DOCUMENT + ": " + key, "", ""
                        , Utils.nowFormatted());
                break;
            default:
                break;
        }

        // Only index 7 and indices outside the switch reach here with an empty key. A missing
        // entry yields "null" and still reaches the strip push, which re-sends the unchanged
        // title.
        if (key.length() == 0) return;
        // With updateTabs true a tabStrip must have been set by now.
        if (updateTabs) {
            tabStrip.setTabTitle(index, tabTitles[index]);
        }
    }

    /**
     * Entry point for count reports from the fragments. The layout flag picks the type-code table,
     * since the two layouts place all-documents at different positions.
     */
    @Override
    public void onPositionChanged(int quantity, int type) {
        if (isManager) {
            updateSignCount(quantity, type);
        } else {
            updateCount(quantity, type);
        }
    }

    /**
     * Only positions 0 and 1 react, toggling the waiting fragment's setSignVisible or the
     * waiting-flash fragment's setSignButtonsVisible. Unbuilt fragments and other positions are
     * skipped.
     */
    public void setFragmentVisible(int position, boolean visible) {
        switch (position) {
            case 0:
                if (waitSignFragment != null) waitSignFragment.setSignVisible(visible);
                break;
            case 1:
                if (waitFlashSignFragment != null) waitFlashSignFragment.setSignButtonsVisible(visible);
                break;

            default:
                break;
        }
    }

    /**
     * Reads pendingTotal straight from the waiting fragment, which must have been built. countMap
     * plays no part in this value.
     */
    public int getCurrentIndicator() {
        return waitSignFragment.pendingTotal;
    }

    /**
     * Reloads a related list after a result code comes back from a tab. From tab 0, code -1 resets
     * the refused list and code 1 reloads the signed list. From tab 5, code -1 restarts the
     * refused-flash search and code 1 reloads the flash-signed list. Other positions do nothing.
     */
    @Override
    public void onCountChanged(int tabPosition, int resultCode) {
        switch (tabPosition) {
            case 0:
                if (resultCode == -1 && refusedSignFragment != null) {
                    refusedSignFragment.resetAndLoad();
                    return;
                }
                if (resultCode == 1 && signedFragment != null) {
                    signedFragment.reload();
                    return;
                }
                // falls through to the flash-sign tabs when the matching fragment is missing
            case 5:
                // Each call here is skipped when its fragment has not been built.
                if (resultCode == -1) {
                    if (refusedFlashSignFragment != null) refusedFlashSignFragment.resetSearch();
                }
                if (resultCode == 1) {
                    if (flashSignedFragment != null) flashSignedFragment.resetAndLoad();
                }
            // Reaching default after case 5 only breaks, so no further work happens.
            default:
                break;
        }
    }

    /**
     * Positions follow the manager layout. Only 0 and 8 check for a missing fragment; the others
     * call straight into their field, so those tabs must have been built. Position 5 restarts the
     * refused-flash search instead of refreshing a list, and position 7 calls refreshData on the
     * enact fragment.
     */
    public void refreshManagerFragment(int position) {
        switch (position) {
            case 0:
                if (waitSignFragment != null) waitSignFragment.refreshList();
                break;
            case 1:
                waitFlashSignFragment.refreshList();
                break;
            case 2:
                signedFragment.refresh();
                break;
            case 3:
                flashSignedFragment.refreshList();
                break;
            case 4:
                refusedSignFragment.refreshList();
                break;
            case 5:
                refusedFlashSignFragment.resetSearch();
                break;
            case 6:
                afterRejectFragment.refreshList();
                break;
            case 7:
                enactFragment.refreshData();
                break;
            case 8:
                if (allDocumentSignFragment != null) allDocumentSignFragment.refreshSearch();
                break;
            default:
                break;
        }
    }

    /**
     * Same flow as updateCountManager for the user layout. Index 7 reads COUNT_ALL_DOCUMENT and no
     * index maps to enact, so the early return only applies to indices outside 0 to 7.
     */
    public void updateCountUser(int index) {
        String key = "";
        switch (index) {
            case 0:
                key += countMap.get(FieldDocumentSign.COUNT_WAIT_SIGN);
                // The (int) cast unboxes the stored Integer, and the waiting fragment must exist
                // whenever a count is present.
                if (countMap.get(FieldDocumentSign.COUNT_WAIT_SIGN) != null && key.length() > 0) {
                    waitSignFragment.setPendingCount((int) countMap.get(FieldDocumentSign.COUNT_WAIT_SIGN));
                }
                if (key != null && !key.equals("null") && !key.equals("")) {
                    if (tabTitles[index].contains("(")) {
                        tabTitles[index] = tabTitles[index].split("\\(")[0].trim() + " (" + key + ")";
                    } else {
                        tabTitles[index] = tabTitles[index] + " (" + key + ")";
                    }
                }
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.enable_count_tab_below),
                        FieldDocumentSign.COUNT_WAIT_SIGN + ": " + key, "", ""
                        , Utils.nowFormatted());
                break;
            case 1:
                key += countMap.get(FieldDocumentSign.COUNT_WAIT_FLASH_SIGN);
                if (countMap.get(FieldDocumentSign.COUNT_WAIT_FLASH_SIGN) != null && key.length() > 0) {
                    waitFlashSignFragment.setCount((int) countMap.get(FieldDocumentSign.COUNT_WAIT_FLASH_SIGN));
                }
                if (key != null && !key.equals("null") && !key.equals("")) {
                    if (tabTitles[index].contains("(")) {
                        tabTitles[index] = tabTitles[index].split("\\(")[0].trim() + " (" + key + ")";
                    } else {
                        tabTitles[index] = tabTitles[index] + " (" + key + ")";
                    }
                }
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.enable_count_tab_below),
                        FieldDocumentSign.COUNT_WAIT_FLASH_SIGN + ": " + key, "", ""
                        , Utils.nowFormatted());
                break;
            case 2:
                key += countMap.get(FieldDocumentSign.COUNT_SIGNED);
                if (countMap.get(FieldDocumentSign.COUNT_SIGNED) != null && key.length() > 0) {
                    signedFragment.setSignCount((int) countMap.get(FieldDocumentSign.COUNT_SIGNED));
                }
                if (key != null && !key.equals("null") && !key.equals("")) {
                    if (tabTitles[index].contains("(")) {
                        tabTitles[index] = tabTitles[index].split("\\(")[0].trim() + " (" + key + ")";
                    } else {
                        tabTitles[index] = tabTitles[index] + " (" + key + ")";
                    }
                }
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.enable_count_tab_below),
                        FieldDocumentSign.COUNT_SIGNED + ": " + key, "", ""
                        , Utils.nowFormatted());
                break;
            case 3:
                key += countMap.get(FieldDocumentSign.COUNT_FLASH_SIGNED);
                if (countMap.get(FieldDocumentSign.COUNT_FLASH_SIGNED) != null && key.length() > 0) {
                    flashSignedFragment.setTotalCount((int) countMap.get(FieldDocumentSign.COUNT_FLASH_SIGNED));
                }
                if (key != null && !key.equals("null") && !key.equals("")) {
                    if (tabTitles[index].contains("(")) {
                        tabTitles[index] = tabTitles[index].split("\\(")[0].trim() + " (" + key + ")";
                    } else {
                        tabTitles[index] = tabTitles[index] + " (" + key + ")";
                    }
                }
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.enable_count_tab_below),
                        FieldDocumentSign.COUNT_FLASH_SIGNED + ": " + key, "", ""
                        , Utils.nowFormatted());
                break;
            case 4:
                key += countMap.get(FieldDocumentSign.COUNT_REFUSED_SIGN);
                if (countMap.get(FieldDocumentSign.COUNT_REFUSED_SIGN) != null && key.length() > 0) {
                    refusedSignFragment.setPendingCount((int) countMap.get(FieldDocumentSign.COUNT_REFUSED_SIGN));
                }
                if (key != null && !key.equals("null") && !key.equals("")) {
                    if (tabTitles[index].contains("(")) {
                        tabTitles[index] = tabTitles[index].split("\\(")[0].trim() + " (" + key + ")";
                    } else {
                        tabTitles[index] = tabTitles[index] + " (" + key + ")";
                    }
                }
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.enable_count_tab_below),
                        FieldDocumentSign.COUNT_REFUSED_SIGN + ": " + key, "", ""
                        , Utils.nowFormatted());
                break;
            case 5:
                key += countMap.get(FieldDocumentSign.COUNT_REFUSED_FLASH_SIGN);
                if (countMap.get(FieldDocumentSign.COUNT_REFUSED_FLASH_SIGN) != null && key.length() > 0) {
                    refusedFlashSignFragment.setTotalCount((int) countMap.get(FieldDocumentSign.COUNT_REFUSED_FLASH_SIGN));
                }
                if (key != null && !key.equals("null") && !key.equals("")) {
                    if (tabTitles[index].contains("(")) {
                        tabTitles[index] = tabTitles[index].split("\\(")[0].trim() + " (" + key + ")";
                    } else {
                        tabTitles[index] = tabTitles[index] + " (" + key + ")";
                    }
                }
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.enable_count_tab_below),
                        FieldDocumentSign.COUNT_REFUSED_FLASH_SIGN + ": " + key, "", ""
                        , Utils.nowFormatted());
                break;
            case 6:
                key += countMap.get(FieldDocumentSign.COUNT_AFTER_REJECT);
                // The after-reject tab is at index 6 in both layouts, so this branch matches the
                // manager one.
                if (countMap.get(FieldDocumentSign.COUNT_AFTER_REJECT) != null && key.length() > 0) {
                    afterRejectFragment.setDocumentCount((int) countMap.get(FieldDocumentSign.COUNT_AFTER_REJECT));
                }
                if (key != null && !key.equals("null") && !key.equals("")) {
                    if (tabTitles[index].contains("(")) {
                        try {
                            if (Utils.getBooleanPref(context, context.getResources().getString(R.string.english_text), false)) {
                                tabTitles[6] = tabTitles[6].split("\\(")[0].trim()
                                        + "(" + tabTitles[6].split("\\(")[1].trim()
                                        + " (" + key + ")";
                            } else {
                                tabTitles[6] = tabTitles[6].split("\\(")[0].trim() + " (" + key + ")";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            tabTitles[index] = tabTitles[index] + " (" + key + ")";
                        }
                    } else {
                        tabTitles[index] = tabTitles[index] + " (" + key + ")";
                    }
                }
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.enable_count_tab_below),
                        FieldDocumentSign.COUNT_AFTER_REJECT + ": " + key, "", ""
                        , Utils.nowFormatted());
                break;
            case 7:
                // The all-documents count sits at index 7 in this layout, one below the manager
                // layout.
                key += countMap.get(FieldDocumentSign.COUNT_ALL_DOCUMENT);
                if (countMap.get(FieldDocumentSign.COUNT_ALL_DOCUMENT) != null && key.length() > 0) {
                    allDocumentSignFragment.setCount((int) countMap.get(FieldDocumentSign.COUNT_ALL_DOCUMENT));
                }
                if (key != null && !key.equals("null") && !key.equals("")) {
                    if (tabTitles[index].contains("(")) {
                        tabTitles[index] = tabTitles[index].split("\\(")[0].trim() + " (" + key + ")";
                    } else {
                        tabTitles[index] = tabTitles[index] + " (" + key + ")";
                    }
                }
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.enable_count_tab_below),
                        FieldDocumentSign.COUNT_ALL_DOCUMENT + ": " + key, "", ""
                        , Utils.nowFormatted());
                break;
            default:
                break;
        }

        // Only indices outside 0 to 7 reach here with an empty key; a missing entry still pushes
        // the unchanged title.
        if (key.length() == 0) return;
        if (updateTabs) {
            tabStrip.setTabTitle(index, tabTitles[index]);
        }
    }

    /**
     * Updates the title and the stored count of the user tab that matches
     * the given document type code.
     */
    void updateCount(int quantity, int type) {
        // Unlike updateSignCount this writes no action log. Type codes map 0 to 0, 5 to 1, 4 to 2,
        // 45 to 3, 2 to 4, 25 to 5, 7 to 6 and -3 to 7. Code 10 has no user tab and, like any
        // unlisted code, leaves key and position at their initial values.
        String key = "";
        int position = 0;
        switch (type) {
            case 0:
                // "Wait (2)" with quantity 0 becomes "Wait (0)"; a zero count still gets a suffix.
                if (tabTitles[0].contains("(")) {
                    tabTitles[0] = tabTitles[0].split("\\(")[0].trim() + " (" + quantity + ")";
                } else {
                    tabTitles[0] = tabTitles[0] + " (" + quantity + ")";
                }
                key = FieldDocumentSign.COUNT_WAIT_SIGN;
                break;
            case 5:
                if (tabTitles[1].contains("(")) {
                    tabTitles[1] = tabTitles[1].split("\\(")[0].trim() + " (" + quantity + ")";
                } else {
                    tabTitles[1] = tabTitles[1] + " (" + quantity + ")";
                }
                key = FieldDocumentSign.COUNT_WAIT_FLASH_SIGN;
                position = 1;
                break;
            case 4:
                if (tabTitles[2].contains("(")) {
                    tabTitles[2] = tabTitles[2].split("\\(")[0].trim() + " (" + quantity + ")";
                } else {
                    tabTitles[2] = tabTitles[2] + " (" + quantity + ")";
                }
                key = FieldDocumentSign.COUNT_SIGNED;
                position = 2;
                break;
            case 45:
                if (tabTitles[3].contains("(")) {
                    tabTitles[3] = tabTitles[3].split("\\(")[0].trim() + " (" + quantity + ")";
                } else {
                    tabTitles[3] = tabTitles[3] + " (" + quantity + ")";
                }
                key = FieldDocumentSign.COUNT_FLASH_SIGNED;
                position = 3;
                break;
            case 2:
                if (tabTitles[4].contains("(")) {
                    tabTitles[4] = tabTitles[4].split("\\(")[0].trim() + " (" + quantity + ")";
                } else {
                    tabTitles[4] = tabTitles[4] + " (" + quantity + ")";
                }
                key = FieldDocumentSign.COUNT_REFUSED_SIGN;
                position = 4;
                break;
            case 25:
                if (tabTitles[5].contains("(")) {
                    tabTitles[5] = tabTitles[5].split("\\(")[0].trim() + " (" + quantity + ")";
                } else {
                    tabTitles[5] = tabTitles[5] + " (" + quantity + ")";
                }
                key = FieldDocumentSign.COUNT_REFUSED_FLASH_SIGN;
                position = 5;
                break;
            case 7:
                // Same english_text handling as the manager method: under that preference the
                // first parenthesised part is kept, otherwise only the text before the first "("
                // survives.
                if (tabTitles[6].contains("(")) {
                    try {
                        if (Utils.getBooleanPref(context, context.getResources().getString(R.string.english_text), false)) {
                            tabTitles[6] = tabTitles[6].split("\\(")[0].trim()
                                    + "(" + tabTitles[6].split("\\(")[1].trim()
                                    + " (" + quantity + ")";
                        } else {
                            tabTitles[6] = tabTitles[6].split("\\(")[0].trim() + " (" + quantity + ")";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        tabTitles[6] = tabTitles[6] + " (" + quantity + ")";
                    }
                } else {
                    tabTitles[6] = tabTitles[6] + " (" + quantity + ")";
                }
                key = FieldDocumentSign.COUNT_AFTER_REJECT;
                position = 6;
                break;
            case -3:
                if (tabTitles[7].contains("(")) {
                    tabTitles[7] = tabTitles[7].split("\\(")[0].trim() + " (" + quantity + ")";
                } else {
                    tabTitles[7] = tabTitles[7] + " (" + quantity + ")";
                }
                key = FieldDocumentSign.COUNT_ALL_DOCUMENT;
                position = 7;
                break;
            default:
                break;
        }
        // The put and the strip push run for every code, including unlisted ones.
        countMap.put(key, quantity);
        if (updateTabs) {
            tabStrip.setTabTitle(position, tabTitles[position]);
        }
    }

    /**
     * Delegates unchanged. The cached fields keep their fragments after a page is destroyed, so
     * getItem hands back the same instance when that page is built again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * User layout. Position 7 restarts the all-documents search, and only position 0 is
     * null-checked, so the other tabs must have been built.
     */
    public void refreshUserFragment(int position) {
        switch (position) {
            case 0:
                if (waitSignFragment != null) waitSignFragment.refreshList();
                break;
            case 1:
                waitFlashSignFragment.refreshList();
                break;
            case 2:
                signedFragment.refresh();
                break;
            case 3:
                flashSignedFragment.refreshList();
                break;
            case 4:
                refusedSignFragment.refreshList();
                break;
            case 5:
                refusedFlashSignFragment.resetSearch();
                break;
            case 6:
                afterRejectFragment.refreshList();
                break;
            case 7:
                allDocumentSignFragment.refreshSearch();
                break;
            default:
                break;
        }
    }

    /**
     * Forwards a number to the fragment at a manager-layout position, with all-documents at 8 and
     * nothing at 7. There are no null checks, so the target tab must have been built.
     */
    public void dispatchItemCount(int position, int count) {
        switch (position) {
            case 0: waitSignFragment.removeSignedAt(count); break;
            case 1: waitFlashSignFragment.removeSignedItem(count); break;
            case 2: signedFragment.refreshSignList(count); break;
            case 3: flashSignedFragment.reloadSignList(count); break;
            case 4: refusedSignFragment.reloadItems(count); break;
            case 5: refusedFlashSignFragment.refreshList(count); break;
            case 6: afterRejectFragment.resetDocuments(count); break;
            case 8: allDocumentSignFragment.removeSignedItem(count); break;
            default:break;
        }
    }

    /**
     * The position argument is not read. Clearing every cached field and calling
     * notifyDataSetChanged, with getItemPosition returning POSITION_NONE, makes the pager drop its
     * pages and call getItem again. That builds new instances and clears the static dataLoaded
     * flags of the two waiting fragments.
     */
    public void resetFragments(int position) {
        waitSignFragment = null;
        waitFlashSignFragment = null;
        flashSignedFragment = null;
        signedFragment = null;
        refusedFlashSignFragment = null;
        refusedSignFragment = null;
        allDocumentSignFragment = null;
        afterRejectFragment = null;
        enactFragment = null;
        notifyDataSetChanged();
    }

    /**
     * Same calls as dispatchItemCount but in the user layout, with all-documents at 7 and no entry
     * for 8.
     */
    public void dispatchItemResult(int position, int resultCode) {
        switch (position) {
            case 0: waitSignFragment.removeSignedAt(resultCode); break;
            case 1: waitFlashSignFragment.removeSignedItem(resultCode); break;
            case 2: signedFragment.refreshSignList(resultCode); break;
            case 3: flashSignedFragment.reloadSignList(resultCode); break;
            case 4: refusedSignFragment.reloadItems(resultCode); break;
            case 5: refusedFlashSignFragment.refreshList(resultCode); break;
            case 6: afterRejectFragment.resetDocuments(resultCode); break;
            case 7: allDocumentSignFragment.removeSignedItem(resultCode); break;
            default:break;
        }
    }

    /**
     * Case 0 has no break, so position 0 resets both the waiting list and the waiting-flash list
     * with the same code. Position 5 resets only the waiting-flash list. Fragments that have not
     * been built are skipped.
     */
    public void notifyFragmentUpdate(int position, int resultCode) {
        switch (position) {
            case 0:
                if (waitSignFragment != null) waitSignFragment.resetAndReload(resultCode);
            case 5:
                if (waitFlashSignFragment != null) waitFlashSignFragment.resetData(resultCode);
            default:break;
        }
    }

    @Override
    public int getCount() {
        // The page count is the title array's length, so it follows whichever resource the
        // constructor loaded or the array passed to setTabTitles.
        return tabTitles.length;
    }

    /**
     * Called by FragmentStatePagerAdapter when it needs a fragment for a position it holds no
     * instance for; routes to the layout chosen at construction.
     */
    @Override
    public Fragment getItem(int position) {
        if (isManager) {
            return createManagerFragment(position);
        } else {
            return createUserFragment(position);
        }
    }

    /**
     * Returning POSITION_NONE for every object tells the pager that no page keeps its place, so
     * every notifyDataSetChanged destroys and re-creates the pages it has loaded.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns the live, count-suffixed title, so the strip shows the latest counts whenever it
        // reads titles again.
        return tabTitles[position];
    }
}
