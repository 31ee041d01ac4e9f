/*
 * Shows one staff member's document statistics for a chosen month, lets the user move to another
 * month through a month-and-year picker popup, and opens a statistics chart image in a zoom popup.
 * onCreate reads the month, staff ids and name from the intent extras, binds the views, and then
 * calls updateDateText, which formats the month label and starts loadStatistics. Both server
 * requests pass this activity as callback, and onServiceResponse routes each reply by its request
 * id: document lists go through parseDocList into the list adapter, and chart replies go through
 * parseUserList to showFirstImage. The chosen month is kept in the static monthYear and is
 * reported back through the static statisticListener when the user leaves after changing it.
 */
package com.jalrolix.voffice.more;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrolix.keys.ApiKeys2;
import com.jalrolix.activity.GotoOtherActivity;
import com.jalrolix.adapter.StatisticDocAdapter;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.Statistic_DocListObj;
import com.jalrolix.object.Statistic_DocObj;
import com.jalrolix.object.Statistic_UserListObj;
import com.jalrolix.object.Statistic_UserObj;
import com.jalrolix.popup.Popup_DatePicker_Month_Year;
import com.jalrolix.popup.Popup_Statistic_ShowComment;
import com.jalrolix.popup.Popup_Zoom_Image;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.lib.network.http.HTTPListenner;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.lib.network.http.HTTPResponse;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.OnEventListener;
import com.jalrolix.voffice.listnener.StatisticListener;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.obj.ModelEvent;
import com.jalrolix.voffice.utils.DownloadImageTask;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.ServerPath;
import com.jalrolix.voffice.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the dialog, pager, click, HTTP, service and event listener interfaces so that it can
 * pass itself as the callback to ServerRequest, the popups, the list adapter and
 * DownloadImageTask.
 */
