/*
 * Suggests employees by email while a work item is created or edited, leaving out those already
 * listed as processors in the activity. The list given to the constructor is also ArrayAdapter's
 * backing list and the items getView reads. allItems is a separate copy that every filter pass
 * searches, so narrowing the shown rows does not lose employees. publishResults replaces the shown
 * rows with each pass's matches, and tapping a row reports the employee to the listener with "1".
 */
package com.jalrolix.voffice.lib.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.StringUtil;
import com.jalrolix.voffice.workpersonal.createoredit.CreateOrEditWorkActivity;
import com.jalrolix.voffice.workpersonal.createoredit.EmployeeObj;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SuggestCreateWorkAdapter extends ArrayAdapter {

    ChooseSuggestUserListener listener;
    ArrayList allItems;
    CreateOrEditWorkActivity activity;

    private int layoutResId;
    private ArrayList items;
    public SuggestCreateWorkAdapter(CreateOrEditWorkActivity activity, int layoutResourceId, ArrayList items,
                                    ChooseSuggestUserListener listener) {
        super(activity, layoutResourceId, items);
        this.items = items;
        this.layoutResId = layoutResourceId;
        this.listener = listener;
        // A fresh list filled from items rather than the same object, so clear and add on the
        // adapter, which change items, leave the search source whole.
        this.allItems = new ArrayList<EmployeeObj>();
        this.allItems .addAll (items);
        this.activity=activity;
    }


    @Override
    public Filter getFilter() {
        return filter;
    }

    Filter filter = new Filter() {

        public CharSequence convertResultToString(Object resultValue) {
            EmployeeObj employee = (EmployeeObj) resultValue;
            return getLabel(employee);
        }

        protected FilterResults performFiltering(CharSequence constraint) {
            // Expects a non-null constraint; an empty one keeps every employee.
            String filterSeq = constraint.toString().toLowerCase(
                    Locale.getDefault());
            ArrayList<EmployeeObj> filteredItems = new ArrayList<EmployeeObj>();
            FilterResults results = new FilterResults();
            if (filterSeq.length() == 0) {
                filteredItems.addAll(allItems);
            } else {
                Iterator it = allItems.iterator();
                while (it.hasNext()) {
                    EmployeeObj user = (EmployeeObj) it.next();
                    // Keeps an employee when the normalized query occurs anywhere in the
                    // employee's normalized, lowercased email.
                    if (StringUtil.normalize(user.getEmail())
                            .toLowerCase(Locale.getDefault())
                            .contains(StringUtil.normalize(filterSeq))
                            ) {
                        filteredItems.add(user);
                    }
                }
            }
            // drop employees that are already processors
            List<EmployeeObj> listProcessor =  activity.getProcessors();
            // On a code match the employee is removed, i steps back to the element that moved into
            // its place, and break restarts that element's check from the first processor. For
            // example, with matches [E1, E2] and E1 a processor, E1 is removed, i goes to -1 then
            // 0, and E2 is checked.
            for(int i = 0; i< filteredItems.size(); i ++ ){
                for(int j = 0; j< listProcessor.size(); j ++){
                    if( filteredItems.get(i).getCode().equals( listProcessor.get(j).getCode())  ){
                        filteredItems.remove(i);
                        i--;
                        break;
                    }
                }
            }
            results.values = filteredItems;
            results.count = filteredItems.size();
            return results;
        }

        protected void publishResults(CharSequence contraint,
                                      FilterResults results) {
            ArrayList<EmployeeObj> filtered = (ArrayList<EmployeeObj>) results.values;
            // When nothing matches, the list is emptied, so earlier suggestions are no longer shown.
            if (results != null && results.values != null) {
                clear();
                for (EmployeeObj c : filtered) {
                    add(c);
                }
                notifyDataSetChanged();
            }
        }

        public String getLabel(Object v) {
            return ((EmployeeObj) (v)).getEmail();
        }

    };

    public class ViewHolder {
        public TextView name;
        public CheckBox toCheckBox;
        public CheckBox ccCheckBox;
        public LinearLayout layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup  parent) {
        final ViewHolder holder;
        View rowView = convertView;

        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) super.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(layoutResId, null);
            holder.name = (TextView) rowView.findViewById(R.id.tv_name_GroupUserSend);
            holder.toCheckBox = (CheckBox) rowView.findViewById(R.id.cb_GroupUserSend_to);
            holder.ccCheckBox = (CheckBox) rowView.findViewById(R.id.cb_GroupUserSend_cc);
            holder.layout = (LinearLayout) rowView
                    .findViewById(R.id.layout_group);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // position indexes items, which publishResults rebuilt through clear and add.
        final EmployeeObj employee = (EmployeeObj) items.get(position);
        holder.name.setText(employee.getEmail());
        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row tap is the only click target bound here, and it always reports "1".
                listener.onSuggestUserChosen(employee,"1");
            }
        });

        // Suggestion rows hide both checkboxes and get a grey background, set on every bind
        // because rows are reused.
        holder.toCheckBox.setVisibility(View.GONE);
        holder.ccCheckBox.setVisibility(View.GONE);
        holder.layout.setBackgroundColor(activity.getResources().getColor(R.color.GREY));

        return rowView;
    }
}
