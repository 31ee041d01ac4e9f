/*
 * Adapts PopupEmployeeWorkPersonal to the task form: the constructor wraps the caller's listener
 * so each selection or deselection is reported with the role given at construction instead of the
 * popup's own action code.
 */
package com.jalrolix.voffice.workpersonal.createoredit;

import android.app.Activity;

import com.jalrolix.voffice.listnener.ChooseUnitListener;
import com.jalrolix.voffice.workpersonal.PopupEmployeeWorkPersonal;

import java.util.List;

/**
 * The staff picker of the task form: the list picker of the personal-work tab, reporting its
 * choice through onUnitsDeselected(role, employees) so the form tells the assigner (role 1) from
 * the processors.
 */
public class PopupEmployee extends PopupEmployeeWorkPersonal {
    private Activity activity;

    public PopupEmployee(CreateOrEditWorkActivity activity, String assignerId, final int role,
                         final ChooseUnitListener listener, boolean singleSelect) {
        super(activity, new ChooseUnitListener() {
            @Override
            public void onUnitsSelected(int action, List units) {
                listener.onUnitsSelected(role, units);
            }

            @Override
            public void onUnitsDeselected(int action, List units) {
                listener.onUnitsDeselected(role, units);
            }
        }, singleSelect);
        this.activity = activity;
        // commanderId is inherited from the parent popup; the shorter constructor leaves it null.
        this.commanderId = assignerId;
    }

    public PopupEmployee(CreateOrEditWorkActivity activity, int role, ChooseUnitListener listener) {
        // Defaults to no assigner id and single selection.
        this(activity, null, role, listener, true);
    }

    public void show(List selected) {
        showWithSelected(selected);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAssignerId(String assignerId) {
        this.commanderId = assignerId;
    }

    public void resizePopup(Activity activity) {
        // The activity argument is ignored; resizeDialog works on the parent's own dialog.
        resizeDialog();
    }
}
