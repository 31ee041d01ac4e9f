/*
 * Drives one contact row of a list: it finds the row's child views, fills them from a ContactObj,
 * and turns taps on the row and its icons into popups, phone, SMS and mail intents, or listener
 * callbacks. The constructor calls bindViews, which finds the views and registers this object as
 * their click and long-click listener. bindContact must run before any tap is handled, because
 * onClick reads the contact, phoneNumber, email and selectMode state it sets. The object also
 * listens for the avatar image load and stores the loaded bitmap back on the bound contact.
 */
package com.jalrolix.voffice.contact;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.etiennelawlor.trestle.library.Trestle;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.ContactObj;
import com.jalrolix.popup.PopupImageContact;
import com.jalrolix.popup.Popup_Choose_Phone_Number;
import com.jalrolix.voffice.utils.Utils;

public class ItemContact extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, ImageLoadingListener {

    /**
     * The formatted* fields hold the text most recently built through the Trestle chain in
     * bindContact.
     */
    CharSequence formattedEmail;
    CharSequence formattedPhone;
    CharSequence formattedDepartment;
    private TextView nameView;
    private TextView emailView;
    private TextView departmentView;
    private TextView phoneView;
    public ImageView avatarView;
    CharSequence formattedName;
    private ImageView addContactIcon;
    private ImageView selectIcon;
    private ImageView smsIcon;
    private ImageView mailIcon;
    private ImageView phoneIcon;
    private ContactObj contact;
    private LinearLayout contentLayout;
    private Activity activity;

    /**
     * Both listeners stay null unless the five-argument constructor is used; onClick calls the
     * click listener in select mode, and onLongClick calls the long-press listener outside it.
     */
    private LongPressItemListListener longPressItemListListener = null;
    private ClickItemListListener clickItemListListener = null;
    private boolean selectMode;
    /**
     * Trimmed copies of the phone and email text as shown in the row; an empty value greys the
     * icon and makes the matching tap do nothing.
     */
    private String phoneNumber = "";
    private String email = "";

    /**
     * This constructor leaves the click and long-press listeners null.
     */
    public ItemContact(Activity activity, View view, boolean selectMode) {
        super(activity);
        this.activity = activity;
        this.selectMode = selectMode;
        bindViews(view);
    }

    public ItemContact(Activity activity, View view,
                       boolean selectMode,
                       LongPressItemListListener longPressItemListListener,
                       ClickItemListListener clickItemListListener) {
        super(activity);
        this.activity = activity;
        this.selectMode = selectMode;
        this.longPressItemListListener = longPressItemListListener;
        this.clickItemListListener = clickItemListListener;
        bindViews(view);
    }

    /**
     * Each id must exist in the passed view, because a listener is set on every view that is
     * found. Only the content layout gets a long-click listener.
     */
    void bindViews(View view) {
        contentLayout = view.findViewById(R.id.llContactItem);
        nameView = view.findViewById(R.id.tvFullName);
        emailView = view.findViewById(R.id.tvEmail);
        departmentView = view.findViewById(R.id.tvDepartment);
        phoneView = view.findViewById(R.id.tvPhoneNumber);
        avatarView = view.findViewById(R.id.imvAvatar);
        mailIcon = view.findViewById(R.id.imv_mail);
        smsIcon = view.findViewById(R.id.imv_sms);
        phoneIcon = view.findViewById(R.id.imv_phone);
        addContactIcon = view.findViewById(R.id.imv_add_contact);
        selectIcon = view.findViewById(R.id.imgSelectContact);

        mailIcon.setOnClickListener(this);
        smsIcon.setOnClickListener(this);
        phoneIcon.setOnClickListener(this);
        addContactIcon.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        contentLayout.setOnLongClickListener(this);
    }

