/*
 * Backs a filterable, checkable list of recipient groups. The list passed to the constructor is
 * both the adapter's visible data and the source of a one-time copy. filter rebuilds the visible
 * list from that copy, and getView binds each row's numbered label and checkbox. A tap on the
 * checkbox or on the row flips the item's selected flag and redraws the list. A long press is
 * handed to the GroupUserAdapterListener. Selection is stored on the ItemGroupUserSend objects,
 * which both lists share, so it survives filtering.
 */
package com.jalrolix.voffice.document.detail;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.document.ItemGroupUserSend;
import com.jalrolix.voffice.listnener.GroupUserAdapterListener;
import com.jalrolix.voffice.utils.StringUtil;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GroupUserSelectAdapter extends ArrayAdapter {
    Context context;
    /**
     * users is the same list the ArrayAdapter draws from, and filter empties and refills it in
     * place. allUsers is the unfiltered copy taken once in the constructor, so an item added to
     * users later would be dropped by the next filter call.
     */
    List users = null;
    ArrayList allUsers = null;
    GroupUserAdapterListener listener;

    public GroupUserSelectAdapter(Context context, int resource, List users, GroupUserAdapterListener listener) {
        super(context, resource, users);
        this.context = context;
        this.users = users;
        this.listener = listener;
        this.allUsers = new ArrayList();
        // This snapshot is the only source filter restores from. It copies references, so flags
        // set on an item show up through both lists.
        this.allUsers.addAll(users);
    }

    public void filter(String key){
        // An empty key restores every item. Any other key keeps the items whose normalized,
        // lower-cased group name contains the normalized key, in their original order.
        key = key.toLowerCase(Locale.getDefault());
        // Clearing users empties the adapter's own backing list, which is why allUsers has to be a
        // separate copy.
        this.users.clear();
        if (key.length() == 0) {
            this.users.addAll(allUsers);
        } else {
            for (ItemGroupUserSend user : (ArrayList<ItemGroupUserSend>)this.allUsers) {
                if (StringUtil.normalizeForSearch(user.getGroupName()).toLowerCase(Locale.getDefault()).contains(StringUtil.normalizeForSearch(key))) {
                    users.add(user);
                }
            }
        }
        // A redraw is needed because the backing list was changed directly rather than through
        // ArrayAdapter's add or clear methods.
        notifyDataSetChanged();
    }

    /**
     * Renders text through the public_group string resource as HTML. Text of at most lengthLimit
     * characters is used whole. Longer text is cut to lengthLimit characters and split on spaces,
     * and the last piece is dropped because it may be a cut word. Example with a limit of 10: "1.
     * Ban Tai chinh" is cut to "1. Ban Tai", giving "1.", "Ban" and "Tai". "1." and "Ban" are
     * kept, then "..." is added.
     */
    public void setShortGroupText(String text, int lengthLimit, TextView textView) {
        String txt = "";
        if (text.length() <= lengthLimit) {
            txt = context.getResources().getString(R.string.public_group, text);
        } else {
            // Cut at the limit and drop the last, possibly partial, word
            String[] txts = text.substring(0, lengthLimit).split(" ");
            // String.split drops trailing empty pieces, so a cut that ends in a space loses its
            // last whole word. For example, "1. Ban " yields only "1." and "Ban". With no space at
            // all, the whole cut is shown followed by "...".
            if (txts.length > 1) {
                StringBuffer txtTmp = new StringBuffer();
                for (int j = 0; j < txts.length - 1; j++) {
                    // Each kept word is appended with a leading space, except when
                    // Utils.equalsIgnoreCase2 reports that the buffer equals a single space.
                    if (!Utils.equalsIgnoreCase2(txtTmp.toString(), " ")) {
                        txtTmp.append(' ');
                        txtTmp.append(txts[j]);
                    } else {
                        txtTmp.append(txts[j]);
                    }
                }

                // The buffer is concatenated as a string, so its text plus "..." becomes the
                // format argument.
                txt = context.getResources().getString(R.string.public_group, txtTmp + "...");
            } else {
                txt = context.getResources().getString(R.string.public_group, txts[0] + "...");
            }
        }
        textView.setText(Html.fromHtml(txt));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.layout_item_group_user_send, parent, false);
        }
        final ItemGroupUserSend user = (ItemGroupUserSend)users.get(position);
        if (user != null) {
            TextView txtName = (TextView) convertView.findViewById(R.id.tv_name_GroupUserSend);
            // The number is the 1-based position in the current, possibly filtered, list, so a
            // group's number changes after filtering.
            String txt = (position + 1) + ". " + user.getGroupName();
            // groupName holds the isPublic flag (see ItemGroupUserSend's parse). Only "1", after
            // trimming, gets the 60-character shortening and public_group formatting.
            if (user.getGroupName() != null && user.getGroupName().trim().equals("1")) {
                // The limit of 60 applies to the whole label, including the "n. " prefix.
                setShortGroupText(txt, 60, txtName);
            } else {
                txtName.setText(txt);
            }

            final CheckBox chk_groupUserSend = (CheckBox) convertView.findViewById(R.id.cb_GroupUserSend);
            // The checkbox is set from the item on every bind because a recycled view may still
            // show another item's state.
            chk_groupUserSend.setChecked(user.getSelected());
            // Fresh listeners are attached on each bind so that they capture this row's item and
            // checkbox, not the ones from the view's previous use.
            chk_groupUserSend.setOnClickListener(new CheckBoxClickListener(this, user, chk_groupUserSend));

            LinearLayout layout_group = (LinearLayout) convertView.findViewById(R.id.layout_group);
            layout_group.setOnClickListener(new RowClickListener(this, user, chk_groupUserSend));

            layout_group.setOnLongClickListener(new RowLongClickListener(this, user, layout_group));
        }
        return convertView;
    }

    /**
     * Toggles from the item's stored flag rather than from the checkbox's own state. It writes
     * both the checkbox and the item so that view and model agree, then notifies the adapter.
     */
    static class CheckBoxClickListener implements View.OnClickListener {

        final ItemGroupUserSend item;

        final CheckBox checkBox;

        final GroupUserSelectAdapter adapter;

        CheckBoxClickListener(GroupUserSelectAdapter adapter, ItemGroupUserSend item, CheckBox checkBox) {
            this.adapter = adapter;
            this.item = item;
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(View v) {
            if (this.item.getSelected()) {
                this.checkBox.setChecked(false);
                this.item.setSelected(Boolean.valueOf(false));
            } else {
                this.checkBox.setChecked(true);
                this.item.setSelected(Boolean.valueOf(true));
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Performs the same toggle, attached to the whole row layout so that a tap anywhere on the row
     * selects or unselects the group.
     */
    static class RowClickListener implements View.OnClickListener {

        final ItemGroupUserSend item;

        final CheckBox checkBox;

        final GroupUserSelectAdapter adapter;

        RowClickListener(GroupUserSelectAdapter adapter, ItemGroupUserSend item, CheckBox checkBox) {
            this.adapter = adapter;
            this.item = item;
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(View v) {
            if (this.item.getSelected()) {
                this.checkBox.setChecked(false);
                this.item.setSelected(Boolean.valueOf(false));
            } else {
                this.checkBox.setChecked(true);
                this.item.setSelected(Boolean.valueOf(true));
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    static class RowLongClickListener implements View.OnLongClickListener {

        final ItemGroupUserSend item;

        final LinearLayout layout;

        final GroupUserSelectAdapter adapter;

        RowLongClickListener(GroupUserSelectAdapter adapter, ItemGroupUserSend item, LinearLayout layout) {
            this.adapter = adapter;
            this.item = item;
            this.layout = layout;
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed, so on release the platform can
            // also deliver a click to the row's RowClickListener.
            this.adapter.listener.onGroupUserLongClicked(this.item, this.layout);
            return false;
        }
    }
}
