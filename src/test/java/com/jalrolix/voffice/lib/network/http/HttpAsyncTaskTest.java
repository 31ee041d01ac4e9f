/*
 * Sends JSON-RPC requests built by RequestUtil.buildRpcRequest through HttpAsyncTask to a stub
 * server and records which listener callback fires. A reply goes to onMessage, which stores the
 * HTTPMessage, and a failed connection goes to onResponse, which stores the HTTPResponse. Each
 * test runs the task on the thread pool and waits on server.settle before it reads the recorded
 * fields.
 */
package com.jalrolix.voffice.lib.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.AsyncTask;

import com.jalrolix.voffice.obj.ActionEvent;
import com.jalrolix.voffice.utils.RequestUtil;
import com.jalrolix.voffice.utils.ServerPath;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The JSON-RPC channel: RequestUtil builds the call, HttpAsyncTask sends it and routes the reply. */
@RunWith(RobolectricTestRunner.class)
public class HttpAsyncTaskTest {
    private StubServer server;
    private Activity activity;
    private HTTPMessage message;
    private HTTPResponse failure;

    /**
     * JUnit builds a new instance for each test, so both fields start null, and whichever one gets
     * set shows the route the task took.
     */
    private final HTTPListenner listener = new HTTPListenner() {
        @Override
        public void onMessage(HTTPMessage m) {
            message = m;
        }

        @Override
        public void onResponse(HTTPResponse r) {
            failure = r;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Requests built after this point take their address from the stub server's URL.
        ServerPath.useServer(server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aReplyReachesOnMessageWithItsTextAndTheActionId() throws Exception {
        ActionEvent action = new ActionEvent();
        action.actionType = 2045181;
        HTTPRequest request = new RequestUtil().buildRpcRequest("Authenticate.CheckServerStatus", new JSONObject(),
                action, activity, "", listener);
        new HttpAsyncTask(request, 5000, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        server.settle();

        // In a reply, getUrl carries the response body, not an address. Its result holds errorCode
        // 200, getCode echoes the action's actionType, and getTag is the same ActionEvent instance
        // that was passed in.
        JSONObject result = new JSONObject(message.getUrl()).getJSONObject("result");
        assertEquals(200, result.getInt("errorCode"));
        assertEquals(2045181, message.getCode());
        assertTrue(message.getTag() == action);
    }

    @Test
    public void noAnswerGoesToOnResponseWithCodeMinusOne() throws Exception {
        HTTPRequest request = new RequestUtil().buildRpcRequest("Authenticate.CheckServerStatus", new JSONObject(),
                new ActionEvent(), activity, "", listener);
        // The request's address is replaced with loopback port 1; the test expects that connection
        // to fail, reach onResponse with result code -1, and never call onMessage.
        request.setQueryString("http://127.0.0.1:1/voffice/rpc");
        new HttpAsyncTask(request, 2000, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        server.settle();

        assertEquals(-1, failure.getResultCode());
        assertEquals(null, message);
    }
}