    /**
     * Must be called for each contact before taps are handled. The row index is stored as the
     * contact's keyword, which the detail copy in onClick carries along.
     */
    public void bindContact(ContactObj contact, int index, boolean selectMode) {
        this.contact = contact;
        this.selectMode = selectMode;
        this.contact.setKeyword(String.valueOf(index));

        if (this.contact != null) {
            // Two display paths. When the contact has children, each non-blank field is passed
            // through the Trestle chain together with that children list, the value 1 and
            // Color.YELLOW. Otherwise the raw value is shown.
            if (this.contact.getChildren() != null && this.contact.getChildren().size() > 0) {
                if (this.contact.getDisplayName() != null && this.contact.getDisplayName().trim().length() > 0) {
                    formattedName = Trestle.a(new com.etiennelawlor.trestle.library.c(this.contact.getDisplayName())
                            .a(new com.etiennelawlor.trestle.library.a_2(this.contact.getChildren(), 1))
                            .b(Color.YELLOW)
                            .a());
                    nameView.setText(formattedName);
                } else {
                    nameView.setText("");
                }

                if (this.contact.getEmail() != null && this.contact.getEmail().trim().length() > 0) {
                    formattedEmail = Trestle.a(new com.etiennelawlor.trestle.library.c(this.contact.getEmail())
                            .a(new com.etiennelawlor.trestle.library.a_2(this.contact.getChildren(), 1))
                            .b(Color.YELLOW)
                            .a());
                    emailView.setText(formattedEmail);
                } else {
                    emailView.setText("");
                }

                if (this.contact.getMobilePhone() != null && this.contact.getMobilePhone().trim().length() > 0) {
                    formattedPhone = Trestle.a(new com.etiennelawlor.trestle.library.c(this.contact.getMobilePhone())
                            .a(new com.etiennelawlor.trestle.library.a_2(this.contact.getChildren(), 1))
                            .b(Color.YELLOW)
                            .a());
                    phoneView.setText(formattedPhone);
                } else {
                    phoneView.setText("");
                }

                if (this.contact.getGroupName() != null && this.contact.getGroupName().trim().length() > 0) {
                    formattedDepartment = Trestle.a(new com.etiennelawlor.trestle.library.c(this.contact.getGroupName())
                            .a(new com.etiennelawlor.trestle.library.a_2(this.contact.getChildren(), 1))
                            .b(Color.YELLOW)
                            .a());
                    departmentView.setText(formattedDepartment);
                } else {
                    departmentView.setText("");
                }

                // phoneNumber and email are read back from the views, so in this path they hold
                // the string form of the built text.
                phoneNumber = phoneView.getText().toString().trim();
                email = emailView.getText().toString().trim();
                addContactIcon.setVisibility(View.GONE);
                // The add and select icons are hidden first so that a reused row does not keep the
                // previous contact's state; the mode block below turns them back on when needed.
                selectIcon.setVisibility(View.GONE);

                // With no phone number, the call and SMS icons are greyed; otherwise they are
                // blue. The mail icon follows the email in the same way.
                if (phoneNumber.equals("")) {
                    addContactIcon.setVisibility(View.GONE);
                    phoneIcon.setImageResource(R.drawable.ic_mobile_gray);
                    smsIcon.setImageResource(R.drawable.ic_sms_gray);
                } else {
                    phoneIcon.setImageResource(R.drawable.ic_mobile_blue);
                    smsIcon.setImageResource(R.drawable.ic_sms_blue);
                }

                if (!email.equals("")) {
                    mailIcon.setImageResource(R.drawable.ic_mail_blue);
                } else {
                    mailIcon.setImageResource(R.drawable.ic_mail_gray);
                }
            } else {
                // In this path, a field holding the literal text "null" is shown as empty. These
                // fields are dereferenced directly, so they must not be Java null here.
                if (this.contact.getDisplayName().equals("null")) {
                    nameView.setText("");
                } else {
                    nameView.setText(this.contact.getDisplayName());
                }

                if (this.contact.getEmail().equals("null")) {
                    emailView.setText("");
                } else {
                    emailView.setText(this.contact.getEmail());
                }

                if (this.contact.getMobilePhone().equals("null")) {
                    phoneView.setText("");
                } else {
                    phoneView.setText(this.contact.getMobilePhone());
                }

                if (this.contact.getGroupName().equals("null")) {
                    departmentView.setText("");
                } else {
                    departmentView.setText(this.contact.getGroupName());
                }

                phoneNumber = phoneView.getText().toString().trim();
                email = emailView.getText().toString().trim();
                addContactIcon.setVisibility(View.GONE);
                selectIcon.setVisibility(View.GONE);

                if (phoneNumber.equals("")) {
                    addContactIcon.setVisibility(View.GONE);
                    phoneIcon.setImageResource(R.drawable.ic_mobile_gray);
                    smsIcon.setImageResource(R.drawable.ic_sms_gray);
                } else {
                    phoneIcon.setImageResource(R.drawable.ic_mobile_blue);
                    smsIcon.setImageResource(R.drawable.ic_sms_blue);
                }

                if (!email.equals("")) {
                    mailIcon.setImageResource(R.drawable.ic_mail_blue);
                } else {
                    mailIcon.setImageResource(R.drawable.ic_mail_gray);
                }
            }

            Builder builder;
            DisplayImageOptions options;

            // The department value is compared with the localized "male" string: on a match, the
            // male drawable is used for the loading, empty-URL and failure placeholders; any other
            // value uses the female one.
            if (this.contact.getDepartment().equals(activity.getResources().getString(R.string.male))) {
                builder = new Builder();
                builder.showImageOnLoading(R.drawable.male)
                        .showImageForEmptyUri(R.drawable.male)
                        .showImageOnFail(R.drawable.male)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .considerExifParams(true)
                        .resetViewBeforeLoading(true);
            } else {
                builder = new Builder();
                builder.showImageOnLoading(R.drawable.female)
                        .showImageForEmptyUri(R.drawable.female)
                        .showImageOnFail(R.drawable.female)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .considerExifParams(true)
                        .resetViewBeforeLoading(true);
            }

            options = builder.build();

            ImageLoader imageLoader = ImageLoader.getInstance();

            // The shared loader is initialised with the default configuration on every bind,
            // before the display call.
            imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
            // The avatar URL comes from the contact's subtitle. Passing this as the listener means
            // onLoadingComplete stores the bitmap on this contact.
            imageLoader.displayImage(this.contact.getSubtitle(), avatarView, options, this);

            // Every bound contact is marked online, whatever its previous value.
            contact.setOnline(true);

            // In select mode the add icon stays hidden and the tick shows only for selected
            // contacts. Outside select mode the tick is hidden, and the add icon shows only when a
            // phone number is present.
            if (this.selectMode) {
                addContactIcon.setVisibility(View.GONE);

                if (this.contact.getSelected()) {
                    selectIcon.setVisibility(View.VISIBLE);
                }
            } else {
                if (phoneNumber.equals("")) {
                    addContactIcon.setVisibility(GONE);
                } else {
                    addContactIcon.setVisibility(VISIBLE);
                }
                selectIcon.setVisibility(View.GONE);
            }

        } else {
            // Greys all action icons and hides the add icon.
            addContactIcon.setVisibility(View.GONE);
            mailIcon.setImageResource(R.drawable.ic_mail_gray);
            phoneIcon.setImageResource(R.drawable.ic_mobile_gray);
            smsIcon.setImageResource(R.drawable.ic_sms_gray);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.imvAvatar:
                PopupImageContact.show(activity, contact);
                break;

            // The phone text is split into numbers. A single number is added directly; two or more
            // open a chooser with the "ACTION_ADD" action.
            case R.id.imv_add_contact:
                if (!phoneNumber.equals("")) {
                    String[] phoneArr = Utils.splitPhoneNumbers(phoneNumber);

                    if (phoneArr.length < 2) {
                        Utils.addContact(activity, contact, phoneArr[0]);
                    } else {
                        new Popup_Choose_Phone_Number(activity, phoneArr, "ACTION_ADD", contact).show();
                    }
                }
                break;

            case R.id.imv_mail:
                if (!email.equals("")) {
                    // A mail compose intent addressed to the shown email, with an empty subject
                    // and body, offered through a chooser. A missing mail app shows a toast
                    // instead.
                    intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
                    intent.setType("message/rfc822");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "");
                    intent.putExtra(Intent.EXTRA_TEXT, "");

                    try {
                        activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.choose_an_email)));
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.no_email_client),
                                Toast.LENGTH_LONG).show();
                    }

                    // The action log is written even when no activity could handle the intent.
                    Utils.writeActionLog(activity, Utils.lastText, activity.getResources().getString(R.string.action_click_button_email),
                            contact.getEmployeeId() + "", "", "", Utils.nowFormatted());
                }
                break;

            case R.id.imv_phone:
                if (!phoneNumber.equals("")) {
                    // The whole trimmed phone text is passed to callPhone without splitting.
                    Utils.callPhone(activity, phoneNumber);
                }
                break;

            case R.id.imv_sms:
                if (!phoneNumber.equals("")) {
                    String[] phoneArray = Utils.splitPhoneNumbers(phoneNumber);

                    // A single number opens the SMS app with that number in formatted form, and
                    // only this path writes the action log.
                    if (phoneArray.length < 2) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms",
                                    Utils.formatPhoneNumber(phoneArray[0]), null)));
                        } catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(activity, activity.getResources().getString(R.string.alert_isNotSendSMS), Toast.LENGTH_LONG).show();
                        }

                        Utils.writeActionLog(activity, Utils.lastText, activity.getResources().getString(R.string.action_click_button_sms),
                                contact.getEmployeeId() + "", "", "", Utils.nowFormatted());
                    } else {
                        Utils.splitPhoneNumbers(contact.getMobilePhone());
                        // With several numbers, the chooser receives numbers split from the
                        // contact's own mobile phone value, not from the view text, along with
                        // mode 1.
                        Utils.showPhoneChooser(activity, Utils.splitPhoneNumbers(contact.getMobilePhone()), 1);
                    }
                }
                break;
            case R.id.llContactItem:
                // In select mode a tap flips the contact's selected flag and reports the new
                // value; the row's tick is not redrawn here.
                if (selectMode) {
                    if (contact.getSelected()) {
                        contact.setSelected(false);
                    } else {
                        contact.setSelected(true);
                    }
                    clickItemListListener.onItemClicked(contact.getSelected());
                } else {
                    // Outside select mode, the fields are copied one by one into a new ContactObj,
                    // which is sent to ContactDetailActivity under the "contactItem" extra. The
                    // avatar bitmap is set to null rather than copied.
                    ContactObj itemCopy = new ContactObj();
                    itemCopy.setEmployeeId(contact.getEmployeeId());
                    itemCopy.setGroupId(contact.getGroupId());
                    itemCopy.setDisplayName(contact.getDisplayName());
                    itemCopy.setLoginName(contact.getLoginName());
                    itemCopy.setEmail(contact.getEmail());
                    itemCopy.setMobilePhone(contact.getMobilePhone());
                    itemCopy.setGroupName(contact.getGroupName());
                    itemCopy.setBirthDay(contact.getBirthDay());
                    itemCopy.setWorkPhone(contact.getWorkPhone());
                    itemCopy.setOrgName(contact.getOrgName());
                    itemCopy.setKeyword(contact.getKeyword());
                    itemCopy.setGroupTree(contact.getGroupTree());

                    itemCopy.setSelected(contact.getSelected());
                    itemCopy.setDepartment(contact.getDepartment());
                    itemCopy.setPosition(contact.getPosition());
                    itemCopy.setStarred(contact.getStarred());
                    itemCopy.setPinned(contact.getPinned());
                    itemCopy.setAvatar((Bitmap) null);
                    itemCopy.setSubtitle(contact.getSubtitle());
                    itemCopy.setEnabled(contact.getEnabled());
                    itemCopy.setVisible(contact.getVisible());
                    itemCopy.setExpanded(contact.getExpanded());
                    itemCopy.setOnline(contact.getOnline());
                    itemCopy.setChecked(contact.getChecked());
                    itemCopy.setNote(contact.getNote());
                    itemCopy.setChildren(contact.getChildren());

                    intent = new Intent(activity, ContactDetailActivity.class);
                    intent.putExtra("contactItem", itemCopy);
                    activity.startActivity(intent);

                    Utils.writeActionLog(activity, Utils.lastText, activity.getResources().getString(R.string.action_open_info_user),
                            contact.getEmployeeId() + "", "", "", Utils.nowFormatted());
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onLoadingStarted(String s, View view) {
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        // Runs for the load started in bindContact, so the bitmap goes to whichever contact this
        // row held when the callback arrives.
        contact.setAvatar(bitmap);
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason c) {
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on the row selects the contact and notifies the listener, but only outside
        // select mode.
        switch (v.getId()) {
            case R.id.llContactItem:
                if (!selectMode) {
                    contact.setSelected(true);
                    longPressItemListListener.onItemLongPressed();
                }
                break;
        }
        // Returning true consumes every long press, so the click handler does not also run after
        // one.
        return true;
    }
}
