/*
 * Backs the comment-template list and runs the add, edit and delete round trips for it. Each send
 * method tags a ServerRequest with TYPE_ADD, TYPE_EDIT or TYPE_DELETE, shows a progress dialog and
 * passes itself as the listener. onServiceResponse then routes the reply by that id to the
 * matching handle method, which toasts the outcome, changes the shared templates list, saves it
 * through Utils.saveDocSigners and redraws. The per-row selected flags on that list drive both the
 * checkboxes and deletion.
 */
package com.jalrolix.templatecomment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.PopupConfirmCommon;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.utils.Utils;

import java.util.List;
import java.util.Map;
import java.net.HttpURLConnection;

public class CommentTemplateAdapter extends ArrayAdapter implements ConnectServiceListener {
    Dialog addDialog;
    EditText contentEdit;
    /**
     * Holds CommentTemplateRequest objects and is changed in place by the handlers; getTemplates
     * hands out this same reference, so holders of it see every add, edit and remove.
     */
    List templates = null;
    Activity activity;
    private Button okButton;
    private Button closeButton;
    private TextView titleView;
    private boolean selectionMode = false;
    ServerRequest request;
    /**
     * Used both as ServerRequest ids, which come back in onServiceResponse, and as the action
     * given to showTemplateDialog, where only TYPE_ADD is checked and any other value means edit.
     */
    public final int TYPE_ADD = 0;
    public final int TYPE_EDIT = 1;
    public final int TYPE_DELETE = 2;

    ProgressDialog progressDialog;
    /**
     * handleEditResult overwrites the row at this index when an edit succeeds, so it must point at
     * the edited row when the reply arrives; the field starts at 0.
     */
    int selectedIndex = 0;
    int mode = 0;
    /**
     * Set by sendAddTemplate and sendEditTemplate and read when the reply comes back:
     * handleSaveResult appends this very object and handleEditResult copies its content, so a
     * second send before the first reply replaces it.
     */
    private CommentTemplateRequest currentTemplate;
    PopupConfirmCommon confirmPopup;
    private int itemLayoutId;
    private LayoutInflater inflater;
    /**
     * Optional; when set, its refreshEmptyState is called after every service response.
     */
    private FillterCallback callback;
    private String signType;

    public CommentTemplateAdapter(Activity activity, int itemLayoutId, List templates, String signType, FillterCallback callback) {
        // super gets no list, so ArrayAdapter's own storage stays empty; getCount and getItem are
        // overridden to read templates instead.
        super(activity, itemLayoutId);
        this.signType = signType;
        this.activity = activity;
        this.templates = templates;
        this.itemLayoutId = itemLayoutId;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.callback = callback;
    }

    //gui yeu cau them template
    void sendAddTemplate(CommentTemplateRequest templateRequest) {
        currentTemplate = templateRequest;
        request = new ServerRequest();
        request.setRequestId(TYPE_ADD);
        Map<String, String> params;
        // A signType matching "sign" through Utils.equalsIgnoreCase2 is sent as tempType "0", and
        // any other value as "1".
        if (Utils.equalsIgnoreCase2(signType, "sign")) {
            params = new CommentTemplateApi().createNameTypeParams(currentTemplate.getContent().trim(), "0");
        } else {
            params = new CommentTemplateApi().createNameTypeParams(currentTemplate.getContent().trim(), "1");
        }
        // Must run before the reply arrives, since onServiceResponse dismisses progressDialog for
        // each known request id.
        showProgress(activity.getResources().getString(R.string.TEXT_LOADING));
        request.executeParallel(activity, params, CommentTemplateApi.ADD_ACTION, this);
    }

