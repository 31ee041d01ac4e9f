/*
 * Each test hands one ServiceResponse to a recording ServerRequest.Callback and compares the text
 * it appended, which checks both the branch taken and the order of the arguments. A 200 reply must
 * reach onSuccess with the code as a string and the data. Any other code must reach onError with
 * the message and the data.
 */
package com.jalrolix.voffice.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** ServerRequest.Callback splits the one ConnectServiceListener callback by the reply's errorCode. */
public class ServerRequestCallbackTest {

    /**
     * JUnit 4 builds a new instance of the class for each test method, so every test starts with
     * an empty buffer.
     */
    private final StringBuilder heard = new StringBuilder();

    private final ServerRequest.Callback callback = new ServerRequest.Callback() {
        @Override
        public void onSuccess(int requestId, String sysCode, String value) {
            heard.append("success ").append(requestId).append(' ').append(sysCode).append(' ').append(value);
        }

        @Override
        public void onError(int requestId, String sysCode, String errorType, String errorDetail) {
            heard.append("error ").append(requestId).append(' ').append(sysCode).append(' ').append(errorType)
                    .append(' ').append(errorDetail);
        }

        @Override
        public void onCancel(int requestId, String sysCode, String messageCode) {
            // Neither test expects this text, so a call to onCancel would make either assertion
            // fail.
            heard.append("cancel");
        }
    };

    @Test
    public void code200GoesToOnSuccessWithTheData() {
        // The middle constructor argument is the message; it is empty here and does not appear in
        // the success text.
        callback.onServiceResponse(3, new ServiceResponse(200, "", "[1,2]"));
        assertEquals("success 3 200 [1,2]", heard.toString());
    }

    @Test
    public void anyOtherCodeGoesToOnErrorWithMessageAndData() {
        callback.onServiceResponse(4, new ServiceResponse(806, "no access", ""));
        // The empty third argument becomes errorDetail, which leaves the trailing space in the
        // expected text.
        assertEquals("error 4 806 no access ", heard.toString());
    }
}
