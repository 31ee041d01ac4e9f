/*
 * Builds the parameter maps sent with each template action, sends the get-list and add requests,
 * and turns server replies into template objects or result toasts. Each sender creates its own
 * ServerRequest, tags it with the caller's request id and hands the reply to the given
 * ConnectServiceListener. The term "sign" is sent as tempType "0" and any other term as "1".
 * createSaveListParams differs and passes its term through unchanged.
 */
package com.jalrolix.templatecomment;

import android.app.Activity;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chua cac ham khoi tao param cho viec gui len server
 * va xu ly du lieu nhan duoc tu server de hien thi ra giao dien
 */
public class CommentTemplateApi {

    //khai bao cac action
    public static String GET_LIST_ACTION = "tempAction.getListTemplate";
    public static String UPDATE_INDEX_ACTION = "tempAction.updateIndexTemplate";
    public static String EDIT_ACTION = "tempAction.editTemplate";
    public static String DELETE_ACTION = "tempAction.deleteListTemplate";
    public static String ADD_ACTION = "tempAction.addTemplate";

    //action lay danh sach mau binh luan
    public List parseTemplateList(ServiceResponse response, Activity activity) {
        List list = new ArrayList<CommentTemplateRequest>();
        if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
            JSONArray jr = null;
            JSONObject jo;
            try {
                jr = new JSONArray(response.getData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jr != null) {
                CommentTemplateRequest template;
                for (int i = 0; i < jr.length(); i++) {
                    try {
                        jo = (JSONObject) jr.get(i);
                        String id = "";
                        String tempName = "";
                        int tempIndex = 0;
                        int createBy = 0;
                        if (jo.has("tempId")) {
                            id = jo.getString("tempId");
                        }
                        if (jo.has("tempName")) {
                            tempName = jo.getString("tempName");
                        }
                        if (jo.has("tempIndex")) {
                            tempIndex = jo.getInt("tempIndex");
                        }
                        if (jo.has("createBy")) {
                            createBy = jo.getInt("createBy");
                        }
                        // Every parsed template starts unselected.
                        template = new CommentTemplateRequest(tempName, false, id, tempIndex, createBy);
                        list.add(template);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // The 404 passed here is fixed; the real status code is not forwarded.
            FunctionCommon.showErrorMessage(404, "", activity);
        }
        return list;
    }

    //ham khoi tao param cho action lay danh sach mau binh luan
    public Map<String, String> createTypeParams(String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tempType", type);
        return params;
    }

    //ham khoi tao param cho action them moi mau binh luan
    public Map<String, String> createNameTypeParams(String tempName, String tempType) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tempName", tempName);
        params.put("tempType", tempType);
        return params;
    }

    //ham khoi tao param cho action sua vi tri template
    public Map<String, Object> createReorderParams(String type, String id, int currentIndex, int newIndex) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tempType", type);
        params.put("tempId", id);
        params.put("tempCurIndex", currentIndex);
        params.put("tempNewIndex", newIndex);
        return params;
    }

    //ham khoi tao param cho action sua mau binh luan
    public Map<String, String> createEditParams(String tempId, String tempName, String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tempId", tempId);
        params.put("tempName", tempName);
        params.put("tempType", type);
        return params;
    }

    //ham khoi tao param cho action xoa mau binh luan
    public Map<String, Object> createDeleteParams(List templates, String type) {
        Map<String, Object> params = new HashMap<String, Object>();
        JSONArray jr = new JSONArray();
        for (int i = 0; i < templates.size(); i++) {
            if (((CommentTemplateRequest) templates.get(i)).isSelected()) {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("tempId", ((CommentTemplateRequest) templates.get(i)).getId());
                    jr.put(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        params.put("tempType", type);
        params.put("listTemplate", jr);
        return params;
    }

    /**
     * requestId comes back to the listener with the reply, letting it tell this reply apart from
     * others it receives.
     */
    public void sendGetListRequest(int requestId, String term, Activity activity, ConnectServiceListener listener) {
        ServerRequest serverRequest = new ServerRequest();
        serverRequest.setRequestId(requestId);
        Map<String, String> params;
        if (Utils.equalsIgnoreCase2(term, "sign")) {
            params = new CommentTemplateApi().createTypeParams("0");
        } else {
            params = new CommentTemplateApi().createTypeParams("1");
        }
        serverRequest.executeParallel(activity, params, GET_LIST_ACTION, listener);
    }

    /**
     * Sends the same add parameters as the adapter's sendAddTemplate, but shows no progress and
     * leaves the reply and any list update to the listener.
     */
    public void sendTemplateRequest(CommentTemplateRequest currentTemplate, int requestId, Activity activity, ConnectServiceListener listener, String term) {
        ServerRequest serverRequest = new ServerRequest();
        serverRequest.setRequestId(requestId);
        Map<String, String> params;
        if (Utils.equalsIgnoreCase2(term, "sign")) {
            params = new CommentTemplateApi().createNameTypeParams(currentTemplate.getContent().trim(), "0");
        } else {
            params = new CommentTemplateApi().createNameTypeParams(currentTemplate.getContent().trim(), "1");
        }
        serverRequest.executeParallel(activity, params, ADD_ACTION, listener);
    }

    /**
     * Sends the content of every template regardless of selection, uses term as tempType exactly
     * as given, and passes the array as a string.
     */
    public Map<String, String> createSaveListParams(List templates, String term) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tempType", term);
        JSONArray jr = new JSONArray();
        for (int i = 0; i < templates.size(); i++) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("tempName ", ((CommentTemplateRequest) templates.get(i)).getContent());
                jr.put(jo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        params.put("listTemplate", jr.toString());
        return params;
    }

    //return true if successful
    public boolean isSaveSuccessful(ServiceResponse response, Activity activity) {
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
            // A non-numeric or missing body leaves responseCode at -1, which ends in the
            // unsuccessful toast.
            try {
                responseCode = Integer.parseInt(response.getData());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Success toasts and returns here, so the failure toast below is skipped.
            if (responseCode >= 0) {
                title = activity.getResources().getString(R.string.save_to_template_success);
                Toast.makeText(activity, title, Toast.LENGTH_LONG).show();
                return true;
            } else {
                if (responseCode == -2) title = activity.getResources().getString(R.string.template_exist);
                else if (responseCode == -3)
                    title = activity.getResources().getString(R.string.max_template);
                else title = activity.getResources().getString(R.string.save_to_template_unsuccess);
            }
        }
        Toast.makeText(activity, title, Toast.LENGTH_LONG).show();
        return false;
    }
}
