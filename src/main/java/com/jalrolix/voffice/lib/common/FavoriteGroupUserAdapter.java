/*
 * Feeds a dropdown of favorite user groups for the document send screen, filtered by group code,
 * with groups already chosen as copy recipients left out. The adapter starts with no rows. Each
 * filter pass builds a new list from allItems, and publishResults stores it in filteredItems and
 * refills the adapter's own rows with the same groups in the same order. getView then reads
 * filteredItems by position, which works because both lists are filled together. Taps on a row or
 * its checkboxes set the group's selected and primary flags and pass the group to the listener.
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
import com.jalrolix.voffice.document.ItemGroupUserSendDocToCC;
import com.jalrolix.voffice.document.detail.DocumentSendActivity;
import com.jalrolix.voffice.utils.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class FavoriteGroupUserAdapter extends ArrayAdapter {
    /**
     * Read while filtering for the current copy-recipient groups, and in getView for string
     * resources.
     */
    DocumentSendActivity activity;

    ChooseFavoriteGroupUserListener listener;
    /**
     * Shallow copy of the source list; every filter pass searches this, not the rows on screen.
     */
    ArrayList allItems;
    /**
     * Holds the groups from the last published pass that had matches; getView indexes into it.
     */
    ArrayList filteredItems;

    private int layoutResId;
    private ArrayList items;
    public FavoriteGroupUserAdapter(DocumentSendActivity activity, int layoutResourceId, ArrayList items,
                              ChooseFavoriteGroupUserListener listener) {
        // No items are handed to ArrayAdapter, so the row count stays zero until publishResults
        // adds rows.
        super(activity, layoutResourceId);
        this.items = items;
        this.layoutResId = layoutResourceId;
        // ArrayList.clone copies the list but not the group objects, so flags a click sets on a
        // group are also seen through allItems.
        this.allItems = (ArrayList) items.clone();
        this.filteredItems = new ArrayList<ItemGroupUserSendDocToCC>();
        this.listener = listener;
        this.activity=activity;
    }
    /**
     * Replaces the source data and resets the filter state. No rows are shown until the next
     * filter pass.
     */
    public void setItems(ArrayList items) {
        this.items = items;
        this.allItems = (ArrayList) items.clone();
        // getView reads filteredItems, so rows depend on a filter pass having filled this new
        // list; the adapter's own rows, which give the count, are emptied with it.
        this.filteredItems = new ArrayList<ItemGroupUserSendDocToCC>();
        clear();
    }
    @Override
    public Filter getFilter() {
        return filter;
    }

    Filter filter = new Filter() {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // When the dropdown fills its text from a picked result, it uses the group code.
            ItemGroupUserSendDocToCC group = (ItemGroupUserSendDocToCC) (resultValue);
            return getLabel(group);
        }

        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint yields empty results with count 0, which publishResults ignores,
            // so the shown rows stay as they were.
            if (constraint != null) {
                String filterSeq = constraint.toString().toLowerCase(
                        Locale.getDefault());
                ArrayList filteredItems = new ArrayList<ItemGroupUserSendDocToCC>();
                // An empty query keeps every group before the chosen ones are removed below.
                if (filterSeq.length() == 0) {
                    filteredItems.addAll(allItems);
                } else {
                    Iterator it = allItems.iterator();
                    while (it.hasNext()) {
                        ItemGroupUserSendDocToCC user = (ItemGroupUserSendDocToCC) it.next();
                        // The query is lowercased before it is normalized and the code after, and
                        // a group is kept when its code contains the query anywhere, not only at
                        // the start.
                        if (StringUtil.normalize(user.getGroupCode())
                                .toLowerCase(Locale.getDefault())
                                .contains(StringUtil.normalize(filterSeq))
                                ) {
                            filteredItems.add(user);
                        }
                    }
                }

                // drop groups that are already chosen
                List<ItemGroupUserSendDocToCC> listGroupUsers =  activity.ccGroupUsers;
                // Groups are matched to chosen ones by user code, not group code, and a group is
                // dropped if any chosen entry shares that code.
                for(int i = 0; i< listGroupUsers.size(); i ++ ){
                    for(int j = 0; j<filteredItems.size(); j ++){
                        if( ((ItemGroupUserSendDocToCC) filteredItems.get(j)).getUserCode().equals( listGroupUsers.get(i).getUserCode().toString()) ){
                            filteredItems.remove(j);
                            // Stepping back rechecks the index the next element slid into: with
                            // [A, B, C] and B removed at 1, C moves to 1 and would be skipped
                            // without this.
                            j--;
                        }
                    }
                }

                FilterResults results = new FilterResults();
                // Each pass fills its own list, so a running pass never touches the published one.
                results.values = filteredItems;
                results.count = filteredItems.size();
                return results;
            } else {
                return new FilterResults();
            }
        }

        protected void publishResults(CharSequence contraint,
                                      FilterResults results) {
            ArrayList<ItemGroupUserSendDocToCC> filtered = (ArrayList<ItemGroupUserSendDocToCC>) results.values;
            // A pass with no matches leaves both filteredItems and the rows from the previous pass
            // in place.
            if (results != null && results.count > 0) {
                // filteredItems is swapped before the rows are rebuilt, so getView, called after
                // notifyDataSetChanged, indexes the new list.
                filteredItems = filtered;
                clear();
                for (ItemGroupUserSendDocToCC c : filtered) {
                    add(c);
                }
                notifyDataSetChanged();
            }
        }

        public String getLabel(Object v) {
            return ((ItemGroupUserSendDocToCC) (v)).getGroupCode();
        }

    };

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    public class ViewHolder {
        public TextView name;
        public CheckBox toCheckBox;
        public CheckBox ccCheckBox;
        public LinearLayout layout;
        public TextView status;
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
            holder.status = (TextView) rowView.findViewById(R.id.tv_status_group);
            holder.toCheckBox = (CheckBox) rowView.findViewById(R.id.cb_GroupUserSend_to);
            holder.ccCheckBox = (CheckBox) rowView.findViewById(R.id.cb_GroupUserSend_cc);
            holder.layout = (LinearLayout) rowView
                    .findViewById(R.id.layout_group);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // position counts adapter rows, which publishResults keeps the same size and order as
        // filteredItems.
        final ItemGroupUserSendDocToCC group = (ItemGroupUserSendDocToCC) filteredItems.get(position);
        holder.name.setText(group.getGroupCode());
        holder.status.setVisibility(View.VISIBLE);
        // The status line is always visible but empty unless the group's flag is set.
        holder.status.setText(group.isFlag()?activity.getResources().getString(R.string.doc_send_getlistdepart_nohtml):"");
        // Listeners are set again on every bind because a recycled row would otherwise act on the
        // group it showed before.
        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A row tap and the to checkbox both mark the group selected and not primary.
                group.setSelected(true);
                group.setPrimary(false);
                // The listener receives the same group object that allItems holds, with the flags
                // just set.
                listener.onGroupUserChosen(group);
            }
        });

        holder.toCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                group.setSelected(true);
                group.setPrimary(false);
                listener.onGroupUserChosen(group);
            }
        });

        holder.ccCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cc checkbox sets the opposite pair: primary true, selected false.
                group.setPrimary(true);
                group.setSelected(false);
                listener.onGroupUserChosen(group);
            }
        });
        return rowView;
    }
}
