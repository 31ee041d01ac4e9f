/*
 * Lists comment templates of one type in a draggable list; the list is loaded from the server on
 * creation, and a reorder is applied only after the server confirms it. onCreate binds the views
 * and listeners, shows a progress dialog and requests the list. onServiceResponse then appends the
 * parsed templates, saves them through Utils and updates the empty-state views. sendPositionUpdate
 * sends a move using the shared selectedPosition and targetPosition, and the same two fields drive
 * the local remove-and-insert once a response with data "1" arrives. The edit text toggles the
 * adapter's selection mode, swapping the add and delete icons and showing the guide.
 */
package com.jalrolix.templatecomment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.q;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.net.HttpURLConnection;

public class CommentTemplateActivity extends Activity implements View.OnClickListener, FillterCallback, ConnectServiceListener {
    /**
     * Overwritten in initViews by the TYPE intent extra, which leaves it null when the extra is
     * absent; type selects the saved list and the API type code.
     */
    private String type = "sign";
    ProgressDialog progressDialog;
    /**
     * Request ids echoed back to onServiceResponse, telling the list load apart from the reorder
     * update.
     */
    private final int LOAD_DATA_ID = 10;
    private final int UPDATE_INDEXES_ID = 11;
    List<CommentTemplateRequest> templateList;
    private CommentTemplateAdapter adapter;
    DragSortListView lvTemplate;
    private ImageView imgBack, imgAdd, imgDel, imgHideGuide;
    private TextView tvEdit;
    private TextView tvNoT;
    private LinearLayout lnGuide;
    LinearLayout lnLvParent;
    /**
     * Source and destination indexes of a move. sendPositionUpdate sends them and
     * onServiceResponse applies them to templateList, so both must stay unchanged until the
     * response arrives.
     */
    int selectedPosition = 0;
    int targetPosition = 0;

