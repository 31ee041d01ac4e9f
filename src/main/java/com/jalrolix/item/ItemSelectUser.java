/*
 * Fills a recycled contact row, found in a supplied view, with one contact's numbered name, email,
 * mobile number and department. The contact's flags pick which formatted string resource wraps the
 * name, rendered as HTML, and the same flags hide the selection checkbox. Fields whose value is
 * the literal text "null" are shown empty. showPrefix is fixed at construction and changes the
 * department line, while filtered is set through setFiltered and changes the starred-name format.
 */
package com.jalrolix.item;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.ContactObj;
import com.jalrolix.voffice.listnener.OnEventListener;

public class ItemSelectUser extends LinearLayout {
    Context context;
    public LinearLayout contactLayout;
    TextView fullNameView, departmentView, emailView, phoneNumberView;
    public LinearLayout selectLayout;
    public CheckBox selectCheckBox;
    ContactObj contact;
    OnEventListener eventListener;
    private boolean filtered = false;
    private boolean showPrefix = false;
    /**
     * The two constructors differ only in showPrefix. This one leaves it false, so the department
     * line never gets the position prefix.
     */
    public ItemSelectUser(Context _context, View view,
                          OnEventListener _eventListener) {
        super(_context);
        eventListener = _eventListener;
        context = _context;
        showPrefix = false;
        initViews(view);
    }
    public  ItemSelectUser(Context _context, View view, boolean showPrefix,
                           OnEventListener _eventListener) {
        super(_context);
        eventListener = _eventListener;
        context = _context;
        this.showPrefix = showPrefix;
        initViews(view);
    }

    /**
     * The child views are looked up in the passed view rather than in this LinearLayout. This
     * object only holds references to them and inflates nothing itself.
     */
    void initViews(View view) {
        contactLayout = (LinearLayout) view.findViewById(R.id.contact_linerlayout);
        fullNameView = (TextView) view.findViewById(R.id.tvFullName);
        emailView = (TextView) view.findViewById(R.id.tvEmail);
        departmentView = (TextView) view.findViewById(R.id.tvDepartment);
        phoneNumberView = (TextView) view.findViewById(R.id.tvPhoneNumber);
        selectCheckBox = (CheckBox) view.findViewById(R.id.ck_select);
        selectLayout = (LinearLayout) view.findViewById(R.id.ll_select);
    }


    public void bind(final ContactObj contactObj, int position) {
        contact = contactObj;
        // The zero-based position is stored on the contact as its keyword string, e.g. "4" for the
        // fifth row.
        contact.setKeyword(String.valueOf(position));
        if (contact != null) {
            if (contact.getDisplayName().equals("null")) {
                fullNameView.setText("");
            } else {
                // The flags are tested in a fixed order: enabled, visible, expanded, then starred.
                // Only the first true one decides the format. For example, position 2 and name
                // "Lan" give "3. Lan" inside the first matching resource, or as plain text when no
                // flag is set.
                if (contact.getEnabled()) {
                    fullNameView.setText(Html.fromHtml(context.getString(R.string.isMainSign, (position + 1) + ". " + contact.getDisplayName())));
                } else if (contact.getVisible()) {
                    fullNameView.setText(Html.fromHtml(context.getString(R.string.isReviewSign, (position + 1) + ". " + contact.getDisplayName())));
                } else if (contact.getExpanded()) {
                    fullNameView.setText(Html.fromHtml(context.getString(R.string.isFlashSign, (position + 1) + ". " + contact.getDisplayName())));
                } else if (contact.getStarred()) {
                    // filtered is read only here, so setFiltered must be called before bind for
                    // the starred format to change.
                    if (!filtered) {
                        fullNameView.setText(Html.fromHtml(context.getString(R.string.doc_send, (position + 1) + ". " + contact.getDisplayName())));
                    } else {
                        fullNameView.setText(Html.fromHtml(context.getString(R.string.nam_trong_danh_sach_loc, (position + 1) + ". " + contact.getDisplayName())));
                    }
                } else {
                    fullNameView.setText(position + 1 + ". " + contact.getDisplayName());
                }
            }

            if (contact.getEmail().equals("null")) {
                emailView.setText("");
            } else {
                emailView.setText(contact.getEmail());
            }

            if (contact.getMobilePhone().equals("null")) {
                phoneNumberView.setText("");
            } else {
                phoneNumberView.setText(contact.getMobilePhone());
            }

            if (contact.getGroupName().equals("null")) {
                departmentView.setText("");
            } else if(showPrefix && contact.getPosition() != null && contact.getPosition().length() > 0){
                departmentView.setText(contact.getPosition() + " - " + contact.getGroupName());
            } else {
                departmentView.setText(contact.getGroupName());
            }
            // The same four flags that pick a special name format also hide the checkbox, so only
            // rows shown with the plain numbered name can be ticked.
            if (contact.getEnabled() || contact.getExpanded() || contact.getVisible() || contact.getStarred()) {
                selectCheckBox.setVisibility(View.GONE);
            } else {
                selectCheckBox.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }
}
