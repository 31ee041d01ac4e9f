/*
 * Builds one row per UnitObj in the caller's list, showing a numbered name, an edit box and a
 * delete icon. Whatever is typed into the box is written straight back into that unit's content,
 * and the box is stored in the unit's holder so other code can reach the live field. The delete
 * icon removes the unit from the same list object the caller passed in, sets dataChanged and
 * redraws. The flag stays set until a caller clears it through setDataChanged.
 */
package com.jalrolix.voffice.work;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.jalrolix.hoaphat.R;

import java.util.List;

/**
 * Rows of a mission's coordination units, each with the content the unit is asked to do (kept in
 * the UnitObj and reachable through its holder) and a remove button.
 */
public class UnitCoordinationAdapter extends BaseAdapter {
    final List units;
    final Activity activity;
    final ExpandableLayout layout;
    /**
     * Set to true only by a row's delete; nothing in this class clears it.
     */
    boolean dataChanged;

    public UnitCoordinationAdapter(List units, Activity activity, ExpandableLayout layout) {
        this.units = units;
        this.activity = activity;
        this.layout = layout;
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    @Override
    public int getCount() {
        return units.size();
    }

    @Override
    public Object getItem(int position) {
        return units.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a new row and its new edit box gets
        // exactly one TextWatcher.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_unit_coordination, parent, false);
        final UnitObj unit = (UnitObj) units.get(position);
        ((TextView) view.findViewById(R.id.tv_unit_name)).setText((position + 1) + ". " + unit.getUnitName());
        EditText content = (EditText) view.findViewById(R.id.ed_unit_content);
        content.setText(unit.getContent());
        content.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Keeps the unit's content in step with the box, so the text survives a redraw
                // because getView refills the box from getContent.
                unit.setContent(s.toString());
            }
        });
        // The holder always points at the box of the row built most recently for this unit,
        // replacing any earlier one.
        unit.getHolder().contentEdit = content;
        view.findViewById(R.id.img_unit_delete).setOnClickListener(v -> {
            // Removes by the position captured when the row was built; deleting row 2 of 3 removes
            // index 1, and the redraw renumbers the rest as 1 and 2.
            units.remove(position);
            dataChanged = true;
            notifyDataSetChanged();
        });
        return view;
    }
}