    private void handleEditResult(ServiceResponse response) {
        int statusCode = response.getErrorCode();
        String title;
        switch (statusCode) {
            case 200:
                // A 200 status alone is not success: the body must be exactly "1", otherwise the
                // edit-unsuccessful toast is shown.
                if (response.getData().equals("1")) {
                    title = activity.getResources().getString(R.string.edit_template_success);
                    Toast.makeText(activity, title, Toast.LENGTH_LONG).show();

                    //update template
                    CommentTemplateRequest template = (CommentTemplateRequest) templates.get(selectedIndex);
                    // The list entry keeps its id and every other field; only the content from the
                    // request is copied onto it.
                    template.setContent(currentTemplate.getContent());

                    // Persists the changed list under signType so the stored copy matches what is
                    // shown.
                    Utils.saveDocSigners(activity, templates, signType);
                    this.notifyDataSetChanged();
                } else {
                    title = activity.getResources().getString(R.string.edit_template_unsuccess);
                    Toast.makeText(activity, title, Toast.LENGTH_LONG).show();
                }
                break;
            case 700:
                title = activity.getResources().getString(R.string.template_exist);
                Toast.makeText(activity, title, Toast.LENGTH_LONG).show();
                break;
            default:
                title = activity.getResources().getString(R.string.edit_template_unsuccess);
                Toast.makeText(activity, title, Toast.LENGTH_LONG).show();
                break;
        }
    }

    //GUI YEU CAU SUA TEN MAU BINH LUAN
    void sendEditTemplate(CommentTemplateRequest templateRequest) {
        currentTemplate = templateRequest;
        request = new ServerRequest();
        request.setRequestId(TYPE_EDIT);

        Map<String, String> params;
        if (Utils.equalsIgnoreCase2(signType, "sign")) {
            // Edit sends the template's existing id with the trimmed new content, using the same
            // tempType mapping as add.
            params = new CommentTemplateApi().createEditParams(currentTemplate.getId(), currentTemplate.getContent().trim(), "0");
        } else {
            params = new CommentTemplateApi().createEditParams(currentTemplate.getId(), currentTemplate.getContent().trim(), "1");
        }
        showProgress(activity.getResources().getString(R.string.TEXT_LOADING));

        request.executeParallel(activity, params, CommentTemplateApi.EDIT_ACTION, this);
    }

