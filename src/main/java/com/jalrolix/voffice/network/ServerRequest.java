/*
 * Starts a service call through an HttpPostTask and, when the task finishes, turns the JSON reply
 * into a ServiceResponse for the caller's listener. executeParallel and executeSerial record the
 * service name and activity and start the task; the task copies the listener in and calls
 * handleResponse on the main thread. parseResponse reads result.mess.errorCode,
 * result.mess.message and result.data, decrypts the data for most services, and on a session error
 * sends the user to the login screen instead of calling the listener. The session cookie is
 * static, so every instance shares it.
 */
package com.jalrolix.voffice.network;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.jalrolix.activity.LoginActivity2;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.util.Map;
import java.net.HttpURLConnection;

import org.json.JSONObject;

public class ServerRequest {
	/**
	 * Connect timeout in milliseconds applied by HttpPostTask; 30000 is 30 seconds.
	 */
	int timeout = 30000;
	String serviceName;
	Activity activity;
	ConnectServiceListener listener;
	public static final int CODE_SESSION_TIMEOUT = 801;
	public static final int CODE_SESSION_INVALID = 802;
	/**
	 * Shared by every instance; HttpPostTask fills it from the first Set-Cookie header it sees and
	 * sends it back as the Cookie header.
	 */
	public static String sessionCookie;
	private boolean suppressCallback = false;
	private int requestId = -1;

    /**
     * Called by the task on the main thread; the status code is ignored and only the body is
     * parsed.
     */
    final void handleResponse(int responseCode, String responseBody) {
    	parseResponse(responseBody);
	}

