/*
 * Read-only view of the user's rights on a request: nine package-private string flags, read
 * through getters with no setters.
 */
package com.jalrolix.voffice.work.request.detail;

/** What the user may do with a request; each flag is "1" when the action is shown. */
public class RequestPermissObj {
    /**
     * Each flag defaults to "", which is not "1", so an action stays hidden until its flag is
     * filled in.
     */
    String assignUnit = "", assignPerson = "", close = "", approve = "", delete = "", edit = "",
            forward = "", process = "", send = "";

    public String getAssignUnit() {
        return assignUnit;
    }

    public String getAssignPerson() {
        return assignPerson;
    }

    public String getClose() {
        return close;
    }

    public String getApprove() {
        return approve;
    }

    public String getDelete() {
        return delete;
    }

    public String getEdit() {
        return edit;
    }

    public String getForward() {
        return forward;
    }

    public String getProcess() {
        return process;
    }

    public String getSend() {
        return send;
    }
}
