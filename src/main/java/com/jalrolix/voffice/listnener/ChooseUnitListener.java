/*
 * Callbacks for selecting or deselecting units at a position, with the group list.
 */
package com.jalrolix.voffice.listnener;

import java.util.List;

public interface ChooseUnitListener {
    void onUnitsSelected(int position, List listGroup);
    void onUnitsDeselected(int position, List listGroup);
}
