/*
 * Shows favorite users for the document send screen, searchable by phone or email, with users
 * already targeted left out. The list passed in is given to ArrayAdapter as its backing list and
 * also kept as items. As a result, the clear and add calls made by the filter and setItems rewrite
 * items, which getCount and getView read. allItems is a separate copy and is the list the filter
 * searches. Each row shows phone, name and email, sets its two checkboxes from the user's flags,
 * and reports taps to the listener with "1" or "2".
 */
package com.jalrolix.voffice.lib.common;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.document.detail.DocumentSendActivity;
import com.jalrolix.voffice.obj.FavoriteUserObjV2;
import com.jalrolix.voffice.utils.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class FavoriteUserAdapter extends ArrayAdapter {

    ChooseFavoriteUserListener listener;
    private int layoutResId;
    /**
     * Copy used as the search source; because it is separate from items, filtering rows away does
     * not lose users.
     */
    ArrayList allItems;
    ArrayList filteredItems;
    DocumentSendActivity activity;


    private ArrayList items;

    public FavoriteUserAdapter(DocumentSendActivity activity, int layoutResourceId, ArrayList items,
                               ChooseFavoriteUserListener listener) {
        // items becomes ArrayAdapter's own list here, so the adapter's clear, add and addAll calls
        // act on it directly.
        super(activity, layoutResourceId, items);
        this.items = items;
        this.layoutResId = layoutResourceId;
        this.listener = listener;
        this.allItems = (ArrayList) items.clone();
        this.filteredItems = new ArrayList<FavoriteUserObjV2>();
        this.activity = activity;
    }
    /**
     * Keeps the same items object: clear empties it and addAll copies the new users' references
     * into it, so getCount and getView go on reading the list the adapter was built with.
     */
    public void setItems(ArrayList items) {
        this.allItems = (ArrayList) items.clone();
        this.filteredItems = new ArrayList<FavoriteUserObjV2>();
        clear();
        addAll(allItems);
    }

    /**
     * Counts items rather than a separate list; the two are the same list because items was passed
     * to super.
     */
    public int getCount() {
        return items.size();
    }

    public class ViewHolder {
        public TextView name;
        public CheckBox toCheckBox;
        public CheckBox ccCheckBox;
        public LinearLayout layout;
        public TextView status;
        public TextView numberText;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    Filter filter = new Filter() {

        public CharSequence convertResultToString(Object resultValue) {
            FavoriteUserObjV2 user = (FavoriteUserObjV2) resultValue;
            return getLabel(user);
        }

        protected FilterResults performFiltering(CharSequence constraint) {
            // Expects a non-null constraint, since toString is called on it directly.
            String filterSeq = constraint.toString().toLowerCase(
                    Locale.getDefault());
            ArrayList filteredItems = new ArrayList<FavoriteUserObjV2>();
            if (filterSeq.length() == 0) {
                filteredItems.addAll(allItems);
            } else {
                Iterator it = allItems.iterator();
                while (it.hasNext()) {
                    FavoriteUserObjV2 user = (FavoriteUserObjV2) it.next();
                    // A user is kept when the normalized query occurs in either the normalized
                    // phone or the normalized email; both fields are dereferenced, so neither may
                    // be null.
                    if (StringUtil.normalize(user.getUserPhone())
                            .toLowerCase(Locale.getDefault())
                            .contains(StringUtil.normalize(filterSeq)) ||  StringUtil.normalize(user.getUserEmail())
                                .toLowerCase(Locale.getDefault())
                                    .contains(StringUtil.normalize(filterSeq))
                            ) {
                        filteredItems.add(user);
                    }
                }
            }

            // drop users that are already chosen
            ArrayList<Integer> listUser =  activity.userTargetIds;
            // Already chosen users are found by comparing each user's status string with the
            // decimal text of each target id; for example, id 17 removes a user whose status is
            // "17".
            for(int i = 0; i< listUser.size(); i ++ ){
               for(int j = 0; j<filteredItems.size(); j ++){
                   if( ((FavoriteUserObjV2)filteredItems.get(j)).getUserStatus().equals( listUser.get(i).toString()) ){
                       filteredItems.remove(j);
                       // Stepping back keeps the index on the element that slid into the removed
                       // slot, so two adjacent matches are both removed.
                       j--;
                   }
               }
            }

            FilterResults results = new FilterResults();
            results.values = filteredItems;
            results.count = filteredItems.size();
            return results;
        }

        protected void publishResults(CharSequence contraint,
                                      FilterResults results) {
            // Clearing before the count check means a pass with no matches empties the list.
            clear();
            ArrayList<FavoriteUserObjV2> filtered = (ArrayList<FavoriteUserObjV2>) results.values;
            // notifyDataSetChanged is called only when at least one user matched.
            if (results != null && results.count > 0) {
                for (FavoriteUserObjV2 c : filtered) {
                    add(c);
                }
                notifyDataSetChanged();
            }
        }

        public String getLabel(Object v) {
            return ((FavoriteUserObjV2) (v)).getUserPhone();
        }

    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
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
            holder.status = (TextView) rowView.findViewById(R.id.tv_status_group);
            holder.numberText = (TextView) rowView.findViewById(R.id.tv_number_persion);


            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads items directly, since that is the list the filter refills through clear and add.
        final FavoriteUserObjV2 user =(FavoriteUserObjV2) items.get(position);
        // The email appears in parentheses, or the line is empty when the email is empty.
        holder.status.setText(user.getUserEmail().length() > 0 ? "(" + user.getUserEmail() + ")" : "");
        holder.status.setVisibility(View.VISIBLE);
        holder.numberText.setText(user.getUserName());
        holder.numberText.setVisibility(View.VISIBLE);
        if(user.isUserPinned()){
            // The HTML string resource is parsed with Html.fromHtml and joined to the phone as
            // plain text.
            holder.name.setText(user.getUserPhone() + " " + Html.fromHtml(activity.getResources().getString(R.string.doc_send_getlistdepart)));
        }else{
            holder.name.setText(user.getUserPhone());
            // Only the unpinned branch shows the checkboxes; a pinned row keeps whatever
            // visibility the layout or a recycled row left.
            holder.toCheckBox.setVisibility(View.VISIBLE);
            holder.ccCheckBox.setVisibility(View.VISIBLE);
        }

        // Text colors are set on every bind, so a recycled row does not keep colors from before.
        holder.name.setTextColor(activity.getResources().getColor(R.color.BLACK_COLOR));
        holder.status.setTextColor(activity.getResources().getColor(R.color.BLACK_COLOR));
        holder.numberText.setTextColor(activity.getResources().getColor(R.color.BLACK_COLOR));

        // A hidden user shows as cc (cc checked, to unchecked); otherwise to is checked only for
        // favorites and cc is cleared. Both boxes are set in every branch because rows are reused.
        if( user.isUserHidden() ){
            holder.toCheckBox.setChecked(false);
            holder.ccCheckBox.setChecked(true);
        }else {
            if( user.isUserFavorite() )
                holder.toCheckBox.setChecked(true);
            else
                holder.toCheckBox.setChecked(false);
            holder.ccCheckBox.setChecked(false);
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A row tap and the to checkbox report "1"; the cc checkbox reports "2".
                listener.onUserChosen(user,"1");

            }
        });

        holder.toCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onUserChosen(user,"1");
            }
        });

        holder.ccCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onUserChosen(user,"2");
            }
        });

        return rowView;
    }
}