    private q controller = new ReorderListener(CommentTemplateActivity.this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.applyLanguage(CommentTemplateActivity.this);
        setContentView(R.layout.comment_template_activity_layout);

        // The views and the adapter must exist before listeners are added and before the request
        // is sent, because the response appends to templateList and notifies the adapter.
        initViews();
        addListeners();
        showProgress(getResources().getString(R.string.TEXT_LOADING));
        new CommentTemplateApi().sendGetListRequest(LOAD_DATA_ID, type, this, this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.applyLanguage(CommentTemplateActivity.this);
    }

    @Override
    public void scrollToLast() {
        // Selects the row two before the end of templateList; with 5 templates it selects position
        // 3.
        lvTemplate.setSelection(templateList.size() - 2);
    }

    @Override
    public void refreshEmptyState() {
        // A null templateList falls to the else branch. The empty branch also leaves selection
        // mode, and it uses INVISIBLE so the list parent keeps its layout space.
        if (templateList != null && templateList.size() == 0) {
            tvNoT.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.GONE);
            lnGuide.setVisibility(View.GONE);
            imgDel.setVisibility(View.GONE);
            lnLvParent.setVisibility(View.INVISIBLE);
            imgAdd.setVisibility(View.VISIBLE);
            adapter.setSelectionMode(false);
        } else {
            tvNoT.setVisibility(View.GONE);
            tvEdit.setVisibility(View.VISIBLE);
            lnLvParent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCancelEdit() {
    }

    @Override
    public void onServiceResponse(int responseId, ServiceResponse response) {
        switch (responseId) {
            case LOAD_DATA_ID:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                List<CommentTemplateRequest> mList;
                mList = new CommentTemplateApi().parseTemplateList(response, CommentTemplateActivity.this);
                // New items are appended rather than replacing the list, and the list is saved
                // only when the parse returned at least one item.
                if (mList != null && mList.size() > 0) {
                    templateList.addAll(mList);
                    adapter.notifyDataSetChanged();
                    Utils.saveDocSigners(CommentTemplateActivity.this, templateList, type);
                }
                // Unlike refreshEmptyState, only the no-template text and the edit text are
                // toggled here.
                if (templateList != null && templateList.size() == 0) {
                    tvNoT.setVisibility(View.VISIBLE);
                    tvEdit.setVisibility(View.GONE);
                } else {
                    tvNoT.setVisibility(View.GONE);
                    tvEdit.setVisibility(View.VISIBLE);
                }
                break;
            case UPDATE_INDEXES_ID:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                String message;
                // The local list changes only when the server returns HTTP 200 with data "1";
                // otherwise it stays as it was and only the failure message is shown.
                if (response.getErrorCode() == HttpURLConnection.HTTP_OK && response.getData().equals("1")) {
                    CommentTemplateRequest movedItem = templateList.get(selectedPosition);
                    // Remove then insert, so targetPosition indexes the list after removal: for
                    // [A, B, C, D] with selected 0 and target 2, removing A gives [B, C, D] and
                    // the insert gives [B, C, A, D].
                    templateList.remove(selectedPosition);
                    templateList.add(targetPosition, movedItem);
                    adapter.notifyDataSetChanged();
                    Utils.saveDocSigners(CommentTemplateActivity.this, templateList, type);
                    message = this.getResources().getString(R.string.update_pos_template_success);
                } else {
                    message = this.getResources().getString(R.string.update_pos_template_unsuccess);
                }
                Toast.makeText(CommentTemplateActivity.this, message, Toast.LENGTH_LONG).show();
                break;
            default:
                // Any other response id is reported with error code 404.
                FunctionCommon.showErrorMessage(404, "", this);
                break;
        }
    }

    public void showProgress(String msg) {
        try {
            // Empty title, indeterminate and cancelable. Any exception is caught and printed, so
            // onCreate still sends its request.
            progressDialog = ProgressDialog.show(CommentTemplateActivity.this, "", msg, true, true);
            if (progressDialog != null) {
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setOnCancelListener(new ProgressCancelListener(this));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void initViews() {
        //initializing views
        type = getIntent().getStringExtra("TYPE");
        lvTemplate = (DragSortListView) findViewById(R.id.lvTemplate);
        // templateList starts empty and is handed to the adapter before any data loads.
        templateList = new ArrayList<>();
        adapter = new CommentTemplateAdapter(this, R.layout.item_comment_template, templateList, type, this);
        lvTemplate.setAdapter(adapter);
        lvTemplate.a(controller);
        // 1 is AbsListView.CHOICE_MODE_SINGLE, which allows one checked row at a time.
        lvTemplate.setChoiceMode(1);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgAdd = (ImageView) findViewById(R.id.imgAddComment);
        imgDel = (ImageView) findViewById(R.id.imgDeleteTemplate);

        tvEdit = (TextView) findViewById(R.id.tvEditTemplateC);
        tvNoT = (TextView) findViewById(R.id.tvNoTemplate);
        lnGuide = (LinearLayout) findViewById(R.id.lnGuide);
        imgHideGuide = (ImageView) findViewById(R.id.imgHideGuide);
        lnGuide.setVisibility(View.GONE);
        lvTemplate.b(false);
        lnLvParent = (LinearLayout) findViewById(R.id.lnLvParent);

        // Empty footer keeps the last row clear of the bottom controls
        View v = new View(this);
        // 1 px wide and 70 dp tall, with the height converted through dpToPx.
        v.setLayoutParams(new AbsListView.LayoutParams(1, dpToPx(70)));
        lvTemplate.addFooterView(v);
    }

    void addListeners() {
        imgAdd.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        imgDel.setOnClickListener(this);
        imgHideGuide.setOnClickListener(this);

        lvTemplate.setOnItemClickListener(new TemplateItemClickListener(this));
        imgAdd.setOnLongClickListener(new AddTemplateLongClickListener(CommentTemplateActivity.this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAddComment:
                // At 20 templates a toast is shown instead of the add dialog.
                if (templateList.size() == 20) {
                    Toast.makeText(CommentTemplateActivity.this, CommentTemplateActivity.this.getResources().getString(R.string.max_template), Toast.LENGTH_SHORT).show();
                    break;
                }
                adapter.showTemplateDialog(0, null);
                break;
            case R.id.imgBack:
                finish();
                break;
            case R.id.tvEditTemplateC:
                // Entering selection mode swaps the add icon for the delete icon and shows the
                // guide; leaving it reverses both.
                if (!adapter.getSelectionMode()) {
                    adapter.setSelectionMode(true);
                    tvEdit.setText(getResources().getString(R.string.text_finish));
                    imgAdd.setVisibility(View.GONE);
                    imgDel.setVisibility(View.VISIBLE);
                    lnGuide.setVisibility(View.VISIBLE);
                    lvTemplate.b(true);
                } else {
                    adapter.setSelectionMode(false);
                    tvEdit.setText(getResources().getString(R.string.text_edit));
                    imgAdd.setVisibility(View.VISIBLE);
                    imgDel.setVisibility(View.GONE);
                    lnGuide.setVisibility(View.GONE);
                    lvTemplate.b(false);
                    // Handler() binds to the looper of the thread running onClick, which is the
                    // main thread, so HideGuideRunnable runs there 500 ms later.
                    Handler handler = new Handler();
                    handler.postDelayed(new HideGuideRunnable(this), 500);
                }
                break;
            case R.id.imgDeleteTemplate:
                adapter.confirmDelete();
                break;
            case R.id.imgHideGuide:
                lnGuide.setVisibility(View.GONE);
                break;
        }
    }

    final void sendPositionUpdate() {
        ServerRequest v = new ServerRequest();
        v.setRequestId(UPDATE_INDEXES_ID);

        String apiType;
        // "0" is sent when Utils.equalsIgnoreCase2 matches type against "sign", and "1" for any
        // other type.
        if (Utils.equalsIgnoreCase2(type, "sign")) {
            apiType = "0";
        } else {
            apiType = "1";
        }
        // Sends the moved template's id with both indexes; templateList is not changed here but in
        // onServiceResponse, after the server confirms.
        v.executeParallel(this, new CommentTemplateApi().createReorderParams(apiType, templateList.get(selectedPosition).getId(),
                selectedPosition, targetPosition), CommentTemplateApi.UPDATE_INDEX_ACTION, this);
    }

    private int dpToPx(int dp) {
        // The cast truncates toward zero: 70 dp at density 2.0 gives 140 px, and at density 1.5
        // gives 105 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