public class StatisticUserDetail_Activity extends Activity implements DialogInterface.OnCancelListener,
        ViewPager.OnPageChangeListener, View.OnClickListener,
        HTTPListenner, ConnectServiceListener, OnEventListener {

    TextView tvTitle, tvListTitle, tvNoData, tvDate;
    ImageButton btnChart;
    ListView lvStatistic;

    public static LinearLayout llStatistic;
    private ProgressBar progressBar;

    /**
     * Read as "month/year" with the month written without a leading zero. For example,
     * updateDateText and the tv_confirm case both produce and parse "6/2013". A value such as
     * "06/2013" matches none of the month checks, so the label gets an empty month name.
     */
    public static String monthYear = "";// 06.2013
    public static String staffName = "";
    Bundle extras = new Bundle();
    Bundle b = new Bundle();

    String staffId = "";
    String empId = "";

    /**
     * Snapshot of monthYear taken in onCreate; onBackPressed compares against it to decide whether
     * the caller must be told about a new month.
     */
    private String tempMonthYear = "";
    /**
     * Request ids sent with each ServerRequest and matched by the switch in onServiceResponse: 1
     * for the document list, 3 for the chart image.
     */
    private final int REQUEST_CODE_DOC_LIST = 1;
    private final int REQUEST_CODE_IMAGE = 3;

    Statistic_DocListObj docListObj;

    StatisticDocAdapter docAdapter;
    /**
     * Static, so it is set from outside this activity; onBackPressed calls it with the new month
     * whenever the month was changed here.
     */
    public static StatisticListener statisticListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slide-in animation for entering; onBackPressed plays the matching slide_in2/slide_out2
        // pair on exit.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        setContentView(R.layout.statistic_user_itemdetail);

        // The extras must be present and carry the month, both staff ids and the name. empId
        // comes from "empId".
        extras = getIntent().getExtras();

        // The initial month is also copied into tempMonthYear, so later picker changes can be
        // detected on exit.
        monthYear = extras.getString(ApiKeys2.KEY_MONTH_YEAR);
        tempMonthYear = monthYear;

        staffId = extras.getString(ApiKeys2.KEY_STAFF_ID);
        empId = extras.getString("empId");
        staffName = extras.getString(ApiKeys2.KEY_STAFF_NAME);

        // bindViews must run first, because updateDateText writes tvDate and its loadStatistics
        // call touches tvNoData, progressBar and lvStatistic.
        bindViews();
        updateDateText();
    }

    /**
     * Turns monthYear into the visible label and then loads that month's documents. Only the exact
     * strings "1" to "12" select a month name.
     */
    private void updateDateText() {
        String arrDate[] = monthYear.split("/");
        String strFinalDate = "";
        // Without a "/" (for example an empty monthYear), split returns one element, so the label
        // is cleared but the load below still runs.
        if (arrDate.length > 1) {
            String strMonth = "";
            if (arrDate[0].equals("1")) {
                strMonth = getString(R.string.calendar_jan);
            }
            if (arrDate[0].equals("2")) {
                strMonth = getString(R.string.calendar_feb);
            }
            if (arrDate[0].equals("3")) {
                strMonth = getString(R.string.calendar_mar);
            }
            if (arrDate[0].equals("4")) {
                strMonth = getString(R.string.calendar_apr);
            }
            if (arrDate[0].equals("5")) {
                strMonth = getString(R.string.calendar_may);
            }
            if (arrDate[0].equals("6")) {
                strMonth = getString(R.string.calendar_jun);
            }
            if (arrDate[0].equals("7")) {
                strMonth = getString(R.string.calendar_jul);
            }
            if (arrDate[0].equals("8")) {
                strMonth = getString(R.string.calendar_aug);
            }
            if (arrDate[0].equals("9")) {
                strMonth = getString(R.string.calendar_sep);
            }
            if (arrDate[0].equals("10")) {
                strMonth = getString(R.string.calendar_oct);
            }
            if (arrDate[0].equals("11")) {
                strMonth = getString(R.string.calendar_nov);
            }
            if (arrDate[0].equals("12")) {
                strMonth = getString(R.string.calendar_dec);
            }
            // Example: "6/2013" splits to ["6", "2013"], giving the calendar_jun text, then the
            // statistic text, then "2013".
            strFinalDate = strMonth + getString(R.string.statistic) + arrDate[1];
            tvDate.setText(strFinalDate);
        } else
            tvDate.setText("");

        loadStatistics();

        // Clears any picker dialog left in the static field, so that the first tap on the date
        // builds a fresh picker bound to this activity instead of re-showing an old one.
        Popup_DatePicker_Month_Year.dialog = null;
    }

    /**
     * Leaves the screen. When the month was changed through the picker, it also passes the new
     * monthYear to statisticListener so the calling screen can follow it.
     */
    @Override
    public void onBackPressed() {

        if (tempMonthYear.equals(monthYear)) {
            finish();
        } else {
            finish();
            statisticListener.onStatistic(monthYear);
        }
        // The reverse animation is set after super.onBackPressed so it applies to this exit.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
    }

    /**
     * Asks the statistics image service for chart data for the given month. The reply arrives in
     * onServiceResponse under REQUEST_CODE_IMAGE and is handled by showFirstImage.
     */
    private void sendChartRequest(String newMonth, String staffIdOne) {
        // The loading dialog is hidden on the error paths and when no chart is found; a found
        // chart's DownloadImageTask hides it.
        FunctionCommon.showProgressDialog(getString(R.string.TEXT_LOADING), this, this);
        // Files in this folder on external storage are cleared first, so a chart from an earlier
        // request is not shown again.
        String path = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeChart";
        File f = new File(path);
        deleteImagesIn(f);

        ServerRequest request = new ServerRequest();
        request.setRequestId(REQUEST_CODE_IMAGE);
        Map<String, String> params = new HashMap<String, String>();
        params.put(ApiKeys2.KEY_MONTH_YEAR, newMonth);
        // Each staff id is sent only when it is non-empty, unlike loadStatistics, which always
        // sends both keys.
        if (staffIdOne.length() > 0) {
            params.put("staffIdVof1", staffIdOne);
        }
        if (empId.length() > 0) {
            params.put("staffIdVof2", empId);
        }

        request.executeParallel(this, params, ApiKeys2.SERVICE_STATISTIC_IMAGE, this);
    }

    /**
     * Looks up every view this screen uses and wires the three clickable ones to onClick. Must run
     * before any method that touches these fields.
     */
    private void bindViews() {
        tvTitle = (TextView) findViewById(R.id.tv_title); // title
        tvListTitle = (TextView) findViewById(R.id.tv_list_title); // title
        tvNoData = (TextView) findViewById(R.id.textnodata);
        lvStatistic = (ListView) findViewById(R.id.lv_statistic);
        tvDate = (TextView) findViewById(R.id.tv_date);
        btnChart = (ImageButton) findViewById(R.id.imv_general_chart);
        llStatistic = (LinearLayout) findViewById(R.id.ll_statistic);
        progressBar = (ProgressBar) findViewById(R.id.prBar);

        tvTitle.setOnClickListener(this);
        tvDate.setOnClickListener(this);
        btnChart.setOnClickListener(this);
        tvTitle.setText(getString(R.string.statistic_user_refuse).toUpperCase());
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    /**
     * Also receives clicks from the date-picker and zoom popups, which are given this activity as
     * their listener. That is why ids such as tv_confirm or imbt_close, which are not bound in
     * bindViews, appear here.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_title:
                onBackPressed();
                break;
            case R.id.tv_date:
                // Re-shows the existing picker when one is still held in the static field;
                // otherwise builds a new one starting at the current monthYear.
                if (Popup_DatePicker_Month_Year.dialog != null) {
                    Popup_DatePicker_Month_Year.show();
                } else {
                    Popup_DatePicker_Month_Year.showPicker(this, this, monthYear, this);
                }
                break;
            case R.id.imv_general_chart:
                sendChartRequest(monthYear, staffId);
                break;
            // Commits the picker's month and year. For example, month "3" and year "2024" give
            // monthYear "3/2024" and the label with the calendar_mar text. tempMonthYear is left
            // unchanged, so leaving the screen afterwards notifies statisticListener.
            case R.id.tv_confirm:
                monthYear = Popup_DatePicker_Month_Year.monthView.getText().toString() + "/"
                        + Popup_DatePicker_Month_Year.yearView.getText().toString();

                String strMonth = "";
                if (Popup_DatePicker_Month_Year.monthView.getText().toString().equals("1")) {
                    strMonth = getString(R.string.calendar_jan);
                }
                if (Popup_DatePicker_Month_Year.monthView.getText().toString().equals("2")) {
                    strMonth = getString(R.string.calendar_feb);
                }
                if (Popup_DatePicker_Month_Year.monthView.getText().toString().equals("3")) {
                    strMonth = getString(R.string.calendar_mar);
                }
                if (Popup_DatePicker_Month_Year.monthView.getText().toString().equals("4")) {
                    strMonth = getString(R.string.calendar_apr);
                }
                if (Popup_DatePicker_Month_Year.monthView.getText().toString().equals("5")) {
                    strMonth = getString(R.string.calendar_may);
                }
                if (Popup_DatePicker_Month_Year.monthView.getText().toString().equals("6")) {
                    strMonth = getString(R.string.calendar_jun);
                }
                if (Popup_DatePicker_Month_Year.monthView.getText().toString().equals("7")) {
                    strMonth = getString(R.string.calendar_jul);
                }
                if (Popup_DatePicker_Month_Year.monthView.getText().toString().equals("8")) {
                    strMonth = getString(R.string.calendar_aug);
                }
                if (Popup_DatePicker_Month_Year.monthView.getText().toString().equals("9")) {
                    strMonth = getString(R.string.calendar_sep);
                }
                if (Popup_DatePicker_Month_Year.monthView.getText().toString().equals("10")) {
                    strMonth = getString(R.string.calendar_oct);
                }
                if (Popup_DatePicker_Month_Year.monthView.getText().toString().equals("11")) {
                    strMonth = getString(R.string.calendar_nov);
                }
                if (Popup_DatePicker_Month_Year.monthView.getText().toString().equals("12")) {
                    strMonth = getString(R.string.calendar_dec);
                }

                String strFinalDate = strMonth + getString(R.string.statistic) + Popup_DatePicker_Month_Year.yearView.getText().toString();

                tvDate.setText(strFinalDate);
                Popup_DatePicker_Month_Year.hide();
                // Reloads the list for the new month after the popup is hidden.
                loadStatistics();

                break;
            // Steps the picker back one month and wraps across the year boundary: 1/2014 becomes
            // 12/2013. Only the popup text changes; monthYear is set on confirm.
            case R.id.ll_month_down:
            case R.id.imtb_month_down:
                int monthInt = Integer.valueOf(Popup_DatePicker_Month_Year.monthView.getText().toString());
                int yearInt = Integer.valueOf(Popup_DatePicker_Month_Year.yearView.getText().toString());
                monthInt--;
                if (monthInt == 0) {
                    monthInt = 12;
                    yearInt--;
                }
                Popup_DatePicker_Month_Year.monthView.setText(String.valueOf(monthInt));
                Popup_DatePicker_Month_Year.yearView.setText(String.valueOf(yearInt));
                break;
            // Steps forward one month and wraps: 12/2013 becomes 1/2014.
            case R.id.ll_month_up:
            case R.id.imtb_month_up:
                monthInt = Integer.valueOf(Popup_DatePicker_Month_Year.monthView.getText().toString());
                yearInt = Integer.valueOf(Popup_DatePicker_Month_Year.yearView.getText().toString());
                monthInt++;
                if (monthInt == 13) {
                    monthInt = 1;
                    yearInt++;
                }
                Popup_DatePicker_Month_Year.monthView.setText(String.valueOf(monthInt));
                Popup_DatePicker_Month_Year.yearView.setText(String.valueOf(yearInt));
                break;
            // Year steps have no lower or upper limit; the month is left as is.
            case R.id.ll_year_down:
            case R.id.imtb_year_down:
                yearInt = Integer.valueOf(Popup_DatePicker_Month_Year.yearView.getText().toString());
                yearInt--;
                Popup_DatePicker_Month_Year.yearView.setText(String.valueOf(yearInt));
                break;
            case R.id.ll_year_up:
            case R.id.imtb_year_up:
                yearInt = Integer.valueOf(Popup_DatePicker_Month_Year.yearView.getText().toString());
                yearInt++;
                Popup_DatePicker_Month_Year.yearView.setText(String.valueOf(yearInt));
                break;
            case R.id.tv_close:// click dong of date picker month_year
                Popup_DatePicker_Month_Year.hide();
                break;

            case R.id.imbt_close:// click dong of zoom
                Popup_Zoom_Image.dismiss();
                break;
        }

    }

    /**
     * Routes service replies by request id. On HTTP 200 the body is parsed and shown; otherwise
     * the inline progress bar and the loading dialog are both hidden before an error is shown.
     */
    @Override
    public void onServiceResponse(int requestCode, ServiceResponse response) {
        switch (requestCode) {
            case REQUEST_CODE_DOC_LIST:// danh sach van ban
                if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
                    showDocuments(response.getData());
                } else {
                    // For error code 15811140 the server's own code and message are shown; any
                    // other failure is reported as a generic 404 with an empty message.
                    if (response.getErrorCode() == 15811140) {
                        progressBar.setVisibility(View.GONE);
                        FunctionCommon.dismissProgressDialog();
                        FunctionCommon.showErrorMessage(response.getErrorCode(), response.getMessage(), this);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        FunctionCommon.dismissProgressDialog();
                        FunctionCommon.showErrorMessage(404, "", this);
                    }
                }

                break;

            case REQUEST_CODE_IMAGE:
                if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
                    showFirstImage(response.getData());
                } else {
                    if (response.getErrorCode() == 15811140) {
                        progressBar.setVisibility(View.GONE);
                        FunctionCommon.dismissProgressDialog();
                        FunctionCommon.showErrorMessage(response.getErrorCode(), response.getMessage(), this);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        FunctionCommon.dismissProgressDialog();
                        FunctionCommon.showErrorMessage(404, "", this);
                    }
                }
                break;
        }
    }

    @Override
    public void onMessage(HTTPMessage message) {
        ModelEvent model = parseMessage(message);

        if (model.getCode() == 200) { // success
            switch (model.getAction().actionType) {
                case 18995849:

                    break;

                case 18995851:
                    break;
            }
        } else {
            // Any parsed event code other than 200 hides both progress indicators and shows that
            // code and the parsed message.
            progressBar.setVisibility(View.GONE);
            FunctionCommon.dismissProgressDialog();
            FunctionCommon.showErrorMessage(model.getCode(), model.getMessage(), this);
        }
    }

    /**
     * Reports a failed HTTP exchange. A result of -1 or 500 is shown as is, and any other code is
     * shown as 404; for example, 403 is displayed as a 404 error.
     */
    @Override
    public void onResponse(HTTPResponse response) {
        FunctionCommon.showErrorMessage(response.getResultCode() == -1 ? response.getResultCode()
                : (response.getResultCode() == 500 ? response.getResultCode() : 404), "", this);
        FunctionCommon.dismissProgressDialog();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Walks the tree depth-first and deletes every file whose path ends in one of the listed
     * document or image extensions. A path that does not exist is neither a directory nor a match,
     * so nothing happens.
     */
    void deleteImagesIn(File f) {
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            for (File fileLoop : files) {
                deleteImagesIn(fileLoop);
            }
        }
        // The path is lowercased and the pattern is also case-insensitive, so "chart.PNG" matches.
        String str = f.getPath().toLowerCase();
        Pattern p = Pattern.compile("^.+\\.(pdf|vpdf|xls|xlsx|doc|docx|png|jpg|gif)$",
                Pattern.CASE_INSENSITIVE);
        if (p.matcher(str).matches()) {
            f.delete();
        }
    }

    //gen url goc
    private String getImageUrl(String colID) {
        // Example: an id of "42" gives the selected service URL followed by
        // "Files/downloadImageReport/42".
        String url = ServerPath.selectedServiceUrl + "Files/downloadImageReport" + "/" + colID;
        return url;
    }

    /**
     * <p>
     * load thong ke user theo thang
     * </p>
     */
    private void loadStatistics() {
        // Hides the list and the no-data text and shows the progress bar while the request runs;
        // showDocuments or an error path hides the bar again.
        tvNoData.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        lvStatistic.setVisibility(View.GONE);

        ServerRequest request = new ServerRequest();
        request.setRequestId(REQUEST_CODE_DOC_LIST);

        Map<String, String> params = new HashMap<String, String>();
        params.put(ApiKeys2.KEY_MONTH_YEAR, monthYear);
        // Both staff ids are always sent, even when empty.
        params.put("staffIdVof1", staffId);
        params.put("staffIdVof2", empId);

        request.executeParallel(this, params, ApiKeys2.SERVICE_STATISTIC_DOC_LIST, this);
    }

    /**
     * Parses the document-list reply and either fills the list or shows the no-data state. In both
     * cases the title carries the staff name and the document count.
     */
    private void showDocuments(String content) {
        progressBar.setVisibility(View.GONE);
        try {
            Statistic_DocListObj temp = parseDocList(content);
            docListObj = temp;
            lvStatistic.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            // A null result or an empty list both lead to the no-data branch.
            if (docListObj != null && docListObj.getDocs().size() > 0) {

                // When the English preference is set, the title is the document_that text, the
                // name and " (n)". Otherwise, document_refuse is added before "(n)" with no space,
                // for example "(3)".
                if (Utils.getBooleanPrefFrom(StatisticUserDetail_Activity.this, getResources().getString(R.string.english_text), false)) {
                    tvListTitle.setText(getResources().getString(R.string.document_that) + staffName + " (" + docListObj.getDocs().size() + ")");
                } else {
                    tvListTitle.setText(getString(R.string.document_that) + staffName + getString(R.string.document_refuse) + "(" + docListObj.getDocs().size() + ")");
                }
                // The adapter gets this activity as its event listener, so taps on a row come back
                // through onEvent.
                docAdapter = new StatisticDocAdapter(this, this,
                        docListObj, this);
                lvStatistic.setAdapter(docAdapter);
                btnChart.setVisibility(View.VISIBLE);
            } else {
                tvNoData.setVisibility(View.VISIBLE);
                lvStatistic.setVisibility(View.GONE);
                if (Utils.getBooleanPrefFrom(StatisticUserDetail_Activity.this, getResources().getString(R.string.english_text), false)) {
                    tvListTitle.setText(getResources().getString(R.string.document_that) + staffName + " (0)");
                } else {
                    tvListTitle.setText(getString(R.string.document_that) + staffName + getString(R.string.document_refuse) + "(0)");
                }

                // With no documents the chart button is hidden. It is shown again when a later
                // month returns data.
                btnChart.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // On a parse failure the list and the no-data text stay as loadStatistics left them,
            // hidden with the progress bar gone, and the chart button keeps its previous
            // visibility.
            e.printStackTrace();
        }
    }

    /**
     * Opens the zoom popup for the first user entry with a non-empty id and downloads that chart
     * into it. When no entry qualifies, or parsing throws before the download starts, the loading
     * dialog is dismissed here instead.
     */
    private void showFirstImage(String content) {
        boolean shown = false;
        try {
            Statistic_UserListObj imageObj = parseUserList(content);
            if (imageObj != null && imageObj.getUsers().size() > 0) {
                // show first image
                for (int i = 0; i < imageObj.getUsers().size(); i++) {
                    // Entries from listImg come before those from listStaffTopFlashsign, so an
                    // image entry wins when both lists have usable ids.
                    if (!imageObj.getUsers().get(i).getUserId().equals("")) {
                        String url = getImageUrl(imageObj.getUsers().get(i).getUserId());
                        String name = imageObj.getUsers().get(i).getUserName();
                        // The popup is created and shown before the download starts, so
                        // DownloadImageTask has a dialog to fill.
                        Popup_Zoom_Image.show(this, this, this, null, null);
                        Popup_Zoom_Image.dialog.show();
                        new DownloadImageTask(this, this, this, this, "THONGKE_" + name, "THONG_KE_DETAIL").execute(url, "THONGKE" + name);
                        shown = true;
                        // Only one chart is opened per request; the loop stops at the first usable
                        // id.
                        break;
                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!shown) {
            FunctionCommon.dismissProgressDialog();
        }

    }

    /**
     * Builds one user list from the "listImg" and "listStaffTopFlashsign" arrays in that order.
     * The result may be empty, and the method throws JSONException when the content is not a JSON
     * object or a present key is not an array.
     */
    public Statistic_UserListObj parseUserList(String content) throws JSONException {
        JSONObject obj = new JSONObject(content);
        Statistic_UserListObj temp = new Statistic_UserListObj();
        // "listImg" is skipped when it is JSON null or an empty string, which is checked before
        // getJSONArray is called.
        if (!obj.isNull("listImg")) {
            if (!obj.get("listImg").toString().equals("")) {
                JSONArray jsonArray = obj.getJSONArray("listImg");
                List<Statistic_UserObj> listUser = new ArrayList<Statistic_UserObj>();
                listUser = temp.parseUsers(jsonArray);

                if (listUser != null && listUser.size() > 0) {
                    for (int f = 0; f < listUser.size(); f++) {
                        temp.getUsers().add(listUser.get(f));
                    }
                }
            }
        }

        // The second array is read only when it has at least one element; its users are appended
        // after any from listImg.
        if (!obj.isNull("listStaffTopFlashsign")) {

            if (obj.getJSONArray("listStaffTopFlashsign").length() > 0) {
                JSONArray jsonArray = obj.getJSONArray("listStaffTopFlashsign");
                List<Statistic_UserObj> listUser = new ArrayList<Statistic_UserObj>();
                listUser = temp.parseUsers(jsonArray);

                if (listUser != null && listUser.size() > 0) {
                    for (int f = 0; f < listUser.size(); f++) {
                        temp.getUsers().add(listUser.get(f));
                    }
                }
            }
        }
        return temp;
    }

    /**
     * <p>
     * parse danh sach van ban
     * </p>
     *
     * @throws JSONException
     */
    public Statistic_DocListObj parseDocList(String content) throws JSONException {

        Statistic_DocListObj temp = new Statistic_DocListObj();
        // The reply body must be a top-level JSON array; anything else throws JSONException to
        // showDocuments.
        JSONArray obj = new JSONArray(content);

        List<Statistic_DocObj> listDoc = new ArrayList<Statistic_DocObj>();
        // Parsed documents are then copied into the returned object's own list, which is what the
        // adapter and the title count use.
        listDoc = temp.parseDocList(obj);

        if (listDoc != null && listDoc.size() > 0) {
            for (int f = 0; f < listDoc.size(); f++) {
                temp.getDocs().add(listDoc.get(f));
            }
        }

        return temp;
    }

    /**
     * Parses an HTTP message by its code using StatisticRequest. An unknown code, or an exception
     * during parsing, returns the freshly created ModelEvent.
     */
    private ModelEvent parseMessage(HTTPMessage message) {
        StatisticRequest request = new StatisticRequest();
        ModelEvent model = new ModelEvent();
        try {
            switch (message.getCode()) {
                case 18995849:
                    model = request.parseDocListResponse(message, this);
                    break;

                case 18995851:
                    model = request.parseUserListResponse(message, this);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return model;
    }

    /**
     * Handles row events from StatisticDocAdapter: one action opens the document's detail screen,
     * and the other shows its comment.
     */
    @Override
    public void onEvent(int action, Object obj) {
        switch (action) {
            case 18995812: // xem dien trinh cua
                // van
                // ban
                Statistic_DocObj doc = (Statistic_DocObj) obj;
                // The fields are passed as the getters return them: the date value goes under
                // KEY_DOC_TYPE, the category under KEY_DOC_ID and the author under "DateReject".
                String docType = doc.getDate();

                Bundle bundle = new Bundle();
                bundle.putString(ApiKeys2.KEY_STAFF_ID, staffId);
                bundle.putString(ApiKeys2.KEY_DOC_TYPE, docType);
                bundle.putString(ApiKeys2.KEY_MONTH_YEAR, monthYear);
                bundle.putString(ApiKeys2.KEY_STAFF_NAME, staffName);
                // The detail screen is told it was opened from statistics and that actions are not
                // allowed.
                bundle.putBoolean(ApiKeys2.KEY_FROM_STATISTIC, true);
                bundle.putBoolean(ApiKeys2.KEY_ALLOW_ACTION, false);
                bundle.putString(ApiKeys2.KEY_DOC_ID, doc.getCategory()); // id
                bundle.putString("DateReject", doc.getAuthor());

                GotoOtherActivity.gotoStatisticDocDetail(this, bundle);

                break;
            case 18995814: // show comment
                // The popup shows the text returned by the document's getSource.
                doc = (Statistic_DocObj) obj;
                Popup_Statistic_ShowComment.show(this, this, this, doc.getSource());

                break;
        }

    }

    /**
     * Resizes the comment popup for the new configuration and applies the stored language again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Popup_Statistic_ShowComment.resizePopup(this);
        Utils.applyLanguage(this);
    }
}
