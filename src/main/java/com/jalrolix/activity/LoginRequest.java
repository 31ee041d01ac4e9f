/*
 * Turns a login reply into a ModelEvent and builds the JSON body for a login call.
 * parseLoginResponse reads result.errorCode and result.response. It copies the job title, group
 * ids, password-change flag, identification, keys and session ids into static GlobalInfo fields
 * and stores the password blacklist in preferences. It returns code 200 with a UserObj payload, or
 * 201. buildLoginJson packs the credentials and a Base64 form of miKey into one object.
 */
package com.jalrolix.activity;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.jalrolix.object.UserObj;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.obj.ActionEvent;
import com.jalrolix.voffice.obj.ModelEvent;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.RequestUtil;
import com.jalrolix.voffice.utils.Utils;

import org.json.JSONObject;

public class LoginRequest extends RequestUtil {
	public ModelEvent parseLoginResponse(HTTPMessage message, Context context) {
		ModelEvent event = new ModelEvent();
		event.setAction((ActionEvent) message.getTag());

		try {
			// The JSON text is read from the message's getUrl() value. Any missing required key
			// below throws and lands in the outer catch, which gives code 201; GlobalInfo fields
			// already written keep their new values.
			JSONObject jsonObject = new JSONObject(message.getUrl());

			JSONObject result = jsonObject.getJSONObject("result");
			int code = result.getInt("errorCode");
			JSONObject response = result.getJSONObject("response");

			// Stays 0 when userId is absent or not a number, which forces code 201 further down.
			int idUser = 0;

			try {
				idUser = Integer.parseInt(response.getString("userId"));
			} catch (Exception e) {
				e.printStackTrace();
			}
 

			String jobTitle = response.getString("jobTitle");
			GlobalInfo.jobTitle = jobTitle;

			GlobalInfo.groupIds = "";
			if (response.getJSONArray("lstGroupId").length() > 0) {
				try {
					for (int i = 0; i < response.getJSONArray("lstGroupId")
							.length(); i++) {
						// Each id gets a trailing comma, so lstGroupId ["5","9"] yields "5,9,".
						GlobalInfo.groupIds = GlobalInfo.groupIds
								+ response.getJSONArray("lstGroupId")
										.getString(i) +  ",";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				GlobalInfo.groupIds = "";
			}

			if(response.has("isChangePass") ){
				GlobalInfo.isChangePass = response.getInt("isChangePass");
			}else{
				GlobalInfo.isChangePass   = -1;
			}
				
			
			if(response.has("identification") ){
				GlobalInfo.identification = response.getString("identification");
			}else { 
				GlobalInfo.identification = "0";
			}
			
			String passwordBlacklist = response.getString("passwordBlacklist");
			// Throws ClassCastException when context is not an Activity, and the outer catch turns
			// that into code 201.
			Utils.putStringPref((Activity)context, "BLACK_LIST", passwordBlacklist);
			
		 
			String sessionId = response.getString("sessionId");
			
			if (code == 200 && idUser > 0) {
				GlobalInfo.sessionId = sessionId;

				event.setCode(200);

				UserObj user = new UserObj();
				user.parseResponse(result);
				event.setPayload(user);
			} else {
				event.setCode(201);
			}
			
			if(response.has("strPublicKeyRsa")){
				
				GlobalInfo.rsaPublicKey = response.getString("strPublicKeyRsa");
			}
			
			if(response.has("strKeyAes")){
				
				GlobalInfo.aesKey = response.getString("strKeyAes");
			}
			
			// When present, sessionId20 overwrites the sessionId stored above, even when the login
			// itself got code 201.
			if(response.has("sessionId20")){
				
				GlobalInfo.sessionId = response.getString("sessionId20");
			}
			
			if(response.has("strKeyViAes")){
				
				GlobalInfo.aesIv = response.getString("strKeyViAes");
			}
			
			if(response.has("isLoginSSO")){
				
				GlobalInfo.isLoginSSO = response.getString("isLoginSSO");
			}
			
		} catch (Exception e) {
			event.setCode(201);
		}

		return event;
	}

	public JSONObject buildLoginJson(String userName, String password,
			String language, String androidId, String miKey) {
		JSONObject jsonObject = new JSONObject();
		try {
			byte[] bytes = miKey.getBytes("UTF-8");
			// Base64.DEFAULT wraps long output and ends it with a line break, so the vof2key that
			// is sent carries that newline.
			String vof2Key = Base64.encodeToString(bytes, Base64.DEFAULT);
			jsonObject.put("loginName", userName);
			jsonObject.put("password", password);
			jsonObject.put("language", language);
			jsonObject.put("isTask", 1);
			jsonObject.put("vof2key", vof2Key);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}
}
