/*
 * Click handler for the unit list. It marks the chosen unit, updates the shown unit name, closes
 * the dialog, empties the loaded missions, then restarts the mission count and the first page.
 */
package com.jalrolix.voffice.datefilter;

import android.view.View;
import android.widget.AdapterView;

class SortItemClickListener implements AdapterView.OnItemClickListener {
    final UnitsAssignedFragment2 owner;

    SortItemClickListener(UnitsAssignedFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Clicks are ignored unless unitListView is visible.
        if (owner.unitListView.getVisibility() != View.VISIBLE) {
            return;
        }
        owner.unitAdapter.setPosition(position);
        owner.unitAdapter.notifyDataSetChanged();
        owner.selectedUnitIndex = position;
        owner.showUnitName();
        owner.unitDialog.dismiss();
        if (owner.allMissions != null) {
            owner.allMissions.clear();
        }
        if (owner.unitMissions != null) {
            owner.unitMissions.clear();
        }
        if (owner.adapter != null) {
            owner.adapter.notifyDataSetChanged();
        }
        owner.loadingLayout.setVisibility(View.GONE);
        owner.loadingProgress.setVisibility(View.VISIBLE);
        owner.noDataView.setVisibility(View.GONE);
        // emptyVisible and loadingMore are reset, and the list request goes out with an empty unit
        // code and allOffset set back to 0.
        owner.emptyVisible = false;
        owner.loadingMore = false;
        owner.allOffset = 0;
        owner.requestMissionCount();
        owner.requestMissionList("", owner.allOffset);
    }
}
