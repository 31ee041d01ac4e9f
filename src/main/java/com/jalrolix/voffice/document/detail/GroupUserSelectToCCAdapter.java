/*
 * Binds a filterable list of groups in which each group can be marked as a To recipient (selected
 * flag) or a CC recipient (primary flag). filter rebuilds the visible list from the copy taken at
 * construction. getView fills a ViewHolder cached on each row with the name, a sent marker, a
 * type/status line and the member count. The click listeners flip flags on the shared items and
 * each listener leaves at most one of the two flags true. Groups with no members are greyed out
 * and get no checkboxes or row taps, while long presses on other groups go to the listener.
 */
package com.jalrolix.voffice.document.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.document.ItemGroupUserSendDocToCC;
import com.jalrolix.voffice.listnener.GroupUserSendDocToCCAdapterListener;
import com.jalrolix.voffice.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GroupUserSelectToCCAdapter extends ArrayAdapter {
    Context context;
    /**
     * users is the adapter's backing list and is filtered in place. allUsers is the full copy
     * taken once in the constructor.
     */
    List users = null;
    ArrayList allUsers = null;
    GroupUserSendDocToCCAdapterListener listener;

    public GroupUserSelectToCCAdapter(Context context, int resource, List rssItems, GroupUserSendDocToCCAdapterListener listener) {
        super(context, resource, rssItems);
        this.context = context;
        this.users = rssItems;
        this.listener = listener;
        this.allUsers = new ArrayList();
        this.allUsers.addAll(rssItems);
    }

    /**
     * Returns the master list itself rather than a copy, so the caller sees every group and its
     * To/CC flags whatever the current filter is.
     */
    public ArrayList getAllUsers(){
        return allUsers;
    }

    /**
     * Works like the other adapters' filter. An empty key restores all groups, and otherwise a
     * group is kept when its normalized, lower-cased group name contains the normalized key.
     */
    public void filter(String key){
        key = key.toLowerCase(Locale.getDefault());
        this.users.clear();
        if (key.length() == 0) {
            this.users.addAll(allUsers);
        } else {
            for (ItemGroupUserSendDocToCC user : (ArrayList<ItemGroupUserSendDocToCC>)allUsers) {
                if (StringUtil.normalizeForSearch(user.getGroupName()).toLowerCase(Locale.getDefault()).contains(StringUtil.normalizeForSearch(key))) {
                    users.add(user);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final ItemGroupUserSendDocToCC user;
        // The child views are looked up once per inflated row and cached on its tag, so recycled
        // rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder(this);
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.layout_item_group_user_send_to_cc, parent, false);

            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name_GroupUserSend);
            holder.sentText = (TextView) convertView.findViewById(R.id.tv_sended_group);
            holder.statusText = (TextView) convertView.findViewById(R.id.tv_status_group);
            holder.personCountText = (TextView) convertView.findViewById(R.id.tv_number_persion);
            holder.toCheckBox = (CheckBox) convertView.findViewById(R.id.cb_GroupUserSend_to);
            holder.ccCheckBox = (CheckBox) convertView.findViewById(R.id.cb_GroupUserSend_cc);
            holder.groupLayout = (LinearLayout) convertView.findViewById(R.id.layout_group);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        user = (ItemGroupUserSendDocToCC)users.get(position);
        if (user != null) {
            String txt = (position + 1) + ". " +user.getGroupName();
            holder.nameText.setText(txt);
            // The sent marker is shown only for items whose flag is set, and it is hidden
            // otherwise because the view may be recycled.
            if(user.isFlag()){
                holder.sentText.setVisibility(View.VISIBLE);
            }else{
                holder.sentText.setVisibility(View.GONE);
            }
            // The status text is built in two steps. concurrently starts as isPublic0 and becomes
            // isPublic1 or isPublic2 for groupType "1" or "2". Then groupType "1" uses grouptype1
            // and every other value uses grouptype2. So "2" gives grouptype2 around isPublic2, and
            // "3" gives grouptype2 around isPublic0.
            String concurrently = context.getResources().getString(R.string.isPublic0);
            if (user.getGroupType().equals("1")) {
                concurrently = context.getResources().getString(R.string.isPublic1);
            } else if (user.getGroupType().equals("2")) {
                concurrently = context.getResources().getString(R.string.isPublic2);
            }
            if (user.getGroupType().equals("1")) {
                txt = context.getResources().getString(R.string.grouptype1, concurrently);
            } else {
                txt = context.getResources().getString(R.string.grouptype2, concurrently);
            }
            holder.statusText.setText(txt);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.personCountText.setVisibility(View.VISIBLE);
            // The member count is the size of the group's user list, passed as the format argument
            // of numberPerforminGroup.
            txt = context.getResources().getString(R.string.numberPerforminGroup, user.getUserList().size());
            holder.personCountText.setText(txt);

            // The To box mirrors selected and the CC box mirrors primary.
            holder.toCheckBox.setChecked(user.getSelected());
            holder.ccCheckBox.setChecked(user.getPrimary());

            // Only groups with at least one member can be chosen. The else branch clears the row
            // listeners, because a recycled view may still carry listeners bound to a different
            // item. Its checkboxes are hidden instead of having their listeners removed.
            if (user.getUserList().size() > 0) {
                holder.toCheckBox.setOnClickListener(new ToClickListener(this, user, holder));

                holder.ccCheckBox.setOnClickListener(new CcClickListener(this, user, holder));

                holder.groupLayout.setOnClickListener(new RowClickListener(this, user, holder));

                holder.groupLayout.setOnLongClickListener(new RowLongClickListener(this, user, holder));

                holder.toCheckBox.setVisibility(View.VISIBLE);
                holder.ccCheckBox.setVisibility(View.VISIBLE);
                // The colours are set back to black on every bind because the same view may have
                // been greyed for an empty group earlier.
                holder.nameText.setTextColor(context.getResources().getColor(R.color.BLACK_COLOR));
                holder.statusText.setTextColor(context.getResources().getColor(R.color.BLACK_COLOR));
                holder.personCountText.setTextColor(context.getResources().getColor(R.color.BLACK_COLOR));
            } else {
                holder.groupLayout.setOnClickListener(null);
                holder.groupLayout.setOnLongClickListener(null);
                holder.toCheckBox.setVisibility(View.GONE);
                holder.ccCheckBox.setVisibility(View.GONE);
                holder.nameText.setTextColor(context.getResources().getColor(R.color.GRAY_COLOR));
                holder.statusText.setTextColor(context.getResources().getColor(R.color.GRAY_COLOR));
                holder.personCountText.setTextColor(context.getResources().getColor(R.color.GRAY_COLOR));
            }
        }
        return convertView;
    }

    /**
     * Flips To based on the item's selected flag and always clears CC. For example, selected=false
     * with primary=true becomes selected=true with primary=false, and a second tap leaves both
     * false.
     */
    static class ToClickListener implements View.OnClickListener {

        final ItemGroupUserSendDocToCC item;

        final ViewHolder holder;

        final GroupUserSelectToCCAdapter adapter;

        ToClickListener(GroupUserSelectToCCAdapter adapter, ItemGroupUserSendDocToCC item, ViewHolder holder) {
            this.adapter = adapter;
            this.item = item;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (this.item.getSelected()) {
                this.holder.toCheckBox.setChecked(false);
                this.item.setSelected(Boolean.valueOf(false));
            } else {
                this.holder.toCheckBox.setChecked(true);
                this.item.setSelected(Boolean.valueOf(true));
            }
            this.item.setPrimary(Boolean.valueOf(false));
            this.holder.ccCheckBox.setChecked(false);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * This is the mirror of ToClickListener: it flips CC and always clears To. For example,
     * selected=true with primary=false becomes primary=true with selected=false.
     */
    static class CcClickListener implements View.OnClickListener {

        final ItemGroupUserSendDocToCC item;

        final ViewHolder holder;

        final GroupUserSelectToCCAdapter adapter;

        CcClickListener(GroupUserSelectToCCAdapter adapter, ItemGroupUserSendDocToCC item, ViewHolder holder) {
            this.adapter = adapter;
            this.item = item;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (this.item.getPrimary()) {
                this.holder.ccCheckBox.setChecked(false);
                this.item.setPrimary(Boolean.valueOf(false));
            } else {
                this.holder.ccCheckBox.setChecked(true);
                this.item.setPrimary(Boolean.valueOf(true));
            }
            this.holder.toCheckBox.setChecked(false);
            this.item.setSelected(Boolean.valueOf(false));
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * The row tap behaves exactly like the To checkbox: it toggles To and clears CC.
     */
    static class RowClickListener implements View.OnClickListener {

        final ItemGroupUserSendDocToCC item;

        final ViewHolder holder;

        final GroupUserSelectToCCAdapter adapter;

        RowClickListener(GroupUserSelectToCCAdapter adapter, ItemGroupUserSendDocToCC item, ViewHolder holder) {
            this.adapter = adapter;
            this.item = item;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (this.item.getSelected()) {
                this.holder.toCheckBox.setChecked(false);
                this.item.setSelected(Boolean.valueOf(false));
            } else {
                this.holder.toCheckBox.setChecked(true);
                this.item.setSelected(Boolean.valueOf(true));
            }
            this.item.setPrimary(Boolean.valueOf(false));
            this.holder.ccCheckBox.setChecked(false);
            this.adapter.notifyDataSetChanged();
        }
    }

    static class RowLongClickListener implements View.OnLongClickListener {

        final ItemGroupUserSendDocToCC item;

        final ViewHolder holder;

        final GroupUserSelectToCCAdapter adapter;

        RowLongClickListener(GroupUserSelectToCCAdapter adapter, ItemGroupUserSendDocToCC item, ViewHolder holder) {
            this.adapter = adapter;
            this.item = item;
            this.holder = holder;
        }

        @Override
        public boolean onLongClick(View v) {
            // The row layout is taken from the holder so that the listener receives the view for
            // this row. Returning false leaves the press unconsumed, so a row click can follow.
            this.adapter.listener.onGroupUserToCCLongClicked(this.item, this.holder.groupLayout);
            return false;
        }
    }

    /**
     * The holder's public fields are filled once when the row is inflated and are reused on every
     * later bind of that view.
     */
    public static class ViewHolder {
        public TextView nameText, sentText, statusText, personCountText;
        public CheckBox toCheckBox, ccCheckBox;
        public LinearLayout groupLayout;

        final GroupUserSelectToCCAdapter adapter;

        public ViewHolder(GroupUserSelectToCCAdapter adapter){
            this.adapter = adapter;
        }
    }
}
