/*
 * Shows one phone number with a call, add-contact or SMS button, and performs one action when the
 * number or any button is tapped. bind stores the number, the contact and an action string and
 * shows only the matching button. onClick reads that same stored action, so bind must run before
 * the first tap. The action string, not the tapped view, decides what happens.
 */
package com.jalrolix.item;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.ContactObj;
import com.jalrolix.voffice.utils.Utils;

public class ItemPhoneNumber extends RelativeLayout implements View.OnClickListener {
    String phone = "";
    String action;
    ContactObj contact;
    Context context;
    View rootView;
    TextView phoneText;
    ImageView callButton;
    ImageView smsButton;
    ImageView addButton;
    public ItemPhoneNumber(Context _context) {
        super(_context);
        context = _context;
        // The layout is inflated with this view as its parent, so rootView is this view itself and
        // the four children are looked up inside it.
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.phonenumber_layout, this);
        phoneText = (TextView)rootView.findViewById(R.id.tv_phonenumber);
        callButton = (ImageView) rootView.findViewById(R.id.imv_call);
        addButton = (ImageView) rootView.findViewById(R.id.imv_add);
        smsButton = (ImageView) rootView.findViewById(R.id.imv_sms);
        phoneText.setOnClickListener(this);
        callButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
    }
    public void bind(String _phone, String _action, ContactObj _contact)
    {
        action = _action;
        phone = _phone;
        contact = _contact;
        phoneText.setText(phone);
        // Each recognised action shows exactly one of the three buttons. An action string matching
        // none of the three leaves the visibility from the previous bind in place, which carries
        // over when the view is reused.
        if (Utils.equalsIgnoreCase2(action,"ACTION_CALL"))
        {
            callButton.setVisibility(VISIBLE);
            addButton.setVisibility(GONE);
            smsButton.setVisibility(GONE);
        }
        else if (Utils.equalsIgnoreCase2(action,"ACTION_ADD"))
        {
            callButton.setVisibility(GONE);
            addButton.setVisibility(VISIBLE);
            smsButton.setVisibility(GONE);
        }
        else if (Utils.equalsIgnoreCase2(action,"ACTION_SMS"))
        {
            callButton.setVisibility(GONE);
            addButton.setVisibility(GONE);
            smsButton.setVisibility(VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The number text and all three buttons share this handler, and any of them runs the last
        // bound action. For example, tapping the number under "ACTION_SMS" opens the SMS screen
        // just as the SMS button does.
        if (id == R.id.imv_add || id == R.id.imv_call || id == R.id.imv_sms || id == R.id.tv_phonenumber) {
            if (Utils.equalsIgnoreCase2(action, "ACTION_CALL")) {
                // The context is cast to Activity here, so an item bound to "ACTION_CALL" must be
                // built with an Activity context or the cast throws.
                Utils.callPhone((Activity) context, phone);
            } else if (Utils.equalsIgnoreCase2(action, "ACTION_ADD")) {
                Utils.addContact(context, contact, phone);
            } else if (Utils.equalsIgnoreCase2(action, "ACTION_SMS")) {
                try {
                    // The number goes through Utils.formatPhoneNumber and is sent as an "sms" URI
                    // in a view intent. When no installed app handles it, the catch shows a long
                    // toast instead of letting the exception escape.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .fromParts("sms", Utils.formatPhoneNumber(phone), null)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, context.getString(R.string.alert_isNotSendSMS), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
