/*
 * Shows a multi-choice list of units fetched from Meeting.getListOrganization for the current
 * orgId and assigner, hides the excluded units and pre-ticks the selected ones, then returns the
 * ticked units through the listener together with selectType. setSelectedUnits opens the dialog
 * and either sends the request or draws the cached list. The request goes out the first time and
 * again after changeAssign has emptied the cache; onServiceResponse fills the cache and draws it.
 * Units are matched by unit id throughout. The dialog is static, so setDialogSize resizes
 * whichever picker was opened last.
 */
package com.jalrolix.popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.listnener.ChooseUnitListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.work.UnitObj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.net.HttpURLConnection;

/**
 * Picks the units that perform a mission among the units of the assigning department
 * (Meeting.getListOrganization), leaving out the units already chosen to coordinate. The choice
 * goes back through ChooseUnitListener.onUnitsSelected(type, units): 0 here, 1 for coordination.
 */
public class Popup_Unit_Perform implements ConnectServiceListener {
    /**
     * Static and shared with the coordination subclass, so setDialogSize works without an
     * instance.
     */
    static Dialog currentDialog;
    final Activity activity;
    final ChooseUnitListener listener;
    final int selectType;
    String orgId = "", assignerId = "";
    /**
     * Units left out of the list, compared by unit id; a null list counts as empty in contains().
     */
    List excluded = new ArrayList();
    /**
     * Cache of the server's units, reused across shows until changeAssign clears it.
     */
    final List units = new ArrayList();
    /**
     * Units ticked when the list is drawn; choose() hands back these same objects when ids match.
     */
    ArrayList selected = new ArrayList();
    ListView listView;

    /**
     * Base constructor: selectType 0 picks perform units and 1 picks coordination units (the
     * subclass).
     */
    Popup_Unit_Perform(Activity activity, ChooseUnitListener listener, int selectType) {
        this.activity = activity;
        this.listener = listener;
        this.selectType = selectType;
    }

    public Popup_Unit_Perform(Activity activity, ChooseUnitListener listener, ArrayList excludedUnits, String orgId, int mode) {
        this(activity, listener, 0);
        this.excluded = excludedUnits;
        this.orgId = orgId;
    }

    public Popup_Unit_Perform(Activity activity, String orgId, ArrayList coordinationUnits, String assignerId, boolean single, ChooseUnitListener listener) {
        this(activity, listener, 0);
        this.orgId = orgId;
        this.excluded = coordinationUnits;
        this.assignerId = assignerId;
    }

    public Popup_Unit_Perform(Activity activity, String orgId, ArrayList coordinationUnits, String assignerId, boolean single, ChooseUnitListener listener, ArrayList performUnits, int mode) {
        this(activity, orgId, coordinationUnits, assignerId, single, listener);
    }

    public Popup_Unit_Perform(Activity activity, String orgId, ArrayList coordinationUnits, ChooseUnitListener listener, ArrayList performUnits) {
        this(activity, orgId, coordinationUnits, "", true, listener);
    }

    /** The assigning department or assigner changed: the unit list is fetched again. */
    public void changeAssign(String orgId, String assignerId) {
        // The cache is kept when both the org and the assigner are unchanged.
        if (!orgId.equals(this.orgId) || !assignerId.equals(this.assignerId)) {
            units.clear();
        }
        this.orgId = orgId;
        this.assignerId = assignerId;
    }

    /** Shows the picker with the given units ticked. */
    public void setSelectedUnits(ArrayList selectedUnits) {
        selected = selectedUnits;
        currentDialog = new Dialog(activity, R.style.MyDialogTheme);
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        currentDialog.setContentView(R.layout.popup_choose_unit);
        ((TextView) currentDialog.findViewById(R.id.tv_title_popup)).setText(
                selectType == 0 ? R.string.str_don_vi_thuc_hien : R.string.str_don_vi_phoi_hop);
        listView = (ListView) currentDialog.findViewById(R.id.lv_units);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        currentDialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> currentDialog.dismiss());
        currentDialog.findViewById(R.id.tv_ok).setOnClickListener(v -> choose());
        currentDialog.show();
        setDialogSize(activity);
        // With an empty cache the list stays blank until the reply arrives. A reply with no units
        // leaves the cache empty, so the next show asks again.
        if (units.isEmpty()) {
            Map<String, Object> params = new HashMap<>();
            params.put("orgId", orgId);
            params.put("assignId", assignerId);
            ServerRequest request = new ServerRequest();
            request.setRequestId(1);
            request.executeParallel(activity, params, "Meeting.getListOrganization", this);
        } else {
            showUnits();
        }
    }

    private void showUnits() {
        List<String> names = new ArrayList<>();
        List shown = new ArrayList();
        for (Object o : units) {
            UnitObj u = (UnitObj) o;
            if (!contains(excluded, u)) {
                shown.add(u);
                names.add(u.getUnitName());
            }
        }
        // The tag holds the units in displayed order so choose() can map checked positions back to
        // them. Example: units A, B, C with B excluded give [A, C], so position 1 is C.
        listView.setTag(shown);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < shown.size(); i++) {
            listView.setItemChecked(i, contains(selected, (UnitObj) shown.get(i)));
        }
    }

    private void choose() {
        List shown = (List) listView.getTag();
        ArrayList chosen = new ArrayList();
        for (int i = 0; shown != null && i < shown.size(); i++) {
            if (listView.isItemChecked(i)) {
                UnitObj u = (UnitObj) shown.get(i);
                // A ticked unit whose id is already in the caller's selection is returned as the
                // caller's own object.
                for (Object o : selected) {
                    if (((UnitObj) o).getUnitId().equals(u.getUnitId())) {
                        u = (UnitObj) o;
                    }
                }
                chosen.add(u);
            }
        }
        // The dialog is closed before the listener runs.
        currentDialog.dismiss();
        listener.onUnitsSelected(selectType, chosen);
    }

    /**
     * Linear search by unit id.
     */
    static boolean contains(List list, UnitObj unit) {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (((UnitObj) list.get(i)).getUnitId().equals(unit.getUnitId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onServiceResponse(int requestId, ServiceResponse response) {
        // On an HTTP error the cache is left as it was and the error is shown.
        if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
            FunctionCommon.showErrorMessage(response.getErrorCode(), response.getMessage(), activity);
            return;
        }
        try {
            // Each item's sysOrganizationId and name become a UnitObj; a missing key yields an
            // empty string through optString.
            JSONArray arr = new JSONArray(response.getData());
            units.clear();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                UnitObj u = new UnitObj();
                u.setUnitId(o.optString("sysOrganizationId"));
                u.setUnitName(o.optString("name"));
                units.add(u);
            }
        } catch (Exception e) {
            // A malformed reply leaves the cache empty, so the list shows nothing.
            units.clear();
        }
        // listView is assigned in setSelectedUnits, before any request is sent.
        if (listView != null) {
            showUnits();
        }
    }

    /** Fits the open picker to the screen: 90% wide in portrait, 70% in landscape. */
    public static void setDialogSize(Activity activity) {
        if (currentDialog != null && currentDialog.isShowing()) {
            int w = activity.getResources().getDisplayMetrics().widthPixels;
            int h = activity.getResources().getDisplayMetrics().heightPixels;
            // Portrait 1080x1920 gives 972 by 1152; landscape 1920x1080 gives 1344 (70%) by 864
            // (80%).
            currentDialog.getWindow().setLayout((w > h ? 70 : 90) * w / 100, (w > h ? 80 : 60) * h / 100);
        }
    }
}
