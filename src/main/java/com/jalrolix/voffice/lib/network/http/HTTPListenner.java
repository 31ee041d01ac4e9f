/*
 * Callbacks for responses and for messages whose handling may throw JSONException.
 */
package com.jalrolix.voffice.lib.network.http;

import org.json.JSONException;

public interface HTTPListenner {

	public void onResponse(HTTPResponse response);

	public void onMessage(HTTPMessage message) throws JSONException;
}
