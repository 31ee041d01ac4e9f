/*
 * Binds a list of ContactToCCObj contacts to rows where each contact can be marked as To or as CC,
 * and the two choices never stay on together for one contact. The To choice lives in the contact's
 * expanded flag and the CC choice in its disabled flag. getView copies both flags into the row's
 * checkboxes, and the click listeners flip them. After each change the adapter refreshes the two
 * select-all checkboxes passed to the constructor and hands the contact to the popup's
 * updateSelection, so the popup and both boxes must be non-null before any row is clicked.
 * setContacts and setFiltered only swap fields, and the list shows the change on its next rebind.
 */
package com.jalrolix.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.ContactToCCObj;
import com.jalrolix.popup.PopupSelectUserSendDocToCC;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SelectUserToCCAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	/**
	 * A raw list whose elements are cast to ContactToCCObj at every access, so any other element
	 * type fails with ClassCastException when a row is drawn or clicked.
	 */
	List contacts = new ArrayList<>();
	OnEventListener listener;
	/**
	 * The two select-all boxes are only written by this adapter: each update method checks one of
	 * them and unchecks the other.
	 */
	CheckBox selectAllToBox;
	CheckBox selectAllCcBox;
	private ContactToCCObj selectedContact;
	PopupSelectUserSendDocToCC popup;
	/**
	 * Chooses, for pinned contacts only, between the doc_send and nam_trong_danh_sach_loc format
	 * strings.
	 */
	private boolean filtered;

	public SelectUserToCCAdapter(Context context, List contacts,
								 OnEventListener listener, PopupSelectUserSendDocToCC popup, CheckBox selectAllToBox, CheckBox selectAllCcBox) {
		this.context = context;
		this.listener = listener;
		this.contacts = contacts;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.popup = popup;
		this.selectAllToBox = selectAllToBox;
		this.selectAllCcBox = selectAllCcBox;
	}

	// Checks the "select all To" box only when every contact is selected as To
	final void updateSelectAllTo() {
		// An empty list leaves state true, so the box ends up checked when there are no contacts.
		boolean state = true;
		for (int i = 0; i < contacts.size(); i++) {
			if (!((ContactToCCObj) contacts.get(i)).getExpanded())
				state = false;
		}
		selectAllToBox.setChecked(state);
		selectAllCcBox.setChecked(false);
	}

	// Checks the "select all CC" box only when every contact is selected as CC
	final void updateSelectAllCc() {
		boolean state = true;
		for (int i = 0; i < contacts.size(); i++) {
			if (!((ContactToCCObj) contacts.get(i)).getDisabled())
				state = false;
		}
		// Either update method leaves at most one of the two select-all boxes checked.
		selectAllToBox.setChecked(false);
		selectAllCcBox.setChecked(state);
	}

	public ContactToCCObj getSelectedContact() {
		return selectedContact;
	}

	public void setSelectedContact(ContactToCCObj selectedContact) {
		this.selectedContact = selectedContact;
	}

	public void setContacts(List contacts) {
		this.contacts = contacts;
	}

	public void setFiltered(boolean filtered) {
		this.filtered = filtered;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view already carries its ViewHolder in its tag, so only new views pay for the
		// findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_user_to_cc_layout, parent,
					false);
			holder = new ViewHolder(this);
			holder.fullName = (TextView)convertView.findViewById(R.id.tvFullName);
			holder.department = (TextView)convertView.findViewById(R.id.tvDepartment);
			holder.email = (TextView)convertView.findViewById(R.id.tvEmail);
			holder.phoneNumber = (TextView)convertView.findViewById(R.id.tvPhoneNumber);
			holder.toLayout = (LinearLayout)convertView.findViewById(R.id.ll_select_to);
			holder.ccLayout = (LinearLayout)convertView.findViewById(R.id.ll_select_cc);
			holder.contactLayout = (LinearLayout)convertView.findViewById(R.id.contact_linerlayout);
			holder.toCheckBox = (CheckBox)convertView.findViewById(R.id.ck_select_to);
			holder.ccCheckBox = (CheckBox)convertView.findViewById(R.id.ck_select_cc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both checkbox states are set on every bind because a recycled row still shows the
		// previous contact's states.
		if(((ContactToCCObj) contacts.get(position)).getExpanded()) {
			holder.toCheckBox.setChecked(true);
		} else {
			holder.toCheckBox.setChecked(false);
		}
		if(((ContactToCCObj) contacts.get(position)).getDisabled()) {
			holder.ccCheckBox.setChecked(true);
		} else {
			holder.ccCheckBox.setChecked(false);
		}
		// A display name equal to the literal string "null" gives an empty name. Otherwise the
		// first matching flag picks the label format, in this order: selected, enabled, visible,
		// pinned. Each of these wraps "n. Name" in a string resource rendered as HTML, and no
		// match gives plain text. For example, position 2 with name An gives "3. An".
		if(!((ContactToCCObj) contacts.get(position)).getDisplayName().equals("null"))
			if(((ContactToCCObj)contacts.get(position)).getSelected()) {
				holder.fullName.setText(Html.fromHtml(context.getString(R.string.isMainSign, (position + 1) + ". " + ((ContactToCCObj) contacts.get(position)).getDisplayName())));

			} else if(((ContactToCCObj)contacts.get(position)).getEnabled()) {
				holder.fullName.setText(Html.fromHtml(context.getString(R.string.isReviewSign, (position + 1) + ". " + ((ContactToCCObj) contacts.get(position)).getDisplayName())));
			} else if(((ContactToCCObj)contacts.get(position)).getVisible()) {
				holder.fullName.setText(Html.fromHtml(context.getString(R.string.isFlashSign, (position + 1) + ". " + ((ContactToCCObj) contacts.get(position)).getDisplayName())));
			} else if (((ContactToCCObj) contacts.get(position)).getPinned()) {
				if (!filtered) {
					holder.fullName.setText(Html.fromHtml(context.getString(R.string.doc_send, (position + 1) + ". " + ((ContactToCCObj) contacts.get(position)).getDisplayName())));
				} else {
					holder.fullName.setText(Html.fromHtml(context.getString(R.string.nam_trong_danh_sach_loc, (position + 1) + ". " + ((ContactToCCObj) contacts.get(position)).getDisplayName())));
				}
			} else 
				holder.fullName.setText((position + 1) + ". " + ((ContactToCCObj) contacts.get(position)).getDisplayName());
		else
			holder.fullName.setText("");
		// Email, phone and department follow the same rule: the text "null" is shown as blank.
		if(((ContactToCCObj) contacts.get(position)).getEmail().equals("null")) {
			holder.email.setText("");
		} else {
			holder.email.setText(((ContactToCCObj) contacts.get(position)).getEmail());
		}
		if(((ContactToCCObj) contacts.get(position)).getMobilePhone().equals("null")) {
			holder.phoneNumber.setText("");
		} else {
			holder.phoneNumber.setText(((ContactToCCObj) contacts.get(position)).getMobilePhone());
		}
		if(((ContactToCCObj) contacts.get(position)).getOrgName().equals("null")) {
			holder.department.setText("");
		} else {
			holder.department.setText(((ContactToCCObj) contacts.get(position)).getOrgName());
		}

		// The listeners are attached again on every bind so that each closure uses this row's
		// position and holder and not those of the contact the view last showed. The checkbox has
		// already toggled itself, so only the model is updated here.
		holder.toCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ContactToCCObj) contacts.get(position)).setExpanded(!((ContactToCCObj) contacts.get(position)).getExpanded());
				// Clearing CC when To flips keeps the two choices exclusive for this contact, both
				// in the model and in the visible checkbox.
				if(((ContactToCCObj) contacts.get(position)).getDisabled()) {
					((ContactToCCObj) contacts.get(position)).setDisabled(false);
					holder.ccCheckBox.setChecked(false);
				}
				if (((ContactToCCObj) contacts.get(position)).getExpanded()) {
					// Logs a select or a cancel entry, depending on the new To state, with the
					// employee id and the current time.
					Utils.writeActionLog(context, Utils.lastText, context.getResources().getString(R.string.action_select_user_to), ((ContactToCCObj) contacts.get(position)).getEmployeeId() + "", "", "", Utils.nowFormatted());
				} else {
					Utils.writeActionLog(context, Utils.lastText, context.getResources().getString(R.string.action_cancel_select_user_to), ((ContactToCCObj) contacts.get(position)).getEmployeeId() + "", "", "", Utils.nowFormatted());
				}
				// The select-all boxes are refreshed before the popup is told about the contact.
				updateSelectAllTo();
				popup.updateSelection((ContactToCCObj) contacts.get(position));
			}
		});
		// Mirror of the To handler: toggles CC, clears any To choice, logs under the
		// title_type_choncanhan heading and refreshes the CC select-all box.
		holder.ccCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ContactToCCObj) contacts.get(position)).setDisabled(!((ContactToCCObj) contacts.get(position)).getDisabled());
				if(((ContactToCCObj) contacts.get(position)).getExpanded()) {
					((ContactToCCObj) contacts.get(position)).setExpanded(false);
					holder.toCheckBox.setChecked(false);
				}
				if (((ContactToCCObj) contacts.get(position)).getDisabled()) {
					Utils.writeActionLog(context, context.getResources().getString(R.string.title_type_choncanhan), context.getResources().getString(R.string.action_select_user_cc), ((ContactToCCObj) contacts.get(position)).getEmployeeId() + "", "", "", Utils.nowFormatted());
				} else {
					Utils.writeActionLog(context, context.getResources().getString(R.string.title_type_choncanhan), context.getResources().getString(R.string.action_cancel_select_user_cc), ((ContactToCCObj) contacts.get(position)).getEmployeeId() + "", "", "", Utils.nowFormatted());
				}
				updateSelectAllCc();
				popup.updateSelection((ContactToCCObj) contacts.get(position));
			}
		});
		// Tapping the row toggles To like the checkbox does. Because the tap did not hit the
		// checkbox, the code sets toCheckBox itself, and no action log entry is written.
		holder.contactLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ContactToCCObj) contacts.get(position)).setExpanded(!((ContactToCCObj) contacts.get(position)).getExpanded());
				holder.toCheckBox.setChecked(((ContactToCCObj) contacts.get(position)).getExpanded());
				if(((ContactToCCObj) contacts.get(position)).getDisabled()) {
					((ContactToCCObj) contacts.get(position)).setDisabled(false);
					holder.ccCheckBox.setChecked(false);
				}
				updateSelectAllTo();
				popup.updateSelection((ContactToCCObj) contacts.get(position));
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's child views so that binding a recycled row reuses them.
	 */
	public static class ViewHolder {
		TextView fullName;
		TextView department;
		TextView email;
		TextView phoneNumber;
		LinearLayout toLayout;
		LinearLayout ccLayout;
		CheckBox toCheckBox;
		CheckBox ccCheckBox;
		LinearLayout contactLayout;
		final SelectUserToCCAdapter owner;

		public ViewHolder(SelectUserToCCAdapter owner) {
			this.owner = owner;
		}
	}
}
