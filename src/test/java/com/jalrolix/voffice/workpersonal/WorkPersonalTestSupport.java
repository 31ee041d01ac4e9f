package com.jalrolix.voffice.workpersonal;

import com.jalrolix.voffice.ServerTestSupport;

import org.json.JSONObject;

import stubserver.StubServer;

/** The stand-in server for the personal-work tests and a seed user logged in through ServerRequest. */
class WorkPersonalTestSupport extends ServerTestSupport {
    private WorkPersonalTestSupport() {
    }

    /** A row of the server's "personalTasks" table. */
    static JSONObject task(StubServer server, int taskId) throws Exception {
        return server.store.find("personalTasks", "taskId", taskId);
    }
}
