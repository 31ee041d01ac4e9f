/*
 * Click handler for the status list. It marks the chosen status, closes the dialog, empties the
 * loaded missions and requests a fresh count and first page, either for the selected unit or for
 * all units. When there are no unit types, it shows the empty view instead of sending any request.
 */
package com.jalrolix.voffice.datefilter;

import android.view.View;
import android.widget.AdapterView;

class FilterItemClickListener implements AdapterView.OnItemClickListener {
    final UnitsAssignedFragment2 owner;

    FilterItemClickListener(UnitsAssignedFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        owner.statusAdapter.setPosition(position);
        owner.statusAdapter.notifyDataSetChanged();
        owner.selectedStatusIndex = position;
        owner.statusDialog.dismiss();
        // Both lists are cleared and the adapter is refreshed, so rows from the previous status
        // don't stay on screen while the new page loads.
        if (owner.allMissions != null) {
            owner.allMissions.clear();
        }
        if (owner.unitMissions != null) {
            owner.unitMissions.clear();
        }
        if (owner.adapter != null) {
            owner.adapter.notifyDataSetChanged();
        }
        owner.showSelectedStatus(owner.totalCount);
        owner.loadingLayout.setVisibility(View.GONE);
        owner.loadingProgress.setVisibility(View.VISIBLE);
        owner.noDataView.setVisibility(View.GONE);
        // The unit name label is shown and laid out only when there are two or more unit types;
        // with exactly one, unitTextView is hidden.
        if (owner.unitTypes.size() != 0) {
            if (owner.unitTypes.size() > 1) {
                owner.showUnitName();
                owner.applyLayoutParams();
            } else {
                owner.unitTextView.setVisibility(View.GONE);
            }
            owner.noDataView.setVisibility(View.GONE);
            owner.emptyVisible = false;
            owner.requestMissionCount();
            // A non-empty selectedUnitCode restarts the unit list at unitOffset 0. A null or empty
            // code restarts the all-units list at allOffset 0 with an empty code.
            if (owner.selectedUnitCode != null && owner.selectedUnitCode.length() > 0) {
                owner.unitOffset = 0;
                owner.requestMissionList(owner.selectedUnitCode,
                        owner.unitOffset);
            } else {
                owner.allOffset = 0;
                owner.requestMissionList("", owner.allOffset);
            }
        } else {
            owner.noDataView.setVisibility(View.VISIBLE);
            owner.emptyVisible = true;
            owner.loadingLayout.setVisibility(View.GONE);
            owner.loadingProgress.setVisibility(View.GONE);
        }
    }
}
