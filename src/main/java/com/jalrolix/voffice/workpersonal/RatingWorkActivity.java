/*
 * Shows one employee's tasks for a rating period in two expandable lists plus one attached file,
 * and lets the user sign the rating or cancel a signature. onCreate reads the employee,
 * department, period and ratio-config JSON from the intent. It builds the views and adapters,
 * takes the shared WorkRequest sign-file listener slot, registers two broadcast receivers and
 * requests the task list. Each ServerRequest carries a request id, and onServiceResponse sends
 * each id to its handler: load, export of checked tasks to a sign file, CA SIM signing, two-step
 * soft signing, cancel and comment save. A successful sign or cancel clears the lists, reloads
 * them and sends completion broadcasts.
 */
package com.jalrolix.voffice.workpersonal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.linearlistview.LinearListView;
import com.jalrolix.adapter.TaskFileAttackAdapter;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.TaskFileAttachObj;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.popup.Popup_AlertWindown;
import com.jalrolix.popup.Popup_CountUp;
import com.jalrolix.templatecomment.CommentTemplateApi;
import com.jalrolix.templatecomment.CommentTemplateRequest;
import com.jalrolix.voffice.documentsign.SignMultiObj;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.SignFileInPDFViewListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.utils.CommonUtils;
import com.jalrolix.voffice.utils.DownloadFileVer3;
import com.jalrolix.voffice.utils.FieldDocumentSign;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.ListenerEditText;
import com.jalrolix.voffice.work.WorkRequest;
import com.jalrolix.voffice.workpersonal.detail.ObjRatioConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class RatingWorkActivity extends Activity implements View.OnClickListener,
    ConnectServiceListener, SignFileInPDFViewListener {


  public static String typeCall = "TYPE_CALL";
  /**
   * Request id for the task-list load, which onServiceResponse sends to onLoadTasksResponse. One
   * callback serves every ServerRequest started here, so the ids 1, 2, 4, 5, 6 and 10 must stay
   * distinct.
   */
  private final int loadRequestCode = 1;
  public static int requestCode = 11;
  /**
   * Id carried by exportRequest, the exportListTaskFile call. Its reply is parsed into sign files,
   * and the first of them opens the assign dialog.
   */
  private final int assessRequestCode = 4;
  /**
   * Id of signRequest, the Sign.SignByCASIM call. Before handleSignResponse runs, the reply closes
   * the count-up popup, the assign dialog and any alert dialog.
   */
  private final int countUpRequestCode = 5;
  /**
   * Id of commentRequest, the Sign.SignSoft call. handleCommentSignResponse reads its replies, and
   * onServiceResponse stops the progress indicator after each one.
   */
  private final int commentRequestCode = 6;
  /**
   * Id for cancelling a signature. cancelSigned sets the literal 2 rather than this field, so the
   * two must keep the same value.
   */
  private final int cancelSignRequestCode = 2;
  /**
   * submitComment hands the literal 10 to CommentTemplateApi, the same value as this field.
   * onServiceResponse treats a reply carrying it as the comment-save result, not as a signing
   * reply.
   */
  final int signRequestCode = 10;
  /**
   * Request code checked in onActivityResult. A RESULT_OK reply with it replaces the comment text,
   * but only while the comment dialog is showing.
   */
  private final int pickFileRequestCode = 1112;
  /**
   * Static, so the value is shared by every instance of this activity. onStart and onResume set it
   * to true, and onPause clears it.
   */
  static boolean isResumed = false;
  Dialog loadingDialog;
  /**
   * Step of the soft-sign exchange: 1 before the first Sign.SignSoft reply and 2 after it. Every
   * SignSoft request sends it, and it decides how a 200 reply is read.
   */
  int signStep = 1;
  /**
   * Body of the first successful SignSoft reply; it is passed to the password dialog when its
   * length qualifies.
   */
  String signData = "";
  TaskAssessAdapter inMonthAdapter;
  TaskAssessAdapter moreAdapter;
  EmployeePersonalObject employee;
  private ImageView backButton;
  private TextView titleText;
  /**
   * Tasks parsed from listRegistrationTask, tagged list type 1 and shared with inMonthAdapter. The
   * list is cleared and refilled in place, so the adapter keeps the same object and
   * notifyDataSetChanged is enough to redraw it.
   */
  List assessTasks;
  /**
   * Tasks parsed from listAdditionalTask, tagged list type 2 and shared with moreAdapter in the
   * same in-place way as assessTasks.
   */
  List moreTasks;
  /**
   * Attached files shown by fileAdapter. parseTaskData adds at most one per load. Only
   * resetAndReload empties this list; renderTasks leaves it alone.
   */
  ArrayList attachFiles;
  ProgressBar loadingBar;
  LinearLayout loadingLayout;
  private TaskFileAttackAdapter fileAdapter;
  ImageButton signAllButton;
  private ServerRequest cancelRequest;
  private LinearListView taskInMonthList, taskMoreList;
  private LinearListView fileListView;
  private ExpandableLayout taskInMonthLayout, taskMoreLayout, fileLayout;
  private TextView monthCountText, moreCountText, attachCountText;
  ImageView monthStateImage;
  ImageView moreStateImage;
  ImageView fileStateImage;
  private ImageView checkAllMonthImage;
  private ImageView checkAllMoreImage;
  RelativeLayout rootLayout;
  Dialog assignDialog;
  Dialog commentDialog;
  Popup_CountUp countUpPopup;
  private ServerRequest assessRequest;
  /**
   * Sign files built from the last export reply. onCancel reads its first element, so at least one
   * file must be present by the time that callback arrives.
   */
  private List signFiles;
  /**
   * File being signed. showAssignDialog sets it, and signByCa, signSoft, showCommentDialog and the
   * password dialog read it.
   */
  private SignFileObj signFile;
  protected Boolean isLoading = false;
  ServerRequest exportRequest;
  ListenerEditText commentInput;
  TextView saveCommentButton;
  private boolean initialized = false;
  /**
   * True when the last rendered load had no tasks in either list. When it is set, initViews keeps
   * the sign-all button hidden.
   */
  private boolean hasNoTasks = false;
  private TextView noDataText;
  /**
   * Value of isAssessPeriod from the last load reply. When the key is missing, the previous value
   * stays.
   */
  private int assessPeriodStatus = 0;
  /**
   * Value of isCurrentPeriod from the last load reply. If it is 0, renderTasks hides the sign-all
   * button whatever else holds.
   */
  private int currentPeriodStatus = 0;
  private TextView templateButton;
  /**
   * Period string returned by the load. It is stamped on every task and sign file and sent with
   * the export. periodParam, by contrast, is the period the load request asks for.
   */
  private String period = "";
  private String departmentId = "";
  private String departmentName = "";
  /**
   * Set to true after a sign or cancel finishes. initViews reads it together with canSignAll and
   * hasNoTasks.
   */
  private boolean signDone = false;
  /**
   * Set in initViews from Utils.isSignFileId for this employee. When it is true, renderTasks
   * leaves the sign-all button as parseTaskData set it and onCancel does its work; when it is
   * false, onCancel returns at once.
   */
  boolean canSignAll = false;
  private RatingWorkActivity$BroasCastUpdateAfterRating signReceiver;
  private RatingWorkActivity$BroasCastUpdateAfterRating2 cancelReceiver;
  ServerRequest signRequest;
  ServerRequest commentRequest;
  private ArrayList ratioConfigs;
  private String customerInfo;
  boolean isSigning = false;
  boolean pendingSave = false;
  boolean pendingCancel = false;
  /**
   * "1" when the last load reports the rating as signed. The sign-all button then offers cancel
   * instead of export, and every parsed task is marked signed. It falls back to "0" when the reply
   * lacks the key.
   */
  String isSignedFlag = "0";
  /**
   * Period taken from the starting intent and sent with each task-list request.
   */
  private String periodParam = "";
  /**
   * Copied into GlobalInfo.savedPass, with the current time, after a successful sign or cancel,
   * but only when the user's SAVEPASS preference is on.
   */
  String storageKey;
  /**
   * Comment text as last saved through the template API or received from the picker result.
   */
  String lastComment = "";

  /**
   * Scales dp by densityDpi over the 160 dpi baseline and rounds the result. For example, 16 dp at
   * 480 dpi gives 16 × 3 = 48 px, and 10 dp at 240 dpi gives 15 px.
   */
  public int dpToPixels(int dp) {
    DisplayMetrics dpMetrics = getResources().getDisplayMetrics();
    int densityDpi = dpMetrics.densityDpi;
    int px = Math.round(dp * (densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    return px;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    Utils.applyLanguage(this);
    setContentView(R.layout.fragment_rating_list_layout);

    createLoadingDialog();

    // The overlay-permission check exists only from API 23. Below that, useWindowAlert keeps its
    // initializer value true, so alerts go through Popup_AlertWindown.
    if (Build.VERSION.SDK_INT >= 23) {
      useWindowAlert = Settings.canDrawOverlays(this);
    }

    // Store context params
    Bundle extras = getIntent().getExtras();
    // The starting intent must carry these extras. initViews, every request naming the employee
    // and the comment preference key all use employee.
    employee = (EmployeePersonalObject) extras.getSerializable("BUNDLE_DATA_ITEM_TASK");
    departmentId = extras.getString("id_depart");
    departmentName = extras.getString("name_depart");
    periodParam = extras.getString("period");
    String ratioConfigJson = extras.getString("arrayListRatioConfig");
    // Ratio configs are parsed before any load, so parseTaskData can give a default point to tasks
    // whose reply has no ratingPoint.
    parseRatioConfigs(ratioConfigJson);
    loadCustomerInfo();
    initViews();
    setListeners();
    // Takes the shared static sign-file listener slot and clears the secondary one. onDestroy sets
    // signFileListener back to null.
    WorkRequest.signFileListenerSecondary = null;
    WorkRequest.signFileListener = this;
    bindClicks();
    // initialized is false on a new instance, so the load runs here. The else branch only
    // reattaches the existing adapters to their lists.
    if (!initialized) {
      loadData();
    } else {
      taskInMonthList.setAdapter(inMonthAdapter);
      taskMoreList.setAdapter(moreAdapter);
    }

    try {
      // Registered at most once per instance and unregistered in onDestroy. A registration failure
      // is only logged, and the activity carries on without that receiver.
      if (this.signReceiver == null) {
        final IntentFilter intentFilter = new IntentFilter("broadsact_rating");
        this.signReceiver = new RatingWorkActivity$BroasCastUpdateAfterRating(this);
        this.registerReceiver(this.signReceiver, intentFilter);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }


    // Set between the two receiver registrations. After this point, initViews would let the
    // sign-all button show when signDone holds.
    initialized = true;

    try {
      // "sign_false" is also the action this activity broadcasts itself after a failed sign or
      // cancel.
      if (this.cancelReceiver == null) {
        final IntentFilter intentFilter = new IntentFilter("sign_false");
        this.cancelReceiver = new RatingWorkActivity$BroasCastUpdateAfterRating2(this);
        this.registerReceiver(this.cancelReceiver, intentFilter);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Clears isLoading, shows the progress bar and starts scheduleLoad, which both posts a delayed
   * callback and sends the request.
   */
  private void loadData() {
    this.isLoading = false;
    this.loadingBar.setVisibility(View.VISIBLE);
    scheduleLoad();
  }

  /**
   * The sign-all and back buttons both go to onClick. The long press on sign-all has its own
   * listener.
   */
  private void bindClicks() {
    this.signAllButton.setOnClickListener(this);
    this.backButton.setOnClickListener(this);
    
    signAllButton.setOnLongClickListener(new RatingWorkActivity$7(this));
  }

  private void setListeners() {
    taskInMonthList.setOnItemClickListener(new RatingWorkActivity$4(this));
    taskMoreList.setOnItemClickListener(new RatingWorkActivity$5(this));
    fileListView.setOnItemClickListener(new RatingWorkActivity$6(this));
  }

  /**
   * Looks up the views and builds adapters over the task and file lists. Each list and adapter is
   * created only while still null, so existing data objects survive a second call.
   */
  private void initViews() {
    canSignAll = Utils.isSignFileId(RatingWorkActivity.this, employee.getEmployeeId());


    this.backButton = findViewById(R.id.ic_back);
    this.titleText = findViewById(R.id.tv_tab_title);
    this.titleText.setText(employee.getFullName());

    this.loadingBar = findViewById(R.id.prBar);

    this.rootLayout = findViewById(R.id.rl_parent);
    this.loadingLayout = findViewById(R.id.ll_loading);
    this.signAllButton = findViewById(R.id.sign_all);
    
    // On a new instance signDone and initialized are both false, so this branch hides the button.
    // Its visibility is settled later, when parseTaskData and renderTasks handle the reply.
    if (signDone && !canSignAll && !hasNoTasks) {
      if (initialized) {
        signAllButton.setVisibility(View.VISIBLE);
      }
    } else {
      signAllButton.setVisibility(View.GONE);
    }


    taskInMonthList = findViewById(R.id.lv_task_in_month_personal);
    taskMoreList = findViewById(R.id.lv_task_more_personal);

    // The file list must exist before fileAdapter is built over it, because the adapter is given
    // this list object.
    if (attachFiles == null) {
      attachFiles = new ArrayList();
    }

    fileListView = findViewById(R.id.lv_file_document_detail);

    if (fileAdapter == null) {
      fileAdapter = new TaskFileAttackAdapter(attachFiles, RatingWorkActivity.this);
    }
    fileListView.setAdapter(fileAdapter);

    this.monthStateImage = findViewById(R.id.img_state_list_task_in_mounth);
    this.moreStateImage = findViewById(R.id.img_state_list_task_more);
    this.checkAllMonthImage = findViewById(R.id.img_check_all_task_in_month);
    this.checkAllMoreImage = findViewById(R.id.img_check_all_task_more);
    this.fileStateImage = findViewById(R.id.img_state_fileattach);
    this.taskInMonthLayout = findViewById(R.id.ll_list_task_in_month);
    this.taskMoreLayout = findViewById(R.id.ll_list_task_more);
    this.fileLayout = findViewById(R.id.ll_list_file_personal);
    this.monthCountText = findViewById(R.id.tv_list_task_in_mounth_count);
    this.moreCountText = findViewById(R.id.tv_list_task_more_count);
    this.attachCountText = findViewById(R.id.tv_attach_count);


    com.andexert.expandablelayout.library.m.listen(this.taskInMonthLayout, new RatingWorkActivity$1(this));

    com.andexert.expandablelayout.library.m.listen(this.taskMoreLayout, new RatingWorkActivity$2(this));

    com.andexert.expandablelayout.library.m.listen(this.fileLayout, new RatingWorkActivity$3(this));

    if (assessTasks == null) {
      assessTasks = new ArrayList();
    }

    if (moreTasks == null) {
      moreTasks = new ArrayList();
    }

    // Each task adapter gets its own list, list view, employee and check-all image. Both are built
    // only once per instance.
    if (inMonthAdapter == null) {
      inMonthAdapter =
          new TaskAssessAdapter(RatingWorkActivity.this, assessTasks, taskInMonthList, employee,
              checkAllMonthImage);

      taskInMonthList.setAdapter(inMonthAdapter);
    }

    if (moreAdapter == null) {
      moreAdapter =
          new TaskAssessAdapter(RatingWorkActivity.this, moreTasks, taskMoreList, employee,
              checkAllMoreImage);
      taskMoreList.setAdapter(moreAdapter);
    }

    noDataText = (TextView) findViewById(R.id.tvNodata);
  }


  /**
   * Posts a callback to run after 1500 ms and, without waiting for it, clears hasNoTasks and sends
   * the load request right away.
   */
  private void scheduleLoad() {
    Handler handler = new Handler();
    handler.postDelayed(new RatingWorkActivity$8(this, handler), 1500);
    hasNoTasks = false;
    fetchTaskList();
  }

  /**
   * Hides sign-all until the reply is rendered. When offline it only posts a callback after 200 ms
   * and sends nothing. When online it sends GetTaskListToAssessByEmployee with the employee id and
   * periodParam under id 1, and the reply reaches onLoadTasksResponse.
   */
  private void fetchTaskList() {
    String empCode = employee.getEmployeeId();
    signAllButton.setVisibility(View.GONE);
    if (!Utils.isNetworkAvailable(this)) {
      Handler loader = new Handler();
      loader.postDelayed(new RatingWorkActivity$9(this), 200);
    } else {
      this.assessRequest = new ServerRequest();
      this.assessRequest.setRequestId(loadRequestCode);
      HashMap mapEmp = new HashMap();
      String assessAction = "taskAction.GetTaskListToAssessByEmployee";
      mapEmp.put(FieldDocumentSign.employeeId, empCode);
      mapEmp.put("period", periodParam);
      this.assessRequest.executeParallel(RatingWorkActivity.this, mapEmp, assessAction,
          RatingWorkActivity.this);
    }
  }


  /**
   * Mutes any earlier signRequest so that only the newest reply reaches onServiceResponse. When
   * online, it starts the count-up popup and sends Sign.SignByCASIM with the trimmed comment and
   * signFile under id 5. commentInput must already exist, which showCommentDialog ensures.
   */
  final void signByCa() {
    if (this.signRequest != null) {
      this.signRequest.setCallbackSuppressed(true);
      this.signRequest = null;
    }
    if (!Utils.isNetworkAvailable(RatingWorkActivity.this)) {
      Handler handler = new Handler();
      handler.postDelayed(new RatingWorkActivity$22(this), 200);
    } else {

      Utils.saveSignFileId(RatingWorkActivity.this,
          this.signFile.getId() + signFile, 0);
      countUpPopup = new Popup_CountUp();
      countUpPopup.start(this, new RatingWorkActivity$23(this));
      this.signRequest = new ServerRequest();
      this.signRequest.setRequestId(countUpRequestCode);
      WorkRequest workRequest = new WorkRequest();
      Map paramSignFile =
          workRequest.buildSignFileParams(this.commentInput.getText()
              .toString().trim(), this.signFile);
      String serviceNameSignFile = "Sign.SignByCASIM";
      this.signRequest.executeParallel(RatingWorkActivity.this, paramSignFile, serviceNameSignFile,
          RatingWorkActivity.this);
    }
  }

  /**
   * Sends one step of Sign.SignSoft: the trimmed comment, signFile, the current signStep, an empty
   * field and signedData, under id 6. Any earlier commentRequest is muted first, so only this
   * reply is handled. handleCommentSignResponse reads the reply according to signStep.
   */
  private void signSoft(String signedData) {
    if (!Utils.isNetworkAvailable(RatingWorkActivity.this)) {
      Handler handler = new Handler();
      handler.postDelayed(new RatingWorkActivity$24(this), 200);
      return;
    }
    if (this.commentRequest != null) {
      this.commentRequest.setCallbackSuppressed(true);
      this.commentRequest = null;
    }
    this.commentRequest = new ServerRequest();
    this.commentRequest.setRequestId(commentRequestCode);
    Map paramSignSoft =
        new WorkRequest().buildSignFileStepParams(this.commentInput.getText().toString().trim(),
            this.signFile, this.signStep, "", signedData);
    this.commentRequest.executeParallel(RatingWorkActivity.this, paramSignSoft, "Sign.SignSoft",
        RatingWorkActivity.this);
  }

  /**
   * Builds the signed value from the OTP and password. A non-empty result shows the loading dialog
   * and passes the value to a callback after 1000 ms. An empty result or any exception shows the
   * sign_ca_pw_fail popup instead.
   */
  final void signWithCa(String OTP, String password) {
    if (!Utils.isNetworkAvailable(RatingWorkActivity.this)) {
      Handler handler = new Handler();
      handler.postDelayed(new RatingWorkActivity$32(this), 200);
    } else {
      try {
        String PkCS = this.getSignedData(OTP, password);
        if (!PkCS.equals("")) {
          this.loadingDialog.show();
          Handler handler = new Handler();
          handler.postDelayed(new RatingWorkActivity$33(this, PkCS), 1000);
        } else {
          this.showConfirmPopup(this.getResources().getString(
              R.string.sign_ca_pw_fail));
        }
      } catch (Exception e) {
        e.printStackTrace();
        this.showConfirmPopup(this.getResources().getString(
            R.string.sign_ca_pw_fail));
      }
    }
  }

  /**
   * Passes password and OTP to SignMultiObj.signHash in that order; the argument order here is
   * reversed from this method's own parameters.
   */
  public String getSignedData(String OTP, String password) {
    String PkCS = SignMultiObj.signHash(password, OTP);

    return PkCS;
  }

  /**
   * When online, shows the loading dialog, mutes any earlier cancel request and sends
   * CancelSignedTaskFileByEmployee with the employee id and type 2. The reply, id 2, closes the
   * loading dialog and goes to handleCancelResponse.
   */
  final void cancelSigned() {
    if (!Utils.isNetworkAvailable(RatingWorkActivity.this)) {
      Handler handler = new Handler();
      handler.postDelayed(new RatingWorkActivity$37(this), 200);
    } else {
      this.loadingDialog.show();
      if (this.cancelRequest != null) {
        this.cancelRequest.setCallbackSuppressed(true);
        this.cancelRequest = null;
      }
      this.cancelRequest = new ServerRequest();
      this.cancelRequest.setRequestId(2);
      Map Paramdata = new HashMap();
      Paramdata.put(FieldDocumentSign.employeeId, this.employee.getEmployeeId());
      Paramdata.put("type", 2);
      String serviceName = "taskAction.CancelSignedTaskFileByEmployee";
      this.cancelRequest.executeParallel(RatingWorkActivity.this, Paramdata,
          serviceName, RatingWorkActivity.this);
    }
  }

  /**
   * Empties all three lists and redraws the adapters before fetching again, so no old rows stay on
   * screen while the load is in flight. Unlike loadData, it posts no 1500 ms callback.
   */
  private void resetAndReload() {
    if (this.assessTasks != null) {
      this.assessTasks.clear();
    }
    if (this.moreTasks != null) {
      this.moreTasks.clear();
    }
    if (this.attachFiles != null) {
      this.attachFiles.clear();
    }
    this.inMonthAdapter.notifyDataSetChanged();
    this.moreAdapter.notifyDataSetChanged();
    this.fileAdapter.notifyDataSetChanged();
    this.loadingBar.setVisibility(View.VISIBLE);
    fetchTaskList();
  }

  /**
   * Creates the loading dialog if needed, shows it and sends the trimmed comment to
   * CommentTemplateApi with 10. When that id comes back, onServiceResponse closes the dialog and,
   * on success, hides the save button and records lastComment.
   */
  final void submitComment() {
    if (loadingDialog == null) {
      createLoadingDialog();
    }
    loadingDialog.show();
    CommentTemplateRequest commentReq =
        new CommentTemplateRequest(commentInput.getText().toString().trim(), false, "");
    CommentTemplateApi commentTemplateApi = new CommentTemplateApi();
    commentTemplateApi.sendTemplateRequest(commentReq, 10, this, this, "sign");
  }

  /**
   * On 200, passes the parsed object to renderTasks. On any other status it sets the three
   * counters to " (0)", hides both loaders and shows the server message with code -100, or a 404
   * error when the message is empty.
   */
  private void onLoadTasksResponse(ServiceResponse responseObj) {
    final int statusCode = responseObj.getErrorCode();
    final String message = responseObj.getMessage();

    String data = responseObj.getData();
    JSONObject jsonObject = null;
    try {
      // If the body is not a JSON object on a 200 status, the method returns before rendering, so
      // the counts and loading indicators keep their current state.
      jsonObject = new JSONObject(data);
    } catch (JSONException e) {
      e.printStackTrace();
      if (statusCode == 200) {
        return;
      }
    }

    switch (statusCode) {
      case 200:
        this.renderTasks(jsonObject);
        break;
      default:
        monthCountText.setText(" (0)");
        moreCountText.setText(" (0)");
        attachCountText.setText(" (0)");
        loadingLayout.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        if ((message != null) && (message.length() > 0)) {
          FunctionCommon.showErrorMessage(-100, message,
              RatingWorkActivity.this);
        } else {
          FunctionCommon.showErrorMessage(404, "",
              RatingWorkActivity.this);
        }
    }
  }

  /**
   * Clears both task lists, but not attachFiles, and refills them through parseTaskData. Sections
   * that have rows are expanded, and counts are written in the form " (3)". The no-data text
   * replaces the sections only when all three lists are empty.
   */
  private void renderTasks(JSONObject jsonObject) {
    this.loadingLayout.setVisibility(View.GONE);
    if (this.assessTasks != null) {
      this.assessTasks.clear();
    }
    if (this.moreTasks != null) {
      this.moreTasks.clear();
    }
    this.parseTaskData(jsonObject);
    if (this.assessTasks.size() > 0) {
      com.andexert.expandablelayout.library.m.show(this.taskInMonthLayout);
    }
    if (this.moreTasks.size() > 0) {
      this.taskMoreLayout.show();
    }
    if (this.attachFiles.size() > 0) {
      this.fileLayout.show();
    }
    monthCountText.setText(" (" + this.assessTasks.size() + ")");
    moreCountText.setText(" (" + this.moreTasks.size() + ")");
    attachCountText.setText(" (" + this.attachFiles.size() + ")");
    if (CommonUtils.isEmpty(this.assessTasks) && CommonUtils.isEmpty(this.moreTasks)
        && CommonUtils.isEmpty(this.attachFiles)) {
      titleText.setVisibility(View.GONE);
      taskInMonthLayout.setVisibility(View.GONE);
      taskMoreLayout.setVisibility(View.GONE);
      fileLayout.setVisibility(View.GONE);
      noDataText.setVisibility(View.VISIBLE);
    } else {
      titleText.setVisibility(View.VISIBLE);
      taskInMonthLayout.setVisibility(View.VISIBLE);
      taskMoreLayout.setVisibility(View.VISIBLE);
      fileLayout.setVisibility(View.VISIBLE);
      noDataText.setVisibility(View.GONE);
    }
    this.inMonthAdapter.notifyDataSetChanged();
    this.moreAdapter.notifyDataSetChanged();
    this.fileAdapter.notifyDataSetChanged();
    // Example: isCurrentPeriod 1, isAssessPeriod 1, canSignAll false, two tasks and no recorded
    // sign-file id gives a visible button. isCurrentPeriod 0 hides it. With isAssessPeriod 0 or
    // canSignAll true, the visibility parseTaskData set stays as it is.
    if (currentPeriodStatus != 0) {
      if (assessPeriodStatus != 0 && !canSignAll) {
        if (this.assessTasks.size() == 0 && this.moreTasks.size() == 0) {
          hasNoTasks = true;
          signAllButton.setVisibility(View.GONE);
        } else {
          hasNoTasks = false;
          if (!Utils.isSignFileId(this, employee.getEmployeeId())) {
            signAllButton.setVisibility(View.VISIBLE);
          } else {
            signAllButton.setVisibility(View.GONE);
          }
        }
      }
    } else {
      signAllButton.setVisibility(View.GONE);
    }
    loadingBar.setVisibility(View.GONE);
  }

  /**
   * Reads period and isSigned before the lists, because every task built below copies both values.
   * A missing flag key keeps its previous value, except isSigned, which falls back to "0".
   */
  private void parseTaskData(JSONObject jsonObject) {
    if (jsonObject.has("isAssessPeriod")) {
      try {
        assessPeriodStatus = jsonObject.getInt("isAssessPeriod");
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    if (jsonObject.has("isCurrentPeriod")) {
      try {
        currentPeriodStatus = jsonObject.getInt("isCurrentPeriod");
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    if (jsonObject.has("period")) {
      try {
        period = jsonObject.getString("period");
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    if (jsonObject.has("isSigned")) {
      try {
        isSignedFlag = jsonObject.getString("isSigned");
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } else {
      isSignedFlag = "0";
    }
    // Both branches make the button visible and differ only in the image. renderTasks may hide it
    // again afterwards.
    if (isSignedFlag.equals("1")) {
      signAllButton.setVisibility(View.VISIBLE);
      signAllButton.setImageResource(R.drawable.bt_huykyvb);
    } else {
      signAllButton.setVisibility(View.VISIBLE);
      signAllButton.setImageResource(R.drawable.bt_capnhatykienchidao);
    }
    if (jsonObject.has("listRegistrationTask")) {
      try {
        // A task whose fields fail to parse is still added, keeping whatever was set before the
        // failure. Its position is its index within its own list.
        JSONArray taskArray = jsonObject.getJSONArray("listRegistrationTask");
        if (taskArray != null && taskArray.length() > 0) {
          for (int i = 0; i < taskArray.length(); i++) {
            RatingObj task = new RatingObj();
            try {
              JSONObject item = taskArray.getJSONObject(i);
              if (item.has("taskId")) {
                task.setTaskId(item.getString("taskId"));
              }
              if (item.has("taskName")) {
                task.setTaskName(item.getString("taskName"));
              }
              if (item.has("commanderId")) {
                task.setCommanderId(item.getString("commanderId"));
              }
              if (item.has("commanderName")) {
                task.setCommanderName(item.getString("commanderName"));
              }
              if (item.has("enforcementId")) {
                task.setEnforcementId(item.getString("enforcementId"));
              }
              if (item.has("enforcementName")) {
                task.setEnforcementName(item.getString("enforcementName"));
              }
              if (item.has("completedStatus")) {
                task.setCompletedStatus(item.getString("completedStatus"));
              }
              if (item.has("ratingQuality")) {
                task.setRatingQuality(item.getString("ratingQuality"));
              }
              if (item.has("content")) {
                task.setContent(item.getString("content"));
              }
              if (item.has("startTime")) {
                task.setStartTime(item.getString("startTime"));
              }
              if (item.has("endTime")) {
                task.setEndTime(item.getString("endTime"));
              }
              if (item.has("completedPercent")) {
                task.setCompletedPercent(item.getString("completedPercent"));
              }
              if (item.has("enforcementPosition")) {
                task.setEnforcementPosition(item.getString("enforcementPosition"));
              }
              if (item.has("taskType")) {
                task.setTaskType(item.getString("taskType"));
              }
              // A ratingPoint from the server takes priority. Otherwise applyRatioConfig may fill
              // in the default point of the first matching config.
              if (item.has("ratingPoint")) {
                task.setRatingPoint(item.getString("ratingPoint"));
              } else if (ratioConfigs != null) {
                applyRatioConfig(task);
              }
              if (item.has("ratingComment")) {
                task.setComment(item.getString("ratingComment"));
              }
              task.setPeriod(period);
              task.setDepartmentId(departmentId);
              task.setListType(1);
              task.setPosition(i);
              if (isSignedFlag.equals("1")) {
                task.setSigned(true);
              } else {
                task.setSigned(false);
              }
              task.setChecked(false);
            } catch (JSONException e) {
              e.printStackTrace();
            }
            assessTasks.add(task);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (jsonObject.has("listAdditionalTask")) {
      try {
        // Parsed the same way as the registration list, but tagged list type 2 and added to
        // moreTasks.
        JSONArray taskArray = jsonObject.getJSONArray("listAdditionalTask");
        if (taskArray != null && taskArray.length() > 0) {
          for (int i = 0; i < taskArray.length(); i++) {
            RatingObj task = new RatingObj();
            try {
              JSONObject item = taskArray.getJSONObject(i);
              if (item.has("taskId")) {
                task.setTaskId(item.getString("taskId"));
              }
              if (item.has("taskName")) {
                task.setTaskName(item.getString("taskName"));
              }
              if (item.has("commanderId")) {
                task.setCommanderId(item.getString("commanderId"));
              }
              if (item.has("commanderName")) {
                task.setCommanderName(item.getString("commanderName"));
              }
              if (item.has("enforcementId")) {
                task.setEnforcementId(item.getString("enforcementId"));
              }
              if (item.has("enforcementName")) {
                task.setEnforcementName(item.getString("enforcementName"));
              }
              if (item.has("completedStatus")) {
                task.setCompletedStatus(item.getString("completedStatus"));
              }
              if (item.has("ratingQuality")) {
                task.setRatingQuality(item.getString("ratingQuality"));
              }
              if (item.has("content")) {
                task.setContent(item.getString("content"));
              }
              if (item.has("startTime")) {
                task.setStartTime(item.getString("startTime"));
              }
              if (item.has("endTime")) {
                task.setEndTime(item.getString("endTime"));
              }
              if (item.has("completedPercent")) {
                task.setCompletedPercent(item.getString("completedPercent"));
              }
              if (item.has("enforcementPosition")) {
                task.setEnforcementPosition(item.getString("enforcementPosition"));
              }
              if (item.has("taskType")) {
                task.setTaskType(item.getString("taskType"));
              }
              if (item.has("ratingPoint")) {
                task.setRatingPoint(item.getString("ratingPoint"));
              } else if (ratioConfigs != null) {
                applyRatioConfig(task);
              }
              if (item.has("ratingComment")) {
                task.setComment(item.getString("ratingComment"));
              }
              task.setPeriod(period);
              task.setDepartmentId(departmentId);
              task.setListType(2);
              task.setPosition(i);
              if (isSignedFlag.equals("1")) {
                task.setSigned(true);
              } else {
                task.setSigned(false);
              }
              task.setChecked(false);
            } catch (JSONException e) {
              e.printStackTrace();
            }
            moreTasks.add(task);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // The file arrives as a JSON string inside the reply. It is added only when name, id and path
    // are all non-empty, and a missing key counts as empty.
    if (jsonObject.has("file")) {
      try {
        JSONObject fileJson = new JSONObject(jsonObject.getString("file"));
        TaskFileAttachObj fileObj = new TaskFileAttachObj();
        fileObj.setFileUrl(fileJson.has("fileName") ? fileJson.getString("fileName") : "");
        fileObj.setFileId(
            fileJson.has("fileAttachmentId") ? fileJson.getString("fileAttachmentId") : "");
        fileObj.setFilePathType(fileJson.has("filePath") ? fileJson.getString("filePath") : "");
        fileObj.setFileSize(fileJson.has("fileSize") ? fileJson.getString("fileSize") : "");
        if (fileObj.getFileUrl().length() > 0 && fileObj.getFileId().length() > 0
            && fileObj.getFilePathType().length() > 0) {
          attachFiles.add(fileObj);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * An empty result shows the error_create_file toast. Otherwise only the first sign file opens
   * the assign dialog, and any others stay in signFiles.
   */
  private void showSignFiles(JSONArray array) {
    this.signFiles = this.parseSignFiles(array);
    if (this.signFiles.size() <= 0) {
      Toast.makeText(RatingWorkActivity.this,
          this.getResources().getString(R.string.error_create_file),
          Toast.LENGTH_LONG).show();
    } else if (this.signFiles.size() > 0) {
      this.showAssignDialog((SignFileObj) this.signFiles
          .get(0));
    }
  }

  /**
   * Data that is not a JSON array becomes null, which parseSignFiles turns into an empty list. A
   * 200 reply with such data therefore ends in the error_create_file toast.
   */
  private void onAssessListResponse(ServiceResponse obj, int requestId) {
    final int statusCode = obj.getErrorCode();
    final String response = obj.getMessage();
    JSONArray jsonArray;
    try {
      jsonArray = new JSONArray(obj.getData());
    } catch (JSONException e) {
      e.printStackTrace();
      jsonArray = null;
    }

    switch (statusCode) {
      case 200:
        this.showSignFiles(jsonArray);
        break;
      default:
        if ((response != null) && (response.length() > 0)) {
          FunctionCommon.showErrorMessage(-100, response,
              RatingWorkActivity.this);
        } else {
          FunctionCommon.showErrorMessage(404, "",
              RatingWorkActivity.this);
        }
    }
  }

  /**
   * Strips quotes so that a JSON string body such as "1" compares equal to 1. A 200 reply with
   * body 1 counts as success. The 200 branch and the offline default return early and skip the
   * final stopProgress call; 815, 816 and the online default reach it.
   */
  private void handleCancelResponse(ServiceResponse responseObj) {
    int statusCode = responseObj.getErrorCode();
    String bodyTxt = responseObj.getData();
    bodyTxt = bodyTxt.replace("\"", "");

    switch (statusCode) {
      case 200:
        // On success, refreshes the saved CA password timestamp when SAVEPASS is on, shows an
        // alert, reloads the lists and sends the two completion broadcasts.
        if (bodyTxt.equals("1")) {

          if (Utils.getBooleanPrefFrom(this, "SAVEPASS_" + GlobalInfo.userId, false)) {
            GlobalInfo.savedPassTime = System.currentTimeMillis();
            GlobalInfo.savedPass = storageKey;
          }

          // useWindowAlert chooses the overlay popup built on the application context. Otherwise
          // the dialog appears only while isResumed is true, so a reply that arrives in the
          // background shows nothing.
          if (useWindowAlert) {
            Popup_AlertWindown.showPopup(getApplicationContext(), getResources().getString(
                R.string.documentSign_alert_cancel_rating_sucess));
          } else {
            if (isResumed) {
              Popup_AlertDialog.showMessageWithButton(this, getResources().getString(
                  R.string.documentSign_alert_cancel_rating_sucess),
                  getResources().getString(R.string.server_norespon));
            }
          }
          inMonthAdapter.notifyDataSetChanged();
          moreAdapter.notifyDataSetChanged();
          signAllButton.setVisibility(View.GONE);
          signDone = true;
          resetAndReload();
          sendBroadcast(new Intent("broadcatst_finish_toolview"));
          sendBroadcast(new Intent("broadcast_sign_rating_done"));
        } else {
          if (useWindowAlert) {
            Popup_AlertWindown.showPopup(getApplicationContext(), getResources().getString(
                R.string.documentSign_alert_cancel_rating_unsucess));
          } else {
            if (isResumed) {
              Popup_AlertDialog.showMessageWithButton(this, getResources().getString(
                  R.string.documentSign_alert_cancel_rating_unsucess),
                  getResources().getString(R.string.server_norespon));
            }
          }
          sendBroadcast(new Intent("sign_false"));
        }
        return;
      // 815 and 816 show their own messages and broadcast broadsact_signCard. They do not reload
      // the lists.
      case 815:
        if (useWindowAlert) {
          Popup_AlertWindown.showPopup(getApplicationContext(), getResources().getString(
              R.string.documentSign_alert_sign_fail_815));
        } else {
          if (isResumed) {
            Popup_AlertDialog.showMessageWithButton(this, getResources().getString(
                R.string.documentSign_alert_sign_fail_815),
                getResources().getString(R.string.server_norespon));
          }
        }
        sendBroadcast(new Intent("broadsact_signCard"));
        break;
      case 816:
        if (useWindowAlert) {
          Popup_AlertWindown.showPopup(getApplicationContext(), getResources().getString(
              R.string.documentSign_alert_sign_fail_816));
        } else {
          if (isResumed) {
            Popup_AlertDialog.showMessageWithButton(this, getResources().getString(
                R.string.documentSign_alert_sign_fail_816),
                getResources().getString(R.string.server_norespon));
          }
        }
        sendBroadcast(new Intent("broadsact_signCard"));
        break;
      // When offline, shows the network error and returns. Otherwise it shows a 404 error and
      // makes sign-all visible again so the user can retry.
      default:
        if (!Utils.isNetworkAvailable(RatingWorkActivity.this)) {
          FunctionCommon.showErrorMessage(-1, "",
              RatingWorkActivity.this);
          return;
        } else {
          FunctionCommon.showErrorMessage(404, "",
              RatingWorkActivity.this);
        }

        signAllButton.setVisibility(View.VISIBLE);
        this.inMonthAdapter.notifyDataSetChanged();
        this.moreAdapter.notifyDataSetChanged();
    }

    Utils.stopProgress(this);
  }

  /**
   * Handles Sign.SignByCASIM replies and compares the body without stripping quotes. On 200, body
   * 1 or 31 ends in a reload and the completion broadcasts, with 31 showing its mapped message.
   * Any other body broadcasts sign_false.
   */
  private void handleSignResponse(ServiceResponse obj) {
    final int statusCode = obj.getErrorCode();
    String bodyTxt = obj.getData();
    final String response = obj.getMessage();

    switch (statusCode) {
      case 200:
        // Maps the reply body to a user message through Utils, using customerInfo. The 31 branch
        // and the failure branch use it.
        String signError = Utils.getSignErrorMessage(this, bodyTxt, customerInfo);
        if (bodyTxt.equals("1")) {

          if (useWindowAlert) {
            Popup_AlertWindown.showPopup(getApplicationContext(), getResources().getString(
                R.string.documentSign_alert_signsucess));
          } else {
            if (isResumed) {
              Popup_AlertDialog.showMessageWithButton(
                  this,
                  getResources().getString(R.string.documentSign_alert_signsucess),
                  getResources().getString(R.string.server_norespon));
            }
          }
          inMonthAdapter.notifyDataSetChanged();
          moreAdapter.notifyDataSetChanged();
          signAllButton.setVisibility(View.GONE);
          signDone = true;
          resetAndReload();
          sendBroadcast(new Intent("broadcatst_finish_toolview"));
          sendBroadcast(new Intent("broadcast_sign_rating_done"));
        } else if (bodyTxt.equals("31")) {
          if (useWindowAlert) {
            Popup_AlertWindown.showPopup(getApplicationContext(), signError);
          } else {
            if (isResumed) {
              Popup_AlertDialog.showMessageWithButton(this, signError, getResources()
                  .getString(R.string.server_norespon));
            }
          }
          signAllButton.setVisibility(View.GONE);
          inMonthAdapter.notifyDataSetChanged();

          moreAdapter.notifyDataSetChanged();

          signDone = true;
          resetAndReload();
          sendBroadcast(new Intent("broadcatst_finish_toolview"));
          sendBroadcast(new Intent("broadcast_sign_rating_done"));
        } else {
          if (useWindowAlert) {
            Popup_AlertWindown.showPopup(getApplicationContext(), signError);
          } else {
            if (isResumed) {
              Popup_AlertDialog.showMessageWithButton(this, signError, getResources()
                  .getString(R.string.server_norespon));
            }
          }
          sendBroadcast(new Intent("sign_false"));
        }
        break;
      // 814 and 1002 only alert and broadcast sign_false. 1002 asks Utils for the message of the
      // literal code "1002".
      case 814:
        if (useWindowAlert) {

          Popup_AlertWindown.showPopup(this, getResources().getString(
              R.string.documentSign_alert_sign_fail_814));
        } else {
          if (isResumed) {
            Popup_AlertDialog.showMessageWithButton(this, getResources().getString(
                R.string.documentSign_alert_sign_fail_814),
                getResources().getString(R.string.server_norespon));
          }
        }
        sendBroadcast(new Intent("sign_false"));
        break;
      case 815:
        if (useWindowAlert) {
          Popup_AlertWindown.showPopup(this, getResources().getString(
              R.string.documentSign_alert_sign_fail_815));
        } else {
          if (isResumed) {
            Popup_AlertDialog.showMessageWithButton(this, getResources().getString(
                R.string.documentSign_alert_sign_fail_815),
                getResources().getString(R.string.server_norespon));
          }
        }
        // 815 and 816 mark every task in both lists as signed and unchecked locally, without
        // reloading, and hide sign-all.
        for (int i = 0; i < assessTasks.size(); i++) {
          ((RatingObj) assessTasks.get(i)).setSigned(true);
          ((RatingObj) assessTasks.get(i)).setChecked(false);
        }
        for (int i = 0; i < moreTasks.size(); i++) {
          ((RatingObj) moreTasks.get(i)).setSigned(true);
          ((RatingObj) moreTasks.get(i)).setChecked(false);
        }
        this.signAllButton.setVisibility(View.GONE);
        this.inMonthAdapter.notifyDataSetChanged();
        this.moreAdapter.notifyDataSetChanged();
        signDone = true;
        break;
      case 816:
        if (useWindowAlert) {
          Popup_AlertWindown.showPopup(this, getResources().getString(
              R.string.documentSign_alert_sign_fail_816));
        } else {
          if (isResumed) {
            Popup_AlertDialog.showMessageWithButton(this, getResources().getString(
                R.string.documentSign_alert_sign_fail_816),
                getResources().getString(R.string.server_norespon));
          }
        }
        for (int i = 0; i < assessTasks.size(); i++) {
          ((RatingObj) assessTasks.get(i)).setSigned(true);
          ((RatingObj) assessTasks.get(i)).setChecked(false);
        }
        for (int i = 0; i < moreTasks.size(); i++) {
          ((RatingObj) moreTasks.get(i)).setSigned(true);
          ((RatingObj) moreTasks.get(i)).setChecked(false);
        }
        this.signAllButton.setVisibility(View.GONE);
        this.inMonthAdapter.notifyDataSetChanged();
        this.moreAdapter.notifyDataSetChanged();
        signDone = true;
        break;
      case 1002:
        String errorMsg = Utils.getSignErrorMessage(this, "1002", customerInfo);
        if (useWindowAlert) {
          Popup_AlertWindown.showPopup(getApplicationContext(), errorMsg);
        } else {
          if (isResumed) {
            Popup_AlertDialog.showMessageWithButton(
                this,
                errorMsg,
                getResources().getString(R.string.server_norespon));
          }
        }
        sendBroadcast(new Intent("sign_false"));
        break;
      // Shows sign-all again so the user can retry. When offline it returns after showing the
      // network error with code -1.
      default:
        this.signAllButton.setVisibility(View.VISIBLE);
        if (!Utils.isNetworkAvailable(RatingWorkActivity.this)) {
          FunctionCommon.showErrorMessage(-1, response,
              RatingWorkActivity.this);
          return;
        } else {
          if ((response != null) && (response.length() > 0)) {
            FunctionCommon.showErrorMessage(-100, response,
                RatingWorkActivity.this);
          } else {
            FunctionCommon.showErrorMessage(404, "",
                RatingWorkActivity.this);
          }
        }
    }
  }

  /**
   * Handles Sign.SignSoft replies. signError is worked out once from the quote-stripped body and
   * reused by the 31, failure and default branches.
   */
  private void handleCommentSignResponse(ServiceResponse obj) {
    final int statusCode = obj.getErrorCode();
    String bodyTxt = obj.getData();
    bodyTxt = bodyTxt.replace("\"", "");
    String signError = Utils.getSignErrorMessage(this, bodyTxt, customerInfo);

    switch (statusCode) {
      case 200:
        // The first answer carries the data to sign; a 40-character value asks for the CA password.
        if (signStep == 1) {
          signStep = 2;
          signData = bodyTxt;
          // With integer division, bodies of 40 or 41 characters both give 20 and open the
          // password dialog with the data. Any other length shows the mapped message, and no
          // further request is sent from here.
          if ((signData.length() / 2) == 20) {
            showPasswordDialog(signData);
          } else {
            String message = Utils.getSignErrorMessage(this, bodyTxt, customerInfo);
            if (useWindowAlert) {
              Popup_AlertWindown.showPopup(getApplicationContext(), message);
            } else if (isResumed) {
              Popup_AlertDialog.showMessageWithButton(this, message,
                  getResources().getString(R.string.server_norespon));
            }
          }
          return;
        }

        // Step 2 result. Body 1 is success; it saves the password timestamp when SAVEPASS is on,
        // alerts, reloads and broadcasts.
        if (bodyTxt.equals("1")) {

          if (Utils.getBooleanPrefFrom(this, "SAVEPASS_" + GlobalInfo.userId, false)) {
            GlobalInfo.savedPassTime = System.currentTimeMillis();
            GlobalInfo.savedPass = storageKey;
          }

          if (useWindowAlert) {
            Popup_AlertWindown.showPopup(getApplicationContext(), getResources().getString(
                R.string.documentSign_alert_signsucess));
          } else {
            if (isResumed) {
              Popup_AlertDialog.showMessageWithButton(this, getResources().getString(
                  R.string.documentSign_alert_signsucess),
                  getResources().getString(R.string.server_norespon));
            }
          }
          inMonthAdapter.notifyDataSetChanged();
          moreAdapter.notifyDataSetChanged();
          signAllButton.setVisibility(View.GONE);
          signDone = true;
          resetAndReload();
          sendBroadcast(new Intent("broadcatst_finish_toolview"));
          sendBroadcast(new Intent("broadcast_sign_rating_done"));
        } else if (bodyTxt.equals("31")) {
          if (Utils.getBooleanPrefFrom(this, "SAVEPASS_" + GlobalInfo.userId, false)) {
            GlobalInfo.savedPassTime = System.currentTimeMillis();
            GlobalInfo.savedPass = storageKey;
          }

          if (useWindowAlert) {
            Popup_AlertWindown.showPopup(getApplicationContext(), signError);
          } else {
            if (isResumed) {
              Popup_AlertDialog.showMessageWithButton(this, signError, getResources()
                  .getString(R.string.server_norespon));
            }
          }
          signAllButton.setVisibility(View.GONE);
          inMonthAdapter.notifyDataSetChanged();

          moreAdapter.notifyDataSetChanged();

          signDone = true;
          resetAndReload();
          sendBroadcast(new Intent("broadcatst_finish_toolview"));
          sendBroadcast(new Intent("broadcast_sign_rating_done"));
        } else {
          if (useWindowAlert) {
            Popup_AlertWindown.showPopup(getApplicationContext(), signError);
          } else {
            if (isResumed) {
              Popup_AlertDialog.showMessageWithButton(this, signError, getResources()
                  .getString(R.string.server_norespon));
            }
          }
          sendBroadcast(new Intent("sign_false"));
        }
        break;
      case 815:
        if (useWindowAlert) {
          Popup_AlertWindown.showPopup(getApplicationContext(), getResources().getString(
              R.string.documentSign_alert_sign_fail_815));
        } else {
          if (isResumed) {
            Popup_AlertDialog.showMessageWithButton(this, getResources().getString(
                R.string.documentSign_alert_sign_fail_815),
                getResources().getString(R.string.server_norespon));
          }
        }
        // Marks every task signed and unchecked and returns. The progress indicator is still
        // stopped afterwards by onServiceResponse for this id.
        for (int i = 0; i < assessTasks.size(); i++) {
          ((RatingObj) assessTasks.get(i)).setSigned(true);
          ((RatingObj) assessTasks.get(i)).setChecked(false);
        }
        for (int i = 0; i < moreTasks.size(); i++) {
          ((RatingObj) moreTasks.get(i)).setSigned(true);
          ((RatingObj) moreTasks.get(i)).setChecked(false);
        }
        signAllButton.setVisibility(View.GONE);
        inMonthAdapter.notifyDataSetChanged();
        moreAdapter.notifyDataSetChanged();
        signDone = true;
        return;
      case 816:
        if (useWindowAlert) {
          Popup_AlertWindown.showPopup(getApplicationContext(), getResources().getString(
              R.string.documentSign_alert_sign_fail_816));
        } else {
          if (isResumed) {
            Popup_AlertDialog.showMessageWithButton(this, getResources().getString(
                R.string.documentSign_alert_sign_fail_816),
                getResources().getString(R.string.server_norespon));
          }
        }
        for (int i = 0; i < assessTasks.size(); i++) {
          ((RatingObj) assessTasks.get(i)).setSigned(true);
          ((RatingObj) assessTasks.get(i)).setChecked(false);
        }
        for (int i = 0; i < moreTasks.size(); i++) {
          ((RatingObj) moreTasks.get(i)).setSigned(true);
          ((RatingObj) moreTasks.get(i)).setChecked(false);
        }
        signAllButton.setVisibility(View.GONE);
        inMonthAdapter.notifyDataSetChanged();
        moreAdapter.notifyDataSetChanged();
        signDone = true;
        Utils.stopProgress(this);
        break;
      case 1002:
        String errorMsg = Utils.getSignErrorMessage(this, "1002", customerInfo);
        if (useWindowAlert) {
          Popup_AlertWindown.showPopup(getApplicationContext(), errorMsg);
        } else {
          if (isResumed) {
            Popup_AlertDialog.showMessageWithButton(
                this,
                errorMsg,
                getResources().getString(R.string.server_norespon));
          }
        }
        sendBroadcast(new Intent("sign_false"));
        break;
      // When offline, shows the mapped message with code -1 and returns. Otherwise it shows the
      // mapped message with -100, or a 404 error when that message is empty, and redraws both
      // lists.
      default:
        if (!Utils.isNetworkAvailable(RatingWorkActivity.this)) {
          FunctionCommon.showErrorMessage(-1, signError,
              RatingWorkActivity.this);
          return;
        } else if ((signError != null) && (signError.length() > 0)) {
          FunctionCommon.showErrorMessage(-100, signError,
              RatingWorkActivity.this);
        } else {
          FunctionCommon.showErrorMessage(404, "",
              RatingWorkActivity.this);
        }
        this.inMonthAdapter.notifyDataSetChanged();
        this.moreAdapter.notifyDataSetChanged();
        Utils.stopProgress(this);
    }
  }

  /**
   * Reads the CustomerInfo preference and falls back to the supportCustomerInfoDefaut string.
   * Every getSignErrorMessage call here is passed this value.
   */
  private void loadCustomerInfo() {
    customerInfo =
        Utils.getStringPref(this, "CustomerInfo",
            getResources().getString(R.string.supportCustomerInfoDefaut));
  }

  /**
   * The single callback for every ServerRequest sent from here. The first switch sends each id to
   * its handler. The second stops the progress indicator only for the two signing ids, 5 and 6.
   */
  @Override
  public void onServiceResponse(int requestId, ServiceResponse responseObj) {
    switch (requestId) {
      case loadRequestCode:
        onLoadTasksResponse(responseObj);
        break;
      case assessRequestCode:
        dismissLoadingDialog();
        onAssessListResponse(responseObj, requestId);
        break;
      case countUpRequestCode:
        // countUpPopup and signRequest are set together in signByCa, so when the popup exists,
        // signRequest does too. Muting it stops any further callback for that request.
        if (countUpPopup != null) {
          countUpPopup.close();
          countUpPopup.setStopped(true);
          signRequest.setCallbackSuppressed(true);
        }
        if (assignDialog != null) {
          this.assignDialog.dismiss();
        }
        Popup_AlertDialog.dismiss();
        this.handleSignResponse(responseObj);
        break;
      case cancelSignRequestCode:
        dismissLoadingDialog();
        this.handleCancelResponse(responseObj);
        break;
      case commentRequestCode:
        // commentRequest is muted and cleared before the handler runs, so a SignSoft call started
        // from the handler path begins with a new request.
        commentRequest.setCallbackSuppressed(true);
        commentRequest = null;
        dismissLoadingDialog();
        Popup_AlertDialog.dismiss();
        this.handleCommentSignResponse(responseObj);
        break;
      case signRequestCode:
        dismissLoadingDialog();
        CommentTemplateApi commentTemplateApi = new CommentTemplateApi();
        // A successful save marks the current text as saved: the save button is hidden and
        // lastComment takes the trimmed text.
        boolean result = commentTemplateApi.isSaveSuccessful(responseObj, this);
        if (result) {
          saveCommentButton.setVisibility(View.GONE);
          lastComment = commentInput.getText().toString().trim();
        }
        break;
      default:
        break;
    }

    switch (requestId) {
      case countUpRequestCode:
      case commentRequestCode:
        Utils.stopProgress(this);
        break;
      case loadRequestCode:
      case assessRequestCode:
      case cancelSignRequestCode:
      default:
        break;
    }
  }

  /**
   * Compares the default display's width and height. For example, 1080×1920 gives portrait,
   * 1920×1080 gives landscape, and equal sides give square.
   */
  public int getScreenOrientation() {
    Display getOrient = getWindowManager().getDefaultDisplay();
    int orientation = Configuration.ORIENTATION_UNDEFINED;
    if (getOrient.getWidth() == getOrient.getHeight()) {
      orientation = Configuration.ORIENTATION_SQUARE;
    } else {
      if (getOrient.getWidth() < getOrient.getHeight()) {
        orientation = Configuration.ORIENTATION_PORTRAIT;
      } else {
        orientation = Configuration.ORIENTATION_LANDSCAPE;
      }
    }
    return orientation;
  }

  /**
   * Exports using the full task lists; exportSelectedTasks then sends only if at least one task is
   * checked.
   */
  public void exportAllTasks() {
    exportSelectedTasks(assessTasks, moreTasks);
  }

  /**
   * Builds one SignFileObj per array element, and each gets a new list of the checked tasks: first
   * those from the month list, then those from the extra list. taskStorage is read first, so a
   * storage key overrides it. A null or empty array yields an empty list.
   */
  private List parseSignFiles(JSONArray array) {
    List files = new ArrayList();

    if ((array != null) && (array.length() > 0)) {
      for (int i = 0; i < array.length(); i++) {
        SignFileObj signFile = new SignFileObj();

        try {
          JSONObject obj = array.getJSONObject(i);

          if (obj.has("fullName")) {
            signFile.setFullName(obj.getString("fullName"));
          }

          if (obj.has("taskFileName")) {
            signFile.setFileName(obj.getString("taskFileName"));
          }

          if (obj.has("taskFilePath")) {
            signFile.setFilePath(obj.getString("taskFilePath"));
          }
          if (obj.has("taskStorage")) {
            signFile.setStorage(obj.getString("taskStorage"));
          }
          if (obj.has("storage")) {
            signFile.setStorage(obj.getString("storage"));
          }

          List selectedTasks = new ArrayList();

          for (int j = 0; j < assessTasks.size(); j++) {
            if (((RatingObj) assessTasks.get(j)).isChecked()) {
              selectedTasks.add(assessTasks.get(j));
            }
          }
          for (int j = 0; j < moreTasks.size(); j++) {
            if (((RatingObj) moreTasks.get(j)).isChecked()) {
              selectedTasks.add(moreTasks.get(j));
            }
          }

          signFile.setRatings(selectedTasks);
          signFile.setPeriod(period);
          signFile.setType("2");
          signFile.setDepartmentId(departmentId);
          signFile.setId(employee.getEmployeeId());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        files.add(signFile);
      }
    }
    return files;
  }

  /**
   * When offline, posts a callback after 200 ms. Otherwise at least one checked task is needed in
   * either list, or error 1000 with comfirm_no_chosse is shown. With one checked, it replaces
   * exportRequest, sends exportListTaskFile with type "2" under id 4 and shows the loading dialog,
   * which the reply closes.
   */
  public void exportSelectedTasks(List inMonthList, List moreList) {
    if (!Utils.isNetworkAvailable(RatingWorkActivity.this)) {
      Handler exportHandler = new Handler();
      exportHandler.postDelayed(new RatingWorkActivity$10(this), 200);
    } else {
      boolean hasSelected = false;
      for (int i = 0; i < inMonthList.size(); i++) {
        if (((RatingObj) inMonthList.get(i)).isChecked()) {
          hasSelected = true;
          break;
        }
      }
      if (!hasSelected) {
        for (int j = 0; j < moreList.size(); j++) {
          if (((RatingObj) moreList.get(j)).isChecked()) {
            hasSelected = true;
            break;
          }
        }
      }
      if (!hasSelected) {
        FunctionCommon.showErrorMessage(1000, this
            .getResources().getString(R.string.comfirm_no_chosse), RatingWorkActivity.this);
      } else {

        if (this.exportRequest != null) {
          this.exportRequest.setCallbackSuppressed(true);
          this.exportRequest = null;
        }
        this.exportRequest = new ServerRequest();
        this.exportRequest.setRequestId(assessRequestCode);

        WorkRequest workRequest = new WorkRequest();
        Map mapAll =
            workRequest.buildEmployeeRatingParams("2", this.departmentId,
                this.departmentName, this.period, this.employee,
                inMonthList, moreList);

        String serviceNameSignFile = "taskAction.exportListTaskFile";

        this.exportRequest.executeParallel(RatingWorkActivity.this, mapAll,
            serviceNameSignFile, RatingWorkActivity.this);
        this.loadingDialog.show();
      }
    }
  }

  /**
   * When offline, shows the network error. Otherwise it builds the download parameters from the
   * file's url, path and id and starts DownloadFileVer3 against Files.DownloadContentFile.
   */
  public void downloadAttachment(String actionCode, TaskFileAttachObj fileObj) {
    if (!Utils.isNetworkAvailable(RatingWorkActivity.this)) {
      FunctionCommon.showErrorMessage(-1, "",
          this);
    } else {
      WorkRequest workRequest = new WorkRequest();
      Map mapParamDownLoad =
          workRequest.buildFileParams(actionCode, fileObj.getFileUrl(),
              fileObj.getFilePathType(), fileObj.getFileId());
      String serviceNameDownLoad = "Files.DownloadContentFile";
      String typeLog = this.getResources().getString(R.string.log_type_congviec);
      DownloadFileVer3 downloadFileVer3 =
          new DownloadFileVer3(this, fileObj.getFileUrl(), "TaskPersionDetai",
              null, typeLog, fileObj.getFileId(), fileObj.getFilePathType());
      downloadFileVer3.startDownload(mapParamDownLoad, serviceNameDownLoad);
    }
  }

  /**
   * Downloads a sign file with action "1". The storage parameter is added only when the file has a
   * non-empty storage value. When offline, only a callback is posted after 200 ms.
   */
  public void downloadSignFile(SignFileObj signFileObj) {
    if (!Utils.isNetworkAvailable(RatingWorkActivity.this)) {
      Handler handler = new Handler();
      handler.postDelayed(new RatingWorkActivity$21(this), 200);
      return;
    } else {
      WorkRequest workRequest = new WorkRequest();
      Map mapParamDownLoad =
          workRequest.buildFileParams("1", signFileObj.getFileName(),
              signFileObj.getFilePath(), "");
      if (signFileObj.getStorage() != null && signFileObj.getStorage().length() > 0) {
        mapParamDownLoad.put("storage", signFileObj.getStorage());
      }
      String serviceNameDownLoad = "Files.DownloadContentFile";
      String typeLog = this.getResources().getString(R.string.log_type_congviec);
      DownloadFileVer3 downloadFileVer3 =
          new DownloadFileVer3(RatingWorkActivity.this, signFileObj.getFileName(),
              "cardAssign", signFileObj, typeLog, "", signFileObj.getFilePath());
      downloadFileVer3.startDownload(mapParamDownLoad, serviceNameDownLoad);
    }
  }

  /**
   * Stores the file as signFile before building the dialog. Width is 90% of the screen in portrait
   * and 50% otherwise, for example 972 px on a 1080×1920 screen and 960 px on 1920×1080.
   */
  public void showAssignDialog(SignFileObj file) {
    signFile = file;
    DisplayMetrics dpMetrics =
        getApplicationContext().getResources().getDisplayMetrics();
    int width =
        dpMetrics.widthPixels < dpMetrics.heightPixels ? dpMetrics.widthPixels * 90 / 100
            : dpMetrics.widthPixels * 50 / 100;

    LayoutInflater inflater = LayoutInflater.from(this);
    View layout =
        inflater.inflate(R.layout.popup_sign_assign_singer, null);
    if (this.assignDialog != null) {
      this.assignDialog = null;
    }
    assignDialog = new Dialog(this, R.style.MyDialogTheme);
    assignDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    assignDialog.setContentView(layout);
    assignDialog.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
    assignDialog.setOnDismissListener(new RatingWorkActivity$11(this));
    assignDialog.setCanceledOnTouchOutside(true);

    TextView performerText = (TextView) layout.findViewById(R.id.tv1);
    TextView stateText = (TextView) layout.findViewById(R.id.tv2);
    TextView tvFile = (TextView) layout.findViewById(R.id.tv3);
    TextView fileTitleText = (TextView) layout.findViewById(R.id.tv4);
    TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);

    tvTitle.setText(getResources().getString(R.string.title_popup_rating));
    performerText.setText(Html.fromHtml(getResources().getString(
        R.string.task_persion_user_perform_other_font, file.getFullName())));
    stateText.setText(Html.fromHtml(getResources().getString(R.string.state_sign)));

    fileTitleText.setText(getResources().getString(R.string.file_rating_title));

    tvFile.setText(file.getFileName());
    tvFile.setOnClickListener(new RatingWorkActivity$12(this, file));

    ((TextView) layout.findViewById(R.id.tv_cancel))
        .setOnClickListener(new RatingWorkActivity$13(this));
    ((TextView) layout.findViewById(R.id.tv_ok))
        .setOnClickListener(new RatingWorkActivity$14(this, file));

    this.assignDialog.show();
  }

  /**
   * Uses the same width rule as the assign dialog. The comment box is prefilled from the sign
   * file's comment when signFile has one. Otherwise it uses a preference keyed by user id, or
   * GlobalInfo.defaultUserId when the user id is empty, followed by the employee id and
   * RATING_COMMENT.
   */
  private void showCommentDialog(SignFileObj file) {
    DisplayMetrics dpMetrics =
        getApplicationContext().getResources().getDisplayMetrics();
    int width =
        dpMetrics.widthPixels < dpMetrics.heightPixels ? dpMetrics.widthPixels * 90 / 100
            : dpMetrics.widthPixels * 50 / 100;

    LayoutInflater inflater = LayoutInflater.from(this);
    View layout =
        inflater.inflate(R.layout.layout_comment_after_sign, null);

    commentDialog = new Dialog(this, R.style.MyDialogTheme);
    commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    commentDialog.setContentView(layout);
    commentDialog.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
    commentDialog.setOnDismissListener(new RatingWorkActivity$15(this));
    commentDialog.setCanceledOnTouchOutside(true);

    TextView noteTitle = (TextView) layout.findViewById(R.id.tv_result_daipart_assign_persion);
    TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);

    tvTitle.setText(getResources().getString(R.string.title_popup_rating));

    commentInput = (ListenerEditText) layout.findViewById(R.id.ed_result_daipart_assign_persion);
    String defaultComment = "";
    if (signFile.getComment() != null && !"".equals(signFile.getComment())) {
      defaultComment = file.getComment();
    } else {
      if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
        defaultComment = Utils.getStringPref(this,
            GlobalInfo.userId + employee.getEmployeeId() + "RATING_COMMENT", "");
      } else {
        defaultComment = Utils.getStringPref(this,
            GlobalInfo.defaultUserId + employee.getEmployeeId() + "RATING_COMMENT", "");
      }
    }
    commentInput.setText(defaultComment);
    // The counter shows how many of 2000 characters are left; a 150-character prefill shows
    // (1850).
    noteTitle.setText(getResources().getString(R.string.document_sign_label_note) + " ("
        + (2000 - commentInput.getText().toString().length()) + ")");
    commentInput.setSelection(commentInput.getText().toString().length());
    commentInput.addTextChangedListener(new RatingWorkActivity$16(this, noteTitle, file));

    ((TextView) layout.findViewById(R.id.popup_update_cancel))
        .setOnClickListener(new RatingWorkActivity$17(this));
    ((TextView) layout.findViewById(R.id.popup_update_select))
        .setOnClickListener(new RatingWorkActivity$18(this, file));

    // Template button
    templateButton = (TextView) layout.findViewById(R.id.tvSelectTemplate);
    saveCommentButton = (TextView) layout.findViewById(R.id.tvSaveComment);
    // Starts hidden. It becomes visible only through the text listener, and a successful save or a
    // picked comment hides it again.
    saveCommentButton.setVisibility(View.GONE);

    saveCommentButton.setOnClickListener(new RatingWorkActivity$19(this));
    templateButton.setOnClickListener(new RatingWorkActivity$20(this));
    commentDialog.show();
  }

  /**
   * Cannot be cancelled by back or by tapping outside, so only its confirm button closes it.
   */
  public void showConfirmPopup(String message) {
    LayoutInflater inflater = LayoutInflater.from(this);
    View layout =
        inflater.inflate(R.layout.popup_setting_otp_confirm, null);
    final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(layout);
    dialog.setCancelable(false);
    dialog.show();
    TextView tv_confirm = (TextView) layout.findViewById(R.id.tv_confirm);
    TextView tvTitle = (TextView) layout.findViewById(R.id.tile);
    tvTitle.setText(message);
    tv_confirm.setOnClickListener(new RatingWorkActivity$34(this, dialog));
  }

  /**
   * Asks before cancelling a signature. Tapping outside closes it without any action.
   */
  public void showCancelSignConfirm() {
    LayoutInflater inflater = LayoutInflater.from(this);
    View layout =
        inflater.inflate(R.layout.popup_setting_sign_confirm, null);
    final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(layout);
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
    ((TextView) layout.findViewById(R.id.tile)).setText(this.getResources()
        .getString(R.string.title_confirm_cancel_signed));
    TextView tv_close = (TextView) layout.findViewById(R.id.tv_close);
    TextView tv_confirm = (TextView) layout.findViewById(R.id.tv_confirm);
    tv_close.setOnClickListener(new RatingWorkActivity$35(this, dialog));
    tv_confirm.setOnClickListener(new RatingWorkActivity$36(this, dialog));
  }

  public void dismissLoadingDialog() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

  /**
   * setCancelable(false) stops the back key and outside taps from closing the loading dialog. The
   * cancel and key listeners are attached for the cases that still reach them.
   */
  private void createLoadingDialog() {
    LayoutInflater inflater = LayoutInflater.from(this);
    View layout = inflater.inflate(R.layout.loading_view, null);

    loadingDialog = new Dialog(this, R.style.MyDialogTheme);
    loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    loadingDialog.setContentView(layout);
    TextView tvTitle = (TextView) layout.findViewById(R.id.title_progress);
    tvTitle.setText(getResources().getString(R.string.TEXT_LOADING));
    loadingDialog.setCancelable(false);
    loadingDialog.getWindow().setGravity(Gravity.CENTER);

    loadingDialog.setOnCancelListener(new RatingWorkActivity$25(this));

    loadingDialog.setOnKeyListener(new RatingWorkActivity$26(this));
  }

  /**
   * True sends sign and cancel alerts through Popup_AlertWindown. False uses Popup_AlertDialog,
   * and only while isResumed. On API 23 and above, onCreate replaces it with the result of
   * canDrawOverlays.
   */
  boolean useWindowAlert = true;

  /**
   * Prefills the CA password only when Utils.isRecent accepts savedPassTime. Otherwise it clears
   * the saved time and password, so an expired value is never offered again.
   */
  private void showPasswordDialog(String data) {
    LayoutInflater inflater = LayoutInflater.from(this);
    View layout = inflater.inflate(R.layout.popup_enter_pass_ca, null);

    Dialog dialog = new Dialog(RatingWorkActivity.this, R.style.MyDialogTheme);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(layout);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setOnDismissListener(new RatingWorkActivity$27(this));

    EditText txtPass = layout.findViewById(R.id.edit_enter_otp);

    if (Utils.isRecent(GlobalInfo.savedPassTime)) {
      txtPass.setText(GlobalInfo.savedPass);
    } else {
      GlobalInfo.savedPassTime = 0;
      GlobalInfo.savedPass = "";
    }

    txtPass.setSelection(txtPass.getText().toString().length());

    LinearLayout hiddenKeyboardLayout = layout.findViewById(R.id.parent_view);

    hiddenKeyboardLayout.setOnTouchListener(new RatingWorkActivity$28(this, txtPass));

    TextView fileName = layout.findViewById(R.id.content);
    fileName.setText(getResources().getString(R.string.title_content_docname, signFile.getFileName()));

    TextView btnCancel = layout.findViewById(R.id.tv_otp_cancel);
    btnCancel.setOnClickListener(new RatingWorkActivity$29(this, dialog));

    TextView btnOK = layout.findViewById(R.id.tv_otp_ok);
    btnOK.setOnClickListener(new RatingWorkActivity$30(this, txtPass, data, dialog));

    final ImageView imgSavePass = layout.findViewById(R.id.cb_save_pass_ca);
    imgSavePass.setImageResource(Utils
        .getBooleanPrefFrom(this, "SAVEPASS_" + GlobalInfo.userId, false) ? R.drawable.ic_check
        : R.drawable.ic_uncheck);
    LinearLayout lnSavePass = layout.findViewById(R.id.ln_save_pass_ca);
    lnSavePass.setOnClickListener(new RatingWorkActivity$31(this, imgSavePass));
    DisplayMetrics dpMetrics = getResources().getDisplayMetrics();

    // Same width rule as the other dialogs. The layout is applied after show, once the window
    // exists.
    int widthMain =
        dpMetrics.widthPixels < dpMetrics.heightPixels ? dpMetrics.widthPixels * 90 / 100
            : dpMetrics.widthPixels * 50 / 100;
    dialog.show();
    dialog.getWindow().setGravity(Gravity.CENTER);
    dialog.getWindow().setLayout(widthMain, LayoutParams.WRAP_CONTENT);
  }

  /**
   * Applies only while the comment dialog is showing. The picked text replaces the comment and
   * counts as saved, so the save button is hidden. data must be non-null for a RESULT_OK result.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == pickFileRequestCode && resultCode == Activity.RESULT_OK) {
      String filePickerResult = data.getStringExtra("data");

      if (commentDialog != null && commentDialog.isShowing()) {
        if (commentInput != null) {
          commentInput.setText(filePickerResult);
          commentInput.setSelection(filePickerResult.length());
          saveCommentButton.setVisibility(View.GONE);
          lastComment = filePickerResult;
          commentInput.setSelection(commentInput.getText().toString().length());
        }
      }
    }
  }

  private void hideKeyboard(View v) {
    Context context = v.getContext();
    InputMethodManager imm =
        (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
  }

  /**
   * Static entry points that take the activity explicitly and call its private methods on behalf
   * of code outside this class.
   */
  static void hideKeyboardFor(RatingWorkActivity activity, View view) {
    activity.hideKeyboard(view);
  }

  static void showCommentDialogFor(RatingWorkActivity activity, SignFileObj obj) {
    activity.showCommentDialog(obj);
  }

  static void signSoftFor(RatingWorkActivity activity, String signedData) {
    activity.signSoft(signedData);
  }

  /**
   * Sign-all has two roles. With isSignedFlag "1" it asks to cancel the signature; otherwise it
   * exports the checked tasks for signing.
   */
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.ic_back:
        onBackPressed();
        break;
      case R.id.sign_all:
        if (this.isSignedFlag.equals("1")) {
          this.showCancelSignConfirm();
        } else {
          exportAllTasks();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Returns at once for an empty string. If the text is not a JSON array, the loop's exception is
   * caught and ratioConfigs ends as an empty list. A bad element stops the loop, keeping the
   * configs parsed before it.
   */
  private void parseRatioConfigs(String ratioArray) {
    if (ratioArray.equals(""))
      return;
    JSONArray array = null;
    JSONObject jsonTag = null;
    try {
      array = new JSONArray(ratioArray);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    ratioConfigs =
        new ArrayList();
    try {
      for (int i = 0; i < array.length(); i++) {
        ObjRatioConfig config = new ObjRatioConfig();
        JSONObject object = array.getJSONObject(i);
        jsonTag = object;
        config.parseJson(jsonTag);
        ratioConfigs.add(config);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The first config whose y-axis id equals completedStatus and whose x-axis id equals
   * ratingQuality wins. For example, status "2" with quality "1" takes the defaultPoint of the
   * first config with y 2 and x 1. No match leaves ratingPoint unset. Both task fields must be
   * non-null.
   */
  private void applyRatioConfig(RatingObj task) {
    if (ratioConfigs != null) {
      for (int i = 0; i < ratioConfigs.size(); i++) {
        ObjRatioConfig config = (ObjRatioConfig) ratioConfigs.get(i);
        if (task.getCompletedStatus().equals(config.getYAxisId())
            && task.getRatingQuality().equals(config.getXAxisId())) {
          task.setRatingPoint(config.getDefaultPoint());
          return;
        }
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    Utils.applyLanguage(this);
  }

  /**
   * Unregisters both receivers and frees the shared listener slot so it no longer refers to this
   * activity. Errors are only logged.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    try {
      if (this.signReceiver != null) {
        this.unregisterReceiver(this.signReceiver);
        this.signReceiver = null;
      }

      if (this.cancelReceiver != null) {
        this.unregisterReceiver(this.cancelReceiver);
        this.cancelReceiver = null;
      }
      WorkRequest.signFileListener = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Does nothing unless canSignAll holds. Otherwise it closes the assign dialog, shows sign-all
   * again and marks the first sign file's ratings unsigned.
   */
  @Override
  public void onCancel() {
    if (!this.canSignAll) {
      return;
    }
    if (this.assignDialog != null) {
      this.assignDialog.dismiss();
    }
    this.signAllButton.setVisibility(View.VISIBLE);
    for (int i = 0; i < ((SignFileObj) this.signFiles
        .get(0)).getRatings().size(); i++) {
      ((RatingObj) ((SignFileObj) this.signFiles.get(0))
          .getRatings().get(i))
          .setSigned(false);
    }
  }

  @Override
  protected void onResume() {
    isResumed = true;
    super.onResume();
  }

  @Override
  protected void onPause() {
    isResumed = false;
    super.onPause();
  }

  @Override
  public void onStart() {
    super.onStart();
    isResumed = true;
  }

  /**
   * Always stops the progress indicator. When a sign-file id is recorded for the employee, it also
   * closes the assign dialog, reloads the lists, sets signDone and broadcasts
   * broadcast_sign_rating_done.
   */
  @Override
  public void onFinish() {
    if (!Utils.isSignFileId(RatingWorkActivity.this, employee.getEmployeeId())) {
      Utils.stopProgress(this);
    } else {
      Utils.stopProgress(this);
      if (assignDialog != null) {
        assignDialog.dismiss();
      }
      inMonthAdapter.notifyDataSetChanged();
      moreAdapter.notifyDataSetChanged();
      signAllButton.setVisibility(View.GONE);
      resetAndReload();
      signDone = true;
      sendBroadcast(new Intent("broadcast_sign_rating_done"));
    }
  }

  /**
   * Only closes the assign dialog. The lists and the sign-all button are left unchanged.
   */
  @Override
  public void onSignFailed() {
    if (this.assignDialog != null) {
      this.assignDialog.dismiss();
    }
  }

  /**
   * Does the same refresh as a successful reply, stopping progress, closing the dialog, hiding
   * sign-all and reloading, but shows no alert and sends no broadcast.
   */
  @Override
  public void onSignCompleted() {
    Utils.stopProgress(this);
    if (assignDialog != null) {
      this.assignDialog.dismiss();
    }
    if (this.inMonthAdapter != null) {
      this.inMonthAdapter.notifyDataSetChanged();
    }

    if (this.moreAdapter != null) {
      this.moreAdapter.notifyDataSetChanged();
    }
    this.signAllButton.setVisibility(View.GONE);

    this.signDone = true;
    this.resetAndReload();
  }
}
