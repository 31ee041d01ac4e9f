/*
 * Shows a paged, searchable staff directory that can be filtered by department and lets the user
 * copy chosen people into the device address book. Loads start in loadContacts, the scroll
 * listener or the pull-to-refresh listener. Each builds a ServerRequest tagged requestEmployees
 * with this fragment as listener, and onServiceResponse routes the reply through
 * handleContactResponse to onContactsLoaded. That method parses the JSON, fills contactList (the
 * live list the adapter draws) and caches rows loaded without a keyword in unfilteredContacts.
 * Department choice goes through the PopupContactTTNS dialog, filled by loadDepartmentTree under
 * requestDepartments. The chosen ids are joined into departmentIds for later requests.
 * currentOffset, isRefreshing, loadingMore and the two no-more flags are shared by every load path
 * and keep pages in order. onAttach must run before onCreateView because view setup reads the
 * cached activity.
 */
package com.jalrolix.voffice.contact;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.ContactListObj;
import com.jalrolix.object.ContactObj;
import com.jalrolix.object.DepartmentListTTNSObj;
import com.jalrolix.object.DepartmentTTNSObj;
import com.jalrolix.popup.PopupConfirmCommon2;
import com.jalrolix.popup.PopupContactTTNS;
import com.jalrolix.popup.PopupUtilRequest;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.obj.ModelEvent;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.ServerPath;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.WorkRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for service replies, dialog cancel, view clicks and adapter row
 * clicks and long presses, so every callback works on the same fields.
 */
