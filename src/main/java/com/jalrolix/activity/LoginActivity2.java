/*
 * Runs the login screen. It binds the credential form, the language toggles and an optional
 * fingerprint button. Login is a chain of asynchronous server requests, and every reply comes back
 * through onServiceResponse, keyed by the request-id constants. A password login runs attemptLogin
 * → requestLoginKey → handleLoginKeyResponse → authenticate → handleLoginResponse. A fingerprint
 * login first fills the fields from keystore aliases, then runs requestRsaKey →
 * handleTouchIdKeyResponse → checkLockAccount → handleLockCheckResponse and joins the same chain
 * at requestLoginKey. Success fills the static GlobalInfo fields, saves them through
 * LoginController and starts VOfficeActivity; onResume clears those fields each time the screen
 * returns.
 */
package com.jalrolix.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.b.ItemClickListener;
import com.b.ServiceResult;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.jalrolix.datasqllite.LoginController;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.OrgObj;
import com.jalrolix.object.UserObj;
import com.jalrolix.popup.PopupNewModul;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.templatecomment.CommentTemplateApi;
import com.jalrolix.voffice.network.RequestEncryptor;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.document.review.FragmentTabDocumentReview;
import com.jalrolix.voffice.documentsign.FragmentTabElectronicSign;
import com.jalrolix.voffice.lib.network.http.HTTPListenner;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.lib.network.http.HTTPResponse;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.obj.ModelEvent;
import com.jalrolix.voffice.more.SettingListActivity;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Security;
import com.jalrolix.voffice.utils.ServerPath;
import com.jalrolix.voffice.utils.UpdateControl;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.FragmentTabWork;

import java.io.File;
import java.net.URL;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mobiledeeplinking.android.LoginActivity;

/**
 * One instance receives every callback the screen needs: server replies through onServiceResponse,
 * the HTTPListenner replies through onMessage and onResponse, permission callbacks, view clicks,
 * Handler messages that start a fingerprint scan, and a Runnable entry that starts the version
 * check.
 */
public class LoginActivity2 extends Activity implements DialogInterface.OnCancelListener, Handler.Callback, View.OnClickListener, ItemClickListener, HTTPListenner, ConnectServiceListener, Runnable
{
    private TextView tvVietNam,tvEnglish;
    /**
     * Inline status line under the form. Both text watchers clear it on any edit, and
     * setLanguageTexts rewrites it from loginState when the language changes.
     */
    TextView resultText;
    TextView infoText;
    Spass spass;
    /**
     * Set by startFeedTask and run before the task starts, so the version check runs at most once
     * per activity instance.
     */
    Boolean feedStarted = false;
    String requestTime, password;
    /**
     * Kept so that checkServerStatus can suppress the callback of the previous status request
     * before it sends a new one; only the newest status reply then reaches
     * handleServerStatusResponse.
     */
    ServerRequest serverCheckRequest;
    String appVersion = "";
    RetreiveFeedTask feedTask = null;
    /**
     * Alias strings read from the Android keystore by loadKeyAliases. With fewer than two entries,
     * initFingerprint hides the fingerprint button and runKeystoreTask returns at once;
     * loadTouchIdAccount decrypts each entry to refill the fields.
     */
    List keyAliases;
    /**
     * Copied into GlobalInfo.extraInfo by saveUserInfo and stored with the login record.
     */
    String extraInfo = "";
    /**
     * Together with savedPassword, this holds the field texts across onConfigurationChanged, which
     * inflates a fresh layout and would otherwise show empty fields.
     */
    String savedUserName = "";
    String savedPassword = "";
    boolean pendingFlag = false;
    /**
     * Trimmed password from the last authenticate call. Both success paths pass it to
     * VOfficeActivity as the "password" extra.
     */
    String passwordText = "";
    Context context;
    private Button buttonLogin;
    private ImageView imgTouchId;
    /**
     * Request sources for permission prompts (REQUEST_*). They go to Utils.showSearchDialog and
     * come back in onShowPermissionRationale, a separate number space from the server request ids
     * below, so the shared values 3 and 5 do not clash.
     */
    private static final int REQUEST_WRITE_STORAGE = 1;
    private static final int REQUEST_PHONE_STATE = 2;
    private static final int REQUEST_SEND_SMS = 3;
    private static final int REQUEST_SERVER_STATUS = 5;
    /**
     * Static flag: set true in onCreate, cleared when login succeeds and on back press.
     */
    public static boolean loginScreenActive = false;
    /**
     * Set from the Spass SDK in initFingerprint; only when it is true is a SpassFingerprint
     * created and registered fingers checked.
     */
    private boolean fingerprintEnabled = false;
    private boolean hasFingerprint = false;
    private boolean fingerprintDialogEnabled = false;
    /**
     * True while a fingerprint identify is running. startFingerprint sets it, and it is cleared in
     * the listener's onFinished or when the SDK throws IllegalStateException.
     */
    boolean identifying = false;
    private ArrayList fingerprintIndex = null;
    /**
     * Read by setFingerprintIndex; only when it is true, and an index list exists, is the
     * intended-finger index passed to the SDK.
     */
    private boolean hasIntendedIndex = false;
    private SpassFingerprint fingerprint;
    /**
     * Created only inside initFingerprint's SDK branch with this activity as its callback, so each
     * message runs handleMessage and starts a scan. The fingerprint button gets its click listener
     * in that same branch.
     */
    private Handler handler;
    String defaultPin = "123";
    /**
     * AndroidKeyStore instance loaded by initKeyStore. Only its aliases are read here.
     */
    private KeyStore keyStore;
    RelativeLayout loginLayout;
    String appName = "VOffice";
    private boolean receiverRegistered = false;
    /**
     * Static: set in onStart and onResume, cleared in onStop. showErrorPopup shows nothing while
     * it is false, so no dialog opens over a stopped screen.
     */
    static boolean resumed = false;
    EditText userNameInput;
    EditText passwordInput;
    EditText linkInput;
    /**
     * Drives the result text in setLanguageTexts: 0 shows nothing, 1 shows the login-failed text,
     * and any other value shows the no-connection text.
     */
    int loginState = 0;
    /**
     * Server request ids (…_REQUEST_CODE). Each is set on a ServerRequest before sending, and
     * onServiceResponse switches on it to pick the handler for the reply.
     */
    private final int SIGN_REQUEST_CODE = 100;
    private final int DOC_REQUEST_CODE = 101;
    private final int LIST_REQUEST_CODE = 102;
    private final int USER_INFO_REQUEST_CODE = 3;
    private final int SERVER_STATUS_REQUEST_CODE = 5;
    private final int SSO_ENCRYPT_REQUEST_CODE = 6;
    private final int RSA_KEY_REQUEST_CODE = 7;
    private final int LOCK_CHECK_REQUEST_CODE = 8;
    private LoginController loginController;
    /**
     * Chooses the failure wording: true gives login_touchid_fail and false gives TEXT_FAIL_LOGIN.
     * It is set true after a successful fingerprint scan and reset by attemptLogin.
     */
    boolean touchIdLogin = false;
    boolean permissionsGranted = false;
    String logoFileName = "android_logo_home.png";
    private ImageView logoImage;
    /**
     * When true, attemptLogin shows title_version_old and sends nothing.
     */
    boolean oldVersion = false;
    private final int LOGIN_RSA_REQUEST_CODE = 9;
    private final int LOGIN_RESULT_REQUEST_CODE = 10;
    /**
     * popupShowing stops showErrorPopup from stacking dialogs; popupDismissed stays false for 800
     * ms after a popup opens, and the buttons ignore clicks until it turns true.
     */
    boolean popupShowing = false;
    boolean popupDismissed = false;
    /**
     * Guard against re-entry. requestLoginKey sets it; it is cleared at the end of
     * handleLoginResponse and on failure in handleLoginKeyResponse or authenticate, so taps during
     * a running login are ignored.
     */
    boolean loggingIn = false;
    boolean processing = false;
    int attempts = 0;

