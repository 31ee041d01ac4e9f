/*
 * Holds one receiver-history entry read from a JSON object. parseJson copies each known key that
 * is present into its field. It turns status codes "1", "2" and "3" into localized text using the
 * Context given at construction. Keys that are absent leave their field unchanged, which for a new
 * object is the "" default. TaskPersionHisReciverAdapter reads these fields to draw its rows.
 */
package com.jalrolix.voffice.workpersonal.detail;

import android.content.Context;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.Utils;

import org.json.JSONObject;

public class TaskPersionHisReciverObj {
    private String status = "";
    private String statusText = "";
    private String createdBy = "";
    private String createdName = "";
    private String createdDate = "";
    private String commanderId = "";
    private String commanderName = "";
    private String receiverComment = "";

    /**
     * Used only by parseJson to load status label strings, and only when the status matches one of
     * the three codes, so it must be non-null in that case.
     */
    private Context context;

    public TaskPersionHisReciverObj(Context context) {
        this.context = context;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Any exception stops parsing at the key that failed and is only printed. Fields set before
     * that point keep their new values, and later fields keep whatever they held before.
     */
    public void parseJson(JSONObject jsonObject) {
        try {
            if (jsonObject.has("status")) {
                String status = jsonObject.getString("status");
                setStatus(status);
                // The status is compared with each code through Utils.equalsIgnoreCase2. Any other
                // value still sets status but leaves statusText unchanged; for example, status "4"
                // on a new object gives status "4" and statusText "".
                if (Utils.equalsIgnoreCase2(status, "1")) {
                    String text = context.getResources().getString(R.string.str_tas_persion_reciver_1);
                    setStatusText(text);
                } else if (Utils.equalsIgnoreCase2(status, "2")) {
                    String text = context.getResources().getString(R.string.str_tas_persion_reciver_2);
                    setStatusText(text);
                } else if (Utils.equalsIgnoreCase2(status, "3")) {
                    String text = context.getResources().getString(R.string.str_tas_persion_reciver_3);
                    setStatusText(text);
                }
            }
            // Each remaining key is optional and handled on its own. A missing key keeps the
            // current value rather than clearing it, so a second parseJson call on the same object
            // merges into the earlier values.
            if (jsonObject.has("createdBy")) {
                setCreatedBy(jsonObject.getString("createdBy"));
            }

            if (jsonObject.has("createdName")) {
                setCreatedName(jsonObject.getString("createdName"));
            }

            if (jsonObject.has("createdDate")) {
                setCreatedDate(jsonObject.getString("createdDate"));
            }
            if (jsonObject.has("commanderId")) {
                setCommanderId(jsonObject.getString("commanderId"));
            }

            if (jsonObject.has("commanderName")) {
                setCommanderName(jsonObject.getString("commanderName"));
            }

            if (jsonObject.has("receiverComment")) {
                setReceiverComment(jsonObject.getString("receiverComment"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getCommanderId() {
        return commanderId;
    }

    public void setCommanderId(String commanderId) {
        this.commanderId = commanderId;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getCreatedName() {
        return createdName;
    }

    public void setCreatedName(String createdName) {
        this.createdName = createdName;
    }

    public String getCommanderName() {
        return commanderName;
    }

    public void setCommanderName(String commanderName) {
        this.commanderName = commanderName;
    }

    public String getReceiverComment() {
        return receiverComment;
    }

    public void setReceiverComment(String receiverComment) {
        this.receiverComment = receiverComment;
    }
}
