/*
 * Shows a contact's phone numbers in a wrap-content dialog, one row per non-empty number, with a
 * thin grey divider between rows. The constructor only stores its arguments; show() builds the
 * dialog, adds the rows and wires the close button. The dialog is kept in a static field, which
 * each show() replaces.
 */
package com.jalrolix.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.item.ItemPhoneNumber;
import com.jalrolix.object.ContactObj;

public class Popup_Choose_Phone_Number {
    private LinearLayout phoneContainer;
    private TextView closeButton;
    private Context context;
    private String[] phoneNumbers;
    /**
     * Static, so it holds the dialog from the latest show() of any instance; the close button
     * dismisses through it.
     */
    public static Dialog dialog;
    private String label = "";
    private ContactObj contact;

    public Popup_Choose_Phone_Number(Context context, String[] phoneNumbers, String label, ContactObj contactObj) {
        this.context = context;
        this.phoneNumbers = phoneNumbers;
        this.label = label;
        this.contact = contactObj;
    }

    public void show() {
        View converView = LayoutInflater.from(this.context).inflate(R.layout.popup_choose_phonenumber, null);
        dialog = new Dialog(this.context, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(converView);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        this.phoneContainer = (LinearLayout) converView.findViewById(R.id.ll_addphone);
        this.closeButton = (TextView) converView.findViewById(R.id.tvClose);
        // Finds the last non-empty number so that no divider follows it; if every entry is empty
        // this ends at -1, and the loop below adds no rows.
        int lastShown = this.phoneNumbers.length - 1;
        while (lastShown >= 0 && this.phoneNumbers[lastShown].equals("")) {
            lastShown--;
        }
        int i = 0;
        while (i < this.phoneNumbers.length) {
            if (!this.phoneNumbers[i].equals("")) {
                ItemPhoneNumber itemPhone = new ItemPhoneNumber(this.context);
                itemPhone.bind(this.phoneNumbers[i], this.label, this.contact);
                this.phoneContainer.addView(itemPhone);
                // Divider after every number except the last
                if (!(i == lastShown)) {
                    View viewLine = new View(this.context);
                    viewLine.setBackgroundColor(this.context.getResources().getColor(R.color.GREY));
                    // -1 is the match-parent width, so the divider spans the row at 1 pixel high.
                    viewLine.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
                    this.phoneContainer.addView(viewLine);
                }
            }
            i++;
        }
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Popup_Choose_Phone_Number.dialog.dismiss();
            }
        });
    }
}
