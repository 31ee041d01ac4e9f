/*
 * Maps JSON objects from the request detail and role responses onto model objects, one field per
 * key. Each method builds a new object and copies values with optString, so an absent key leaves
 * that field as "" instead of throwing. Keys not named here are ignored.
 */
package com.jalrolix.voffice.work.request.detail;

import android.content.Context;

import com.jalrolix.object.TaskFileAttachObj;

import org.json.JSONObject;

/** Reads the parts of requestAction.getRequestDetail and getRoleRequest. */
public class ParserJsonDetail {
    final Context context;

    public ParserJsonDetail(Context context) {
        this.context = context;
    }

    /**
     * Copies the keys listed below one by one; a numeric value such as requestId 42 is stored as
     * the string "42".
     */
    public NewRequsetDetailObj parseDetail(JSONObject o) {
        NewRequsetDetailObj d = new NewRequsetDetailObj();
        d.setRequestId(o.optString("requestId"));
        d.setTitle(o.optString("title"));
        d.setContent(o.optString("content"));
        d.setRequestType(o.optString("requestType"));
        d.setRequestTypeName(o.optString("requestTypeName"));
        d.setRequesterName(o.optString("requesterName"));
        d.setStatus(o.optString("status"));
        d.setRequesterEmail(o.optString("requesterEmail"));
        d.setRequesterMobile(o.optString("requesterMobile"));
        d.setRequesterOrgName(o.optString("requesterOrgName"));
        d.setCurRecipientFullname(o.optString("curRecipientFullname"));
        d.setRecipientEmail(o.optString("recipientEmail"));
        d.setRecipientMobile(o.optString("recipientMobile"));
        d.setRecipientId(o.optString("recipientId"));
        d.setStartDate(o.optString("startDate"));
        d.setDateDone(o.optString("dateDone"));
        d.setCurOrgName(o.optString("curOrgName"));
        d.setCurOrgId(o.optString("curOrgId"));
        d.setConfirmType(o.optString("confirmType"));
        return d;
    }

    /**
     * Reads one entry of the processing history: its status, content, author name and creation
     * date.
     */
    public ProcessObj parseProcess(JSONObject o) {
        ProcessObj p = new ProcessObj();
        p.setStatus(o.optString("status"));
        p.setContent(o.optString("content"));
        p.setCreatedName(o.optString("createdName"));
        p.setCreatedDate(o.optString("createdDate"));
        return p;
    }

    /**
     * Reads one attachment entry's file id, name, attach type and storage into a
     * TaskFileAttachObj.
     */
    public TaskFileAttachObj parseAttachment(JSONObject o) {
        TaskFileAttachObj f = new TaskFileAttachObj();
        f.setFileId(o.optString("fileId"));
        f.setFileName(o.optString("fileName"));
        f.setAttachType(o.optString("attachType"));
        f.setStorage(o.optString("storage"));
        return f;
    }

    public RequestPermissObj parsePermission(JSONObject o) {
        RequestPermissObj r = new RequestPermissObj();
        // A null object gives a RequestPermissObj with its default field values instead of an
        // exception.
        if (o == null) {
            return r;
        }
        // Each permission flag is copied as the raw string the server sent; an absent key gives
        // "".
        r.assignUnit = o.optString("assignUnit");
        r.assignPerson = o.optString("assignPerson");
        r.close = o.optString("close");
        r.approve = o.optString("approve");
        r.delete = o.optString("delete");
        r.edit = o.optString("edit");
        r.forward = o.optString("forward");
        r.process = o.optString("process");
        r.send = o.optString("send");
        return r;
    }
}