	/**
	 * phuong thuc xu li du lieu tra ve
	 */
	private void parseResponse(String result) {
		String mess = "";
		String data = "";
		int errorCode = 0;
		try {
			// An empty or non-JSON body, or a missing result or mess object, throws and lands in
			// the catch below, which empties the data.
			JSONObject jsonObj = new JSONObject(result);
			if (jsonObj.getJSONObject("result").getJSONObject("mess").has("errorCode")) {
				errorCode = jsonObj.getJSONObject("result").getJSONObject("mess").getInt("errorCode");
			} else {
				errorCode = 0;
			}
			if (jsonObj.getJSONObject("result").getJSONObject("mess").has("message")) {
				mess = jsonObj.getJSONObject("result").getJSONObject("mess").getString("message");
			}
			if (jsonObj.getJSONObject("result").has("data")) {
				data = jsonObj.getJSONObject("result").getString("data");
				// Check service duoc encrypt du lieu hay khong
				if (!serviceName.equalsIgnoreCase("Authenticate.CheckServerStatus")
						&& !serviceName.equalsIgnoreCase("Authenticate.getRsaKeyPublic")
						&& !serviceName.equalsIgnoreCase("Authenticate.checkLockAccountSSO")
						&& data != null && data.length() > 0) {
					// dang nhap chi giai ma du lieu khi errorCode == 200
					if (serviceName.equals("Authenticate.login")) {
						// Login replies are decrypted with the key and IV from the stored pair,
						// and only on success; other services use the session key and IV saved at
						// login.
						if (errorCode == 200) {
							data = (new RequestEncryptor()).decrypt(data, GlobalInfo.aesKeyPair.split(RequestEncryptor.SEPARATOR)[0], GlobalInfo.aesKeyPair.split(RequestEncryptor.SEPARATOR)[1]);
						}
					} else {
						data = (new RequestEncryptor()).decrypt(data, GlobalInfo.aesKey, GlobalInfo.aesIv);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = "";
			// A reply marked 200 whose data could not be read or decrypted is reported with code
			// 0, so Callback users get onError rather than onSuccess.
			if (errorCode == 200) {
				errorCode = 0;
			}
		}

		// Neu gap truong hop het session id thi redirect ve man hinh login neu
		// khong phai la service login/checkLockAccountSSO/cancelRegCert
		if ((!serviceName.equals("P12CertAction.cancelRegCert"))
				&& (!serviceName.equals("Authenticate.checkLockAccountSSO"))
				&& (!serviceName.equals("Authenticate.login"))
				&& (errorCode == CODE_SESSION_INVALID || errorCode == CODE_SESSION_TIMEOUT)
				) {
			// Codes 801 and 802 end the session: the listener is not called and the user goes to
			// login, except for the login, lock-check and cancel-registration services.
			redirectToLogin();
			return;
		}
		ServiceResponse serviceResponse = new ServiceResponse(errorCode, mess, data);
		// A suppressed callback or a missing listener drops the response without notice; requestId
		// stays -1 unless setRequestId was called.
		if (!suppressCallback && listener != null) {
			listener.onServiceResponse(requestId, serviceResponse);
		}
	}

	/**
	 * Redirect to login when Session Id is invalid
	 */
	private void redirectToLogin() {
			// While the static flag is true, further session errors do not open another login
			// screen.
			if (!LoginActivity2.loginScreenActive) {
				// Set login state is false
				Utils.setLoginState(activity, false);
				LoginActivity2.loginScreenActive = true;
				Intent intent = new Intent(activity.getBaseContext(),
						LoginActivity2.class);
				// CLEAR_TASK combined with NEW_TASK starts login in a fresh task and removes the
				// activities already on the stack.
				intent.setFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TASK |
						Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(GlobalInfo.ACTION_LOGIN,
						-1);
				if (activity != null) {
					activity.startActivity(intent);
					activity.finish();
				}
			}
	}

	/**<br>====================================================</br>
	 * executeParallel<br>
	 * thuc hien chay 1 phuong thuc phia server, ket qua tra ve cho delegate
	 * </br>====================================================
	 */
    public AsyncTask executeParallel(Activity act, Map params, String serviceUrl,
									 ConnectServiceListener delegate) {
		// Both fields belong to the instance and parseResponse reads serviceName when the reply
		// arrives, so two overlapping requests on one instance are both parsed with the later
		// name.
		serviceName = serviceUrl;
		activity = act;
		AsyncTask httpPostTask = new HttpPostTask(this, delegate, params, serviceUrl);
		// From API 11 the thread pool lets calls run at the same time, whereas plain execute there
		// queues tasks one after another.
		if (Build.VERSION.SDK_INT >= 11) {
			httpPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		} else {
			httpPostTask.execute(new Void[0]);
		}
		return httpPostTask;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public void setCallbackSuppressed(boolean shouldSuppress) {
		this.suppressCallback = shouldSuppress;
	}

	public boolean isCallbackSuppressed() {
		return this.suppressCallback;
	}

	public int getTimeout() {
		return timeout;
	}

    public AsyncTask executeSerial(Activity act, Map params, String serviceUrl,
			ConnectServiceListener delegate) {
		serviceName = serviceUrl;
		activity = act;
		AsyncTask httpPostTask2 = new HttpPostTask2(this, delegate, params, serviceUrl);
		// Always uses execute(), which from API 11 runs tasks one at a time on AsyncTask's default
		// executor.
		httpPostTask2.execute(new Void[0]);
		return httpPostTask2;
	}

	/**
	 * Listener split by outcome: errorCode 200 goes to onSuccess with the data, any other code to
	 * onError with the code, the message and the data.
	 */
	public interface Callback extends ConnectServiceListener {
		void onSuccess(int requestId, String sysCode, String value);

		void onError(int requestId, String sysCode, String errorType, String errorDetail);

		void onCancel(int requestId, String sysCode, String messageCode);

		@Override
		default void onServiceResponse(int requestId, ServiceResponse response) {
			String code = String.valueOf(response.getErrorCode());
			if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
				onSuccess(requestId, code, response.getData());
			} else {
				onError(requestId, code, response.getMessage(), response.getData());
			}
		}
	}

	/**
	 * set time out
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
}
