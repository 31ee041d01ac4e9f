package com.jalrolix.voffice.documentsign;

import com.jalrolix.voffice.ServerTestSupport;

import stubserver.StubServer;

/** The stand-in server for the signing tests, a seed user logged in through ServerRequest, and the sign rows. */
class SignTestSupport extends ServerTestSupport {
    private SignTestSupport() {
    }

    /** The status of a row of the server's "signs" table. */
    static String status(StubServer server, int signId) throws Exception {
        return server.store.find("signs", "signId", signId).optString("status");
    }
}