    final void initSetup()
    {
        // Startup work that onCreate runs once the storage permission question is settled: the
        // new-module popup, the version check, hiding the keyboard on outside taps, and cleanup of
        // stale files. The first exception is printed and skips the remaining steps.
        try
        {
            android.content.pm.PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            appVersion = pInfo.versionName;
            // The preference key is "new_modul_" plus versionName, so the flag is tracked per app
            // version. This method only reads the flag; it never sets it.
            if (!Utils.getBooleanPrefFrom(this, "new_modul_" + appVersion, false))
            {
                PopupNewModul popup = new PopupNewModul();
                popup.show(this);
            }
            // Starts the background version check; feedStarted makes later calls from onClick or
            // run do nothing.
            startFeedTask();
            LinearLayout rootContainer = (LinearLayout) findViewById(R.id.flCommonView);
            rootContainer.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // Reacts only to ACTION_DOWN and returns false, so the touch still reaches
                    // child views after the keyboard is hidden.
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (getCurrentFocus() != null)
                        {
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        }
                    }
                    return false;
                }
            });
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // getFilesDir is the app's internal files directory. cleanupFiles walks it and deletes
            // document and package files left from earlier sessions.
            File cacheDir = getFilesDir();
            cleanupFiles(cacheDir);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends the login request with the entered credentials
     */
    private void authenticate()
    {
        // Sends the final login request; handleLoginResponse handles the reply. Without a network,
        // loggingIn is reset here so attemptLogin accepts the next tap.
        if (!Utils.isNetworkAvailable(this))
        {
            loggingIn = false;
            resultText.setText(getResources().getString(R.string.no_internet));
            showErrorPopup(getResources().getString(R.string.no_internet));
            buttonLogin.setText(getResources().getString(R.string.TEXT_LOGIN));
            return;
        }
        // Send time of the login request. handleLoginResponse and onMessage pass it, together with
        // the finish time, to Utils.logVipAction.
        requestTime = Utils.nowFormatted();
        String userName = userNameInput.getText().toString().trim();
        String plainPassword = passwordInput.getText().toString().trim();
        passwordText = plainPassword;
        String encryptedPassword;
        try
        {
            // If Security.encrypt throws, the passWord parameter carries the unencrypted text, so
            // the request is still sent.
            encryptedPassword = Security.encrypt(plainPassword);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            encryptedPassword = plainPassword;
        }
        // Reads the same boolean preference, keyed by R.string.english_text, that selectEnglish
        // and selectVietnamese write: true sends "en" and false sends "vi".
        String language = Utils.getBooleanPrefFrom(this, getResources().getString(R.string.english_text), false) ? "en"
                : "vi";
        ServerRequest request = new ServerRequest();
        // With LOGIN_RESULT_REQUEST_CODE, onServiceResponse passes the reply to
        // handleLoginResponse.
        request.setRequestId(LOGIN_RESULT_REQUEST_CODE);
        Map params = new HashMap();
        params.put("loginName", userName);
        params.put("passWord", encryptedPassword);
        params.put("vof2Key", plainPassword);
        params.put("language", language);
        params.put("isTask", 1);
        request.executeParallel(this, params, "Authenticate.login", this);
    }

    public static Intent createExplicitIntent(Context context, Intent intent)
    {
        // A match is returned only when exactly one service resolves: the intent is copied and
        // given that service's package and class name. A null list, zero matches or several
        // matches all return null, so callers must handle null.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services != null && services.size() == 1)
        {
            ResolveInfo info = services.get(0);
            String packageName = info.serviceInfo.packageName;
            String className = info.serviceInfo.name;
            ComponentName component = new ComponentName(packageName, className);
            Intent explicitIntent = new Intent(intent);
            explicitIntent.setComponent(component);
            return explicitIntent;
        }
        return null;
    }

    /**
     * Login button handler
     *
     * @param view Button instance that was clicked
     */
    @SuppressLint("NewApi")
    private void attemptLogin(View view)
    {
        // Drops the tap while a login chain is running; loggingIn is set by requestLoginKey and
        // cleared when that chain ends.
        if (loggingIn)
        {
            return;
        }
        if (oldVersion)
        {
            resultText.setText(getResources().getString(R.string.title_version_old));
            resultText.setVisibility(View.VISIBLE);
            return;
        }
        // Resets the status so a language switch shows no stale message until the new attempt
        // reports back.
        loginState = 0;
        resultText.setText("");

        // On Android M and later, no login starts without the draw-over-apps permission. The popup
        // links to the settings screen, and the user must tap login again afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (!Settings.canDrawOverlays(this))
            {
                showOverlayPermissionPopup();
                return;
            }
        }

        // Marks this as a password login, so every failure path below shows TEXT_FAIL_LOGIN rather
        // than the fingerprint failure text.
        touchIdLogin = false;

        final String userName = userNameInput.getText().toString().trim();

        // Stored on the instance; saveUserInfo later copies it into GlobalInfo.password.
        password = passwordInput.getText().toString().trim();
        // Both trimmed fields must be non-empty. Otherwise loginState becomes 1 and the failure
        // text shows, with no request sent.
        if (!Utils.equalsIgnoreCase2(userName, "") && !Utils.equalsIgnoreCase2(password, ""))
        {
            // All three branches do the same two steps, service URL selection and requestLoginKey.
            // They differ only in whether READ_PHONE_STATE must first be granted through
            // showSearchDialog, whose callback then runs those steps.
            if (Utils.isMarshmallowOrLater())
            {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                {
                    Utils.showSearchDialog(this, REQUEST_PHONE_STATE, Manifest.permission.READ_PHONE_STATE, new Utils.PermissionResultCallBack()
                    {
                        public void onPermissionResult(int requestSource)
                        {
                            // With a custom server off, ServerPath picks the URL from the user
                            // name. With it on, the linkInput text becomes the URL as typed.
                            if (!Utils.customServerEnabled)
                            {
                                ServerPath.selectServiceUrl(userName, LoginActivity2.this);
                            }
                            else
                            {
                                ServerPath.selectedServiceUrl = linkInput.getText().toString();
                            }
                            requestLoginKey();
                        }
                    }, this);
                }
                else
                {
                    if (!Utils.customServerEnabled)
                    {
                        ServerPath.selectServiceUrl(userName, this);
                    }
                    else
                    {
                        ServerPath.selectedServiceUrl = linkInput.getText().toString();
                    }
                    requestLoginKey();
                }
            }
            else
            {
                if (!Utils.customServerEnabled)
                {
                    ServerPath.selectServiceUrl(userName, this);
                }
                else
                {
                    ServerPath.selectedServiceUrl = linkInput.getText().toString();
                }
                requestLoginKey();
            }
        }
        else
        {
            resultText.setText(getResources().getString(R.string.TEXT_FAIL_LOGIN));
            loginState = 1;
        }
        // The keyboard is hidden whether or not validation passed.
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        if (infoText.getVisibility() == View.GONE)
        {
            infoText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves user details to DB and settings
     *
     * @param user Login credentials entered by the user
     */

    private void saveUserInfo(UserObj user)
    {
        // Copies the user object into GlobalInfo, then clears the stored login and saves it again
        // through LoginController. orgId, roleId, orgName and the two org lists change only when
        // the user object has non-empty values, so values already set from the JSON reply are
        // kept. Exceptions are printed and swallowed and may leave GlobalInfo partly updated.
        try
        {
            // password comes from attemptLogin for a typed login, or from loadTouchIdAccount for a
            // fingerprint login.
            GlobalInfo.password = password;

            // A positive id becomes its decimal text, for example 1234 gives "1234"; 0 or a
            // negative id gives "".
            GlobalInfo.userId = (user.getUserId() > 0 ? "" + user.getUserId() : "");

            // A group id of 0 counts as no group and keeps the orgId already set.
            if (!("" + user.getGroupId()).equals("0"))
            {
                GlobalInfo.orgId = ("" + user.getGroupId());
            }

            if (user.getRoleId() != null && user.getRoleId().length() > 0)
            {
                GlobalInfo.roleId = ("" + user.getRoleId());
            }
            GlobalInfo.jobTitle = (user.getJobTitle());

            if (user.getGroupName() != null && user.getGroupName().length() > 0)
            {
                GlobalInfo.orgName = (user.getGroupName());
            }
            // The user name comes from the input field, trimmed, not from the user object.
            GlobalInfo.userName = (userNameInput.getText().toString().trim());
            GlobalInfo.fullName = (user.getFullName());

            if (user.getManagementOrgs() != null && user.getManagementOrgs().size() > 0)
            {
                GlobalInfo.managementOrgs = user.getManagementOrgs();
            }
            if (user.getAssistantOrgs() != null && user.getAssistantOrgs().size() > 0)
            {
                GlobalInfo.assistantVhrOrgs = user.getAssistantOrgs();
            }

            GlobalInfo.extraInfo = extraInfo;
            loginController = new LoginController(this);
            // The stored record is cleared before saveLogin writes it again. loginMode and
            // isSecretary are stored as text, for example isSecretary 1 as "1".
            loginController.clearLogin();
            loginController = new LoginController(this);
            loginController.saveLogin(GlobalInfo.userName, GlobalInfo.fullName, "", user.getUserId() + "", GlobalInfo.orgId,
                    GlobalInfo.roleId, GlobalInfo.jobTitle, GlobalInfo.orgName, "" + GlobalInfo.loginMode, GlobalInfo.email,
                    "" + GlobalInfo.isSecretary, GlobalInfo.managedOrgIds, GlobalInfo.extraInfo);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void handleUserInfoResponse(ServiceResponse response)
    {
        // Reply to requestUserInfo. Any status other than 200 blanks the org fields and runs a
        // status check with a progress dialog. Either outcome then continues to the navigation at
        // the end, so a failed user-info call does not block entry.
        if (response.getErrorCode() != HttpURLConnection.HTTP_OK)
        {
            GlobalInfo.orgId = "";
            GlobalInfo.orgName = "";
            FunctionCommon.showProgressDialog(getResources().getString(R.string.EXECUTING), this, this);
            checkServerStatus();
        }
        else
        {
            try
            {
                String content = response.getData();
                JSONObject jsonObject;
                jsonObject = new JSONObject(content);
                // Each GlobalInfo field is overwritten only when its key is present; absent keys
                // keep the values set by the login reply.
                if (jsonObject.has("sysOrgId"))
                {

                    GlobalInfo.orgId = (jsonObject.getString("sysOrgId"));
                    GlobalInfo.orgId = jsonObject.getString("sysOrgId");
                }
                if (jsonObject.has("sysOrgName"))
                {
                    GlobalInfo.orgName = (jsonObject.getString("sysOrgName"));
                    GlobalInfo.orgName = jsonObject.getString("sysOrgName");
                }
                if (jsonObject.has("userId"))
                {
                    GlobalInfo.userId = (jsonObject.getString("userId"));
                }

                if (jsonObject.has("strEmail"))
                {
                    GlobalInfo.email = (jsonObject.getString("strEmail"));
                }
                if (jsonObject.has("fullName"))
                {
                    GlobalInfo.fullName = jsonObject.getString("fullName");
                }

                if (jsonObject.has("typeTextMarkSync"))
                {
                    GlobalInfo.typeTextMarkSync = jsonObject.getString("typeTextMarkSync");
                }

                boolean isLeaf = false;
                if (jsonObject.has("isLeafGroup"))
                {
                    isLeaf = jsonObject.getBoolean("isLeafGroup");
                }
                int isLeafGroup = 0;
                if (isLeaf)
                {
                    isLeafGroup = 1;
                }
                // isLeafGroup is stored as an int preference, 1 or 0; a missing key stores 0.
                // context was set to this activity in bindViews, so the cast holds.
                Utils.putIntPref((Activity) context, "isLeafGroup", isLeafGroup);

                // Compared without case, so "TRUE" also counts. Any other value, or a missing key,
                // sets 0.
                if (jsonObject.has("isSecrectaryVo2") && Utils.equalsIgnoreCase2(jsonObject.getString("isSecrectaryVo2"), "true"))
                {
                    GlobalInfo.isSecretary = 1;
                }
                else
                {
                    GlobalInfo.isSecretary = 0;
                }
                if (jsonObject.has("strCardNumber"))
                {
                    GlobalInfo.cardNumber = jsonObject.getString("strCardNumber");
                }

                if (jsonObject.has("foreignVhrOrg"))
                {
                    GlobalInfo.foreignOrg = new OrgObj();
                    // The value is read as a string and parsed again. org.json's getString turns a
                    // nested object into its JSON text, so both a nested object and an embedded
                    // JSON string parse.
                    JSONObject foreignOrgJson = new JSONObject(jsonObject.getString("foreignVhrOrg"));

                    if (foreignOrgJson.has("sysOrganizationId"))
                    {
                        GlobalInfo.foreignOrg.setOrgId(foreignOrgJson.getString("sysOrganizationId"));
                    }
                    if (foreignOrgJson.has("name"))
                    {
                        GlobalInfo.foreignOrg.setOrgName(foreignOrgJson.getString("name"));
                    }
                }

                // A literal "null" value is skipped; otherwise getJSONArray needs a real array,
                // and a non-array goes to the outer catch.
                if (jsonObject.has("listAssistantVhrOrg") && !jsonObject.getString("listAssistantVhrOrg").equals("null"))
                {
                    JSONArray arrManageOrg = jsonObject.getJSONArray("listAssistantVhrOrg");
                    for (int i = 0; i < arrManageOrg.length(); i++) // lay danh sach
                    // phong ban cho
                    // tro ly
                    {
                        OrgObj orgObj = new OrgObj();
                        JSONObject jsonOrg = arrManageOrg.getJSONObject(i);
                        // A "null" string for the name or id is stored as "".
                        orgObj.setOrgName(jsonOrg.getString("name").equals("null") ? "" : jsonOrg.getString("name"));
                        orgObj.setOrgId(jsonOrg.getString("sysOrganizationId").equals("null") ? "" : jsonOrg
                                .getString("sysOrganizationId"));
                        // Appends to the static list, which is not cleared here; onResume clears
                        // it before the next login.
                        GlobalInfo.assistantVhrOrgs.add(orgObj);
                    }
                }
                if (jsonObject.has("isDeault"))
                {
                    GlobalInfo.isDefault = (jsonObject.getString("isDeault"));
                }
                if (jsonObject.has("isDeault"))
                {
                    GlobalInfo.isDefault = (jsonObject.getString("isDeault"));
                }

                if (jsonObject.has("listManagementVhrOrgIsDefault"))
                {
                    try
                    {
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("listManagementVhrOrgIsDefault"));
                        // Only the element count is kept.
                        GlobalInfo.defaultManagementOrgCount = jsonArray.length();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }

                if (jsonObject.has("listSecretaryVhrOrg"))
                {
                    try
                    {
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("listSecretaryVhrOrg"));
                        GlobalInfo.secretaryOrgCount = jsonArray.length();
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            // Each element is written with a trailing comma: elements 10 and 20
                            // append "10,20,". The text is appended to the current value, which
                            // onResume resets to "".
                            GlobalInfo.secretaryOrgIds += jsonArray.get(i) + ",";
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
                else
                {
                    // A missing key clears the list text.
                    GlobalInfo.secretaryOrgIds = "";
                }

            }
            catch (Exception e)
            {
                // A parse failure resets only the org fields; fields set before the exception keep
                // their new values.
                GlobalInfo.orgId = "";
                GlobalInfo.orgName = "";
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(LoginActivity2.this, VOfficeActivity.class);
        // CLEAR_TOP is added to the intent; the password extra carries the value saved by
        // authenticate.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("password", passwordText);
        // The session is reset, the sync task started and the logged-in state stored before the
        // next screen starts.
        Utils.resetSession();
        Utils.startSyncTask(LoginActivity2.this);
        Utils.setLoginState(LoginActivity2.this, true);
        startActivity(intent);
        loginScreenActive = false;
        Utils.clearSignId(this);
        CommentTemplateApi commentTemplateApi = new CommentTemplateApi();
        // Both template lists are requested with this activity as listener; their replies reach
        // the SIGN/DOC case of onServiceResponse. finish() follows right after.
        commentTemplateApi.sendGetListRequest(DOC_REQUEST_CODE, "doc", LoginActivity2.this, LoginActivity2.this);
        commentTemplateApi.sendGetListRequest(SIGN_REQUEST_CODE, "sign", LoginActivity2.this, LoginActivity2.this);
        finish();
    }

    private void setLanguageTexts(String language)
    {
        // Builds a Resources object for the given locale from the current assets and display
        // metrics, and relabels the visible views from it without recreating the activity.
        Configuration config = getResources().getConfiguration();
        Locale newloc = new Locale(language);
        config.locale = newloc;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Resources appResources = new Resources(getAssets(), dm, config);
        buttonLogin.setText(appResources.getString(R.string.TEXT_LOGIN));
        tvVietNam.setText(appResources.getString(R.string.viet_nam_text));
        userNameInput.setHint(appResources.getString(R.string.setting_modesecurity_username));
        passwordInput.setHint(appResources.getString(R.string.setting_modesecurity_pass));
        tvEnglish.setText(appResources.getString(R.string.start_english_label));
        ((TextView) findViewById(R.id.tv_info)).setText(R.string.produc_info);
        // loginState 0 clears the line, 1 shows the login-failed text, and any other value shows
        // the no-connection text.
        if (loginState == 0)
        {
            resultText.setText("");
        }
        else
        {
            if (loginState == 1)
            {
                resultText.setText(getResources().getString(R.string.TEXT_FAIL_LOGIN));
            }
            else
            {
                resultText.setText(getResources().getString(R.string.TEXT_ERROR_NO_CONNECTION));
            }
        }
    }

    private void showAlertPopup(String message, final boolean showButton)
    {
        // Account-status dialog used for the 205, 207 and 208 outcomes. One button only closes it;
        // the other opens ChangePass with showButton as CHANGE_PASS_NEED. The middle text opens a
        // help message whose wording also depends on showButton.
        LayoutInflater inflater = LayoutInflater.from(LoginActivity2.this);
        final View viewPopup = inflater.inflate(R.layout.popup_alert_sso, null);
        final Dialog dialog = new Dialog(LoginActivity2.this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(viewPopup);
        // A tap outside closes the dialog as well.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        TextView titlePopup = (TextView) viewPopup.findViewById(R.id.tv_title_popup);

        viewPopup.findViewById(R.id.viewTitlePopup).setVisibility(View.VISIBLE);
        titlePopup.setVisibility(View.VISIBLE);
        TextView tvTitle = (TextView) viewPopup.findViewById(R.id.tile);
        tvTitle.setText(message);

        TextView rightBtn = (TextView) viewPopup.findViewById(R.id.tv_close);
        rightBtn.setText(getResources().getString(R.string.document_sign_btn_reload_whenSigned));
        TextView leftBtn = (TextView) viewPopup.findViewById(R.id.tv_confirm);
        leftBtn.setText(getResources().getString(R.string.setting_changepass_title));

        rightBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();

            }
        });

        leftBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                Intent intent = new Intent(context, ChangePass.class);
                intent.putExtra(ChangePass.CHANGE_PASS_NEED, showButton);
                startActivity(intent);

            }
        });

        TextView question = (TextView) viewPopup.findViewById(R.id.tv_between);
        question.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // true gives the forgotten-password text and false the forgotten-PIN text;
                // handleLockCheckResponse passes false for 208.
                String message = (showButton ? getResources().getString(R.string.title_forget_passWord) : getResources().getString(R.string.title_forget_passwordPin));
                Popup_AlertDialog.showMessageWithAction(LoginActivity2.this, message, getResources().getString(R.string.OK), new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // This dismisses the outer account dialog captured above, not the help
                        // message.
                        dialog.dismiss();
                    }
                });

            }
        });

    }

    @Override
    public void onServiceResponse(int requestId, ServiceResponse response)
    {
        // Every ServerRequest sent with this activity as listener is handled here, chosen by the
        // id set before sending. LIST_REQUEST_CODE and any unknown id fall to default and are
        // ignored.
        switch (requestId)
        {

            case USER_INFO_REQUEST_CODE:
                handleUserInfoResponse(response);
                break;

            case SERVER_STATUS_REQUEST_CODE:
                handleServerStatusResponse(response);
                break;

            case SSO_ENCRYPT_REQUEST_CODE:
                // The SSO reply is stored as returned. A status other than 200 leaves the previous
                // ssoAccount in place.
                if (response.getErrorCode() == HttpURLConnection.HTTP_OK)
                {
                    GlobalInfo.ssoAccount = response.getData();
                }
                break;

            case RSA_KEY_REQUEST_CODE:
                handleTouchIdKeyResponse(response);
                break;

            case LOCK_CHECK_REQUEST_CODE:
                handleLockCheckResponse(response);
                break;

            case LOGIN_RSA_REQUEST_CODE:
                handleLoginKeyResponse(response);
                break;

            case LOGIN_RESULT_REQUEST_CODE:
                handleLoginResponse(response);
                break;

            case SIGN_REQUEST_CODE:
            case DOC_REQUEST_CODE:
                // If the server list parses non-empty, nothing more happens. If it is empty or the
                // parse gives null, the locally saved templates of that kind are uploaded: "1" for
                // doc and "0" for sign.
                if (response.getErrorCode() == HttpURLConnection.HTTP_OK)
                {
                    List arr = new CommentTemplateApi().parseTemplateList(response, this);
                    if (arr != null && arr.size() != 0)
                    {
                        return;
                    }
                    List uploadList;
                    String type;
                    if (requestId == DOC_REQUEST_CODE)
                    {
                        Utils.loadCommentTemplates(this, "doc");
                        uploadList = Utils.loadCommentTemplates(this, "doc");
                        type = "1";
                    }
                    else
                    {
                        uploadList = Utils.loadCommentTemplates(this, "sign");
                        type = "0";
                    }
                    sendTemplateRequest(uploadList, type);
                }
                break;

            default:
                break;
        }

    }

    private void sendTemplateRequest(List uploadList, String type)
    {
        // Uploads templates with LIST_REQUEST_CODE. onServiceResponse has no case for that id, so
        // its reply is ignored.
        ServerRequest request = new ServerRequest();
        request.setRequestId(LIST_REQUEST_CODE);
        CommentTemplateApi commentApi = new CommentTemplateApi();
        Map params = commentApi.createSaveListParams(uploadList, type);
        request.executeParallel(this, params, CommentTemplateApi.ADD_ACTION, this);
    }

    @Override
    public void onRequestPermission(ServiceResult request, int permission)
    {
        // Proceeds at once, without showing anything.
        request.proceed();
    }

    private void startFingerprint(boolean disableDialog)
    {
        try
        {
            // identifying blocks a second identify while one is running. An IllegalStateException
            // from the SDK resets it here, so the next tap can try again.
            if (!identifying)
            {
                identifying = true;
                try
                {
                    if (fingerprint != null)
                    {
                        // The intended-finger index is applied just before each scan starts.
                        setFingerprintIndex();
                        fingerprint.startIdentifyWithDialog(LoginActivity2.this, fingerprintListener, disableDialog);
                    }
                }
                catch (IllegalStateException e)
                {
                    identifying = false;
                    clearFingerprintIndex();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void registerFingerprintReceiver()
    {
        try
        {
            // Registers for the SDK's fingerprint reset, removed and added broadcasts. Any
            // exception is printed and leaves receiverRegistered false.
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.samsung.android.intent.action.FINGERPRINT_RESET");
            filter.addAction("com.samsung.android.intent.action.FINGERPRINT_REMOVED");
            filter.addAction("com.samsung.android.intent.action.FINGERPRINT_ADDED");
            registerReceiver(fingerprintReceiver, filter);
            receiverRegistered = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void unregisterFingerprintReceiver()
    {
        try
        {
            // Unregisters only when context was set and registration succeeded, so onDestroy is
            // harmless on devices where initFingerprint never registered.
            if (context != null && receiverRegistered)
            {
                context.unregisterReceiver(fingerprintReceiver);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void handleServerStatusResponse(ServiceResponse response)
    {
        // The progress dialog shown before checkServerStatus is closed first, whatever the status.
        FunctionCommon.dismissProgressDialog();
        switch (response.getErrorCode())
        {
            case 200:
                // Only server type 0 rebuilds its URLs from the reply. Other types return here and
                // keep the fallback URLs that checkServerStatus set.
                if (ServerPath.serverType != 0)
                {
                    return;
                }
                try
                {
                    String content = response.getData();
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.has("vipLBLink"))
                    {
                        ServerPath.vipServiceUrl = "http://" + jsonObject.getString("vipLBLink") + "/ServiceMobile_V02/resources/";
                    }
                    if (jsonObject.has("normalLBLink"))
                    {
                        ServerPath.standardServiceUrl = "http://" + jsonObject.getString("normalLBLink") + "/ServiceMobile_V02/resources/";
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;

            case 503:
                String content = response.getData();
                String result = "";
                // The maintenance window must hold exactly one "-": "x - y" gives the trimmed
                // parts "x" and "y" for time_bao_tri. Text without a dash, or with two or more,
                // leaves result empty, so the message has no window.
                if (content != null && content.length() > 0 && content.contains("-"))
                {
                    String[] dates = content.split("-");
                    if (dates != null && dates.length == 2)
                    {
                        result = getResources().getString(R.string.time_bao_tri, dates[0].trim(),
                                dates[1].trim());
                    }
                }
                String message = getResources().getString(R.string.server_bao_tri, result);
                if (getBaseContext() != null)
                {
                    Popup_AlertDialog.showContextMessage(LoginActivity2.this, message);
                }
                break;

            default:
                // The error popup needs both fields filled, so a status check on an empty form,
                // such as the one from onResume, stays silent.
                if (!Utils.equalsIgnoreCase2(userNameInput.getText().toString().trim(), "")
                        && !Utils.equalsIgnoreCase2(passwordInput.getText().toString().trim(), ""))
                {
                    String mess = getResources().getString(R.string.ERROR_COMMON);
                    showErrorPopup(mess);
                }
                buttonLogin.setText(getResources().getString(R.string.TEXT_LOGIN));
                break;
        }

    }

    @Override
    public void onShowPermissionRationale(ServiceResult request, int permission)
    {
        // Each known permission source shows its explanation with an OK button that opens the
        // app's system settings page. Any other source cancels the request.
        switch (permission)
        {
            case REQUEST_WRITE_STORAGE:
                Popup_AlertDialog popup = new Popup_AlertDialog();
                Popup_AlertDialog.showMessageWithAction(context, getResources().getString(R.string.permission_write_storage), getResources().getString(R.string.OK),
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                Uri packageUri = Uri.fromParts("package", getPackageName(), null);
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                                startActivity(intent);
                            }
                        });
                break;

            case REQUEST_PHONE_STATE:
                Popup_AlertDialog popup2 = new Popup_AlertDialog();
                Popup_AlertDialog.showMessageWithAction(context, getResources().getString(R.string.permission_phone_state), getResources().getString(R.string.OK),
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                Uri packageUri = Uri.fromParts("package", getPackageName(), null);
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                                startActivity(intent);
                            }
                        });
                break;

            case REQUEST_SEND_SMS:
                Popup_AlertDialog popup3 = new Popup_AlertDialog();
                Popup_AlertDialog.showMessageWithAction(context, getResources().getString(R.string.permission_send_sms), getResources().getString(R.string.OK),
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                Uri packageUri = Uri.fromParts("package", getPackageName(), null);
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                                startActivity(intent);
                            }
                        });
                break;

            default:
                request.cancel();
                break;
        }
    }

    private void deleteStaleFiles(File directory)
    {
        if (directory.getPath() != null)
        {
            // Walks the tree depth-first: children go through cleanupFiles, which may ask for the
            // storage permission first, and then the path itself is tested, so a directory
            // matching the pattern is tried only after its contents.
            if (directory.isDirectory())
            {
                for (File child : directory.listFiles())
                {
                    cleanupFiles(child);
                }
            }

            String path = directory.getPath().toLowerCase();
            // Matches a path with at least one character before a final dot and one of these
            // extensions, in any case: "/a/Report.DOCX" matches, "/a/notes.txt" does not.
            Pattern pattern = Pattern.compile("^.+\\.(pdf|vpdf|xls|xlsx|doc|docx|apk)$", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(path);
            boolean result = matcher.matches();
            if (result)
            {
                // Delete failures are ignored; no result is checked.
                if (directory.exists())
                {
                    directory.delete();
                }
            }
        }

    }

    private void setAppLocale(String localeCode)
    {
        // Changes the process-wide default locale and the application context's resource
        // configuration. Resources of this activity are refreshed separately by setLanguageTexts.
        Locale mLocale = new Locale(localeCode);
        Locale.setDefault(mLocale);
        Configuration configuration = new Configuration();
        configuration.locale = mLocale;
        getApplicationContext().getResources().updateConfiguration(configuration, null);
    }

    private void downloadLogoWithPermission(final boolean async)
    {
        // async here means "also download". The logo is loaded only after the storage prompt when
        // the permission is missing on Android M and later; otherwise it loads at once.
        if (Utils.isMarshmallowOrLater() && !hasStoragePermission())
        {
            Utils.showSearchDialog(this, REQUEST_WRITE_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, new Utils.PermissionResultCallBack()
            {
                public void onPermissionResult(int requestSource)
                {
                    loadLogo(async);
                }
            }, LoginActivity2.this);
        }
        else
        {
            loadLogo(async);
        }
    }

    private void handleTouchIdKeyResponse(ServiceResponse response)
    {
        // Reply to requestRsaKey on the fingerprint path. A status other than 200 shows the
        // failure text, sets loginState 1 and starts a status check with a progress dialog, which
        // handleServerStatusResponse closes.
        if (response.getErrorCode() != HttpURLConnection.HTTP_OK)
        {
            FunctionCommon.dismissProgressDialog();
            if (touchIdLogin)
            {
                resultText.setText(getResources().getString(R.string.login_touchid_fail));
            }
            else
            {
                resultText.setText(getResources().getString(R.string.TEXT_FAIL_LOGIN));
            }

            loginState = 1;
            FunctionCommon.showProgressDialog(getResources().getString(R.string.EXECUTING), this, this);
            checkServerStatus();
        }
        else
        {
            try
            {
                String responseContent = response.getData();
                JSONObject objData = new JSONObject(responseContent);
                // Both the RSA public key and the AES key come from the server on this path. The
                // lock check runs only if both are non-empty; otherwise the chain stops here with
                // no message.
                if (objData.has("strPublicKey"))
                    GlobalInfo.rsaPublicKey = objData.getString("strPublicKey");
                if (objData.has("strAesKey"))
                    GlobalInfo.aesKeyPair = objData.getString("strAesKey");
                if (GlobalInfo.rsaPublicKey != null && GlobalInfo.rsaPublicKey.length() > 0 && GlobalInfo.aesKeyPair != null && GlobalInfo.aesKeyPair.length() > 0)
                {
                    checkLockAccount();
                }
            }
            catch (Exception e)
            {
                // A JSON failure takes the same failure route as a non-200 reply.
                e.printStackTrace();
                FunctionCommon.dismissProgressDialog();
                if (touchIdLogin)
                {
                    resultText.setText(getResources().getString(R.string.login_touchid_fail));
                }
                else
                {
                    resultText.setText(getResources().getString(R.string.TEXT_FAIL_LOGIN));
                }

                loginState = 1;
                FunctionCommon.showProgressDialog(getResources().getString(R.string.EXECUTING), this, this);
                checkServerStatus();
            }
        }
    }

    private void downloadLogo(String logoUrl)
    {
        // DownloadTask saves the file where loadLogo reads it, then shows it.
        new DownloadTask(this, this).execute(logoUrl);
    }

    private void loadLogo(boolean download)
    {
        // Folder by serverType: 1 uses the Test folder, 2 the Beta folder, anything else the
        // default folder on external storage. DownloadTask uses the same mapping.
        File cacheDir = null;
        File externalDir = Environment.getExternalStorageDirectory().getAbsoluteFile();
        if (ServerPath.serverType == 1)
        {
            cacheDir = new File(externalDir + "/VOfficeFilesLogoTest");
        }
        else if (ServerPath.serverType == 2)
        {
            cacheDir = new File(externalDir + "/VOfficeFilesLogoBeta");
        }
        else
        {
            cacheDir = new File(externalDir + "/VOfficeFilesLogo");
        }
        // Creates the folder if missing, so a later download has somewhere to write.
        if (!cacheDir.isDirectory() || !cacheDir.exists())
            cacheDir.mkdirs();
        File logoFile = new File(cacheDir, logoFileName);
        // A cached, non-empty logo is shown at once; an empty file is ignored.
        if (logoFile.exists() && logoFile.length() > 0)
        {
            Bitmap b = BitmapFactory.decodeFile(logoFile.getAbsolutePath());
            if (logoImage != null)
            {
                logoImage.setImageBitmap(b);
            }
        }
        if (download)
        {
            String url = "";
            // Density picks the image size: up to 1.5 gives "_h", above 1.5 up to 2.0 gives "_xh",
            // and above 2.0 gives "_xxh". For example, 2.625 fetches the "_xxh" variant.
            if (getResources().getDisplayMetrics().density <= 1.5f)
            {
                url = ServerPath.fallbackServiceUrl + "Files/downloadImageIconApp/android_logo_home_h";
            }
            else if (getResources().getDisplayMetrics().density <= 2.0f && getResources().getDisplayMetrics().density > 1.5f)
            {
                url = ServerPath.fallbackServiceUrl + "Files/downloadImageIconApp/android_logo_home_xh";
            }
            else if (getResources().getDisplayMetrics().density > 2.0f)
            {
                url = ServerPath.fallbackServiceUrl + "Files/downloadImageIconApp/android_logo_home_xxh";
            }
            downloadLogo(url);
        }
    }

    private void handleLockCheckResponse(ServiceResponse response)
    {
        // For 205, 207 and 208, the message and whether ChangePass is offered are collected and
        // shown once after the switch. 204 and the default case return early with their own
        // handling.
        String message = "";
        boolean showChangePass = true;
        switch (response.getErrorCode())
        {
            case 200:
                // The account is neither locked nor unknown: log in with it.
                requestLoginKey();
                return;

            case 204:
                FunctionCommon.dismissProgressDialog();
                Popup_AlertDialog.showMessageWithButton(this, getResources().getString(R.string.error_login_204),
                        getResources().getString(R.string.btn_close));
                return;

            case 205:
                FunctionCommon.dismissProgressDialog();
                message = getResources().getString(R.string.error_login_205);
                break;

            case 207:
                FunctionCommon.dismissProgressDialog();
                message = getResources().getString(R.string.error_login_207);
                break;

            case 208:
                FunctionCommon.dismissProgressDialog();
                // 208 passes false, so the account dialog's help text uses the PIN wording.
                showChangePass = false;
                message = getResources().getString(R.string.error_login_208);
                break;

            default:
                FunctionCommon.dismissProgressDialog();
                // Unknown statuses take the shared failure route: the failure text, loginState 1,
                // and a status check behind a progress dialog.
                if (touchIdLogin)
                {
                    resultText.setText(getResources().getString(R.string.login_touchid_fail));
                }
                else
                {
                    resultText.setText(getResources().getString(R.string.TEXT_FAIL_LOGIN));
                }
                loginState = 1;
                FunctionCommon.showProgressDialog(getResources().getString(R.string.EXECUTING), LoginActivity2.this, LoginActivity2.this);
                checkServerStatus();
                return;
        }


        showAlertPopup(message, showChangePass);
    }

    private void showErrorPopup(String content)
    {
        // No dialog is shown while the activity is finishing.
        if (isFinishing())
        {
            return;
        }
        // One error popup at a time, and none while the screen is stopped.
        if (popupShowing || ! resumed)
        {
            return;
        }
        popupDismissed = false;
        Handler handler = new Handler();
        // the popup buttons only react after this short delay
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                popupDismissed = true;
            }
        }, 800);
        popupShowing = true;
        LayoutInflater inflater = LayoutInflater.from(LoginActivity2.this);
        final View viewPopup = inflater.inflate(R.layout.popup_setting_sign_confirm, null);
        final Dialog dialog = new Dialog(LoginActivity2.this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(viewPopup);
        // Not cancelable: only its two buttons can close it, and they respond only once
        // popupDismissed turns true.
        dialog.setCancelable(false);
        DisplayMetrics winSize = getResources().getDisplayMetrics();
        // Landscape uses half the width and portrait 90%: 1080×1920 gives 1080·90/100 = 972 px,
        // and 1920×1080 gives 1920·50/100 = 960 px.
        int poptupWidth = (winSize.widthPixels > winSize.heightPixels ? winSize.widthPixels * 50 : winSize.widthPixels * 90) / 100;
        dialog.getWindow().setLayout(poptupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        TextView tvTitle = (TextView) viewPopup.findViewById(R.id.tile);
        tvTitle.setText(content);

        TextView rightBtn = (TextView) viewPopup.findViewById(R.id.tv_close);
        rightBtn.setText(getResources().getString(R.string.btn_close));
        TextView leftBtn = (TextView) viewPopup.findViewById(R.id.tv_confirm);
        rightBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (popupDismissed)
                {
                    dialog.dismiss();
                    popupShowing = false;
                }
            }
        });

        leftBtn.setText(getResources().getString(R.string.title_retry));
        leftBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (popupDismissed)
                {
                    dialog.dismiss();
                    popupShowing = false;
                    // Retry starts again at requestLoginKey with the current field texts. It skips
                    // the overlay check, the permission prompt and URL selection, which only
                    // attemptLogin performs.
                    requestLoginKey();
                }
            }
        });
    }

    private void handleLoginKeyResponse(ServiceResponse response)
    {
        // Reply to requestLoginKey. Failure resets loggingIn and restores the button, and shows
        // the common error only if both fields are filled.
        if (response.getErrorCode() != HttpURLConnection.HTTP_OK)
        {
            loggingIn = false;
            FunctionCommon.dismissProgressDialog();
            if (!Utils.equalsIgnoreCase2(userNameInput.getText().toString().trim(), "")
                    && !Utils.equalsIgnoreCase2(passwordInput.getText().toString().trim(), ""))
            {
                String mess = getResources().getString(R.string.ERROR_COMMON);
                showErrorPopup(mess);
            }
            buttonLogin.setText(getResources().getString(R.string.TEXT_LOGIN));
        }
        else
        {
            try
            {
                String content = response.getData();
                JSONObject jsonObject = new JSONObject(content);
                // Only the public key comes from the server here; a missing key leaves the earlier
                // value, and onResume sets it to "".
                if (jsonObject.has("strPublicKey"))
                    GlobalInfo.rsaPublicKey = jsonObject.getString("strPublicKey");

                // A new AES key is made locally for every login attempt, replacing any key the
                // fingerprint path received.
                GlobalInfo.aesKeyPair = RequestEncryptor.generateAesKey();

                // authenticate runs only when both keys are non-empty. If either is missing,
                // nothing is sent and loggingIn stays true.
                if (GlobalInfo.rsaPublicKey != null && GlobalInfo.rsaPublicKey.length() > 0 && GlobalInfo.aesKeyPair != null && GlobalInfo.aesKeyPair.length() > 0)
                    authenticate();
            }
            catch (Exception e)
            {
                loggingIn = false;
                e.printStackTrace();
                FunctionCommon.dismissProgressDialog();
                if (!Utils.equalsIgnoreCase2(userNameInput.getText().toString().trim(), "")
                        && !Utils.equalsIgnoreCase2(passwordInput.getText().toString().trim(), ""))
                {
                    String mess = getResources().getString(R.string.ERROR_COMMON);
                    showErrorPopup(mess);
                }
                buttonLogin.setText(getResources().getString(R.string.TEXT_LOGIN));
            }
        }
    }

    /**
     * Handle login authentication response codes from server
     *
     * @param response Response received from the login request
     */
    private void handleLoginResponse(ServiceResponse response)
    {
        // title collects a short outcome text that is written to the action log at the end,
        // whichever case ran.
        String title = "";
        switch (response.getErrorCode())
        {
            case 200:
                try
                {
                    String responsePayload = response.getData();
                    JSONObject jsonObject = new JSONObject(responsePayload);
                    int userId = 0;

                    if (jsonObject.has("itemEntityUser"))
                    {
                        JSONObject userEntityJson = jsonObject.getJSONObject("itemEntityUser");

                        // isChangePass present is read with getInt, so non-numeric text goes to
                        // the outer catch; absent gives 0. passwordState holds the same number as
                        // text, for example 1 gives "1".
                        if (userEntityJson.has("isChangePass"))
                        {
                            if (userEntityJson.get("isChangePass") != null)
                                GlobalInfo.isChangePass = userEntityJson.getInt("isChangePass");
                            else
                                GlobalInfo.isChangePass = -1;
                        }
                        else
                        {
                            GlobalInfo.isChangePass = 0;
                        }
                        GlobalInfo.passwordState = String.valueOf(GlobalInfo.isChangePass);

                        if (userEntityJson.has("strIdentification"))
                        {
                            if (userEntityJson.get("strIdentification") != null)
                                GlobalInfo.identification = userEntityJson.getString("strIdentification");
                        }
                    }

                    // Cleared before both the management and secretary lists append to it below.
                    GlobalInfo.managedOrgIds = "";
                    if (jsonObject.has("vof2_ItemEntityUser"))
                    {
                        JSONObject jsonObjectUser = jsonObject.getJSONObject("vof2_ItemEntityUser");
                        if (jsonObjectUser.has("userIdVof1"))
                            userId = Integer.parseInt(GlobalInfo.userIdV1 = jsonObjectUser.getString("userIdVof1"));
                        if (jsonObjectUser.has("userId"))
                            GlobalInfo.userId = GlobalInfo.userIdV2 = jsonObjectUser.getString("userId");
                        if (jsonObjectUser.has("jobTile"))
                            GlobalInfo.jobTitle = (jsonObjectUser.getString("jobTile"));
                        if (jsonObjectUser.has("sysRoleId"))
                            GlobalInfo.roleId = (jsonObjectUser.getString("sysRoleId"));

                        if (jsonObjectUser.has("isSecrectaryVo2") && Utils.equalsIgnoreCase2(jsonObjectUser.getString("isSecrectaryVo2"), "true"))
                        {
                            GlobalInfo.isSecretary = 1;
                        }
                        else
                        {
                            GlobalInfo.isSecretary = 0;
                        }

                        // Only a non-empty identification replaces the one read from
                        // itemEntityUser.
                        if (jsonObjectUser.has("strIdentification") && jsonObjectUser.getString("strIdentification").length() > 0)
                        {
                            GlobalInfo.identification = (jsonObjectUser.getString("strIdentification"));
                        }

                        if (jsonObjectUser.has("sysOrgId"))
                            GlobalInfo.orgId = (jsonObjectUser.getString("sysOrgId"));
                        if (jsonObjectUser.has("sysOrgName"))
                            GlobalInfo.orgName = (jsonObjectUser.getString("sysOrgName"));
                        if (jsonObjectUser.has("strEmail"))
                            GlobalInfo.email = (jsonObjectUser.getString("strEmail"));

                        if (jsonObjectUser.has("fullName"))
                            GlobalInfo.fullName = (jsonObjectUser.getString("fullName"));

                        if (jsonObjectUser.has("strCardNumber"))
                            GlobalInfo.cardNumber = (jsonObjectUser.getString("strCardNumber"));

                        if (jsonObjectUser.has("listAssistantVhrOrg") && !jsonObjectUser.getString("listAssistantVhrOrg").equals("null"))
                        {
                            JSONArray arrManageOrg = jsonObjectUser.getJSONArray("listAssistantVhrOrg");
                            for (int i = 0; i < arrManageOrg.length(); i++) // lay danh sach
                            // phong ban cho
                            // tro ly
                            {
                                OrgObj orgObj = new OrgObj();
                                JSONObject jsonOrg = arrManageOrg.getJSONObject(i);
                                orgObj.setOrgName(jsonOrg.getString("name").equals("null") ? "" : jsonOrg.getString("name"));
                                orgObj.setOrgId(jsonOrg.getString("sysOrganizationId").equals("null") ? "" : jsonOrg
                                        .getString("sysOrganizationId"));
                                GlobalInfo.assistantVhrOrgs.add(orgObj);
                            }
                        }
                        if (jsonObjectUser.has("isDeault"))
                        {
                            GlobalInfo.isDefault = (jsonObjectUser.getString("isDeault"));
                        }

                        if (jsonObjectUser.has("listManagementVhrOrgIsDefault"))
                        {
                            try
                            {
                                JSONArray jsonArray = new JSONArray(jsonObjectUser.getString("listManagementVhrOrgIsDefault"));
                                GlobalInfo.defaultManagementOrgCount = jsonArray.length();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        }

                        if (jsonObjectUser.has("listManagementVhrOrg"))
                        {
                            try
                            {
                                JSONArray arrayOrg = new JSONArray(jsonObjectUser.getString("listManagementVhrOrg"));
                                JSONObject jsonOrg;
                                for (int i = 0; i < arrayOrg.length(); i++)
                                {
                                    OrgObj orgObj = new OrgObj();
                                    jsonOrg = arrayOrg.getJSONObject(i);
                                    // A missing name or a "null" name is stored as "".
                                    orgObj.setOrgName(jsonOrg.has("name")
                                            && !jsonOrg.getString("name").equals("null") ? jsonOrg.getString("name") : "");
                                    if (jsonOrg.has("sysOrganizationId")
                                            && !jsonOrg.getString("sysOrganizationId").equals("null"))
                                    {
                                        orgObj.setOrgId(jsonOrg.getString("sysOrganizationId"));
                                        // Only real ids are added to the list text: ids 10 and 20
                                        // give "10,20,". A missing or "null" id gives an org with
                                        // an empty id that stays out of the list.
                                        GlobalInfo.managedOrgIds += jsonOrg.getString("sysOrganizationId") + ",";
                                    }
                                    else
                                        orgObj.setOrgId("");

                                    GlobalInfo.managementOrgs.add(orgObj);
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        if (jsonObjectUser.has("listSecretaryVhrOrg"))
                        {
                            try
                            {
                                JSONArray jsonArray = new JSONArray(jsonObjectUser.getString("listSecretaryVhrOrg"));
                                GlobalInfo.secretaryOrgCount = jsonArray.length();
                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    JSONObject jsonObjectOrg = jsonArray.getJSONObject(i);
                                    if (jsonObjectOrg.has("sysOrganizationId"))
                                    {
                                        // Secretary org ids go into managedOrgIds, after any
                                        // management ids: management 10 plus secretary 30 gives
                                        // "10,30,".
                                        GlobalInfo.managedOrgIds += jsonObjectOrg.getString("sysOrganizationId") + ",";
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        }

                        boolean isLeaf = false;
                        if (jsonObjectUser.has("isLeafGroup"))
                        {
                            isLeaf = jsonObjectUser.getBoolean("isLeafGroup");
                        }
                        int isLeafGroup = 0;
                        if (isLeaf)
                        {
                            isLeafGroup = 1;
                        }
                        // Stored the same way as in handleUserInfoResponse: 1 for a leaf group,
                        // otherwise 0.
                        Utils.putIntPref((Activity) context, "isLeafGroup", isLeafGroup);

                        if (jsonObjectUser.has("typeTextMarkSync"))
                        {
                            GlobalInfo.typeTextMarkSync = jsonObjectUser.getString("typeTextMarkSync");
                        }

                        if (jsonObjectUser.has("foreignVhrOrg"))
                        {
                            GlobalInfo.foreignOrg = new OrgObj();
                            JSONObject foreignOrgJson = new JSONObject(jsonObjectUser.getString("foreignVhrOrg"));

                            if (foreignOrgJson.has("sysOrganizationId"))
                            {
                                GlobalInfo.foreignOrg.setOrgId(foreignOrgJson.getString("sysOrganizationId"));
                            }
                            if (foreignOrgJson.has("name"))
                            {
                                GlobalInfo.foreignOrg.setOrgName(foreignOrgJson.getString("name"));
                            }
                        }
                    }

                    if (jsonObject.has("strBlackListPass"))
                    {
                        String blackList = jsonObject.getString("strBlackListPass");
                        // The raw blacklist string is stored in the preferences under
                        // "BLACK_LIST".
                        Utils.putStringPref((Activity) context, "BLACK_LIST", blackList);
                    }

                    GlobalInfo.loginBySso = (jsonObject.has("loginBySSo") ? jsonObject.getString("loginBySSo")
                            : "");

                    // The login counts only if userIdVof1 parsed above 0 or userId is non-empty.
                    // Otherwise this block is skipped and only the delayed dismiss and the log
                    // below run.
                    if (userId > 0 || GlobalInfo.userId.length() > 0)
                    {
                        // Without strSessionId, the user is not saved and no SSO request is sent,
                        // yet the navigation below still runs when userId is set.
                        if (jsonObject.has("strSessionId"))
                        {
                            GlobalInfo.sessionId = (jsonObject.getString("strSessionId"));
                            UserObj obj = new UserObj();
                            if (jsonObject.has("itemEntityUser"))
                            {
                                obj.updateFromJson(jsonObject.getJSONObject("itemEntityUser"));
                            }
                            else
                            {
                                try
                                {
                                    // Without itemEntityUser, the id comes from GlobalInfo.userId.
                                    // Non-numeric text keeps the userIdVof1 value parsed earlier.
                                    userId = Integer.parseInt(GlobalInfo.userId);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                obj.setUserId(userId);
                                obj.setLoginName(userNameInput.getText().toString());
                                obj.setFullName(GlobalInfo.fullName);
                                obj.setJobTitle(GlobalInfo.jobTitle);
                            }
                            resultText.setText("");
                            saveUserInfo(obj);
                            encryptAccountForSso();

                        }
                        if (jsonObject.has("strSessionId"))
                        {
                            GlobalInfo.sessionId = (jsonObject.getString("strSessionId"));
                        }

                        // Navigation needs a non-empty GlobalInfo.userId. A reply with only
                        // userIdVof1 passes the guard above but ends in the failure branch.
                        if (GlobalInfo.userId.length() > 0)
                        {
                            title = getResources().getString(R.string.title_success);
                            passwordInput.setText("");
                            Intent intent = new Intent(LoginActivity2.this, VOfficeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("password", passwordText);
                            Utils.resetSession();
                            Utils.startSyncTask(LoginActivity2.this);
                            Utils.setLoginState(LoginActivity2.this, true);
                            startActivity(intent);
                            loginScreenActive = false;
                            Utils.clearSignId(LoginActivity2.this);
                            CommentTemplateApi commentTemplateApi = new CommentTemplateApi();
                            commentTemplateApi.sendGetListRequest(DOC_REQUEST_CODE, "doc", LoginActivity2.this, LoginActivity2.this);
                            commentTemplateApi.sendGetListRequest(SIGN_REQUEST_CODE, "sign", LoginActivity2.this, LoginActivity2.this);
                            // Only the password length is logged, for example 8 as "8", never its
                            // text.
                            Utils.logVipAction(LoginActivity2.this, "Authenticate.login", requestTime, Utils.nowFormatted(),
                                    "" + GlobalInfo.password.length(), "200");

                        }
                        else
                        {
                            title = getResources().getString(R.string.title_unSuccess);
                            FunctionCommon.dismissProgressDialog();
                            if (touchIdLogin)
                            {
                                resultText.setText(getResources().getString(R.string.login_touchid_fail));
                            }
                            else
                            {
                                resultText.setText(getResources().getString(R.string.TEXT_FAIL_LOGIN));
                            }
                            loginState = 1;
                            // This status check starts without a progress dialog, unlike the
                            // fingerprint failure paths.
                            checkServerStatus();
                        }
                        FunctionCommon.dismissProgressDialog();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    FunctionCommon.dismissProgressDialog();
                }
                break;

            case 204:
                buttonLogin.setText(getResources().getString(R.string.TEXT_LOGIN));
                FunctionCommon.dismissProgressDialog();
                Popup_AlertDialog.showMessageWithButton(LoginActivity2.this, getResources().getString(R.string.error_login_204),
                        getResources().getString(R.string.btn_close));
                title = getResources().getString(R.string.error_login_204);
                break;

            case 205:
                buttonLogin.setText(getResources().getString(R.string.TEXT_LOGIN));
                FunctionCommon.dismissProgressDialog();
                showAlertPopup(getResources().getString(R.string.error_login_205), true);
                title = getResources().getString(R.string.error_login_205);
                break;

            case 207:
                buttonLogin.setText(getResources().getString(R.string.TEXT_LOGIN));
                FunctionCommon.dismissProgressDialog();
                showAlertPopup(getResources().getString(R.string.error_login_207), true);
                title = getResources().getString(R.string.error_login_207);
                break;

            case 208:
                buttonLogin.setText(getResources().getString(R.string.TEXT_LOGIN));
                FunctionCommon.dismissProgressDialog();
                showAlertPopup(getResources().getString(R.string.error_login_208), true);
                title = getResources().getString(R.string.error_login_208);
                break;

            case 801:
                buttonLogin.setText(getResources().getString(R.string.TEXT_LOGIN));
                try
                {
                    // The detail is in the JSON body: errCode picks the message and detailErr
                    // supplies text for some codes. A missing errCode stays 0 and falls to
                    // default.
                    JSONObject jsonObject = new JSONObject(response.getData());
                    int errorCode = 0;
                    if (jsonObject.has("errCode"))
                    {
                        errorCode = jsonObject.getInt("errCode");
                    }
                    title = "";
                    if (jsonObject.has("detailErr"))
                    {
                        title = jsonObject.getString("detailErr");
                    }

                    // errCode 5 maps to the 205 text, 4 and 7 to the 207 text, 8 to the 208 text;
                    // 11, 12 and 13 show the server's detail text.
                    switch (errorCode)
                    {
                        case 5:
                            title = getResources().getString(R.string.error_login_205);
                            FunctionCommon.dismissProgressDialog();
                            showAlertPopup(title, true);
                            break;

                        case 4:
                        case 7:
                            title = getResources().getString(R.string.error_login_207);
                            FunctionCommon.dismissProgressDialog();
                            showAlertPopup(title, true);
                            break;

                        case 8:
                            title = getResources().getString(R.string.error_login_208);
                            FunctionCommon.dismissProgressDialog();
                            showAlertPopup(title, true);
                            break;

                        case 11:
                        case 13:
                        case 12:
                            FunctionCommon.dismissProgressDialog();
                            // The code is shown before the server's detail: errCode 12 with
                            // detailErr "x" shows "[12] x".
                            showAlertPopup("[" + errorCode + "] " + title, true);
                            break;

                        default:

                            title = getResources().getString(R.string.title_unSuccess);
                            FunctionCommon.dismissProgressDialog();
                            if (touchIdLogin)
                            {
                                resultText.setText(getResources().getString(R.string.login_touchid_fail));
                            }
                            else
                            {
                                resultText.setText(getResources().getString(R.string.TEXT_FAIL_LOGIN));
                            }
                            loginState = 1;
                            checkServerStatus();
                            break;
                    }
                }
                catch (Exception e)
                {
                    title = getResources().getString(R.string.title_unSuccess);
                    e.printStackTrace();
                    FunctionCommon.dismissProgressDialog();
                    if (touchIdLogin)
                    {
                        resultText.setText(getResources().getString(R.string.login_touchid_fail));
                    }
                    else
                    {
                        resultText.setText(getResources().getString(R.string.TEXT_FAIL_LOGIN));
                    }
                    loginState = 1;
                    checkServerStatus();
                }
                break;

            default:
                buttonLogin.setText(getResources().getString(R.string.TEXT_LOGIN));
                FunctionCommon.dismissProgressDialog();
                title = getResources().getString(R.string.title_unSuccess);

                if (touchIdLogin)
                {
                    resultText.setText(getResources().getString(R.string.login_touchid_fail));
                }
                else
                {
                    resultText.setText(getResources().getString(R.string.TEXT_FAIL_LOGIN));
                }
                loginState = 1;

                showErrorPopup(getResources().getString(R.string.ERROR_COMMON));
                buttonLogin.setText(getResources().getString(R.string.TEXT_LOGIN));
                checkServerStatus();
                break;
        }

        // A delayed dismiss 500 ms later closes any progress dialog still open, whichever branch
        // ran.
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                FunctionCommon.dismissProgressDialog();
            }
        };

        Handler handler = new Handler();
        handler.postDelayed(runnable, 500);

        // Log line format is "user: passwordLength: title"; user "u1" with password "abc123" and
        // an empty title gives "u1: 6: ".
        String msg = userNameInput.getText().toString().trim() + ": " + passwordInput.getText().toString().trim().length() + ": "
                + title;
        Utils.writeActionLog(this, getResources().getString(R.string.title_type_login),
                getResources().getString(R.string.aciton_click_login), msg, "", "", Utils.nowFormatted());
        // Cleared whatever the outcome, so the next tap on login is accepted.
        loggingIn = false;
    }


    public void showUpdateNotification(int requestSource, String message, Context context)
    {
        // Tapping the notification opens UpdateVesionActivity. requestSource is used as the
        // notification id, so a second notice with the same source replaces the first.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, new Intent(context, UpdateVesionActivity.class), 0);

        Notification noti = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon_android_small).setContentTitle("VOFFICE")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message).setContentIntent(pIntent).build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(requestSource, noti);

    }

    private void bindViews()
    {
        // Called from onCreate and from onConfigurationChanged after each setContentView, so every
        // view field points at the current layout. It also sets context and runs initFingerprint
        // each time.
        userNameInput = (EditText) findViewById(R.id.editTextUser);
        passwordInput = (EditText) findViewById(R.id.editTextPassword);
        resultText = (TextView) findViewById(R.id.textViewResult);
        infoText = (TextView) findViewById(R.id.tv_info);
        buttonLogin = (Button) findViewById(R.id.buttonLogin);
        logoImage = (ImageView) findViewById(R.id.img_logo_login);

        userNameInput.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return false;
            }
        });

        passwordInput.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return false;
            }
        });

        loginLayout = (RelativeLayout) findViewById(R.id.layout_login);

        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getCurrentFocus() != null)
                    {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                }
                return false;
            }
        });

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener()
        {
            @Override
            public void onScrollChanged()
            {
            }
        });

        userNameInput.addTextChangedListener(userNameWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);

        tvVietNam = (TextView) findViewById(R.id.tvVietNam);
        tvEnglish = (TextView) findViewById(R.id.tvEnglish);
        // Restores the saved language by running the full selection, which rewrites the
        // preference, resets the locale and relabels the views.
        if (Utils.getBooleanPrefFrom(this, getResources().getString(R.string.english_text), false))
        {
            selectEnglish();
        }
        else
        {
            selectVietnamese();
        }
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
            {
                // The keyboard's Done action starts a login exactly like the button.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    attemptLogin(textView);
                    return true;
                }
                return false;
            }
        });
        imgTouchId = (ImageView) findViewById(R.id.img_touch_id);
        // context must be set before initFingerprint and before any permission callback that uses
        // it.
        context = this;
        initFingerprint();

        linkInput = (EditText) findViewById(R.id.editLink);
        // Custom server mode shows the URL field, prefilled with the currently selected URL, which
        // attemptLogin then uses as typed.
        if (Utils.customServerEnabled)
        {
            linkInput.setVisibility(View.VISIBLE);
            linkInput.setText(ServerPath.selectedServiceUrl);
        }
        else
        {
            linkInput.setVisibility(View.GONE);
        }
    }

    private void setClickListeners()
    {
        buttonLogin.setOnClickListener(this);
        tvEnglish.setOnClickListener(this);
        tvVietNam.setOnClickListener(this);
    }

    private boolean hasStoragePermission()
    {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void loadSavedUser()
    {
        // Prefills the user name from the stored account, treating "0" as no account. The stored
        // record is then rewritten with only the user name, so the other stored fields become
        // empty.
        String userName = "";
        loginController = new LoginController(this);
        userName = loginController.getAccount();
        if (Utils.equalsIgnoreCase2(userName, "0"))
        {
            userName = "";
        }
        if (!Utils.equalsIgnoreCase2(userName, ""))
        {
            userNameInput.setText(userName);
            passwordInput.setText("");
        }
        new LoginController(this).saveLogin(userName, "", "", "", "", "", "", "", "", "", "", "", "");
    }

    private void addShortcut()
    {
        // Sends the launcher's install-shortcut broadcast for the deep-link LoginActivity;
        // onCreate does this only once, guarded by the FirstInstall preference.
        Intent shortcutIntent = new Intent(getApplicationContext(), LoginActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.icon_android_small));
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(addIntent);
    }

    private BroadcastReceiver fingerprintReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
        }
    };

    private SpassFingerprint.IdentifyListener fingerprintListener = new SpassFingerprint.IdentifyListener()
    {
        // A successful scan starts the keystore reload and the credential fill; any other status
        // clears the intended-finger index. Either way identifying is reset first so a new scan
        // can start.
        public void onFinished(int eventStatus)
        {
            identifying = false;
            if (eventStatus == SpassFingerprint.STATUS_AUTHENTIFICATION_SUCCESS)
            {
                runKeystoreTask();
            }
            else
            {
                clearFingerprintIndex();
            }
        }

        public void onReady()
        {
        }

        public void onStarted()
        {
        }

        public void onCompleted()
        {
        }
    };

    private void setFingerprintDialog()
    {
        try
        {
            // Title and icon are applied only when the SDK reported dialog support in
            // initFingerprint.
            if (fingerprintDialogEnabled)
            {
                try
                {
                    if (fingerprint != null)
                    {
                        fingerprint.setDialogTitle(appName, 0);
                        fingerprint.setDialogIcon("icon_android_small");
                    }
                }
                catch (IllegalStateException ise)
                {
                    ise.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setFingerprintIndex()
    {
        try
        {
            // The index is set only when the SDK supports it and a list exists;
            // clearFingerprintIndex sets the list to null after a failed scan.
            if (hasIntendedIndex && fingerprint != null && fingerprintIndex != null)
            {
                fingerprint.setIntendedFingerprintIndex(fingerprintIndex);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    final void clearFingerprintIndex()
    {
        fingerprintIndex = null;
    }

    private void initKeyStore()
    {
        // The Android keystore needs load(null) before its aliases can be read. Even if loading
        // fails, loadKeyAliases runs and leaves an empty list, so keyAliases is never null
        // afterwards.
        try
        {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        loadKeyAliases();
    }

    final void runKeystoreTask()
    {
        try
        {
            // Fewer than two aliases means fingerprint login is not set up, so nothing happens.
            if (keyAliases.size() <= 1)
            {
                return;
            }
            FunctionCommon.showProgressDialog(getResources().getString(R.string.EXECUTING), this, this);
            // The background step reloads the aliases. onPostExecute then runs on the main thread,
            // where it marks the login as a fingerprint login, fills the fields and requests the
            // key.
            AbstractKeystoreTask task = new AbstractKeystoreTask()
            {
                @Override
                protected void onPostExecute(Void result)
                {
                    FunctionCommon.dismissProgressDialog();
                    touchIdLogin = true;
                    loadTouchIdAccount();
                    requestRsaKey();
                }
            };
            // Build.VERSION.SDK_INT 11 or later runs on the thread-pool executor; older releases
            // use plain execute.
            if (Build.VERSION.SDK_INT >= 11)
            {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
            }
            else
            {
                task.execute(new Void[]{});
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /** Puts the user name and password that turning fingerprint login on stored (keystore aliases, read as the settings read them) into the login fields. */
    private void loadTouchIdAccount()
    {
        try
        {
            // Each alias is decrypted with the password and salt taken from SettingListActivity.
            // 19 is the length of each marker, so substring(19) keeps what follows it, provided
            // the marker starts the string. The first exception stops the loop.
            for (int i = 0; i < keyAliases.size(); i++)
            {
                String decrypted = new RequestEncryptor().decrypt((String) keyAliases.get(i), SettingListActivity.cipherPassword, SettingListActivity.cipherSalt);
                if (decrypted.contains("VOffice_TouchIDUSER"))
                {
                    userNameInput.setText(decrypted.substring(19));
                }
                else if (decrypted.contains("VOffice_TouchIDPASS"))
                {
                    password = decrypted.substring(19);
                    passwordInput.setText(password);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void initFingerprint()
    {
        try
        {
            String manufacturer = Build.MANUFACTURER;
            // The button is hidden on rooted devices, when the manufacturer check fails, or when
            // fewer than two aliases exist; keyAliases was filled by initKeyStore before bindViews
            // called this.
            if ((Utils.isRooted() || ! Utils.equalsIgnoreCase2(manufacturer, "samsung") || keyAliases.size() <= 1))
            {
                // remove the fingerprint logo
                imgTouchId.setVisibility(View.INVISIBLE);
            }
            else
            {
                spass = new Spass();
                // initializing status
                try
                {
                    // If initialize throws, the button is hidden but the method still goes on to
                    // query features. Any further exception reaches the outer catch.
                    spass.initialize(this);
                }
                catch (SsdkUnsupportedException e)
                {
                    // remove the fingerprint logo
                    imgTouchId.setVisibility(View.INVISIBLE);
                    e.printStackTrace();
                }
                catch (UnsupportedOperationException e)
                {
                    imgTouchId.setVisibility(View.INVISIBLE);
                    e.printStackTrace();
                }
                fingerprintEnabled = spass.isFeatureEnabled(Spass.DEVICE_FINGERPRINT);
                handler = new Handler(this);
                if (fingerprintEnabled)
                {
                    fingerprint = new SpassFingerprint(this);
                    hasFingerprint = fingerprint.hasRegisteredFinger();

                    if (hasFingerprint)
                    {
                        // Message 1 runs handleMessage, so a scan starts automatically as soon as
                        // the screen opens with a registered finger.
                        handler.sendEmptyMessage(1);
                        imgTouchId.setVisibility(View.VISIBLE);
                        imgTouchId.setOnClickListener(this);
                    }
                    else
                    {
                        imgTouchId.setVisibility(View.INVISIBLE);
                    }
                }
                else
                {
                    imgTouchId.setVisibility(View.INVISIBLE);
                }
                registerFingerprintReceiver();

                // The feature flags read here drive setFingerprintDialog and setFingerprintIndex.
                fingerprintDialogEnabled = spass.isFeatureEnabled(2);
                hasIntendedIndex = spass.isFeatureEnabled(1);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void loadKeyAliases()
    {
        // A new list replaces the old one on every call, so the background reload in
        // runKeystoreTask swaps the field instead of appending.
        keyAliases = new ArrayList();
        try
        {
            Enumeration<String> aliasEnum = keyStore.aliases();
            while (aliasEnum.hasMoreElements())
            {
                String alias = aliasEnum.nextElement();
                keyAliases.add(alias);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void requestUserInfo()
    {
        // The request has no parameters; onServiceResponse passes the reply to
        // handleUserInfoResponse.
        ServerRequest request = new ServerRequest();
        request.setRequestId(USER_INFO_REQUEST_CODE);
        Map params = new HashMap();
        request.executeParallel(this, params, "staffAction.getUserInfor", this);
    }

    private void encryptAccountForSso()
    {
        // Requesting encrypted user information to later use with single sign on
        if (!Utils.isNetworkAvailable(this))
        {
            // Without a network the SSO account is not requested, and ssoAccount keeps its
            // previous value.
            return;
        }
        ServerRequest request = new ServerRequest();
        request.setRequestId(SSO_ENCRYPT_REQUEST_CODE);
        Map params = new HashMap();
        params.put("username", GlobalInfo.userName);
        params.put("password", GlobalInfo.password);
        request.executeParallel(this, params, "Authenticate.EncryptAccountSSOForSmartOffice", this);
    }

    @SuppressLint("NewApi")
    final void checkOverlayPermission()
    {
        // Checks if an overlay permission is needed on API23+ devices
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (!Settings.canDrawOverlays(this))
            {
                showOverlayPermissionPopup();
            }
        }
    }

    private void requestRsaKey()
    {
        // Same endpoint as requestLoginKey, but RSA_KEY_REQUEST_CODE sends the reply to the
        // fingerprint handler. There is no network check, progress dialog or loggingIn flag here.
        ServerRequest request;
        request = new ServerRequest();
        request.setRequestId(RSA_KEY_REQUEST_CODE);
        Map params = new HashMap();
        request.executeParallel(this, params, "Authenticate.getRsaKeyPublic", this);

    }

    private void checkLockAccount()
    {
        // Reads the fields as loadTouchIdAccount filled them. The local password hides the field
        // of the same name, which is not changed.
        String userName = userNameInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        ServerRequest request;
        request = new ServerRequest();
        request.setRequestId(LOCK_CHECK_REQUEST_CODE);
        Map params = new HashMap();
        params.put("loginName", userName);
        params.put("password", password);
        request.executeParallel(this, params, "Authenticate.checkLockAccountSSO", this);
    }

    final void requestLoginKey()
    {
        // Without a network the no-internet message shows and the button is restored; loggingIn is
        // left unchanged.
        if (!Utils.isNetworkAvailable(this))// check wifi and mobile
        {
            resultText.setText(getResources().getString(R.string.no_internet));
            String message = getResources().getString(R.string.no_internet);
            showErrorPopup(message);
            buttonLogin.setText(getResources().getString(R.string.TEXT_LOGIN));
            return;
        }

        // From here on the login counts as running: the button shows the connecting text and a
        // progress dialog opens until a handler closes it.
        loggingIn = true;
        buttonLogin.setText(getResources().getString(R.string.title_connecting));
        FunctionCommon.showProgressDialog(getString(R.string.EXECUTING), LoginActivity2.this, this);
        ServerRequest request;
        request = new ServerRequest();
        request.setRequestId(LOGIN_RSA_REQUEST_CODE);
        Map params = new HashMap();
        request.executeParallel(this, params, "Authenticate.getRsaKeyPublic", this);
    }

    void selectVietnamese()
    {
        // The selected language is highlighted, the preference is stored as false, and then the
        // locale and labels are switched to Vietnamese.
        tvVietNam.setBackgroundResource(R.drawable.bg_language_vn_select);
        tvEnglish.setBackgroundResource(R.drawable.bg_language_en_un_select);
        tvVietNam.setTextColor(getResources().getColor(R.color.WHITE_COLOR));
        tvEnglish.setTextColor(getResources().getColor(R.color.btn_cm_default_new));
        Utils.putBooleanPref(this, getResources().getString(R.string.english_text), false);
        setAppLocale("vi");
        setLanguageTexts("vi");
    }

    @Override
    public void onMessage(HTTPMessage message)
    {
        // Handles HTTPListenner replies parsed by LoginRequest. On 200, the user is saved and user
        // info and the SSO account are requested; handleUserInfoResponse then finishes the move
        // into the app.
        ModelEvent event = new LoginRequest().parseLoginResponse(message, this);
        switch (event.getCode())
        {
            case 200:
                UserObj obj = (UserObj) event.getPayload();
                resultText.setText("");
                saveUserInfo(obj);
                requestUserInfo();
                encryptAccountForSso();
                // The VIP list comes from the stored preference if it is non-empty, else from a
                // string resource. The user matches only when wrapped in commas: ",a,b," matches
                // user "b" through ",b,".
                if (Utils.getStringPref(this, "VOffice_User_Vip", "").length() > 0
                        ? Utils.getStringPref(this, "VOffice_User_Vip", "").contains("," + GlobalInfo.userName + ",")
                        : context.getResources().getString(R.string.user_vip).contains("," + GlobalInfo.userName + ","))
                {
                    Utils.logVipAction(this, "authenticate.loginService", requestTime, Utils.nowFormatted(), "", "200");
                }
                return;

            case 204:
            // 204 and 207 show the same 207 account dialog here.
            case 207:
                FunctionCommon.dismissProgressDialog();
                showAlertPopup(getResources().getString(R.string.error_login_207), true);
                return;

            case 205:
                FunctionCommon.dismissProgressDialog();
                showAlertPopup(getResources().getString(R.string.error_login_205), true);
                return;

            case 208:
                FunctionCommon.dismissProgressDialog();
                showAlertPopup(getResources().getString(R.string.error_login_208), false);
                return;

            default:
                // Any other status falls back to requestRsaKey, the fingerprint key path.
                requestRsaKey();
                return;
        }
    }

    @Override
    public void onResponse(HTTPResponse response)
    {
        // Every raw HTTPResponse also leads to requestRsaKey.
        requestRsaKey();
    }

    void cleanupFiles(final File file)
    {
        // On Android M and later, without the storage permission, deletion waits for the
        // permission callback; otherwise it runs at once.
        if (Utils.isMarshmallowOrLater() && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {
            Utils.showSearchDialog(this, REQUEST_WRITE_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, new Utils.PermissionResultCallBack()
            {
                public void onPermissionResult(int requestSource)
                {
                    deleteStaleFiles(file);
                }
            }, this);
        }
        else
        {
            deleteStaleFiles(file);
        }
    }

    void selectEnglish()
    {
        // Mirror of selectVietnamese: highlights English, stores true, and switches locale and
        // labels to English.
        tvVietNam.setBackgroundResource(R.drawable.bg_language_vn_un_select);
        tvEnglish.setBackgroundResource(R.drawable.bg_language_en_select);
        tvVietNam.setTextColor(getResources().getColor(R.color.btn_cm_default_new));
        tvEnglish.setTextColor(getResources().getColor(R.color.WHITE_COLOR));
        Utils.putBooleanPref(this, getResources().getString(R.string.english_text), true);
        setAppLocale("en");
        setLanguageTexts("en");
    }

    public void checkServerStatus()
    {
        // No network means no status check, so the ServerPath URLs stay as they were.
        if (!Utils.isNetworkAvailable(this))// check wifi and mobile
        {
            return;
        }
        if (serverCheckRequest != null)
        {
            // The previous status request, if any, has its callback suppressed, so only the newest
            // reply is handled.
            serverCheckRequest.setCallbackSuppressed(true);
        }
        // The service URLs are reset to the fallback and base URLs before the check. This runs on
        // every resume, so the selected URL stays the fallback until attemptLogin picks one again.
        ServerPath.selectedServiceUrl = ServerPath.fallbackServiceUrl;
        ServerPath.vipServiceUrl = ServerPath.workServiceUrl;
        ServerPath.standardServiceUrl = ServerPath.reportServiceUrl;
        serverCheckRequest = new ServerRequest();
        serverCheckRequest.setRequestId(SERVER_STATUS_REQUEST_CODE);
        Map params = new HashMap();
        serverCheckRequest.executeParallel(this, params, "Authenticate.CheckServerStatus", this);
    }

    private void startFeedTask()
    {
        try
        {
            if (!feedStarted)
            {
                // Set before the task is created, so a failure here still blocks any later
                // attempt.
                feedStarted = true;
                feedTask = new RetreiveFeedTask(this);
                if (Build.VERSION.SDK_INT >= 11)
                {
                    feedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                }
                else
                {
                    feedTask.execute("");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void finish()
    {
        // The custom slide transition is set before finishing.
        overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
        super.finish();
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Every message, whatever its what value, applies the dialog settings when supported and
        // starts a scan with its dialog enabled. Returning false leaves the message unconsumed.
        try
        {
            if (fingerprintDialogEnabled)
            {
                setFingerprintDialog();
            }
            startFingerprint(false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public void onBackPressed()
    {
        // Leaving by back marks the login screen inactive, as a successful login does.
        loginScreenActive = false;
        super.onBackPressed();
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View view)
    {
        // The login and fingerprint taps return at once. The language taps break out of the switch
        // and then also run startFeedTask and a cached-only logo reload.
        switch (view.getId())
        {
            case R.id.buttonLogin:
                attemptLogin(view);
                return;

            case R.id.img_touch_id:
                handler.sendEmptyMessage(1);
                return;

            case R.id.tvEnglish:
                selectEnglish();
                break;

            case R.id.tvVietNam:
                selectVietnamese();
                break;

            case R.id.tv_OK:
                Popup_AlertDialog.dismiss();
                return;

            default:
                return;
        }
        // After the first run, startFeedTask does nothing, so in practice only the logo reload has
        // an effect.
        startFeedTask();
        downloadLogoWithPermission(false);

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Rebuilds the layout in place, keeping the typed texts. It repeats initSetup's keyboard
        // handler, soft-input mode and file cleanup, and clears two tabs' search texts.
        super.onConfigurationChanged(newConfig);
        savedUserName = userNameInput.getText().toString();
        savedPassword = passwordInput.getText().toString();
        Utils.applyLanguage(this);
        setContentView(R.layout.layout_login);
        bindViews();
        setClickListeners();
        userNameInput.setText(savedUserName);
        passwordInput.setText(savedPassword);
        FragmentTabElectronicSign.searchText = "";
        FragmentTabDocumentReview.searchText = "";

        LinearLayout rootContainer = (LinearLayout) findViewById(R.id.flCommonView);
        rootContainer.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getCurrentFocus() != null)
                    {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        File cacheDir = getFilesDir();
        cleanupFiles(cacheDir);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initKeyStore must run before bindViews, because bindViews calls initFingerprint, which
        // reads keyAliases.
        Utils.applyLanguage(this);
        setContentView(R.layout.layout_login);
        // Tablets follow the sensor, and other devices are held in portrait.
        if (Utils.isTablet(this))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        else
        {
            // activity chi chay o tu the
            // nen
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initKeyStore();
        bindViews();
        loginScreenActive = true;

        if (!Utils.getBooleanPrefFrom(this, "FirstInstall", false))
        {
            addShortcut();
            Utils.putBooleanPref(this, "FirstInstall", true);
        }
        try
        {
            // An ACTION_LOGIN extra of zero or less shows the timeout message and clears the sign
            // id. An absent extra defaults to 1 and takes the loadSavedUser path; both paths
            // prefill the saved user name the same way.
            if (getIntent().getIntExtra(GlobalInfo.ACTION_LOGIN, 1) <= 0)
            {
                Utils.clearSignId(this);
                Popup_AlertDialog.showMessageWithAction(this,
                        getResources().getString(R.string.timeoutrequest), getResources().getString(R.string.btn_close),
                        this);
                String userName = "";
                LoginController loginController = new LoginController(this);
                userName = loginController.getAccount();
                if (Utils.equalsIgnoreCase2(userName, "0"))
                {
                    userName = "";
                }

                if (!Utils.equalsIgnoreCase2(userName, ""))
                {
                    userNameInput.setText(userName);
                    passwordInput.setText("");
                }
                new LoginController(this).saveLogin(userName, "", "", "", "", "", "", "", "", "", "", "", "");
            }
            else
            {
                loadSavedUser();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        setClickListeners();
        FragmentTabElectronicSign.searchText = "";
        FragmentTabDocumentReview.searchText = "";
        FragmentTabWork.searchText = "";
        // Startup work waits for the storage prompt on Android M and later when the permission is
        // missing. The callback runs the same five steps as the else branch.
        if (Utils.isMarshmallowOrLater() && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {
            Utils.showSearchDialog(LoginActivity2.this, REQUEST_WRITE_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, new Utils.PermissionResultCallBack()
            {
                public void onPermissionResult(int requestSource)
                {
                    initSetup();
                    Utils.appStarted = true;
                    Utils.deleteOldFiles();
                    downloadLogoWithPermission(true);
                    checkOverlayPermission();
                    permissionsGranted = true;
                }
            }, this);
        }
        else
        {
            initSetup();
            Utils.appStarted = true;
            Utils.deleteOldFiles();
            downloadLogoWithPermission(true);
            checkOverlayPermission();
            permissionsGranted = true;
        }
    }

    @Override
    protected void onDestroy()
    {
        try
        {
            unregisterFingerprintReceiver();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        // resumed is set before the server check so that any error popup from it can show. The
        // per-user session fields in GlobalInfo are cleared each time, so a later login starts
        // from empty values.
        resumed = true;
        buttonLogin.setText(getResources().getString(R.string.TEXT_LOGIN));
        checkServerStatus();
        GlobalInfo.foreignOrg = null;
        GlobalInfo.typeTextMarkSync = "";
        GlobalInfo.sessionId = "";
        GlobalInfo.rsaPublicKey = "";
        GlobalInfo.aesKey = "";
        GlobalInfo.savedDocumentId = "";
        GlobalInfo.savedSignId = "";
        GlobalInfo.savedTaskId = "";
        GlobalInfo.isSecretary = 0;
        GlobalInfo.identification = "";
        GlobalInfo.secretaryOrgIds = "";
        if (GlobalInfo.assistantVhrOrgs != null)
        {
            GlobalInfo.assistantVhrOrgs.clear();
        }
        GlobalInfo.isDefault = "";
        if (GlobalInfo.savedItems != null)
        {
            GlobalInfo.savedItems.clear();
        }
        GlobalInfo.defaultManagementOrgCount = 0;
        GlobalInfo.secretaryOrgCount = 0;
        GlobalInfo.savedDocumentCount = 0;
        GlobalInfo.savedSignCount = 0;
        GlobalInfo.userId = "";
        if (GlobalInfo.managementOrgs != null)
        {
            GlobalInfo.managementOrgs.clear();
        }
        super.onResume();
    }

    @Override
    public void onStart()
    {
        // Marks the screen visible, which showErrorPopup requires.
        super.onStart();
        resumed = true;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Popups from late replies are suppressed while the screen is stopped.
        resumed = false;
    }

    @Override
    public void run()
    {
        // Same guarded start as startFeedTask, for callers that run this activity as a Runnable.
        try
        {
            if (!feedStarted)
            {
                feedStarted = true;
                feedTask = new RetreiveFeedTask(this);
                if (Build.VERSION.SDK_INT >= 11)
                {
                    feedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                }
                else
                {
                    feedTask.execute("");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    private TextWatcher userNameWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Any edit to the user name clears a shown status message.
            if (resultText.getText().length() > 0)
                resultText.setText("");
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    };

    private TextWatcher passwordWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Same as for the user name field: typing in the password clears the status message.
            if (resultText.getText().length() > 0)
                resultText.setText("");
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    };

    public void showOverlayPermissionPopup()
    {
        // Both buttons close the dialog; the confirm button also opens the system
        // overlay-permission page for this package.
        LayoutInflater inflater = LayoutInflater.from(LoginActivity2.this);
        View viewPopup = inflater.inflate(R.layout.popup_setting_sign_confirm, null);
        final Dialog dialog = new Dialog(LoginActivity2.this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(viewPopup);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        TextView tvTitle = (TextView) viewPopup.findViewById(R.id.tile);
        tvTitle.setText(getResources().getString(R.string.title_permisstion_overlay));

        TextView rightBtn = (TextView) viewPopup.findViewById(R.id.tv_close);

        TextView leftBtn = (TextView) viewPopup.findViewById(R.id.tv_confirm);

        rightBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        leftBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        });


    }

    /** Reloads the keystore's aliases (the fingerprint enrolment) off the main thread. */
    abstract class AbstractKeystoreTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... params)
        {
            // Replaces keyAliases off the main thread; the override in runKeystoreTask handles the
            // result.
            initKeyStore();
            return null;
        }
    }

    /** Version check at start: a newer version than this one is told of by a notification opening UpdateVesionActivity. */
    class RetreiveFeedTask extends AsyncTask<String, Void, String>
    {
        /**
         * The context argument is not stored; onPostExecute reaches the activity through the
         * enclosing instance.
         */
        RetreiveFeedTask(Context context)
        {
        }

        @Override
        protected String doInBackground(String... params)
        {
            // Takes the first "<version>" tag's text: "<version>2.3.1</version>" matches
            // "<version>2.3.1", which becomes "2.3.1" once the tag is removed.
            String rawText = UpdateControl.fetchUrlContent(ServerPath.versionCheckUrl);
            return UpdateControl.firstRegexMatch("<version>[^<]*", rawText).replaceAll("<version>", "");
        }

        @Override
        protected void onPostExecute(String version)
        {
            // An empty string means no version was found, so nothing is shown. A notification
            // appears only when compareVersions returns a negative value for the installed version
            // against the fetched one.
            if (version.length() > 0 && SettingListActivity.compareVersions(appVersion, version) < 0)
            {
                showUpdateNotification(1, getString(R.string.phienbanhienthaydoi, version, appVersion), LoginActivity2.this);
            }
        }
    }

    /** Downloads the logo into the cache file loadLogo reads, then shows it. */
    class DownloadTask extends AsyncTask<String, Void, Boolean>
    {
        DownloadTask(Context context, Activity activity)
        {
        }

        @Override
        protected Boolean doInBackground(String... urls)
        {
            // Same serverType folder mapping as loadLogo, so the file lands where loadLogo looks.
            // Any failure, for example a network or write error, returns false.
            String folder = ServerPath.serverType == 1 ? "/VOfficeFilesLogoTest" : ServerPath.serverType == 2 ? "/VOfficeFilesLogoBeta" : "/VOfficeFilesLogo";
            try
            {
                UpdateControl.copyStreamToFile(new URL(urls[0]).openStream(),
                        Environment.getExternalStorageDirectory().getAbsoluteFile() + folder + "/" + logoFileName);
                return true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean downloaded)
        {
            if (downloaded)
            {
                // Shows the new file with download false, so no second download starts.
                loadLogo(false);
            }
        }
    }
}
