/*
 * Lists ContactObj rows from selectuser_layout through ItemSelectUser, with tap behaviour chosen
 * by mode. In MODE_SINGLE, a tap on the checkbox or the row calls selectExclusive, which leaves
 * one contact selected and records it as selectedContact, then writes an action log entry with the
 * employee id. In any other mode the tap flips the contact's selected flag and passes it to a
 * static method on Popup_SelectUser_Send_Doc for MODE_SEND_DOC, or on Popup_SelectUser otherwise.
 * The ItemSelectUser variant and its filtered flag are fixed when a row view is first inflated.
 * Calling setMode and setCheckboxVisible later does not change those already-built rows, though
 * mode is read on every tap.
 */
package com.jalrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrolix.hoaphat.R;
import com.jalrolix.item.ItemSelectUser;
import com.jalrolix.object.ContactObj;
import com.jalrolix.popup.Popup_SelectUser;
import com.jalrolix.popup.Popup_SelectUser_Send_Doc;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SelectUserAdapter extends BaseAdapter {

    /**
     * The default mode of 0 matches neither constant, so taps fall through to the Popup_SelectUser
     * branch.
     */
    public static final int MODE_SEND_DOC = 1;
    public static final int MODE_SINGLE = 2;

    List contacts = new ArrayList();
    int mode = 0;
    /**
     * Set by selectExclusive, by setSelectedContact, or by getView when it binds a selected row
     * that meets its single-mode conditions.
     */
    private ContactObj selectedContact;
    String keyword = "";
    Context context;
    LayoutInflater inflater;
    OnEventListener listener;
    /**
     * Handed to each newly created ItemSelectUser through setFiltered.
     */
    private boolean checkboxVisible;

    public SelectUserAdapter(Context context, List contacts) {
        this.context = context;
        this.contacts = contacts;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public SelectUserAdapter(Context context, List contacts, Boolean checkboxVisible, OnEventListener event) {
        this.context = context;
        this.listener = event;
        this.contacts = contacts;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Marks only the contact at position as selected and clears the rest. With three contacts and
     * position 1, the flags become false, true, false and selectedContact is the second one. A
     * position outside the list clears every flag and leaves selectedContact unchanged.
     */
    final void selectExclusive(int position) {
        for (int i = 0; i < contacts.size(); i++) {
            if (i == position) {
                ((ContactObj) contacts.get(i)).setSelected(true);
                selectedContact = (ContactObj) contacts.get(i);
            } else {
                ((ContactObj) contacts.get(i)).setSelected(false);
            }
        }
        // Needed so the other visible rows rebind and show their checkboxes unchecked.
        notifyDataSetChanged();
    }

    public ContactObj getSelectedContact() {
        return selectedContact;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSelectedContact(ContactObj obj) {
        this.selectedContact = obj;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setCheckboxVisible(boolean visible) {
        this.checkboxVisible = visible;
    }

    @Override
    public int getCount() {
        // contacts must not be null; no guard is made here.
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unnecessary calls
        // to findViewById() on each row.
        ItemSelectUser holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.selectuser_layout, null);
            // Single mode builds the holder with the extra true argument; every other mode uses
            // the shorter constructor.
            if (mode == MODE_SINGLE)
                holder = new ItemSelectUser(context, convertView, true, this.listener);
            else
                holder = new ItemSelectUser(context, convertView, this.listener);

            holder.setFiltered(this.checkboxVisible);
            convertView.setTag(holder);
        } else {
            holder = (ItemSelectUser) convertView.getTag();
        }
        // The checkbox is set explicitly on each bind because a recycled view still carries the
        // previous contact's checked state.
        if (((ContactObj) contacts.get(position)).getSelected() == true) {
            holder.selectCheckBox.setChecked(true);
            // In single mode, a selected contact becomes selectedContact only when its enabled,
            // visible and expanded flags are all false.
            if (mode == MODE_SINGLE && !((ContactObj) contacts.get(position)).getEnabled() && !((ContactObj) contacts.get(position)).getVisible() && !((ContactObj) contacts.get(position)).getExpanded()) {
                selectedContact = ((ContactObj) contacts.get(position));
            }
        } else
            holder.selectCheckBox.setChecked(false);

        holder.bind((ContactObj) contacts.get(position), position);
        // Each bind replaces the handler, capturing this row's current position.
        holder.selectCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View callView) {
                if (mode == MODE_SINGLE) {
                    selectExclusive(position);
                    Utils.writeActionLog(
                            context,
                            Utils.lastText,
                            context.getResources().getString(R.string.action_select_user),
                            ((ContactObj) contacts.get(position)).getEmployeeId() + "",
                            "",
                            "",
                            Utils.nowFormatted()
                    );
                } else {
                    ((ContactObj) contacts.get(position)).setSelected(!((ContactObj) contacts.get(position)).getSelected());
                    // This branch does not call notifyDataSetChanged. A tap on the CheckBox has
                    // already toggled its own checked state, so it matches the flipped flag.
                    if (mode == MODE_SEND_DOC)
                        Popup_SelectUser_Send_Doc.onContactChecked((ContactObj) contacts.get(position));
                    else
                        Popup_SelectUser.toggleContactSelection((ContactObj) contacts.get(position));

                }
            }
        });

        holder.contactLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View callView) {
                // Starred contacts ignore row taps, but their checkbox handler still reacts.
                if (((ContactObj) contacts.get(position)).getStarred())
                    return;

                if (mode == MODE_SINGLE) {
                    selectExclusive(position);
                    Utils.writeActionLog(
                            context,
                            Utils.lastText,
                            context.getResources().getString(R.string.action_select_user),
                            ((ContactObj) contacts.get(position)).getEmployeeId() + "",
                            "",
                            "",
                            Utils.nowFormatted()
                    );
                } else {
                    ((ContactObj) contacts.get(position)).setSelected(!((ContactObj) contacts.get(position)).getSelected());
                    // When the tap comes from the row layout, the visible checkbox updates only
                    // the next time this row is bound.
                    if (mode == MODE_SEND_DOC)
                        Popup_SelectUser_Send_Doc.onContactChecked((ContactObj) contacts.get(position));
                    else
                        Popup_SelectUser.toggleContactSelection((ContactObj) contacts.get(position));

                }
            }
        });
        return convertView;
    }
}
