/*
 * Holds a single static progress dialog: every show first dismisses the current one, and
 * dismissing always clears the field. Error reporting picks a text, the server's message first and
 * then one chosen by code, and shows it in a dialog when the context is an Activity, otherwise as
 * a toast. Each method that touches the UI returns early on a null or finishing Activity context.
 * The remaining members are stateless wrappers for the keyboard, text counters, version strings
 * and Base64, and they expect the UI thread where they touch views.
 */
package com.jalrolix.voffice.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;

/**
 * Helpers every screen shares: the one progress dialog, the error message for a reply code,
 * keyboard, text counters, device/app version for the request's deviceName, Base64.
 */
public class FunctionCommon {
    private static final String TAG = "FunctionCommon";
    /** Offline / no reply. */
    public static final int CODE_NO_CONNECTION = -1;
    /**
     * Shared by all screens: a second show replaces the first, and any screen's dismiss hides
     * whatever is showing.
     */
    private static ProgressDialog progressDialog;

    /** Shows the one progress dialog (replacing any shown one); cancelListener may be null. */
    public static void showProgressDialog(String text, Context context, DialogInterface.OnCancelListener cancelListener) {
        // Runs before the context check, so even a call that ends up showing nothing still closes
        // the previous dialog.
        dismissProgressDialog();
        // Showing a dialog on a finishing Activity would fail, so nothing is shown.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(text);
            // Back-press and outside-tap cancel only when a listener exists to handle them.
            progressDialog.setCancelable(cancelListener != null);
            progressDialog.setOnCancelListener(cancelListener);
            progressDialog.show();
        } catch (Exception e) {
            Log.w(TAG, "progress dialog", e);
            // A failed show leaves no half-made dialog for dismissProgressDialog to touch.
            progressDialog = null;
        }
    }

    public static void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            Log.w(TAG, "progress dialog", e);
        }
        // Cleared even when dismiss threw, so a broken dialog is never retried.
        progressDialog = null;
    }

    /**
     * Tells the user a call failed: the server's message when there is one, else the text for the
     * code (-1 no connection, otherwise the common error).
     */
    public static void showErrorMessage(int code, String message, Context context) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        String text;
        // A non-empty server message wins over the code: code -1 with message "X" shows "X".
        if (message != null && message.length() > 0) {
            text = message;
        } else if (code == CODE_NO_CONNECTION) {
            text = context.getString(R.string.TEXT_ERROR_NO_CONNECTION);
        } else {
            text = context.getString(R.string.ERROR_COMMON);
        }
        // AlertDialog needs an Activity window; any other context falls through to the toast.
        if (context instanceof Activity) {
            try {
                new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage(text)
                        .setPositiveButton(R.string.ok, null).show();
                return;
            } catch (Exception e) {
                Log.w(TAG, "error dialog", e);
            }
        }
        // Also reached when building the dialog threw.
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Only logs: nothing is shown to the user.
     */
    public static void handleException(Context context, Exception e) {
        Log.e(TAG, "exception", e);
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Hides the soft keyboard of the activity's focused view; clearFocus also drops the focus. */
    public static void hideKeyboard(Activity activity, Boolean clearFocus) {
        if (activity == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        if (focused == null) {
            // The decor view still has a window token when no view has focus.
            focused = activity.getWindow().getDecorView();
        }
        hideKeyboard(focused);
        // A null Boolean counts as false. Focus is read again because hiding the keyboard may have
        // moved it.
        if (clearFocus != null && clearFocus && activity.getCurrentFocus() != null) {
            activity.getCurrentFocus().clearFocus();
        }
    }

    /** Keeps counterView showing "length/maxLength" of editText, which takes at most maxLength chars. */
    public static void setupTextCounter(final TextView counterView, final EditText editText, final int maxLength) {
        // Replaces any filters the field already had.
        editText.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(maxLength)});
        // An empty field starts as "0/500" when maxLength is 500.
        counterView.setText(editText.getText().length() + "/" + maxLength);
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Runs after the length filter, so the count never shows more than maxLength.
                counterView.setText(s.length() + "/" + maxLength);
            }
        });
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            // Any failure, such as a missing package, gives an empty string rather than an
            // exception.
            return "";
        }
    }

    public static byte[] decodeBase64(String text) {
        // Expects unwrapped Base64 and throws IllegalArgumentException on malformed input.
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static String encodeBase64(byte[] data) {
        // NO_WRAP keeps the output on one line, with no line breaks.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
