package com.jalrolix.popup;

import android.app.Activity;

import com.jalrolix.voffice.listnener.ChooseUnitListener;

import java.util.ArrayList;

/**
 * Picks the units that coordinate on a mission, leaving out its perform units; the choice goes
 * back through ChooseUnitListener.onUnitsSelected(1, units).
 */
public class Popup_Unit_Coordination extends Popup_Unit_Perform {

    public Popup_Unit_Coordination(Activity activity, ArrayList performUnits, String orgId, ChooseUnitListener listener) {
        super(activity, listener, 1);
        this.excluded = performUnits;
        this.orgId = orgId;
    }

    public Popup_Unit_Coordination(Activity activity, String orgId, String performCode, ArrayList coordinationUnits, ChooseUnitListener listener) {
        super(activity, listener, 1);
        this.orgId = orgId;
        ArrayList perform = new ArrayList();
        com.jalrolix.voffice.work.UnitObj unit = new com.jalrolix.voffice.work.UnitObj();
        unit.setUnitId(performCode);
        perform.add(unit);
        this.excluded = perform;
    }

    public Popup_Unit_Coordination(Activity activity, ArrayList performUnits, String orgId, ChooseUnitListener listener, ArrayList coordinationUnits) {
        this(activity, performUnits, orgId, listener);
    }

    /** Shows the picker with the given coordination units ticked. */
    public void refreshSelection(ArrayList coordinationUnits) {
        setSelectedUnits(coordinationUnits);
    }

    public static void resizeDialog(Activity activity) {
        setDialogSize(activity);
    }
}
