package com.jalrolix.voffice.network;

/**
 * One reply of the main channel: result.mess.errorCode, result.mess.message and result.data
 * (already decrypted by ServerRequest).
 */
public class ServiceResponse {
    private final int errorCode;
    private final String message;
    private final String data;

    public ServiceResponse(int errorCode, String message, String data) {
        this.errorCode = errorCode;
        this.message = message;
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
