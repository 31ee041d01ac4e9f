/*
 * Builds and shows one shared certificate-alert dialog from the popup_alert_cert layout, in five
 * variants, and records when the next alert should appear. Each show method first calls
 * dismissDialog, inflates the layout, binds widgets into the static fields, then hides or reveals
 * sections and attaches tap handlers. Those handlers close the dialog through dismissDialog, which
 * cancels the static dialog and clears it. The day-choice rows route through saveAlertDate, which
 * writes a date string and an hour into preferences keyed by user id and the caller's suffix.
 * Because all state is static, one dialog is open at a time.
 */
package com.jalrolix.popup;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Popup_Alert_Cert_Dialog {
    /**
     * The dialog now on screen, or null when none is open. Each show method replaces it, and
     * dismissDialog and resizeDialog act on whatever it holds at call time.
     */
    static Dialog dialog;
    /**
     * These view fields are rebound on each show call, so they always point into the most recently
     * inflated layout.
     */
    static TextView tv_Message;
    static TextView tv_ok;
    static TextView tv_cancel;
    static TextView tv_OK_1;
    static boolean isChange1;

    /**
     * Day-choice rows that schedule the next alert 1, 3 or 5 days ahead in the variants that show
     * them.
     */
    static LinearLayout ln1Day;
    static LinearLayout ln3Day;
    static LinearLayout ln5Day;
    static LinearLayout ln_Button;

    /**
     * Radio icons inside the day rows; a tap sets the checked drawable just before the dialog
     * closes.
     */
    static ImageView img1Day;
    static ImageView img3Day;
    static ImageView img5Day;

    /**
     * All members are static, so an instance carries no state of its own.
     */
    public Popup_Alert_Cert_Dialog() {
    }

    /**
     * Safe to call when nothing is open; the null check makes it a no-op then.
     */
    public static void dismissDialog() {
        if (dialog != null) {
            dialog.cancel();
            // Clearing the field makes repeated calls no-ops and makes resizeDialog skip its work
            // until a new dialog is built.
            dialog = null;
        }
    }

    // Stores the date (today plus the given number of days) and the current hour for the next certificate alert.
    public static void saveAlertDate(Activity activity, int i, String s) {
        Calendar instance = GregorianCalendar.getInstance();
        instance.setTime(new Date());
        // The hour comes from a separate Calendar and is read before any days are added, though
        // shifting by whole days would not change it. At 14:30 this stores 14.
        int intHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Adding to DAY_OF_YEAR rolls over month and year ends, so adding 3 near the end of a
        // month lands in the next month.
        instance.add(Calendar.DAY_OF_YEAR, i);
        Date d = instance.getTime();

        // The date is stored as text with a two-digit day and month, so code reading it must parse
        // it with the same pattern.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        String date = format.format(d);
        // Keys join the user id, the text alert_cert and the suffix s. With user id 7 and suffix A
        // they are 7alert_certA and 7alert_certAhour.
        Utils.putStringPref(activity, GlobalInfo.userId + "alert_cert" + s, date);
        Utils.putIntPref(activity, GlobalInfo.userId + "alert_cert" + s + "hour", intHour);
    }

    /**
     * button_ok labels the OK button, s is formatted into the first message resource, and s2 is
     * the preference suffix passed to saveAlertDate.
     */
    public static void showCertExpiryDialog(final Activity activity, final String button_ok, final String s, final String s2) {
        // Closes any dialog left from an earlier call, so the static fields refer only to the one
        // about to be built.
        dismissDialog();
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_alert_cert, null);
        dialog = new Dialog(activity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        dialog.show();
        // Non-cancelable, so the back key and taps outside do nothing. Only the handlers below,
        // which call dismissDialog, close it.
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        tv_Message = (TextView) v.findViewById(R.id.tv_message);
        // In this variant tv_ok points at the tv_OK_1 view. Tapping it schedules the next alert
        // one day ahead under s2 and closes the dialog.
        tv_ok = (TextView) v.findViewById(R.id.tv_OK_1);
        tv_ok.setText(button_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAlertDate(activity, 1, s2);
                dismissDialog();
            }
        });
        // s goes into the first string resource as a format argument. The five resources after it
        // are fixed text appended in order.
        final String message = activity.getResources().getString(R.string.title_valid_to_sim_11, s);
        final String message_1 = activity.getResources().getString(R.string.title_valid_to_sim_2);
        final String message_3 = activity.getResources().getString(R.string.title_valid_to_sim_3);
        final String message_4 = activity.getResources().getString(R.string.title_valid_to_sim_4);
        final String message_5 = activity.getResources().getString(R.string.title_valid_to_sim_5);
        final String message_6 = activity.getResources().getString(R.string.title_valid_to_sim_6);

        // The text is the six pieces joined in this order. The span offsets below depend on that
        // order, so adding, removing or reordering a piece means recomputing them.
        SpannableStringBuilder ss = new SpannableStringBuilder(message + message_1 + message_3 + message_4 + message_5 + message_6);
        // Styles its range bold and black with no underline. Its onClick is empty, so tapping that
        // range does nothing.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView1) {
            }
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(false);
                textPaint.setColor(activity.getResources().getColor(R.color.BLACK_COLOR));
                textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            }
        };

        // Styles its range as a blue, italic, underlined link. Tapping it closes the dialog
        // without saving any alert date.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View textView1) {
                dismissDialog();
            }
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(true);
                textPaint.setColor(activity.getResources().getColor(R.color.BLUE_COLOR));
                textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
            }
        };

        String newMessage = message + message_1 + message_3 + message_4;
        int iLeghtMessage_1 = message_1.length();
        // Covers exactly message_1. Example: with lengths message 10, message_1 4, message_3 3,
        // message_4 5, message_5 6 and message_6 2, the text has 30 characters and this span is
        // [10, 14).
        ss.setSpan(clickableSpan,message.length(), message.length() + iLeghtMessage_1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Starts after message_4 and ends before message_6, so it covers exactly message_5. With
        // the lengths above it is [22, 28). EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
        // outside the span.
        ss.setSpan(clickableSpan1,newMessage.length(),ss.length()-message_6.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod routes taps on the TextView to the ClickableSpans; without it neither
        // span reacts. The highlight color tints a span while it is pressed.
        tv_Message.setMovementMethod(LinkMovementMethod.getInstance());
        tv_Message.setHighlightColor(Color.BLACK);
        tv_Message.setText(ss);

        ln1Day = (LinearLayout) v.findViewById(R.id.ln1Day);
        ln3Day = (LinearLayout) v.findViewById(R.id.ln3Day);
        ln5Day = (LinearLayout) v.findViewById(R.id.ln5Day);

        img1Day = (ImageView) v.findViewById(R.id.img1Day);
        img3Day = (ImageView) v.findViewById(R.id.img3Day);
        img5Day = (ImageView) v.findViewById(R.id.img5Day);

        // Each of the three rows marks its radio icon, saves an alert date 1, 3 or 5 days ahead
        // under s2, and closes the dialog. The icon change is visible only until the dialog
        // closes.
        ln1Day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img1Day.setImageResource(R.drawable.ic_radio_check);
                saveAlertDate(activity, 1, s2);
                dismissDialog();
            }
        });
        ln3Day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img3Day.setImageResource(R.drawable.ic_radio_check);
                saveAlertDate(activity, 3, s2);
                dismissDialog();
            }
        });
        ln5Day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img5Day.setImageResource(R.drawable.ic_radio_check);
                saveAlertDate(activity, 5, s2);
                dismissDialog();
            }
        });

        ln_Button = (LinearLayout) v.findViewById(R.id.ln_button);
        // Hides the ln_button row in this variant.
        ln_Button.setVisibility(View.GONE);

        final TextView tvAlertTitle = (TextView) v.findViewById(R.id.tvAlertTitle);
        final View v_a = v.findViewById(R.id.v_a);

        ((LinearLayout) v.findViewById(R.id.lnTimeAlert)).setVisibility(View.GONE);
        // Hides the v_a view and the alert title, together with the lnTimeAlert section hidden
        // just above.
        v_a.setVisibility(View.GONE);
        tvAlertTitle.setVisibility(View.GONE);
    }

    /**
     * Same flow as showCertExpiryDialog, with these differences: the first string resource takes
     * two format arguments, s and s1. The OK button gets the selector_alert background. The title
     * and time-alert section keep the layout's own visibility. The width is set through
     * resizeDialog.
     */
    public static void showCertOkDialog(final Activity activity, final String button_ok, final String s, final String s1, final String s2) {
        dismissDialog();
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_alert_cert, null);
        dialog = new Dialog(activity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        dialog.show();
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        tv_Message = (TextView) v.findViewById(R.id.tv_message);
        tv_ok = (TextView) v.findViewById(R.id.tv_OK_1);
        tv_ok.setVisibility(View.VISIBLE);
        tv_ok.setText(button_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAlertDate(activity, 1, s2);
                dismissDialog();
            }
        });
        tv_ok.setBackground(activity.getResources().getDrawable(R.drawable.selector_alert));
        final String message = activity.getResources().getString(R.string.title_valid_to_sim_1, s, s1);
        final String message_1 = activity.getResources().getString(R.string.title_valid_to_sim_2);
        final String message_3 = activity.getResources().getString(R.string.title_valid_to_sim_3);
        final String message_4 = activity.getResources().getString(R.string.title_valid_to_sim_4);
        final String message_5 = activity.getResources().getString(R.string.title_valid_to_sim_5);
        final String message_6 = activity.getResources().getString(R.string.title_valid_to_sim_6);

        SpannableStringBuilder ss = new SpannableStringBuilder(message + message_1 + message_3 + message_4 + message_5 + message_6);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView1) {
            }
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(false);
                textPaint.setColor(activity.getResources().getColor(R.color.BLACK_COLOR));
                textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            }
        };

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View textView1) {
                dismissDialog();
            }
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(true);
                textPaint.setColor(activity.getResources().getColor(R.color.BLUE_COLOR));
                textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
            }
        };

        String newMessage = message + message_1 + message_3 + message_4;
        int iLeghtMessage_1 = message_1.length();
        // Same offsets as in showCertExpiryDialog: the first span covers message_1 and the second
        // covers message_5.
        ss.setSpan(clickableSpan,message.length(), message.length() + iLeghtMessage_1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(clickableSpan1,newMessage.length(),ss.length()-message_6.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_Message.setMovementMethod(LinkMovementMethod.getInstance());
        tv_Message.setHighlightColor(Color.BLACK);
        tv_Message.setText(ss);

        ln1Day = (LinearLayout) v.findViewById(R.id.ln1Day);
        ln3Day = (LinearLayout) v.findViewById(R.id.ln3Day);
        ln5Day = (LinearLayout) v.findViewById(R.id.ln5Day);

        img1Day = (ImageView) v.findViewById(R.id.img1Day);
        img3Day = (ImageView) v.findViewById(R.id.img3Day);
        img5Day = (ImageView) v.findViewById(R.id.img5Day);

        ln1Day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img1Day.setImageResource(R.drawable.ic_radio_check);
                saveAlertDate(activity, 1, s2);
                dismissDialog();
            }
        });
        ln3Day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img3Day.setImageResource(R.drawable.ic_radio_check);
                saveAlertDate(activity, 3, s2);
                dismissDialog();
            }
        });
        ln5Day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img5Day.setImageResource(R.drawable.ic_radio_check);
                saveAlertDate(activity, 5, s2);
                dismissDialog();
            }
        });

        ln_Button = (LinearLayout) v.findViewById(R.id.ln_button);
        ln_Button.setVisibility(View.GONE);
        // Called only after the static dialog is assigned, because resizeDialog skips its work
        // while the field is null.
        resizeDialog(activity);
    }


    /**
     * Shows the caller's text s followed by three fixed resources. isShowTimeAlet decides whether
     * the time-alert section, v_a and the alert title are shown, and whether tv_OK_1 saves a
     * one-day alert. s2 is the preference suffix for saveAlertDate.
     */
    public static void showCertReminderDialog(final Activity activity, String s, final String s2, final boolean isShowTimeAlet,
                                              String button_ok) {
        dismissDialog();
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_alert_cert, null);
        dialog = new Dialog(activity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        dialog.show();
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        tv_Message = (TextView) v.findViewById(R.id.tv_message);
        tv_ok = (TextView) v.findViewById(R.id.tv_ok);
        final String message = activity.getResources().getString(R.string.title_valid_to_sim_4_4);
        final String message_1 = activity.getResources().getString(R.string.title_valid_to_sim_5);
        final String message_2 = activity.getResources().getString(R.string.title_valid_to_sim_6_62);
        // The text is s + message + message_1 + message_2, with nothing formatted into the
        // resources.
        SpannableStringBuilder ss = new SpannableStringBuilder(s + message + message_1 + message_2);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
            }
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(false);
                textPaint.setColor(activity.getResources().getColor(R.color.BLACK_COLOR));
                textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            }
        };

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                dismissDialog();
            }
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(true);
                textPaint.setColor(activity.getResources().getColor(R.color.BLUE_COLOR));
                textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
            }
        };

        String show1 = s + message;
        // The first span covers s itself, from 0 to its length, in normal black with no underline,
        // and tapping it does nothing. Example: an s of 12 characters gives [0, 12).
        ss.setSpan(clickableSpan, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second span covers exactly message_1: it starts after s + message and stops before
        // message_2. With s 12, message 8, message_1 5 and message_2 3, the text has 28 characters
        // and the span is [20, 25).
        ss.setSpan(clickableSpan1, show1.length(), ss.length() - message_2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_Message.setMovementMethod(LinkMovementMethod.getInstance());
        tv_Message.setHighlightColor(Color.BLACK);
        tv_Message.setText(ss);

        // Here tv_ok and tv_cancel only close the dialog; neither saves a date.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // Runs before the remaining widgets are bound. The order is harmless, since only the
        // window layout changes and the dialog field is already set.
        resizeDialog(activity);

        ln1Day = (LinearLayout) v.findViewById(R.id.ln1Day);
        ln3Day = (LinearLayout) v.findViewById(R.id.ln3Day);
        ln5Day = (LinearLayout) v.findViewById(R.id.ln5Day);

        img1Day = (ImageView) v.findViewById(R.id.img1Day);
        img3Day = (ImageView) v.findViewById(R.id.img3Day);
        img5Day = (ImageView) v.findViewById(R.id.img5Day);

        ln1Day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img1Day.setImageResource(R.drawable.ic_radio_check);
                saveAlertDate(activity, 1, s2);
                dismissDialog();
            }
        });
        ln3Day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img3Day.setImageResource(R.drawable.ic_radio_check);
                saveAlertDate(activity, 3, s2);
                dismissDialog();
            }
        });
        ln5Day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img5Day.setImageResource(R.drawable.ic_radio_check);
                saveAlertDate(activity, 5, s2);
                dismissDialog();
            }
        });

        tv_OK_1 = (TextView) v.findViewById(R.id.tv_OK_1);
        tv_OK_1.setText(button_ok);

        tv_OK_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saves a one-day alert only when the time-alert section is shown. Otherwise the
                // button just closes the dialog and stores nothing.
                if ((isShowTimeAlet)) {
                    saveAlertDate(activity,1,s2);
                }
                dismissDialog();
            }
        });

        tv_OK_1.setVisibility(View.VISIBLE);

        ln_Button = (LinearLayout) v.findViewById(R.id.ln_button);
        ln_Button.setVisibility(View.GONE);
        final TextView tvAlertTitle = (TextView) v.findViewById(R.id.tvAlertTitle);
        final View v_a = v.findViewById(R.id.v_a);
        final LinearLayout lnTimeAlert = (LinearLayout) v.findViewById(R.id.lnTimeAlert);
        // Example: true shows lnTimeAlert, v_a and the title, while false hides all three with
        // GONE, which also frees their layout space.
        if (isShowTimeAlet) {
            lnTimeAlert.setVisibility(View.VISIBLE);
            v_a.setVisibility(View.VISIBLE);
            tvAlertTitle.setVisibility(View.VISIBLE);
        } else {
            lnTimeAlert.setVisibility(View.GONE);
            v_a.setVisibility(View.GONE);
            tvAlertTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Shows s parsed as HTML, with tv_ok confirming and tv_cancel closing. The day rows, title,
     * v_a, time-alert section and tv_OK_1 are all hidden.
     */
    public static void showHtmlMessageDialog(final Activity activity, final String s, final boolean s1) {
        dismissDialog();
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_alert_cert, null);
        dialog = new Dialog(activity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        dialog.show();
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        tv_Message = (TextView) v.findViewById(R.id.tv_message);
        // Html.fromHtml turns the markup in s into styled text before it is shown.
        tv_Message.setText(Html.fromHtml(s));
        tv_ok = (TextView) v.findViewById(R.id.tv_ok);
        // Confirming closes the dialog, shows a long toast and stores true under DIGITALCA_ plus
        // the user id; for example, user id 7 gives DIGITALCA_7.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                //Change method CA
                Toast.makeText(activity, activity.getResources().getString(R.string.change_method_cert_success), Toast.LENGTH_LONG).show();
                Utils.putBooleanPref(activity,"DIGITALCA_" + GlobalInfo.userId,true);
            }
        });
        tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        resizeDialog(activity);

        ln1Day = (LinearLayout) v.findViewById(R.id.ln1Day);
        ln3Day = (LinearLayout) v.findViewById(R.id.ln3Day);
        ln5Day = (LinearLayout) v.findViewById(R.id.ln5Day);
        // GONE hides the three day rows and frees their space, so this variant offers no alert
        // delay.
        ln1Day.setVisibility(View.GONE);
        ln3Day.setVisibility(View.GONE);
        ln5Day.setVisibility(View.GONE);

        final TextView tvAlertTitle = (TextView) v.findViewById(R.id.tvAlertTitle);
        final View v_a = v.findViewById(R.id.v_a);
        final LinearLayout lnTimeAlert = (LinearLayout) v.findViewById(R.id.lnTimeAlert);
        tvAlertTitle.setVisibility(View.GONE);
        v_a.setVisibility(View.GONE);
        lnTimeAlert.setVisibility(View.GONE);

        tv_OK_1 = (TextView) v.findViewById(R.id.tv_OK_1);

        // With tv_OK_1 hidden, this dialog closes through tv_ok or tv_cancel.
        tv_OK_1.setVisibility(View.GONE);
    }

    /**
     * Builds the same text and spans as showCertReminderDialog, ending with a different last
     * resource. It hides the day rows and the time-alert section outright, and gives tv_OK_1 a
     * handler that only closes the dialog.
     */
    public static void showCertNoticeDialog(final Activity activity, final String s, final boolean isShowTimeAlet,
                                            String button_ok) {
        dismissDialog();
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_alert_cert, null);
        dialog = new Dialog(activity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        dialog.show();
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        tv_Message = (TextView) v.findViewById(R.id.tv_message);
        tv_ok = (TextView) v.findViewById(R.id.tv_ok);
        final String message = activity.getResources().getString(R.string.title_valid_to_sim_4_4);
        final String message_1 = activity.getResources().getString(R.string.title_valid_to_sim_5);
        final String message_2 = activity.getResources().getString(R.string.title_valid_to_sim_6_6);
        SpannableStringBuilder ss = new SpannableStringBuilder(s + message + message_1 + message_2);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
            }
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(false);
                textPaint.setColor(activity.getResources().getColor(R.color.BLACK_COLOR));
                textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            }
        };

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                dismissDialog();
            }
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(true);
                textPaint.setColor(activity.getResources().getColor(R.color.BLUE_COLOR));
                textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
            }
        };

        String show1 = s + message;
        // The first span covers s and the second covers message_1, computed as in
        // showCertReminderDialog; only the length of message_2 differs.
        ss.setSpan(clickableSpan, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(clickableSpan1, show1.length(), ss.length() - message_2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_Message.setMovementMethod(LinkMovementMethod.getInstance());
        tv_Message.setHighlightColor(Color.BLACK);

        tv_Message.setText(ss);
        // Unlike showHtmlMessageDialog, confirming here stores the DIGITALCA_ flag without showing
        // a toast.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Change method CA
                dismissDialog();
                Utils.putBooleanPref(activity,"DIGITALCA_" + GlobalInfo.userId,true);
            }
        });
        tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        resizeDialog(activity);

        ln1Day = (LinearLayout) v.findViewById(R.id.ln1Day);
        ln3Day = (LinearLayout) v.findViewById(R.id.ln3Day);
        ln5Day = (LinearLayout) v.findViewById(R.id.ln5Day);

        ln1Day.setVisibility(View.GONE);
        ln3Day.setVisibility(View.GONE);
        ln5Day.setVisibility(View.GONE);

        final TextView tvAlertTitle = (TextView) v.findViewById(R.id.tvAlertTitle);
        final View v_a = v.findViewById(R.id.v_a);
        final LinearLayout lnTimeAlert = (LinearLayout) v.findViewById(R.id.lnTimeAlert);
        tvAlertTitle.setVisibility(View.GONE);
        v_a.setVisibility(View.GONE);
        lnTimeAlert.setVisibility(View.GONE);

        tv_OK_1 = (TextView) v.findViewById(R.id.tv_OK_1);
        tv_OK_1.setText(button_ok);
        // Only closes the dialog; this variant saves no alert date.
        tv_OK_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        ln_Button = (LinearLayout) v.findViewById(R.id.ln_button);
        // Hides the ln_button row, as the other span-based variants do.
        ln_Button.setVisibility(View.GONE);
    }

    // Sets the dialog width to 80% of the screen width.
    public static void resizeDialog(Context context) {
        // Does nothing when no dialog is open, so calling it after dismissDialog has no effect.
        if (dialog != null) {
            // Multiplying before dividing keeps integer precision: a screen width of 1080 pixels
            // gives 864, and 1079 gives 863 because 86320 / 100 truncates. The height stays
            // WRAP_CONTENT, so the window fits its content.
            int dialogWidth = context.getResources().getDisplayMetrics().widthPixels * 80 / 100;
            dialog.getWindow().setLayout(dialogWidth, ActionBar.LayoutParams.WRAP_CONTENT);
        }
    }
}