public class FragmentTabContact extends Fragment implements
        ConnectServiceListener, DialogInterface.OnCancelListener, View.OnClickListener,
        ClickItemListListener, LongPressItemListListener {
    /**
     * Static, so the value set by newInstance is read by initViews of whichever instance next
     * builds its view, not only the one returned.
     */
    public static boolean hideTopBar = false;
    private RelativeLayout actionBarLayout, addContactLayout,
            contactListLayout, topBarLayout;
    /**
     * Handed to PopupContactTTNS when the chooser opens and when a department tree arrives;
     * updateSearchState sets it back to null.
     */
    public DepartmentTTNSObj selectedDepartment;
    private TextView departText, noDataText;
    private ImageView chooseDepartImage, checkDepartImage, backImage,
            multiBackImage, selectAllImage;
    PullToRefreshListView listView;
    ContactAdapter contactAdapter;
    Activity activity;
    /**
     * contactList backs the adapter, which is given its inner list in setupAdapter, so rows are
     * changed in place with clear and add rather than by swapping the object. unfilteredContacts
     * holds the rows fetched with an empty keyword, used to refill the list when the search is
     * cleared.
     */
    ContactListObj contactList, unfilteredContacts;
    EditText searchEdit;
    ProgressBar progressBar, loadingProgress;
    ImageView clearSearchImage;
    PopupConfirmCommon2 confirmPopup;
    /**
     * isRefreshing is true while a pull refresh or a scroll load is in flight. currentOffset is
     * the start index of the next page to ask for.
     */
    boolean isRefreshing = false;
    int currentOffset = 0;
    /**
     * Trimmed search text; an empty value means an unfiltered load, which picks the no-more flag
     * to set and whether rows enter the cache.
     */
    String searchKeyword = "";
    /**
     * Comma-joined ids of the chosen departments, sent with every employee request; when empty,
     * loadContacts fills it before sending.
     */
    private String departmentIds = "";
    /**
     * Ids from the last confirmed choice, given back to the open popup by restoreSelection so it
     * shows them ticked again.
     */
    private List selectedDeparts;
    /**
     * Latest employee request; kept so a newer load or a cleared search can suppress its callback
     * before it lands.
     */
    private ServerRequest contactRequest;
    /**
     * loadingMore marks a next-page request in flight. The two no-more flags turn true when a page
     * comes back shorter than pageSize and stop further scroll loads; loadContacts and pull
     * refresh set them back to false.
     */
    Boolean firstLoad = true, loadingMore = false, noMoreContacts = false,
            noMoreSearchResults = false;
    /**
     * Copied when the fragment is built; offsets advance by this copy while requests send
     * GlobalInfo.pageSize directly.
     */
    private int pageSize = GlobalInfo.pageSize;

    /**
     * Names of the chosen departments, each followed by "; "; a non-empty value is the test for an
     * active filter across the click handlers and initViews.
     */
    private String departmentNames = "";
    /**
     * allSelected drives the select-all icon; selectedCount is the number of ticked rows, and the
     * add-contact button requires it to be above zero.
     */
    private boolean allSelected = false;
    private int selectedCount = 0;

    // Number of contacts written to the device address book
    int savedCount = 0;
    /**
     * Request codes set on each ServerRequest and echoed back to onServiceResponse to tell contact
     * pages from department trees.
     */
    private final int requestEmployees = 1;
    private final int requestDepartments = 2;

    /**
     * Appends the login name and a size segment to the service base, so login "abc" gives base +
     * "Files/DownloadStaffImage/abc/400x600".
     */
    private String buildLargeImageUrl(String loginName) {
        return ServerPath.selectedServiceUrl + "Files/DownloadStaffImage/" + loginName + "/400x600";
    }

    /**
     * Public no-argument constructor, needed for the framework to re-create the fragment;
     * newInstance is the path that also sets hideTopBar.
     */
    public FragmentTabContact() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cached here and used for views, resources, toasts and requests throughout, including
        // callbacks that arrive after the view exists.
        this.activity = activity;
    }

    @Override
    public void onServiceResponse(int requestCode, ServiceResponse response) {
        // Any request code other than the two constants is ignored.
        switch (requestCode) {
            case requestEmployees:
                handleContactResponse(response);
                break;
            case requestDepartments:
                handleDepartmentResponse(response);
                break;
        }
    }

    /**
     * Success hands the parsed array to onContactsLoaded, which does its own list, flag and
     * spinner work.
     */
    private void handleContactResponse(ServiceResponse response) {
        int statusCode = response.getErrorCode();
        String errorMessage = response.getMessage();
        // Failures reset the loading flags and end the spinners so scrolling and pulling can ask
        // again. The server text is shown when present, otherwise a generic 404 message, and only
        // while attached to an activity.
        if (statusCode != 200) {
            listView.onRefreshComplete();
            isRefreshing = false;
            this.loadingMore = false;
            progressBar.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
            if (errorMessage != null && errorMessage.length() > 0) {
                if (getActivity() != null) {
                    FunctionCommon.showErrorMessage(-100, errorMessage, getActivity());
                }
            } else if (getActivity() != null) {
                FunctionCommon.showErrorMessage(404, "", getActivity());
            }
        } else {
            try {
                // The response body must be a JSON array of staff records; anything else lands in
                // the catch below.
                JSONArray result = new JSONArray(response.getData());
                onContactsLoaded(result);
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed body resets both loading flags and hides both spinners so a later
                // scroll or search can start a new load.
                isRefreshing = false;
                this.loadingMore = false;
                progressBar.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the department tree for the chooser popup. A non-OK code shows the error by its code,
     * and a parse failure is only printed. The progress dialog opened with the chooser is
     * dismissed on every path.
     */
    void handleDepartmentResponse(ServiceResponse response) {
        if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
            FunctionCommon.showErrorMessage(response.getErrorCode(), "", activity);
            FunctionCommon.dismissProgressDialog();
        } else {
            DepartmentListTTNSObj departmentTree = new DepartmentListTTNSObj();
            try {
                // Parsed tree and the current selectedDepartment go to PopupContactTTNS, which
                // fills the dialog that was opened before the request.
                departmentTree.loadFromJsonArray(new JSONArray(response.getData()));
                PopupContactTTNS.applyDepartmentChange(activity,
                        FragmentTabContact.this.selectedDepartment, departmentTree);
                FunctionCommon.dismissProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
                FunctionCommon.dismissProgressDialog();
            }
        }
    }

    /**
     * Takes an already-parsed page from a ModelEvent payload. When no next-page load is running,
     * it replaces the list, or shows the no-data text if the page is empty or null. During a
     * next-page load, rows are appended. Unlike onContactsLoaded, it does not touch the unfiltered
     * cache.
     */
    public void onContactsEvent(ModelEvent event) {
        ContactListObj results = (ContactListObj) event.getPayload();
        if (!this.loadingMore) {
            if (results != null && results.getContacts().size() > 0) {
                noDataText.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                contactList.getContacts().clear();
                for (int i = 0; i < results.getContacts().size(); i++) {
                    // On a first page both subtitle and note get the sized image URL.
                    String imageUrl = buildLargeImageUrl(((ContactObj) results.getContacts()
                            .get(i)).getLoginName());
                    ((ContactObj) results.getContacts().get(i)).setSubtitle(imageUrl);
                    ((ContactObj) results.getContacts().get(i)).setNote(imageUrl);
                    contactList.getContacts().add(results.getContacts().get(i));
                }
            } else {
                noDataText.setVisibility(View.VISIBLE);
                contactList.getContacts().clear();
            }
        } else if (results != null && results.getContacts().size() > 0) {
            for (int i = 0; i < results.getContacts().size(); i++) {
                // On an appended page the subtitle gets the sized URL and the note gets the plain
                // one from buildImageUrl.
                String imageUrl = buildLargeImageUrl(((ContactObj) results.getContacts().get(i)).getLoginName());
                ((ContactObj) results.getContacts().get(i)).setSubtitle(imageUrl);
                imageUrl = buildImageUrl(((ContactObj) results.getContacts().get(i)).getLoginName());
                ((ContactObj) results.getContacts().get(i)).setNote(imageUrl);
                contactList.getContacts().add(results.getContacts().get(i));
            }
        }
        // With pageSize 20, a page of 13 sets the flag to true and a full page of 20 sets it to
        // false; a null payload also gives false.
        if (searchKeyword.length() > 0) {
            this.noMoreSearchResults = results != null
                    && results.getContacts().size() < pageSize ? Boolean
                    .valueOf(true) : Boolean.valueOf(false);
        } else {
            this.noMoreContacts = results != null
                    && results.getContacts().size() < pageSize ? Boolean
                    .valueOf(true) : Boolean.valueOf(false);
        }

        // Grows by a whole page even when fewer rows came back; a short page has already set its
        // no-more flag, so no further page is asked for.
        currentOffset += pageSize;
        contactAdapter.notifyDataSetChanged();
        listView.onRefreshComplete();
        isRefreshing = false;
        this.loadingMore = false;
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Same download path as buildLargeImageUrl without the size segment, so login "abc" gives base
     * + "Files/DownloadStaffImage/abc".
     */
    private String buildImageUrl(String loginName) {
        return ServerPath.selectedServiceUrl + "Files/DownloadStaffImage/" + loginName;
    }

    public static FragmentTabContact newInstance(boolean isHideTopbar) {
        // Set on the class before the instance exists; initViews reads it when the view is built.
        hideTopBar = isHideTopbar;
        FragmentTabContact fragment = new FragmentTabContact();
        return fragment;
    }

    /**
     * Opens a confirmation whose text is filled with the count. Its positive action writes every
     * ticked contact to the device, leaves multi-select and closes the popup.
     */
    private void showAddContactConfirm(int count) {
        confirmPopup = new PopupConfirmCommon2();
        confirmPopup.show(activity, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Walks the whole list and reads each row's own flag, so the result does not
                // depend on selectedCount being exact.
                for (int i = 0; i < contactList.getContacts().size(); i++) {
                    ContactObj contact = (ContactObj) contactList.getContacts().get(i);
                    if (contact.getSelected()) {
                        saveContactToPhone(contact.getDisplayName(), contact.getMobilePhone(),
                                contact.getEmail(), null);
                    }
                }
                clearSelection();
                confirmPopup.dismissDialog();
            }
        }, getResources().getString(R.string.confirm_addContact, Integer.valueOf(count)));
    }

    /**
     * Writes one contact to the device address book; contacts with neither
     * phone nor email are skipped.
     */
    final void saveContactToPhone(String name, String phone, String email, Bitmap avatar) {
        try {
            // Skips only when both are empty; a contact with just a phone or just an email is
            // still written.
            if (phone.length() == 0 && email.length() == 0) {
                return;
            }
            Utils.insertContact(activity, name, phone, email, avatar);
            savedCount++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing happens when a dialog reports a cancel.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onClick(View v) {
        String loginName;
        // One handler for every clickable control, chosen by view id; ids without a case are
        // ignored.
        switch (v.getId()) {
            // Select-all toggles: ticking sets selectedCount to the list size, unticking sets it
            // to 0, and the icon follows.
            case R.id.imgSelectAllMulti:
                if (!allSelected) {
                    for (int i = 0; i < contactList.getContacts().size(); i++) {
                        ((ContactObj) contactList.getContacts().get(i)).setSelected(true);
                    }
                    allSelected = true;
                    selectedCount = contactList.getContacts().size();
                    selectAllImage.setImageResource(R.drawable.ic_check);
                } else {
                    for (int i = 0; i < contactList.getContacts().size(); i++) {
                        ((ContactObj) contactList.getContacts().get(i)).setSelected(false);
                    }
                    allSelected = false;
                    selectedCount = 0;
                    selectAllImage.setImageResource(R.drawable.ic_uncheck);
                }
                contactAdapter.notifyDataSetChanged();
                break;
            // With no active filter, the chooser is rebuilt from scratch and a fresh tree is
            // fetched. With a filter active and the dialog object still present, it only re-ticks
            // the previous ids. Otherwise it rebuilds and fetches like the first case.
            case R.id.imv_chooseDepart:
            case R.id.tv_check_depart:
                if (Utils.equalsIgnoreCase2(departmentNames, "")) {
                    PopupContactTTNS.resetState();
                    PopupContactTTNS.dialog = null;
                    PopupContactTTNS.showDialog(activity, activity, this, null, 0, Boolean.valueOf(true), selectedDepartment);
                    FunctionCommon.showProgressDialog(getString(R.string.EXECUTING), activity, this);
                    // The tree is fetched from the root group's id when one is known, else from
                    // GlobalInfo.defaultDepartmentId.
                    if (GlobalInfo.rootDepartment != null) {
                        loginName = GlobalInfo.rootDepartment.getGroupId();
                        loadDepartmentTree(loginName, activity);
                    } else {
                        loginName = GlobalInfo.defaultDepartmentId;
                        loadDepartmentTree(loginName, activity);
                    }

                } else {
                    if (PopupContactTTNS.dialog != null) {
                        PopupContactTTNS.restoreSelection(selectedDeparts);
                    } else {
                        PopupContactTTNS.resetState();
                        PopupContactTTNS.dialog = null;
                        PopupContactTTNS.showDialog(activity, activity, this, null, 0, Boolean.valueOf(true), selectedDepartment);
                        FunctionCommon.showProgressDialog(getString(R.string.EXECUTING), activity,
                                this);
                        if (GlobalInfo.rootDepartment != null) {
                            loginName = GlobalInfo.rootDepartment.getGroupId();
                            loadDepartmentTree(loginName, activity);
                        } else {
                            loginName = GlobalInfo.defaultDepartmentId;
                            loadDepartmentTree(loginName, activity);
                        }
                    }
                }
                break;
            case R.id.layoutAddContact:
                if (selectedCount > 0) {
                    showAddContactConfirm(selectedCount);
                } else {
                    Toast toast = Toast.makeText(activity,
                            activity.getResources().getString(
                                    R.string.confirm_NoContact),
                            Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            // Confirming the chooser joins the picked ids and names in order: ids 12 and 34 with
            // names A and B give departmentIds "12,34" and departmentNames "A; B; ". Lists and
            // cache are emptied because cached rows belong to the old filter. The first page then
            // loads with the current search text.
            case R.id.popupdepartlist_btn_chose:
                checkDepartImage.setImageResource(R.drawable.ic_remove);
                checkDepartImage.setVisibility(View.VISIBLE);
                departmentIds = "";
                currentOffset = 0;
                boolean isFirst = true;
                selectedDeparts = new ArrayList();
                // With no picked id only an alert is shown, after departmentIds, currentOffset and
                // selectedDeparts have already been reset above.
                if (PopupContactTTNS.selectedIds != null && PopupContactTTNS.selectedIds.size() > 0) {
                    departmentNames = "";
                    contactList.getContacts().clear();
                    unfilteredContacts.getContacts().clear();
                    contactAdapter.notifyDataSetChanged();
                    for (int i = 0; i < PopupContactTTNS.selectedIds.size(); i++) {
                        if (!isFirst) {
                            departmentIds += ",";
                        }
                        departmentIds += PopupContactTTNS.selectedIds.get(i);
                        departmentNames += PopupContactTTNS.selectedNames.get(i) + "; ";
                        isFirst = false;
                        selectedDeparts.add(PopupContactTTNS.selectedIds.get(i));
                    }
                    departText.setText(getString(R.string.chart_depart) + " "
                            + departmentNames);
                    // Read from the field so the filtered load keeps any search the user had
                    // typed.
                    searchKeyword = searchEdit.getText().toString().trim();
                    loadContacts();
                    PopupContactTTNS.hideDialog();
                    // Runs after the load has been sent, leaving multi-select because the rows it
                    // ticked are gone.
                    clearSelection();
                } else {
                    Popup_AlertDialog.showMessageWithButton(
                            activity,
                            activity.getResources()
                                    .getString(
                                            R.string.documentsendocgroupsearch_alert_emty),
                            activity.getResources().getString(R.string.btn_close));
                }
                break;
            // When a filter is active this icon removes it: the header goes back to the root name,
            // lists and cache are cleared, and the first page reloads. loadContacts then fills the
            // empty departmentIds with the default. Without a filter it opens the chooser as the
            // department text does.
            case R.id.imv_check_depart:
                if (!Utils.equalsIgnoreCase2(departmentNames, "")) {
                    checkDepartImage.setVisibility(View.GONE);
                    if (GlobalInfo.rootDepartment != null) {
                        departText.setText(getString(R.string.chart_depart)
                                + " " + GlobalInfo.rootDepartment.getName());
                    } else {
                        departText.setText(getString(R.string.chart_depart)
                                + " " + getString(R.string.title_viettel_group));
                    }
                    departmentNames = "";
                    departmentIds = "";
                    contactList.getContacts().clear();
                    unfilteredContacts.getContacts().clear();
                    contactAdapter.notifyDataSetChanged();
                    currentOffset = 0;
                    loadContacts();
                    clearSelection();
                } else {
                    PopupContactTTNS.resetState();
                    PopupContactTTNS.dialog = null;
                    PopupContactTTNS.showDialog(activity, activity, this, null, 0, Boolean.valueOf(true), selectedDepartment);
                    FunctionCommon.showProgressDialog(getString(R.string.EXECUTING), activity, this);
                    if (GlobalInfo.rootDepartment != null) {
                        loginName = GlobalInfo.rootDepartment.getGroupId();
                        loadDepartmentTree(loginName, activity);
                    } else {
                        loginName = GlobalInfo.defaultDepartmentId;
                        loadDepartmentTree(loginName, activity);
                    }
                }
                break;
            // Cancelling the chooser only hides it; the remove icon is shown again when a filter
            // is still active.
            case R.id.popupdepartlist_btn_cancel:
                PopupContactTTNS.hideDialog();
                if (!Utils.equalsIgnoreCase2(departmentNames, "")) {
                    checkDepartImage.setImageResource(R.drawable.ic_remove);
                    checkDepartImage.setVisibility(View.VISIBLE);
                } else {
                    checkDepartImage.setVisibility(View.GONE);
                }
                break;

            // The icon shows an info image while the field is empty, so a tap then shows a hint
            // toast instead of clearing.
            case R.id.imgClearSearch:
                if (searchEdit.getText().toString().length() == 0) {
                    Toast toast = Toast.makeText(activity,
                            activity.getResources().getString(
                                    R.string.info_solt), Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    // Leaves multi-select first so ticks on the search results do not carry over
                    // to the restored rows.
                    if(contactAdapter != null && contactAdapter.isCheckMode()){
                        clearSelection();
                    }
                    searchEdit.setText("");
                    // Drops the callback of the request still running, which is also the search
                    // the emptied field has just started, so its results cannot overwrite the list
                    // restored below.
                    if (contactRequest != null) {
                        contactRequest.setCallbackSuppressed(true);
                    }
                    // Set after the request suppression so the restored cache counts as the
                    // unfiltered state.
                    searchKeyword = "";
                    contactList.getContacts().clear();
                    currentOffset = 0;
                    // Restores the cached unfiltered list instead of refetching. The offset
                    // becomes the cached size, so the next page starts right after it: 40 cached
                    // rows give an offset of 40. Nothing loads then, so the pull and both
                    // spinners end.
                    if (unfilteredContacts != null && unfilteredContacts.getContacts().size() > 0) {
                        contactList.getContacts().addAll(unfilteredContacts.getContacts());
                        currentOffset = unfilteredContacts.getContacts().size();
                        listView.onRefreshComplete();
                        isRefreshing = false;
                        progressBar.setVisibility(View.GONE);
                        loadingProgress.setVisibility(View.GONE);
                    } else {
                        // No cached rows, so the first unfiltered page is fetched from the offset
                        // reset above.
                        loadContacts();
                    }
                    if (contactAdapter != null) {
                        contactAdapter.notifyDataSetChanged();
                    }
                    // Hides the keyboard on every clearing path.
                    FunctionCommon.hideKeyboard(v);
                }
                break;
            // Both back controls of the multi-select bar leave multi-select the same way.
            case R.id.imgMultiBack:
            case R.id.imgBackMultiSelect:
                clearSelection();
                break;
            // Back in the top bar is handed to the host activity.
            case R.id.imv_back:
                activity.onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Leaves multi-select: the add-contact bar hides, the normal action bar returns, counters
     * reset, adapter check mode turns off and every row is unticked. The select-all and multi-back
     * icons are then hidden again.
     */
    void clearSelection() {
        this.addContactLayout.setVisibility(View.GONE);
        actionBarLayout.setVisibility(View.VISIBLE);
        allSelected = false;
        selectedCount = 0;
        selectAllImage.setImageResource(R.drawable.ic_uncheck);
        contactAdapter.setCheckMode(false);
        for (int i = 0; i < contactList.getContacts().size(); i++) {
            ((ContactObj) contactList.getContacts().get(i)).setSelected(false);
        }
        contactAdapter.notifyDataSetChanged();
        hideMultiSelectBar();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PopupContactTTNS.resizeDialog(activity);
        Utils.applyLanguage(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.applyLanguage(activity);
        View rootView = inflater.inflate(R.layout.contact_list, container, false);
        firstLoad = true;

        initViews(rootView);
        setTouchListeners();
        setClickListeners();
        setupAdapter();
        updateSearchState();

        return rootView;
    }

    /**
     * Finds and wires the views, hides the multi-select controls and sets the header text from the
     * current filter state.
     */
    private void initViews(final View rootView) {
        multiBackImage = (ImageView) rootView.findViewById(R.id.imgBackMultiSelect);
        selectAllImage = (ImageView) rootView.findViewById(R.id.imgSelectAllMulti);
        // Multi-select controls stay hidden until a long press calls showMultiSelectBar.
        multiBackImage.setVisibility(View.GONE);
        selectAllImage.setVisibility(View.GONE);
        multiBackImage.setOnClickListener(this);
        selectAllImage.setOnClickListener(this);
        addContactLayout = (RelativeLayout) rootView.findViewById(R.id.layoutAddContact);
        addContactLayout.setVisibility(View.GONE);
        addContactLayout.setOnClickListener(this);

        actionBarLayout = (RelativeLayout) rootView.findViewById(R.id.actionbar1);
        actionBarLayout.setVisibility(View.VISIBLE);

        topBarLayout = (RelativeLayout) rootView.findViewById(R.id.documentdetail_rl_topbar);
        // A top bar hidden through newInstance stays hidden for any view this class builds while
        // the flag is set.
        if (hideTopBar) {
            topBarLayout.setVisibility(View.GONE);
        }
        backImage = (ImageView) rootView.findViewById(R.id.imv_back);

        searchEdit = (EditText) rootView.findViewById(R.id.editSearch);
        searchEdit.setHint(activity.getResources().getString(R.string.hint_contact));
        // A press on the right-hand drawable of the search field acts as a search button. The hit
        // test is x at least getRight() minus the drawable width, so with right 600 and width 48 a
        // press at x 560 counts and one at x 540 does not.
        searchEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Rect bounds = new Rect();
                    Drawable drawableRight = searchEdit.getCompoundDrawables()[2];
                    if (drawableRight != null) {
                        drawableRight.copyBounds(bounds);
                        if (event.getX() >= searchEdit.getRight()
                                - bounds.width()) {
                            searchKeyword = searchEdit.getText().toString()
                                    .trim();
                            FunctionCommon.hideKeyboard(rootView);
                            // Fires the editor action listener below, which restarts the load at
                            // offset 0 with the text just read.
                            searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                            searchEdit.setSelection(0);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        noDataText = (TextView) rootView.findViewById(R.id.textnodata);

        departText = (TextView) rootView.findViewById(R.id.tv_check_depart);
        chooseDepartImage = (ImageView) rootView.findViewById(R.id.imv_chooseDepart);
        clearSearchImage = (ImageView) rootView.findViewById(R.id.imgClearSearch);
        checkDepartImage = (ImageView) rootView.findViewById(R.id.imv_check_depart);

        loadingProgress = (ProgressBar) rootView.findViewById(R.id.progress_loadding);
        loadingProgress.setVisibility(View.GONE);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lvContact);
        progressBar = (ProgressBar) rootView.findViewById(R.id.prBar);

        // Enter only hides the keyboard and is consumed; searching is already driven by the text
        // watcher.
        searchEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    FunctionCommon.hideKeyboard(v);
                    return true;
                }
                return false;
            }
        });

        // Each edit runs searchWatcher, which refreshes the clear icon and fires the search
        // action.
        searchEdit.addTextChangedListener(searchWatcher);
        // The search action (keyboard, clear icon, each edit) reloads the list for the typed text.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other IME actions are returned unhandled so the default behaviour still runs.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                searchKeyword = searchEdit.getText().toString().trim();
                // A new search starts at the first page; loadContacts suppresses any earlier
                // request so its rows cannot mix in.
                currentOffset = 0;
                loadContacts();
                return true;
            }
        });

        contactListLayout = (RelativeLayout) rootView.findViewById(R.id.rl_contactlist);

        // Keeps the keyboard from popping up when the screen opens.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // On a rebuilt view with a filter still held in departmentNames, the header shows those
        // names and the remove icon is shown.
        if (!departmentNames.equals("")) {
            departText.setText(activity.getString(R.string.chart_depart) + " " + departmentNames);
            checkDepartImage.setImageResource(R.drawable.ic_remove);
            checkDepartImage.setVisibility(View.VISIBLE);
        } else {
            if (GlobalInfo.rootDepartment != null)
                departText.setText(getString(R.string.chart_depart) + " " + GlobalInfo.rootDepartment.getName());
            else
                departText.setText(getString(R.string.chart_depart) + " " + getString(R.string.title_viettel_group));
            checkDepartImage.setVisibility(View.GONE);
        }

        // Touching empty space closes the chooser popup and, unless the search field has focus,
        // hides the keyboard; returning false lets the touch carry on.
        rootView.findViewById(R.id.lnRootDocument).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PopupContactTTNS.hideDialog();
                if (!searchEdit.isFocused()) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });

        // Hides the keyboard once at setup when the field is not focused.
        if (!searchEdit.isFocused()) {
            InputMethodManager imm = (InputMethodManager) rootView
                    .getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

    /**
     * Every listener here closes the chooser popup and returns false, so taps still reach the
     * click handlers.
     */
    private void setTouchListeners() {
        contactListLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PopupContactTTNS.hideDialog();
                if (!searchEdit.isFocused()) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });
        checkDepartImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PopupContactTTNS.hideDialog();
                return false;
            }
        });
        chooseDepartImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PopupContactTTNS.hideDialog();
                return false;
            }
        });
        departText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PopupContactTTNS.hideDialog();
                return false;
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PopupContactTTNS.hideDialog();
                return false;
            }
        });
        // The no-data text also hides the keyboard, since it covers the list area when nothing is
        // shown.
        noDataText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PopupContactTTNS.hideDialog();
                FunctionCommon.hideKeyboard(v);
                return false;
            }
        });
    }

    /**
     * Routes taps on these controls to onClick; multi-select controls were wired in initViews.
     */
    private void setClickListeners() {
        chooseDepartImage.setOnClickListener(this);
        clearSearchImage.setOnClickListener(this);
        checkDepartImage.setOnClickListener(this);
        departText.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }

    /**
     * Creates the lists only when missing or empty, so rows kept from an earlier view survive a
     * view rebuild. It then binds the adapter and installs scroll paging and pull refresh.
     */
    private void setupAdapter() {
        if (contactList == null || contactList.getContacts().size() <= 0) {
            contactList = new ContactListObj();
        }
        if (unfilteredContacts == null
                || unfilteredContacts.getContacts().size() <= 0) {
            unfilteredContacts = new ContactListObj();
        }
        // The adapter holds the same list object as contactList, which is why every later change
        // is made in place and followed by notifyDataSetChanged.
        contactAdapter = new ContactAdapter(activity, contactList.getContacts(), this, this);
        listView.setAdapter(contactAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state hides the keyboard.
                FunctionCommon.hideKeyboard(view);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Load the next page once the last row becomes visible, not before the first
                // page exists
                if (firstVisibleItem + visibleItemCount == totalItemCount && !isRefreshing) {
                    // Example: 8 visible rows from index 10 with 18 rows in total reach the end,
                    // but nothing loads while a page is running, after a short page, or while the
                    // list is empty.
                    if (!loadingMore && !noMoreContacts && !noMoreSearchResults
                            && contactList.getContacts().size() > 0) {
                        if (Utils.isNetworkAvailable(activity)) {
                            // Both flags are set before sending so further scroll events and pull
                            // refresh are ignored until the reply clears them.
                            loadingMore = true;
                            loadingProgress.setVisibility(View.VISIBLE);
                            isRefreshing = true;
                            // The offset is read once when the request is built. This request is
                            // kept in contactRequest, so loadContacts and clearing the search
                            // suppress its callback.
                            int offset = currentOffset;
                            // Uses the field text directly, not searchKeyword, for the next page.
                            String searchText = searchEdit.getText().toString().trim();
                            contactRequest = new ServerRequest();
                            contactRequest.setRequestId(requestEmployees);
                            WorkRequest workRequest = new WorkRequest();

                            Map parameters = workRequest.buildParentPageParams(
                                    departmentIds, searchText, offset, GlobalInfo.pageSize);
                            contactRequest.executeParallel(activity, parameters,
                                    "solrSearch.getEmployeeList",
                                    FragmentTabContact.this);
                        } else {
                            Toast.makeText(activity,
                                    activity.getResources().getString(R.string.error_network),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
        listView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // A pull while another load runs just ends the indicator. Otherwise both
                        // no-more flags and the offset reset and the first page is fetched. The
                        // reply replaces the list because loadingMore is false.
                        if (!isRefreshing && !loadingMore) {
                            if (Utils.isNetworkAvailable(activity)) {
                                isRefreshing = true;
                                noMoreContacts = false;
                                noMoreSearchResults = false;
                                currentOffset = 0;
                                String searchText = searchEdit.getText().toString().trim();
                                contactRequest = new ServerRequest();
                                contactRequest.setRequestId(requestEmployees);
                                WorkRequest workRequest = new WorkRequest();

                                Map parameters = workRequest.buildParentPageParams(departmentIds,
                                        searchText, currentOffset, GlobalInfo.pageSize);
                                contactRequest.executeParallel(activity, parameters,
                                        "solrSearch.getEmployeeList",
                                        FragmentTabContact.this);
                            } else {
                                Toast.makeText(activity,
                                        activity.getResources().getString(R.string.error_network),
                                        Toast.LENGTH_LONG).show();
                                // Offline: the network toast shows and the pull indicator stops at
                                // once.
                                listView.onRefreshComplete();
                            }
                        } else {
                            listView.onRefreshComplete();
                        }
                    }
                });
    }

    /**
     * Called on view creation and on every edit. The clear icon shows the info image with 8 dp
     * padding when the field is empty, otherwise the cancel image with 10 dp. The chooser
     * reference and selected department are then reset.
     */
    private void updateSearchState() {
        searchKeyword = searchEdit.getText().toString().trim();
        if (searchEdit.getText().toString().length() == 0) {
            clearSearchImage.setVisibility(View.VISIBLE);
            clearSearchImage.setImageResource(R.drawable.icon_info);
            int drawablePadding = Utils.dpToPx(8, activity);
            clearSearchImage.setPadding(drawablePadding, drawablePadding, drawablePadding,
                    drawablePadding);
        } else {
            clearSearchImage.setVisibility(View.VISIBLE);
            clearSearchImage.setImageResource(R.drawable.ic_cancel_03);
            int drawablePadding = Utils.dpToPx(10, activity);
            clearSearchImage.setPadding(drawablePadding, drawablePadding, drawablePadding,
                    drawablePadding);
        }
        PopupContactTTNS.dialog = null;
        selectedDepartment = null;
        // Loads when a refresh was in flight or the list is missing or empty; a rebuilt view that
        // kept its rows only hides the spinner.
        if (isRefreshing
                || contactList == null
                || (contactList != null && contactList.getContacts()
                .size() <= 0)) {
            loadContacts();
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a request for the page at currentOffset with searchKeyword and departmentIds; callers
     * set the offset first, usually to 0. Both no-more flags reset so paging can resume.
     */
    final void loadContacts() {
        noMoreSearchResults = false;
        noMoreContacts = false;
        if (!Utils.isNetworkAvailable(activity)) {
            // Offline: after 200 ms both loading flags clear, spinners and chooser hide, and a
            // network toast shows.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    isRefreshing = false;
                    FragmentTabContact.this.loadingMore = false;
                    progressBar.setVisibility(View.GONE);
                    loadingProgress.setVisibility(View.GONE);
                    PopupContactTTNS.hideDialog();
                    Toast toast = Toast.makeText(activity,
                            activity.getResources().getString(R.string.error_network),
                            Toast.LENGTH_LONG);
                    toast.show();
                }
            }, 200);
        } else {
            noDataText.setVisibility(View.GONE);
            // The centre spinner shows only for a plain load; a pull or scroll load has its own
            // indicator.
            if (!isRefreshing && !loadingMore) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            // With no department chosen the request uses the root group's id, or a fixed id when
            // no root is known.
            if (departmentIds.trim().length() <= 0) {
                if (GlobalInfo.rootDepartment != null)
                    departmentIds = GlobalInfo.rootDepartment.getGroupId();
                else
                    departmentIds = "148842_OUN";
            }
            // Drop the callback of a request that is still running; a dropped load-more ends with
            // it, so this first page replaces the list
            if (contactRequest != null) {
                contactRequest.setCallbackSuppressed(true);
                this.loadingMore = false;
            }
            contactRequest = new ServerRequest();
            contactRequest.setRequestId(requestEmployees);
            WorkRequest workRequest = new WorkRequest();

            // Sends searchKeyword rather than the field text, so callers must update it before
            // calling.
            Map parameters = workRequest.buildParentPageParams(departmentIds, searchKeyword,
                    currentOffset, GlobalInfo.pageSize);
            contactRequest.executeParallel(activity, parameters,
                    "solrSearch.getEmployeeList", this);
        }
    }

    /**
     * Runs after every edit: refreshes the clear icon through updateSearchState, then fires the
     * search action. When the list is empty both steps load, and the second load suppresses the
     * first.
     */
    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            updateSearchState();
            searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before,
                                  int count) {
        }
    };

    /**
     * Convert json to ContactObj list
     *
     * @param mContext context used to resolve the sex labels
     * @param result array of staff records
     * @return list of ContactObj
     * @throws JSONException
     */
    public List parseContacts(Context mContext, JSONArray result)
            throws JSONException {
        // Builds one ContactObj per array element, in array order. Each string field becomes ""
        // when its key is absent or its value is the text "null".
        List contacts = new ArrayList();
        for (int i = 0; i < result.length(); i++) {
            JSONObject jsonObject = result.getJSONObject(i);
            ContactObj contact = new ContactObj();
            // get staffId
            if (jsonObject.has("staffId")
                    && !jsonObject.getString("staffId").equals("null")) {
                // staffId is read as an int, so a non-numeric value throws JSONException out of
                // the method.
                contact.setEmployeeId(jsonObject.getInt("staffId"));
            } else {
                // When staffId is absent the employee id is left as is; the fullName step below
                // sets the display name in every case.
                contact.setDisplayName("");
            }

            // get fullName
            contact.setDisplayName(!jsonObject.has("fullName")
                    || jsonObject.getString("fullName").equals("null") ? "" : jsonObject
                    .getString("fullName"));

            // get email
            contact.setEmail(jsonObject.has("email")
                    && !jsonObject.getString("email").equals("null") ? jsonObject
                    .getString("email") : "");

            // get position
            contact.setPosition(jsonObject.has("position")
                    && !jsonObject.getString("position").equals("null") ? jsonObject
                    .getString("position") : "");

            // get sex
            contact.setDepartment(jsonObject.has("sex")
                    && !jsonObject.getString("sex").equals("null") ? jsonObject
                    .getString("sex").equals("1") ? mContext
                    .getString(R.string.male) : mContext
                    .getString(R.string.female) : "");

            // get birthDay
            contact.setBirthDay(jsonObject.has("birthDay")
                    && !jsonObject.getString("birthDay").equals("null") ? jsonObject
                    .getString("birthDay") : "");

            // get mobile
            contact.setMobilePhone(jsonObject.has("mobile")
                    && !jsonObject.getString("mobile").equals("null") ? jsonObject
                    .getString("mobile") : "");

            // get groupId
            if (jsonObject.has("groupId")
                    && !jsonObject.getString("groupId").equals("null")) {
                // groupId is read as an int and falls back to 0 when missing.
                contact.setGroupId(jsonObject.getInt("groupId"));
            } else {
                contact.setGroupId(0);
            }

            // get groupName
            contact.setGroupName(jsonObject.has("groupName")
                    && !jsonObject.getString("groupName").equals("null") ? jsonObject
                    .getString("groupName") : "");

            // get loginName
            contact.setLoginName(jsonObject.has("loginName")
                    && !jsonObject.getString("loginName").equals("null") ? jsonObject
                    .getString("loginName") : "");

            // get highlighting
            if (jsonObject.has("highlighting")) {
                // Highlight strings are copied as given into the contact's children list; without
                // the key the children are left unset.
                List highlightingList = new ArrayList();
                JSONArray highlightingArray = jsonObject.getJSONArray("highlighting");
                for (int index = 0; index < highlightingArray.length(); index++) {
                    highlightingList.add(highlightingArray.getString(index));
                }
                contact.setChildren((ArrayList) highlightingList);
            }
            contacts.add(contact);
        }
        return contacts;
    }


    /**
     * Turns a parsed array into rows. A first page replaces the list and, without a keyword,
     * restarts the cache. A next page appends. Any parsing or UI failure is caught here and only
     * resets the loading flags and spinners.
     */
    public void onContactsLoaded(JSONArray result) {
        try {
            List contacts = this.parseContacts(activity, result);
            // loadingMore tells a next page from a first page; loadContacts and pull refresh leave
            // it false.
            if (!loadingMore) {
                // A first page without a keyword starts the cache again.
                if (searchKeyword.length() <= 0) {
                    unfilteredContacts.getContacts().clear();
                }
                if (contacts != null && contacts.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // A non-empty first page replaces the shown rows; an empty one leaves the list
                    // empty and shows the no-data text.
                    contactList.getContacts().clear();
                    for (int i = 0; i < contacts.size(); i++) {
                        String imageUrl = buildLargeImageUrl(((ContactObj) contacts.get(i)).getLoginName());
                        ((ContactObj) contacts.get(i)).setSubtitle(imageUrl);
                        ((ContactObj) contacts.get(i)).setNote(imageUrl);
                        contactList.getContacts().add(contacts.get(i));
                        // Only unfiltered rows go into the cache, so clearing a search restores
                        // just what the plain list had loaded.
                        if (searchKeyword.length() <= 0) {
                            unfilteredContacts.getContacts().add(contacts.get(i));
                        }
                    }
                } else {
                    noDataText.setVisibility(View.VISIBLE);
                    contactList.getContacts().clear();
                }
            } else {
                if (contacts != null && contacts.size() > 0) {
                    for (int i = 0; i < contacts.size(); i++) {
                        String imageUrl = buildLargeImageUrl(((ContactObj) contacts.get(i)).getLoginName());
                        ((ContactObj) contacts.get(i)).setSubtitle(imageUrl);
                        ((ContactObj) contacts.get(i)).setNote(imageUrl);
                        contactList.getContacts().add(contacts.get(i));
                        if (searchKeyword.length() <= 0) {
                            unfilteredContacts.getContacts().add(contacts.get(i));
                        }
                    }
                }
            }
            // A page shorter than pageSize ends paging for the current mode: 20 per page with 7
            // back sets the flag, 20 back leaves it false.
            if (searchKeyword.length() > 0) {
                noMoreSearchResults = contacts != null
                        && contacts.size() < pageSize ? true : false;
            } else {
                noMoreContacts = contacts != null
                        && contacts.size() < pageSize ? true : false;
            }

            // Moves the next request past this page, so the second scroll load asks from offset
            // pageSize.
            currentOffset += pageSize;
            contactAdapter.notifyDataSetChanged();
            // Ends whichever indicator started the load (pull, centre spinner or footer) and
            // reopens paging.
            listView.onRefreshComplete();
            isRefreshing = false;
            this.loadingMore = false;
            progressBar.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            // Same recovery as the success path, except the pull indicator and the adapter are
            // left as they were.
            isRefreshing = false;
            this.loadingMore = false;
            progressBar.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemClicked(boolean isCheck) {
        if (!isCheck) {
            selectedCount--;
            if (allSelected) {
                allSelected = false;
                selectAllImage.setImageResource(R.drawable.ic_uncheck);
            }
        } else {
            selectedCount++;
            if (selectedCount == contactList.getContacts().size()) {
                selectAllImage.setImageResource(R.drawable.ic_check);
                allSelected = true;
            }
        }
    }

    @Override
    public void onItemLongPressed() {
        if (multiBackImage.getVisibility() == View.GONE) {
            final Animation animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.show_add_contact);
            addContactLayout.startAnimation(animation);
            showMultiSelectBar();
            addContactLayout.setVisibility(View.VISIBLE);
            selectedCount = 1;
            if (selectedCount == contactList.getContacts().size()) {
                selectAllImage.setImageResource(R.drawable.ic_check);
                allSelected = true;
            }
        }
    }

    /**
     * Slides the action bar and shows the multi-back and select-all controls, with select-all
     * unticked.
     */
    private void showMultiSelectBar() {
        final Animation animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.show_add_contact);
        actionBarLayout.startAnimation(animation);
        multiBackImage.setVisibility(View.VISIBLE);
        selectAllImage.setImageResource(R.drawable.ic_uncheck);
        selectAllImage.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse of showMultiSelectBar: same animation, controls hidden and select-all reset to
     * unticked.
     */
    private void hideMultiSelectBar() {
        final Animation animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.show_add_contact);
        actionBarLayout.startAnimation(animation);
        multiBackImage.setVisibility(View.GONE);
        selectAllImage.setImageResource(R.drawable.ic_uncheck);
        selectAllImage.setVisibility(View.GONE);
    }

    /**
     * Appends a parsed next page from a ModelEvent. New rows arrive unticked, so select-all is
     * switched off. The short-page rule and offset step match onContactsLoaded, and this also
     * clears loadingMore.
     */
    public void onMoreContactsEvent(ModelEvent event) {
        loadingProgress.setVisibility(View.GONE);
        ContactListObj results = (ContactListObj) event.getPayload();

        if (results != null && results.getContacts().size() > 0) {
            for (int i = 0; i < results.getContacts().size(); i++) {
                String imageUrl = buildLargeImageUrl(((ContactObj) results.getContacts().get(i)).getLoginName());
                ((ContactObj) results.getContacts().get(i)).setSubtitle(imageUrl);
                imageUrl = buildImageUrl(((ContactObj) results.getContacts().get(i)).getLoginName());
                ((ContactObj) results.getContacts().get(i)).setNote(imageUrl);
                contactList.getContacts().add(results.getContacts().get(i));
            }
            if (allSelected) {
                allSelected = false;
                selectAllImage.setImageResource(R.drawable.ic_uncheck);
            }
        }

        if (searchKeyword.length() > 0) {
            noMoreSearchResults = results != null
                    && results.getContacts().size() < pageSize ? true : false;
        } else {
            noMoreContacts = results != null
                    && results.getContacts().size() < pageSize ? true : false;
        }
        currentOffset += pageSize;
        contactAdapter.notifyDataSetChanged();
        this.loadingMore = false;
    }

    /**
     * Fetches the department tree for the chooser from the given id; the reply reaches
     * handleDepartmentResponse through requestDepartments. Offline, after 200 ms the popup hides,
     * a network toast shows and the progress dialog closes.
     */
    void loadDepartmentTree(String departmentCode, Context mContext) {

        if (!Utils.isNetworkAvailable(mContext)) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PopupContactTTNS.hideDialog();
                    Toast toast = Toast.makeText(activity,
                            activity.getResources().getString(R.string.error_network),
                            Toast.LENGTH_LONG);
                    toast.show();
                    FunctionCommon.dismissProgressDialog();
                }
            }, 200);
        } else {
            ServerRequest sharedRequest = new ServerRequest();
            sharedRequest.setRequestId(this.requestDepartments);

            PopupUtilRequest popup = new PopupUtilRequest();
            try {
                // Parameter building and sending share one try, and an exception there is only
                // printed.
                Map parameters = popup.buildDepartmentParams(departmentCode);
                sharedRequest.executeParallel(activity, parameters, "DocumentService.getTreeDepartSign", FragmentTabContact.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Toggles the soft keyboard for the given activity: true passes SHOW_IMPLICIT and false passes
     * SHOW_FORCED as the show flag.
     */
    public static void toggleKeyboard(Activity atv, Boolean isShow) {
        InputMethodManager imm = (InputMethodManager) atv.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(isShow ? InputMethodManager.SHOW_IMPLICIT : InputMethodManager.SHOW_FORCED,
                0);
    }

}
