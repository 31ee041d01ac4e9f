/*
 * Shared integer result codes, including the standard HTTP 200, 201 and 404 statuses, plus map
 * keys for an error code and a response; CODE_FAILED and CODE_ERROR share the value -1.
 */
package com.jalrolix.voffice.utils;

public class ErrorConstants {
	public static final int CODE_ZERO = 0;
	public static final int CODE_ONE = 1;
	public static final int CODE_FAILED = -1;
	public static final int CODE_THREE = 3;
	public static final int HTTP_OK = 200;
	public static final int HTTP_NOT_FOUND = 404;
	public static final int HTTP_CREATED = 201;
	public static final int CODE_601 = 601;
	public static final int CODE_602 = 602;
	public static final int CODE_215 = 215;
	public static final int CODE_218 = 218;
	public static final int CODE_840 = 840;
    public static final int CODE_ERROR = -1;
	public static final String ERROR_CODE_KEY = "errorCode";
	public static final String RESPONSE_KEY = "response";
}