    private void handleDeleteResult(ServiceResponse response) {
        if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
            if (response.getData().equals("1")) {
                String title = activity.getResources().getString(R.string.delete_template_success);
                Toast.makeText(activity, title, Toast.LENGTH_LONG).show();
                // Walks backwards so that removing index i never shifts an index still to be
                // checked; with rows 1 and 2 selected, row 2 is removed first and row 1 keeps its
                // place. The flags read here are the same ones createDeleteParams read to build
                // the request.
                for (int i = templates.size() - 1; i >= 0; i--) {
                    if (((CommentTemplateRequest) templates.get(i)).isSelected()) {
                        templates.remove(i);
                    }
                }
                Utils.saveDocSigners(activity, templates, signType);
                this.notifyDataSetChanged();
            } else {
                String title = activity.getResources().getString(R.string.delete_template_unsuccess);
                Toast.makeText(activity, title, Toast.LENGTH_LONG).show();
            }
        } else {
            String title = activity.getResources().getString(R.string.delete_template_unsuccess);
            Toast.makeText(activity, title, Toast.LENGTH_LONG).show();
        }
    }

    //GUI YEU CAU XOA MAU BINH LUAN
    final void sendDeleteTemplates() {
        request = new ServerRequest();
        request.setRequestId(TYPE_DELETE);
        Map<String, Object> params;
        if (Utils.equalsIgnoreCase2(signType, "sign")) {
            params = new CommentTemplateApi().createDeleteParams(templates, "0");
        } else {
            params = new CommentTemplateApi().createDeleteParams(templates, "1");
        }
        showProgress(activity.getResources().getString(R.string.TEXT_LOADING));
        request.executeParallel(activity, params, CommentTemplateApi.DELETE_ACTION, this);
    }

    /**
     * Returns the content text of the template at index, which must lie in 0..getCount()-1.
     */
    public String getItemAt(int index) {
        return ((CommentTemplateRequest) templates.get(index)).getContent();
    }

    public List getTemplates() {
        return this.templates;
    }

    /**
     * The dialog and its views are built on the first call only and then reused; each call resets
     * the text, the title and both button listeners, so the save listener always carries this
     * call's action and template.
     */
    public void showTemplateDialog(final int action, final CommentTemplateRequest template) {
        if (addDialog == null) {
            addDialog = new Dialog(activity, R.style.MyDialogTheme);
            addDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.layout_add_template, null);
            addDialog.setContentView(view);
            addDialog.setCancelable(true);
            addDialog.setCanceledOnTouchOutside(false);
            okButton = (Button) view.findViewById(R.id.btnOk);
            closeButton = (Button) view.findViewById(R.id.btnClose);
            contentEdit = (EditText) view.findViewById(R.id.editContenTemplate);
            titleView = (TextView) view.findViewById(R.id.tvTitleAddTemplate);
        }

        contentEdit.setFocusableInTouchMode(true);
        InputMethodManager inputMethodManager= (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard up as the dialog opens; the save listener calls hideKeyboard to
        // close it.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        if (template != null) {
            contentEdit.setText(template.getContent());
            // Puts the cursor after the last character of the existing content.
            contentEdit.setSelection(template.getContent().length());
        } else {
            // Add opens with an empty field rather than the text left from the last use of the
            // reused dialog.
            contentEdit.setText("");
        }

        if (action == TYPE_ADD) {
            titleView.setText(activity.getResources().getString(R.string.add_template));
        } else {
            titleView.setText(activity.getResources().getString(R.string.edit_template));
        }

        okButton.setOnClickListener(new SaveTemplateClickListener(this, action, template));

        closeButton.setOnClickListener(new CloseClickListener(this));

        addDialog.show();
    }

    @Override
    public void onServiceResponse(int requestId, ServiceResponse serviceResponse) {
        switch (requestId) {
            case TYPE_ADD:
                progressDialog.dismiss();
                handleSaveResult(serviceResponse, activity);
                break;
            case TYPE_EDIT:
                progressDialog.dismiss();
                handleEditResult(serviceResponse);
                break;
            case TYPE_DELETE:
                progressDialog.dismiss();
                handleDeleteResult(serviceResponse);
                break;
        }
        if (callback != null) {
            callback.refreshEmptyState();
        }
    }

    /**
     * Portrait gets 90% of the screen width, while landscape or square gets 50%, and height is
     * always 90%. For example, 1080x1920 gives 972x1728 and 1920x1080 gives 960x972. Nothing
     * happens before showTemplateDialog has created the dialog.
     */
    public void resizeDialog(final Context context) {
        if (addDialog != null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int width;
            int height;
            if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
                width = displayMetrics.widthPixels * 90 / 100;
            } else {
                width = displayMetrics.widthPixels * 50 / 100;
            }
            height = displayMetrics.heightPixels * 90 / 100;
            addDialog.getWindow().setLayout(width, height);
        }
    }

    public void showProgress(String message) {
        try {
            // Shown indeterminate and cancelable, with cancelling routed to
            // ProgressCancelListener; if show throws, the exception is only printed and
            // progressDialog keeps its previous value.
            progressDialog = ProgressDialog.show(activity, "", message, true, true);
            if (progressDialog != null) {
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setOnCancelListener(new ProgressCancelListener(this));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Redraws the rows so getView shows or hides the edit and check icons; switching it off also
     * clears the selected flag of each row as it is drawn.
     */
    public void setSelectionMode(boolean mode_selected) {
        this.selectionMode = mode_selected;
        this.notifyDataSetChanged();
    }

    /**
     * Returns false on every path, so the outcome shows only in the toast and the list. Non-200
     * statuses map 700 to template_exist, 701 to max_template and anything else to unsuccessful.
     * On 200 the body is read as the new id: "15" gives id "15" and the template is appended, and
     * "-2" gives template_exist. Any other negative, or a body that fails to parse and so stays
     * -1, gives unsuccessful.
     */
    public boolean handleSaveResult(ServiceResponse response, Activity activity) {
        //if success, add item to the template list
        String title;
        int status = response.getErrorCode();
        if (status != 200) {
            switch (status) {
                case 700:
                    title = activity.getResources().getString(R.string.template_exist);
                    break;
                case 701:
                    title = activity.getResources().getString(R.string.max_template);
                    break;
                default:
                    title = activity.getResources().getString(R.string.save_to_template_unsuccess);
                    break;
            }
        } else {
            int responseCode = -1;
            try {
                responseCode = Integer.parseInt(response.getData());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (responseCode >= 0) {
                title = activity.getResources().getString(R.string.save_to_template_success);
                // The success path toasts here and returns early, so the shared toast at the end
                // is not shown a second time.
                Toast.makeText(activity, title, Toast.LENGTH_LONG).show();
                //update template
                currentTemplate.setId("" + responseCode);
                templates.add(currentTemplate);
                Utils.saveDocSigners(activity, templates, signType);
                this.notifyDataSetChanged();
                return false;
            } else {
                if (responseCode != -2) {
                    title = activity.getResources().getString(R.string.save_to_template_unsuccess);
                } else {
                    title = activity.getResources().getString(R.string.template_exist);
                }
            }
        }
        Toast.makeText(activity, title, Toast.LENGTH_LONG).show();
        return false;
    }

    public boolean getSelectionMode() {
        return this.selectionMode;
    }

    /**
     * Uses the window token of the currently focused view; with nothing focused it does nothing.
     */
    public void hideKeyboard() {
        if (activity.getCurrentFocus() != null) {
            ((InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Shows a short toast when no row is selected; otherwise it opens a confirm popup whose
     * DeleteConfirmListener receives this adapter.
     */
    public void confirmDelete() {
        String title;
        if (hasSelectedItems() == false) {
            title = activity.getResources().getString(R.string.not_select_template);
            Toast.makeText(activity, title, Toast.LENGTH_SHORT).show();
        } else {
            confirmPopup = new PopupConfirmCommon();
            confirmPopup.showDialog(activity, new DeleteConfirmListener(this), activity.getResources().getString(R.string.confirm_delete_template));
        }
    }

    boolean hasSelectedItems() {
        for (int i = templates.size() - 1; i >= 0; i--) {
            if (((CommentTemplateRequest) templates.get(i)).isSelected()) {
                return true;
            }
        }
        return false;
    }


    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public Object getItem(int index) {
        return templates.get(index);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TemplateViewHolder holder;
        if (view == null) {
            view = inflater.inflate(itemLayoutId, parent, false);
            holder = new TemplateViewHolder(this);
            holder.editImage = (ImageView) view.findViewById(R.id.imgEdit);
            holder.contentText = (TextView) view.findViewById(R.id.tvCommentContent);
            holder.checkImage = (ImageView) view.findViewById(R.id.imgCheckBox);
            view.setTag(holder);
        } else {
            holder = (TemplateViewHolder) view.getTag();
        }

        if (getSelectionMode()) {
            holder.editImage.setVisibility(View.VISIBLE);
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.editImage.setVisibility(View.GONE);
            holder.checkImage.setVisibility(View.GONE);
            ((CommentTemplateRequest) templates.get(position)).setSelected(false);
        }

        // The check image follows the flag even while hidden, so it is already right when
        // selection mode turns on.
        if (((CommentTemplateRequest) templates.get(position)).isSelected()) {
            holder.checkImage.setImageResource(R.drawable.ic_check);
        } else {
            holder.checkImage.setImageResource(R.drawable.ic_uncheck);
        }

        // The listeners are rebuilt on every bind, so a recycled view always refers to its current
        // position.
        holder.editImage.setOnClickListener(new EditClickListener(this, position));

        holder.checkImage.setOnClickListener(new CheckClickListener(this, position));

        holder.contentText.setText(((CommentTemplateRequest) this.templates.get(position)).getContent());

        return view;
    }
}
