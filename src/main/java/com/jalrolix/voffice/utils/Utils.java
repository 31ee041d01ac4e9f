package com.jalrolix.voffice.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.os.StatFs;
import android.provider.ContactsContract;
import android.security.KeyPairGeneratorSpec;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.b.ItemClickListener;
import com.b.OnRefreshListener;
import com.b.SearchDialogBuilder;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.ContactObj;
import com.jalrolix.object.ItemPhoneChoose;
import com.jalrolix.popup.PopupChangePassword;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.templatecomment.CommentTemplateRequest;
import com.jalrolix.voffice.contact.ContactRequest;
import com.jalrolix.voffice.doc.fillter.FillterUser;
import com.jalrolix.voffice.document.ItemGroupUserSendDocToCC;
import com.jalrolix.voffice.lib.network.http.HTTPListenner;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.lib.network.http.HTTPResponse;
import com.jalrolix.voffice.lib.network.http.HTTPRequest;
import com.jalrolix.voffice.lib.network.http.HttpAsyncTask;
import com.jalrolix.voffice.more.PopupChangePassDismissListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.obj.ActionEvent;
import com.jalrolix.voffice.obj.FavoriteDepartObjV2;
import com.jalrolix.voffice.obj.FavoriteUserObjV2;
import com.jalrolix.voffice.work.AssignerDepartObj;
import com.jalrolix.voffice.work.WorkRequest;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.security.auth.x500.X500Principal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	/**
	 * True from saveSignId until clearSignId or resetSession: a document signature has been
	 * started and not yet cleared; isSignPending reads it.
	 */
	public static boolean signPending;
	/**
	 * Joins comment-template contents in saveDocSigners and splits them again in
	 * loadCommentTemplates; both times it is preceded by the current user id, and split treats the
	 * joined text as a regular expression.
	 */
	public static String separator = "REPLACE_TEMPLATE_STRING";
	/**
	 * Middle part of the first-use flag key (user + this + template key) that loadCommentTemplates
	 * reads with default "1" and then sets to "0".
	 */
	public static String firstUseKey = "is_the_first_use";
	/**
	 * Editor shared by the preference writers; putStringPref, saveSignId, saveSignFileId,
	 * clearSignId and clearSignFileId reuse whatever editor is already here, the other writers
	 * replace it with a new one.
	 */
	private static SharedPreferences.Editor editor;
	public static boolean needReload;
	/**
	 * Emptied by resetSession at each new login.
	 */
	public static ArrayList pendingList = new ArrayList();
	/**
	 * Last SharedPreferences handle opened on "com.jalrolix"; hasSignedThisMonth,
	 * markSignedThisMonth, putPref and getStringPrefOrZero use it without opening it, so a call
	 * that sets it must come first or they throw NullPointerException.
	 */
	static SharedPreferences prefs;
	public static boolean showNotice = true;
	public static boolean isEditing;
	public static boolean canLoadMore = true;
	public static final int retryLimit = 3;
	/**
	 * resetTextId and resetFileIndex are set back to "" and 0 by resetSession.
	 */
	public static String resetTextId = "";
	public static int resetFileIndex = 0;
	public static String lastText = "";
	// action-log labels of the tab, the sub-tab and the detail screen (documents part)
	public static String lastTabText = "", lastSubTabText = "", lastDetailText = "";
	/** Log label of the file viewer (PdfSignFragment); canResetFile: the open file has draft comments to reset, resetAllFiles: several of them. */
	public static String lastViewerText = "";
	public static boolean canResetFile, resetAllFiles;
	// documents part: merge the files of attached documents with DowloadFileV25Thread (true) or DowloadFileV2 (false)
	public static boolean useThreadedDownload;
	/**
	 * Last search keyword, filter, category and status; resetSession empties all four.
	 */
	public static String lastKeyword = "";
	public static String lastFilter = "";
	public static String lastCategory = "";
	public static String lastStatus = "";
	/**
	 * Note buckets, one ListDrawNoteObject per page number, filled by addTextNotes; loadTextNotes
	 * replaces the list with an empty one before each request, while mergeAttachIds only creates
	 * it when null, so the notes of several attachments add up.
	 */
	public static ArrayList commentList;
	/**
	 * Running page total across attachments: loadTextNotes sets it to the caller's offset, then
	 * mergeAttachIds adds each attachment's page count.
	 */
	public static int attachOffset;
	/**
	 * Queue of attachment ids still to load in mergeAttachIds; copied from the first caller's list
	 * and shortened from the front on every call.
	 */
	public static ArrayList attachIds;
	/**
	 * Queue parallel to attachIds; its head is sent as the attachId parameter.
	 */
	public static ArrayList attachNames;
	/**
	 * Page counts of the queued attachments, taken from the front by mergeAttachIds to move
	 * attachOffset and pageStep.
	 */
	public static ArrayList pageCounts;
	public static boolean attachDialogShowing;
	public static boolean noteDialogShowing;
	/**
	 * Type given to saveSignFileId, kept only in memory.
	 */
	private static int signFileType;
	public static boolean signFileFlag = false;
	/**
	 * Id of the file whose signature is tracked; clearSignFileId builds the key it removes from
	 * this value, so the field is emptied only after that removal.
	 */
	private static String signFileId = "";
	private static String signId = "";
	/**
	 * Type given to saveSignId, returned by getSignType.
	 */
	private static int signType;

	/**
	 * Returns the user's saved main-tab order for an eight-tab layout, or 0..7 when fewer than
	 * eight are saved. The count under "Tab_Count"+user, written by saveTabIds, is forced to 0
	 * below 8, so a saved list of seven counts as none. Each id comes from "TabId_"+user+index
	 * with no separator and the index itself as default; user 12, index 3 reads the key
	 * "TabId_123".
	 */
	public static int[] getTabIdsEight(Activity activity) {
		// The logged-in userId when set, otherwise defaultUserId, so a session without a userId
		// reads the default id's entries.
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		int[] defaultTabId = { 0, 1, 2, 3, 4, 5, 6, 7 };
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		int tabid_count = prefs.getInt("Tab_Count" + currentUser, 0);
		tabid_count = tabid_count < 8 ? 0 : tabid_count;
		int[] arrTabID = new int[tabid_count];
		for (int i = 0; i < tabid_count; i++)
			arrTabID[i] = prefs.getInt("TabId_" + currentUser + i, i);
		if (tabid_count > 0) {
			return arrTabID;
		} else {
			int[] returnTabId = new int[8];
			for (int i = 0; i < defaultTabId.length; i++)
				returnTabId[i] = defaultTabId[i];
			return returnTabId;
		}
	}

	/**
	 * Task-tab order for a seven-tab layout, stored by saveTaskTabIds under "Tab_Count_task"+user
	 * and "TabId_task"+user+index. The array is read with the stored count before the threshold
	 * test; a count below 7, including none, then returns {0,1,2,3,4,6,7} instead, e.g. a stored
	 * count of 6 reads six ids and still returns the defaults.
	 */
	public static int[] getTaskTabIdsSeven(Activity activity) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		int[] defaultTabId = { 0, 1, 2, 3, 4, 6, 7 };
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		int tabid_count = prefs.getInt("Tab_Count_task" + currentUser, 0);
		int[] arrTabID = new int[tabid_count];
		for (int i = 0; i < tabid_count; i++)
			arrTabID[i] = prefs.getInt("TabId_task" + currentUser + i, i);
		tabid_count = tabid_count < 7 ? 0 : tabid_count;
		if (tabid_count > 0) {
			return arrTabID;
		} else {
			int[] returnTabId = new int[7];
			for (int i = 0; i < defaultTabId.length; i++)
				returnTabId[i] = defaultTabId[i];
			return returnTabId;
		}
	}

	/**
	 * Same keys as getTaskTabIdsSeven, but any stored count of 6 or more is returned as is and
	 * fewer gives {1,2,3,4,6,7}; seven ids saved for the seven-tab layout therefore come back
	 * whole, seven entries long.
	 */
	public static int[] getTaskTabIdsSix(Activity activity) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		int[] defaultTabId = { 1, 2, 3, 4, 6, 7 };
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		int tabid_count = prefs.getInt("Tab_Count_task" + currentUser, 0);
		int[] arrTabID = new int[tabid_count];
		for (int i = 0; i < tabid_count; i++)
			arrTabID[i] = prefs.getInt("TabId_task" + currentUser + i, i);
		tabid_count = tabid_count < 6 ? 0 : tabid_count;
		if (tabid_count > 0) {
			return arrTabID;
		} else {
			int[] returnTabId = new int[6];
			for (int i = 0; i < defaultTabId.length; i++)
				returnTabId[i] = defaultTabId[i];
			return returnTabId;
		}
	}

	/**
	 * Main-tab order for a seven-tab layout over the same keys as getTabIdsEight: a stored count
	 * below 7 yields {1,...,7}, while a count of 8 saved for the eight-tab layout is returned with
	 * all eight ids.
	 */
	public static int[] getTabIds(Activity activity) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		int[] defaultTabId = { 1, 2, 3, 4, 5, 6, 7 };
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		int tabid_count = prefs.getInt("Tab_Count" + currentUser, 0);
		tabid_count = tabid_count < 7 ? 0 : tabid_count;
		int[] arrTabID = new int[tabid_count];
		for (int i = 0; i < tabid_count; i++)
			arrTabID[i] = prefs.getInt("TabId_" + currentUser + i, i);
		if (tabid_count > 0) {
			return arrTabID;
		} else {
			int[] returnTabId = new int[7];
			for (int i = 0; i < defaultTabId.length; i++)
				returnTabId[i] = defaultTabId[i];
			return returnTabId;
		}
	}

	/**
	 * Drops the JSON list saved by saveUserSendDoc, so loadUserSendDoc then returns an empty list.
	 */
	public static void clearUserSendDoc(Activity activity) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;

		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		editor = prefs.edit();
		editor.remove("user_send_doc" + currentUser);
		editor.commit();
	}

	/**
	 * Removes the groupId, description, isPublic, Check and count entries that saveGroupList wrote
	 * for indexes 0 to count-1, then the count key; with the count gone, getGroups returns nothing
	 * and the next saveGroupList starts again at index 0.
	 */
	public static void clearGroupList(Activity activity) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		editor = prefs.edit();
		// A missing count means nothing was saved; the loop is skipped and commit writes no
		// change.
		int groupIndex = prefs.getInt("Group_Count_" + currentUser, 0);

		if (groupIndex > 0) {
			for (int index = 0; index < groupIndex; index++) {
				editor.remove("group_groupId_" + currentUser + "_" + index);
				editor.remove("group_description_" + currentUser + "_" + index);
				editor.remove("group_isPublic_" + currentUser + "_" + index);
				editor.remove("group_Check_" + currentUser + "_" + index);
				editor.remove("group_count_" + currentUser + "_" + index);
			}

			editor.remove("Group_Count_" + currentUser);
		}

		editor.commit();
	}

	/**
	 * Reads the favorite groups saved by saveFavoriteGroups under "Favo_Group_User_V2"+user. JSON
	 * keys go back to the fields the save took them from: groupId→userCode, name→groupCode,
	 * isPublic→groupName, count→sortIndex. A missing key gives "[]"; the "" that
	 * saveFavoriteGroups writes for an empty list makes the JSONArray constructor throw, which is
	 * caught, so the result is empty; an error on a later element keeps the items already added.
	 */
	public static ArrayList loadFavoriteGroupUsers(Activity activity) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		String favoriteUserString = prefs
				.getString("Favo_Group_User_V2" + currentUser, "[]");
		ArrayList result = new ArrayList();
		try {
			JSONArray favouriteJsonArray = new JSONArray(favoriteUserString);
			for (int i = 0; i < favouriteJsonArray.length(); i++) {
				ItemGroupUserSendDocToCC item = new ItemGroupUserSendDocToCC();
				// get returns Object; a non-object element throws ClassCastException, caught below
				// like a parse error.
				JSONObject current = (JSONObject) favouriteJsonArray.get(i);
				if (current.has("groupId"))
					item.setUserCode(current.getString("groupId"));
				if (current.has("name"))
					item.setGroupCode(current.getString("name"));
				if (current.has("isPublic"))
					item.setGroupName(current.getString("isPublic"));
				if (current.has("count"))
					item.setSortIndex(current.getInt("count"));
				result.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Removes the favorite-group JSON, so loadFavoriteGroupUsers falls back to "[]" and returns an
	 * empty list.
	 */
	public static void clearFavoriteGroupUsers(Activity activity) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		editor = prefs.edit();
		editor.remove("Favo_Group_User_V2" + currentUser);
		editor.commit();
	}

	/**
	 * Reads the favorite users saved by saveFavoriteUserChange under "Favo_User_Change_V2"+user.
	 * Each JSON key goes to the FavoriteUserObjV2 setter the save took it from, e.g.
	 * fullName→userPhone and employeeId→userStatus, which lets mergeFavoriteUserChanges match
	 * entries by parsing userStatus. Missing keys leave fields unset; parsing stops at the first
	 * error with earlier items kept, and a stored "" yields an empty list.
	 */
	public static ArrayList loadFavoriteUsersChange(Activity activity) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		String favoriteUserString = prefs.getString("Favo_User_Change_V2"
				+ currentUser, "[]");
		ArrayList result = new ArrayList();
		try {
			JSONArray favouriteJsonArray = new JSONArray(favoriteUserString);
			for (int i = 0; i < favouriteJsonArray.length(); i++) {
				FavoriteUserObjV2 item = new FavoriteUserObjV2();
				JSONObject current = (JSONObject) favouriteJsonArray.get(i);
				if (current.has("groupId"))
					item.setUserCode((current.getString("groupId")));
				if (current.has("groupName"))
					item.setUserName((current.getString("groupName")));
				if (current.has("email"))
					item.setUserEmail((current.getString("email")));
				if (current.has("fullName"))
					item.setUserPhone((current.getString("fullName")));
				if (current.has("jobTitle"))
					item.setUserDepart((current.getString("jobTitle")));
				if (current.has("mobile"))
					item.setUserAvatar((current.getString("mobile")));
				if (current.has("staffid"))
					item.setUserNote((current.getString("staffid")));
				if (current.has("employeeId"))
					item.setUserStatus(current.getString("employeeId"));
				if (current.has("employeeCode"))
					item.setUserGroup(current.getString("employeeCode"));
				if (current.has("isActive"))
					item.setUserTitle(current.getString("isActive"));
				if (current.has("count"))
					item.setUserOrder(current.getInt("count"));
				result.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads the departments saved by saveFavoriteDepartChange under "Favo_Depart_Change_V2"+user,
	 * mapping keys back to the setters the save read them from (orgId→departPhone,
	 * orgName→departEmail, orgParentId→departName, count→departOrder). Empty, missing or malformed
	 * data gives an empty list or the items parsed before the error.
	 */
	public static ArrayList loadFavoriteDepartsChange(Activity activity) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		String favoriteUserString = prefs.getString("Favo_Depart_Change_V2"
				+ currentUser, "[]");
		ArrayList result = new ArrayList();
		try {
			JSONArray favouriteJsonArray = new JSONArray(favoriteUserString);
			for (int i = 0; i < favouriteJsonArray.length(); i++) {
				FavoriteDepartObjV2 item = new FavoriteDepartObjV2();
				JSONObject current = (JSONObject) favouriteJsonArray.get(i);
				if (current.has("path"))
					item.setDepartCode(current.getString("path"));
				if (current.has("orgParentId"))
					item.setDepartName(current.getString("orgParentId"));
				if (current.has("orgLevel"))
					item.setDepartPath(current.getString("orgLevel"));
				if (current.has("orgId"))
					item.setDepartPhone(current.getString("orgId"));
				if (current.has("orgName"))
					item.setDepartEmail(current.getString("orgName"));
				if (current.has("groupIdVof1"))
					item.setDepartAddress(current.getString("groupIdVof1"));
				if (current.has("isActive"))
					item.setDepartNote(current.getString("isActive"));
				if (current.has("orgLevelManage"))
					item.setDepartStatus(current.getString("orgLevelManage"));
				if (current.has("count"))
					item.setDepartOrder(current.getInt("count"));
				result.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads the groups saved by saveFavoriteGroupChange under "Favo_Group_User_Change_V2"+user,
	 * with the same key-to-field mapping and error handling as loadFavoriteGroupUsers.
	 */
	public static ArrayList loadFavoriteGroupUsersChange(Activity activity) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		String favoriteUserString = prefs.getString(
				"Favo_Group_User_Change_V2" + currentUser, "[]");
		ArrayList result = new ArrayList();
		try {
			JSONArray favouriteJsonArray = new JSONArray(favoriteUserString);
			for (int i = 0; i < favouriteJsonArray.length(); i++) {
				ItemGroupUserSendDocToCC item = new ItemGroupUserSendDocToCC();
				JSONObject current = (JSONObject) favouriteJsonArray.get(i);
				if (current.has("groupId"))
					item.setUserCode(current.getString("groupId"));
				if (current.has("name"))
					item.setGroupCode(current.getString("name"));
				if (current.has("isPublic"))
					item.setGroupName(current.getString("isPublic"));
				if (current.has("count"))
					item.setSortIndex(current.getInt("count"));
				result.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Uploads the activity log that writeActionLog builds in VOfficeLog/VOfficeLog.txt on external
	 * storage. The file's lines are joined and parsed as one JSON array; nothing is sent when the
	 * file is missing, unreadable, not a JSON array, or empty. The array goes to
	 * Log.InsertUserActivityLog as listUserActivityLog, and only a successful reply deletes the
	 * file, so after an error or cancel the same entries are sent again on the next call.
	 */
	public static void uploadActivityLog(final Activity activity) {
		File directory = new File(Environment.getExternalStorageDirectory()
				.getAbsoluteFile() + "/VOfficeLog");
		// The folder is created even on this read-only path, the same layout writeActionLog uses.
		if (!directory.isDirectory() || !directory.exists())
			directory.mkdirs();
		File logFile = new File(directory, "VOfficeLog.txt");
		if (!logFile.exists())
			return;
		JSONArray result = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(logFile);
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader bufferedReader = new BufferedReader(isr);
			StringBuilder sb = new StringBuilder();
			String line;
			// readLine drops line breaks; the JSON array writeActionLog writes is one line of
			// text, so joining the lines loses nothing.
			while ((line = bufferedReader.readLine()) != null)
				sb.append(line);
			String log = sb.toString();
			result = new JSONArray(log);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

		}
		if (result != null && result.length() > 0) {
			ServerRequest request = new ServerRequest();
			request.setRequestId(0);
			Map params = new HashMap();
			// The parsed array is sent as read, each element being an entry built by
			// writeActionLog.
			params.put("listUserActivityLog", result);

			request.executeParallel(activity, params,
					"Log.InsertUserActivityLog", new ServerRequest.Callback() {
						@Override
						public void onSuccess(int requestId, String sysCode,
								String value) {
							// Request id 0 is the one set above; other ids are ignored.
							switch (requestId) {
							case 0:
								File activityFile = new File(Environment
										.getExternalStorageDirectory()
										.getAbsoluteFile()
										+ "/VOfficeLog", "VOfficeLog.txt");
								if (activityFile.exists())
									activityFile.delete();
								break;
							default:
								break;
							}
						}

						@Override
						public void onError(int requestId, String sysCode,
								String errorType, String errorDetail) {

						}

						@Override
						public void onCancel(int requestId, String sysCode,
								String messageCode) {
						}
					});
		}
	}

	/**
	 * Reads the single assigner object that saveAssignerDepart writes under
	 * "Favo_User_Create_Conclusion" plus GlobalInfo.defaultUserId, not userId as most keys here
	 * use. The object is created before parsing, so the result is never null: with nothing saved,
	 * the "" default makes JSONObject throw, the error is logged and an empty AssignerDepartObj
	 * comes back. Keys map back as saved: employeeId→parentCode, sysOrganizationId→departCode,
	 * displayName→assignerName, pathName→departName, position→assignerId, count→status; timeUpdate
	 * is not read.
	 */
	public static AssignerDepartObj loadFavoriteUserCreateConclusion(
			Activity activity) {
		String currentUser = GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		String favoriteUserString = prefs.getString(
				"Favo_User_Create_Conclusion" + currentUser, "");
		AssignerDepartObj favouriteUser = null;
		try {
			favouriteUser = new AssignerDepartObj();
			JSONObject current = new JSONObject(favoriteUserString);
			if (current.has("employeeId"))
				favouriteUser.setParentCode(current.getString("employeeId"));
			if (current.has("sysOrganizationId"))
				favouriteUser.setDepartCode((current.getString("sysOrganizationId")));
			if (current.has("displayName"))
				favouriteUser.setAssignerName((current.getString("displayName")));
			if (current.has("pathName"))
				favouriteUser.setDepartName((current.getString("pathName")));
			if (current.has("position"))
				favouriteUser.setAssignerId((current.getString("position")));
			if (current.has("count"))
				favouriteUser.setStatus(current.getInt("count"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return favouriteUser;
	}

	/**
	 * Converts bytes to megabytes (1 MB = 1,048,576 bytes) rounded to two decimals by formatting
	 * with "#.##" and parsing the text back. The symbols force '.' as decimal separator so
	 * Double.valueOf can parse the text whatever the default locale. Example: 1,000,000 bytes →
	 * 0.95367… → "0.95" → 0.95; 3,670,016 bytes → 3.5. A parse failure gives 0.
	 */
	public static double bytesToMegabytes(long bytes) {
		double result = (double) bytes / 1048576.0;
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale(
				"en", "en"));
		symbols.setDecimalSeparator('.');
		DecimalFormat df = new DecimalFormat("#.##", symbols);
		try {
			result = Double.valueOf(df.format(result));
		} catch (Exception e) {
			e.printStackTrace();
			result = 0;
		}
		return result;
	}

	/**
	 * Returns a number, not a color: for a palette color at index k it gives k+1 with 5↔8 and 6↔7
	 * swapped, and 0 for a color outside the palette. Traced: index 0 → 1, index 3 → 4, index 4 →
	 * 5 → 8, index 7 → 8 → 5. It is the inverse of getColorForIndex, whose palette and swaps
	 * match: getColorForIndex(nextColor(c)) gives c back for each palette color. The increment
	 * inside the loop is followed by a return, so it never advances the loop.
	 */
	public static int nextColor(int color) {
		int[] listColor = { Color.parseColor("#ff724c"),
				Color.parseColor("#2196f3"), Color.parseColor("#8dc63f"),
				Color.parseColor("#f82a2b"), Color.parseColor("#b39ddb"),
				Color.parseColor("#ffb400"), Color.parseColor("#ba8d60"),
				Color.parseColor("#ff70a0") };
		for (int i = 0; i < listColor.length; i++)
			if (color == listColor[i]) {
				i++;
				if (i == 5)
					i = 8;
				else if (i == 6)
					i = 7;
				else if (i == 7)
					i = 6;
				else if (i == 8)
					i = 5;
				return i;
			}
		return 0;
	}

	/**
	 * Scales by the display density and truncates to int: 10 dp at density 2.625 gives 26.25 → 26.
	 */
	public static int dpToPx(int dp, Context context) {
		Resources r = context.getResources();
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, r.getDisplayMetrics());
		return px;
	}

	public static String getSignId() {
		return signId;
	}

	/**
	 * Chooses a status label. For type "4" the request status wins: requestStatus "1" gives
	 * request_status6, otherwise status "1", "2", "3" give the not-started, in-progress and done
	 * labels, and other values give "". For any other type, status "3" together with docStatus "1"
	 * gives request_status6 before the plain status mapping. Each argument tested is the receiver
	 * of equalsIgnoreCase, so a null one that gets tested throws NullPointerException.
	 */
	public static String getSignStatusMessage(Activity activity, String status,
			String type, String requestStatus, String docStatus) {
		String statusName = "";
		if (Utils.equalsIgnoreCase2(type, "4"))
			if (equalsIgnoreCase2(requestStatus, "1"))
				statusName = activity.getResources().getString(
						R.string.request_status6);
			else if (equalsIgnoreCase2(status, "1"))
				statusName = activity.getResources().getString(
						R.string.mission_chua_thuc_hien);
			else if (equalsIgnoreCase2(status, "2"))
				statusName = activity.getResources().getString(
						R.string.mission_dang_thuc_hien);
			else if (equalsIgnoreCase2(status, "3"))
				statusName = activity.getResources().getString(
						R.string.mission_da_hoan_thanh);
			else {
			}
		else if (Utils.equalsIgnoreCase2(status, "3")
				&& Utils.equalsIgnoreCase2(docStatus, "1"))
			statusName = activity.getResources().getString(
					R.string.request_status6);
		else if (equalsIgnoreCase2(status, "1"))
			statusName = activity.getResources().getString(
					R.string.mission_chua_thuc_hien);
		else if (equalsIgnoreCase2(status, "2"))
			statusName = activity.getResources().getString(
					R.string.mission_dang_thuc_hien);
		else if (equalsIgnoreCase2(status, "3"))
			statusName = activity.getResources().getString(
					R.string.mission_da_hoan_thanh);

		return statusName;
	}

	/**
	 * Shortens text to at most textLength characters on a word boundary and adds "...". The cut
	 * text is split on spaces and its last piece dropped even when it was a whole word, then the
	 * other pieces are joined with spaces. Examples: ("hello big world", 10) cuts "hello big ",
	 * keeps "hello" and returns "hello..."; ("helloworld", 5) has no space and returns "hello...".
	 * Text no longer than textLength is returned unchanged; a null text throws.
	 */
	public static String truncateText(String text, int textLength) {
		if (text.length() <= textLength)
			return text;
		String truncatedText = text.substring(0, textLength);
		String[] stringSplited = truncatedText.split(" ");
		String finalString = "";
		if (stringSplited.length <= 1)
			return stringSplited[0] + "...";
		for (int i = 0; i <= stringSplited.length - 2; i++) {
			// finalString starts empty and never equals " ", so every piece is added with a
			// leading space, which the final trim removes.
			if (!equalsIgnoreCase2(finalString, " "))
				finalString += " " + stringSplited[i];
			else
				finalString = stringSplited[i];
		}
		return (finalString + "...").trim();
	}

	/**
	 * Replaces every occurrence of regex, not only the last one; it is matched as plain text
	 * through lastIndexOf, not as a regular expression. The walk runs from the end towards the
	 * start, so a replacement in the buffer only moves characters after positions still to be
	 * searched, and indexes taken from text stay valid. Example: text 1\2\3 with "\" and "," gives
	 * 1,2,3. A null text returns null and a null replaceWith counts as "".
	 */
	public static String replaceLast(String text, String regex, String replaceWith) {
		if (text == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(text);
		if (replaceWith == null) {
			replaceWith = "";
		}
		int lastIndex = text.length();

		while (lastIndex > -1) {
			lastIndex = text.lastIndexOf(regex, lastIndex);
			if (lastIndex > -1) {
				sb.replace(lastIndex, lastIndex + regex.length(), replaceWith);
				// The next search starts the match length before this match, so a match
				// overlapping this one is not found.
				lastIndex = lastIndex - regex.length();
			}
		}
		return sb.toString();
	}

	/**
	 * Hex-encodes each byte as two uppercase digits, high nibble first: {0x0F, (byte) 0xA0} →
	 * "0FA0". The 0xFF mask turns negative bytes into 0–255 before the shift; hexToBytes reverses
	 * it.
	 */
	public static String bytesToHex(byte[] bytes) {
		char[] hexArray = "0123456789ABCDEF".toCharArray();
		char[] hexChars = new char[bytes.length * 2];
		for (int j = 0; j < bytes.length; j++) {
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

	/**
	 * Returns the names of the users saved by saveUserCounts ordered by use count, highest first.
	 * The counts are copied and sorted; for each count from the largest down, the first stored
	 * entry with that count whose id is not yet taken is added, so equal counts keep storage
	 * order. Example: counts [2,5,2] with ids [10,11,12] → sorted [2,2,5] → picks 11, then 10,
	 * then 12. userIds records the chosen ids and grows together with userNames, so the inner loop
	 * may use either size.
	 */
	public static ArrayList getUserNames(Activity activity) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		ArrayList<String> userNames = new ArrayList<String>();
		ArrayList userIds = new ArrayList();
		int userIndex = prefs.getInt("User_Count_" + currentUser, 0);
		if (userIndex > 0) {
			int[] userUseCount = new int[userIndex];
			int[] count = new int[userIndex];
			for (int i = 0; i < userIndex; i++) {
				userUseCount[i] = prefs.getInt("user_count_" + currentUser
						+ "_" + i, 0);
				count[i] = prefs
						.getInt("user_count_" + currentUser + "_" + i, 0);
			}

			Arrays.sort(count);
			for (int i = 0; i < userIndex; i++) {
				int max = count[userIndex - 1 - i];
				for (int j = 0; j < userIndex; j++) {

					int userId = 0;
					String userName = prefs.getString("user_name_"
							+ currentUser + "_" + j, "");
					userId = prefs.getInt("user_id_" + currentUser + "_" + j, 0);

					boolean isNew = true;
					for (int k = 0; k < userNames.size(); k++)
						if (userId == (Integer) userIds.get(k)) {
							isNew = false;
							break;
						}
					if (max == userUseCount[j] && isNew) {
						userNames.add(userName);
						userIds.add(userId);
						break;
					}
				}
			}
		}

		return userNames;
	}

	// parse danh sach contact.
	static List<ContactObj> parseContacts(Context context, JSONArray array)
			throws JSONException {
		// Builds one ContactObj per JSON object; a field that is missing or holds the text "null"
		// is treated as absent and becomes "" (groupId becomes 0). A non-numeric staffId or
		// groupId throws JSONException to the caller and ends the whole parse.
		List<ContactObj> list = new ArrayList<ContactObj>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonObject = array.getJSONObject(i);
			ContactObj object = new ContactObj();
			// Without a staffId the employee id keeps ContactObj's default; the display name set
			// in the else branch is overwritten on the next statement anyway.
			if (jsonObject.has("staffId")
					&& !jsonObject.getString("staffId").equals("null"))
				object.setEmployeeId((jsonObject.getInt("staffId")));
			else
				object.setDisplayName("");
			object.setDisplayName(jsonObject.has("fullName")
					&& !jsonObject.getString("fullName").equals("null") ? jsonObject
					.getString("fullName") : "");
			object.setEmail(jsonObject.has("email")
					&& !jsonObject.getString("email").equals("null") ? jsonObject
					.getString("email") : "");
			object.setPosition(jsonObject.has("position")
					&& !jsonObject.getString("position").equals("null") ? jsonObject
					.getString("position") : "");
			// The department field receives the localized gender: "1" gives R.string.male, any
			// other value R.string.female, a missing value "".
			object.setDepartment(jsonObject.has("sex")
					&& !jsonObject.getString("sex").equals("null") ? jsonObject
					.getString("sex").equals("1") ? context
					.getString(R.string.male) : context
					.getString(R.string.female) : "");
			object.setBirthDay(jsonObject.has("birthDay")
					&& !jsonObject.getString("birthDay").equals("null") ? jsonObject
					.getString("birthDay") : "");
			object.setMobilePhone(jsonObject.has("mobile")
					&& !jsonObject.getString("mobile").equals("null") ? jsonObject
					.getString("mobile") : "");
			if (jsonObject.has("groupId")
					&& !jsonObject.getString("groupId").equals("null"))
				object.setGroupId((jsonObject.getInt("groupId")));
			else
				object.setGroupId(0);
			object.setGroupName(jsonObject.has("groupName")
					&& !jsonObject.getString("groupName").equals("null") ? jsonObject
					.getString("groupName") : "");
			object.setLoginName(jsonObject.has("loginName")
					&& !jsonObject.getString("loginName").equals("null") ? jsonObject
					.getString("loginName") : "");
			// Both photo URLs are built from the employee id on the selected service: a 400x600
			// size for the thumbnail and the bare path for the full image.
			object.setImageUrl(ServerPath.selectedServiceUrl
					+ "Files/DownloadStaffImage/" + object.getEmployeeId() + "/400x600");
			object.setFullImageUrl(ServerPath.selectedServiceUrl
					+ "Files/DownloadStaffImage/" + object.getEmployeeId());
			list.add(object);
		}
		return list;
	}

	/**
	 * Keeps only the contacts whose email, or one of their ';'-separated
	 * emails, equals the given one.
	 */
	public static List removeContactByEmail(List list, String email) {
		// Walks backwards so removing index i does not move entries not yet visited. An address
		// with ';' splits into several; the contact stays if any piece equals email ignoring case.
		// A single address must equal email as a whole: "a@x;" splits into one piece because split
		// drops trailing empty strings, so it is compared whole and removed unless email is
		// "a@x;". The list passed in is changed and returned.
		for (int i = list.size() - 1; i >= 0; i--) {
			String[] listEmail = ((ContactObj) list.get(i)).getEmail().split(";");
			boolean removeMember = false;
			if (listEmail.length >= 2) {
				removeMember = true;
				for (int j = 0; j < listEmail.length; j++) {
					if (listEmail[j].equalsIgnoreCase(email)) {
						removeMember = false;
						break;
					}
				}
			} else {
				if (!((ContactObj) list.get(i)).getEmail().equalsIgnoreCase(email))
					removeMember = true;
			}
			if (removeMember)
				list.remove(i);
		}
		return list;
	}

	/** Permission outcome callback that only needs the grant: a denial is ignored. */
	public interface PermissionResultCallBack extends OnRefreshListener {
		void onPermissionResult(int requestCode);

		@Override
		default void onPermissionGranted(int requestCode) {
			// A grant is forwarded with its request code, so implementers only write
			// onPermissionResult.
			onPermissionResult(requestCode);
		}

		@Override
		default void onPermissionDenied(int requestCode) {
		}
	}

	/**
	 * Runs one runtime-permission request (mode = request code, resultJsonString = the permission):
	 * refreshListener hears the outcome, itemClickListener may explain before the system asks.
	 */
	public static void showSearchDialog(Activity activity, int mode,
			String resultJsonString, OnRefreshListener refreshListener,
			ItemClickListener itemClickListener) {

		SearchDialogBuilder builder = new SearchDialogBuilder(activity);
		builder.setItems(new String[] { resultJsonString });
		builder.setRefreshListener(refreshListener);
		builder.setItemClickListener(itemClickListener);
		builder.show(mode);
	}

	/**
	 * Stores one assigner as a JSON object under
	 * "Favo_User_Create_Conclusion"+GlobalInfo.defaultUserId, the key
	 * loadFavoriteUserCreateConclusion reads; each call overwrites the previous one. The getters
	 * go to keys named after other fields (parentCode→employeeId, assignerId→position,
	 * status→count), and timeUpdate is written though the loader does not read it. A null assigner
	 * or a JSON error is caught and then nothing is stored.
	 */
	public static void saveAssignerDepart(Activity activity, AssignerDepartObj assigner) {
		String currentUser = GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		editor = prefs.edit();
		JSONObject result = null;
		try {
			result = new JSONObject();
			result.put("employeeId", assigner.getParentCode());
			result.put("sysOrganizationId", assigner.getDepartCode());
			result.put("displayName", assigner.getAssignerName());
			result.put("pathName", assigner.getDepartName());
			result.put("position", assigner.getAssignerId());
			result.put("count", assigner.getStatus());
			result.put("timeUpdate", assigner.getTimestamp());
			String temp = result.toString();
			editor.putString("Favo_User_Create_Conclusion" + currentUser, temp);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showToast(Activity activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Writes one int to "com.jalrolix" and commits synchronously, so a read straight after sees
	 * the new value.
	 */
	public static void putIntPref(Activity activity, String nameKey, int value) {
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		editor = prefs.edit();
		editor.putInt(nameKey, value);
		editor.commit();
	}

	/**
	 * Sends staff.searchStaffMgroup with the escaped text to the ttns service while a cancelable
	 * progress dialog is shown. Both callbacks only dismiss the dialog, through runOnUiThread so
	 * the dismissal runs on the main thread whatever thread delivers the callback. Cancelling the
	 * dialog has no listener action, and the task is not kept, so the request goes on after a
	 * cancel.
	 */
	public static void searchStaff(final Activity activity, String text, int mode,
			String regex) {
		final ProgressDialog progressDialog = ProgressDialog.show(activity, "",
				activity.getResources().getString(R.string.LOADING), true, true);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		ActionEvent e = new ActionEvent();
		e.actionType = 15811182;
		ContactRequest wsRequest = new ContactRequest();
		try {
			HTTPRequest request = new RequestUtil().buildRpcRequest("staff.searchStaffMgroup",
					wsRequest.buildSearchParams("148842", StringUtil.escapeSearchText(text),
							""), e, activity, ServerPath.ttnsUrl,
					new HTTPListenner() {
						@Override
						public void onMessage(final HTTPMessage message) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (progressDialog.isShowing())
										progressDialog.dismiss();
								}
							});
						}

						@Override
						public void onResponse(final HTTPResponse response) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (progressDialog.isShowing())
										progressDialog.dismiss();
								}
							});
						}
					});
			HttpAsyncTask task = new HttpAsyncTask(request, 30000, activity);
			// From API 11 AsyncTask.execute runs tasks one at a time, so the thread-pool executor
			// lets this request run beside other tasks; older systems only offer execute.
			if (android.os.Build.VERSION.SDK_INT >= 11)
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				task.execute();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Long counterpart of putIntPref, committed synchronously to the same file.
	 */
	public static void putLongPref(Activity activity, String nameKey,
			long value) {
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		editor = prefs.edit();
		editor.putLong(nameKey, value);
		editor.commit();
	}

	/**
	 * Shows a short custom toast placed from view's screen position with TOP|LEFT gravity: x =
	 * view left − half its width, y = view top − (height + 50) px. Example: a 100×40 view at (200,
	 * 800) puts the toast at (150, 710).
	 */
	public static void showToastAbove(Activity activity, String message,
			View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(R.layout.customtoast, null);
		TextView text = (TextView) layout.findViewById(R.id.toasttext);
		text.setText(message);
		Toast toast = new Toast(activity.getApplicationContext());
		toast.setView(layout);
		toast.setGravity(Gravity.TOP | Gravity.LEFT, location[0]
				- ((view.getWidth()) / 2), location[1]
				- (view.getHeight() + 50));
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Decides whether to show the change-password popup after login, calling
	 * listener.onPopupDismissed(false) itself in every branch that shows no popup. A passwordState
	 * of "1" skips all checks. A user name found in the stored BLACK_LIST text gets the mode-0
	 * popup and its alert keys reset. Otherwise, with a negative passwordAlertState, the mode-1
	 * popup shows when no alert date is stored, that date has passed, or now equals it and the
	 * stored hour has been reached. Any exception is logged and the listener is not called.
	 */
	public static void checkPasswordChange(final Activity activity,
			final String currentUserName,
			final PopupChangePassDismissListener listener) {
		try {
			if (equalsIgnoreCase2(GlobalInfo.passwordState, "1")) {
				listener.onPopupDismissed(false);
				return;
			}
			String blackList = getStringPref(activity, "BLACK_LIST", "");

			// contains is a plain substring test on the stored text, not a match of whole list
			// items.
			if (currentUserName != null && blackList.contains(currentUserName)) {
				new PopupChangePassword(activity, 0, listener).show();
				// Marks the mode-0 alert as handled: date key -1 and hour key 0.
				putIntPref(
						activity,
						GlobalInfo.userName
								+ PopupChangePassword.alertTimeKey + "0", -1);
				putIntPref(activity, GlobalInfo.userName
						+ PopupChangePassword.alertTimeKey + "hour0", 0);
			} else if (GlobalInfo.passwordAlertState < 0) {
				// check time
				int hourAlert = getIntPref(activity, GlobalInfo.userName
						+ PopupChangePassword.alertTimeKey + "hour1", 0);
				int hourNow = Calendar.getInstance()
						.get(Calendar.HOUR_OF_DAY);
				Date now = new Date();
				String timeDate;
				try {
					// getString throws ClassCastException when this key holds the int -1 that
					// putIntPref stores below; the catch then treats it as no stored date.
					timeDate = getStringPref(activity, GlobalInfo.userName
							+ PopupChangePassword.alertTimeKey + "1", "");
				} catch (Exception ex) {
					ex.printStackTrace();
					timeDate = "";
				}
				Date datePref = null;
				try {
					if (timeDate.length() > 0)
						datePref = DateConvert.parseFlexibleDate(timeDate);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// The last clause holds only when now equals the stored date to the millisecond,
				// neither after nor before it; then the popup also needs the current hour to have
				// reached hourAlert. A stored date still in the future shows no popup.
				if (datePref == null
						|| (datePref != null && now.after(datePref))
						|| (datePref != null
								&& !now.after(datePref)
								&& !now.before(datePref) && hourAlert <= hourNow))
				{
					new PopupChangePassword(activity, 1, listener).show();
					putIntPref(activity, GlobalInfo.userName
							+ PopupChangePassword.alertTimeKey + "1", -1);
					putIntPref(activity, GlobalInfo.userName
							+ PopupChangePassword.alertTimeKey + "hour1", 0);
				} else
					listener.onPopupDismissed(false);
			} else
				listener.onPopupDismissed(false);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Writes a string, reusing the static prefs and editor when already set; every writer in this
	 * class opens the same "com.jalrolix" file, so a handle left by another method writes to the
	 * same place. The change is committed at once.
	 */
	public static void putStringPref(Activity activity, String nameKey,
			String value) {
		if (prefs == null)
			prefs = activity.getSharedPreferences("com.jalrolix",
					Activity.MODE_PRIVATE);

		if (editor == null) {
			editor = prefs.edit();
		}
		editor.putString(nameKey, value);
		editor.commit();
	}

	/**
	 * Opens an e-mail chooser addressed to emailAddress; null or "" does nothing. Types 1–5 build
	 * the subject from a resource text followed by subjectName in double quotes, type 6 uses a
	 * fixed text, and any other type sets no subject. The body is empty; if starting the chooser
	 * throws ActivityNotFoundException, a no_email_client toast is shown instead.
	 */
	public static void sendEmail(Activity activity, String emailAddress,
			String subjectName, int type) {
		if (emailAddress == null || emailAddress.equals(""))
			return;
		Intent email = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
		email.setType("message/rfc822");
		email.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddress });
		String subject = "";
		if (type == 1) {
			subject = activity.getResources().getString(
					R.string.txt_subject_send_mail_sign)
					+ "\"" + subjectName + "\"";
			email.putExtra(Intent.EXTRA_SUBJECT, subject);
		} else if (type == 2) {
			subject = activity.getResources().getString(
					R.string.txt_subject_send_mail_document)
					+ "\"" + subjectName + "\"";
			email.putExtra(Intent.EXTRA_SUBJECT, subject);
		} else if (type == 3) {
			subject = activity.getResources().getString(
					R.string.txt_subject_send_mail_statistic)
					+ "\"" + subjectName + "\"";
			email.putExtra(Intent.EXTRA_SUBJECT, subject);
		} else if (type == 4) {
			subject = activity.getResources().getString(
					R.string.txt_task_send_mail_statistic)
					+ "\"" + subjectName + "\"";
			email.putExtra(Intent.EXTRA_SUBJECT, subject);
		} else if (type == 5) {
			subject = activity.getResources().getString(
					R.string.txt_tasks_send_mail_statistic)
					+ "\"" + subjectName + "\"";
			email.putExtra(Intent.EXTRA_SUBJECT, subject);
		} else if (type == 6) {
			subject = activity.getResources().getString(
					R.string.txt_rate_send_mail_statistic);
			email.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		email.putExtra(Intent.EXTRA_TEXT, "");

		try {
			activity.startActivity(Intent.createChooser(email, activity
					.getResources().getString(R.string.choose_an_email)));
		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(
					activity,
					activity.getResources()
							.getString(R.string.no_email_client),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Adds the notes of a getListTextNote reply to commentList, one ListDrawNoteObject per page,
	 * and tells the open viewer ("LoadListNoteDone").
	 */
	static void addTextNotes(Activity activity, String value) {
		// Each note goes into the bucket for its page number; a bucket is created and appended to
		// commentList the first time its page appears, so commentList keeps pages in the order
		// they first arrive. Missing numeric fields become 0 through the opt getters. A JSON error
		// stops the parse: notes already added stay, and no broadcast is sent.
		try {
			JSONArray notes = new JSONArray(value);
			if (commentList == null)
				commentList = new ArrayList();
			for (int i = 0; i < notes.length(); i++) {
				JSONObject item = notes.getJSONObject(i);
				com.artifex.mupdflib.DrawNoteObject note = new com.artifex.mupdflib.DrawNoteObject(item.optLong("textNoteId"),
						(float) item.optDouble("x", 0), (float) item.optDouble("y", 0));
				note.setAttachId(item.optLong("attachId"));
				note.setPage(item.optInt("page"));
				note.setTitle(item.optString("title"));
				note.setContent(item.optString("content"));
				note.setNoteTime(item.optString("noteTime"));
				note.setWidth((float) item.optDouble("width", 0));
				note.setHeight((float) item.optDouble("height", 0));
				com.artifex.mupdflib.ListDrawNoteObject page = null;
				for (int j = 0; j < commentList.size(); j++) {
					if (((com.artifex.mupdflib.ListDrawNoteObject) commentList.get(j)).getPage() == note.getPage())
						page = (com.artifex.mupdflib.ListDrawNoteObject) commentList.get(j);
				}
				if (page == null) {
					page = new com.artifex.mupdflib.ListDrawNoteObject();
					page.setPage(note.getPage());
					commentList.add(page);
				}
				page.getArrayListDrawNote().add(note);
			}
			// Sent once after all notes are added, so the receiver sees the whole reply.
			activity.sendBroadcast(new Intent("LoadListNoteDone"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts a note load for one attachment. Offline it returns without touching any state.
	 * Otherwise pageIndex restarts at 1 or advances for load-more, attachOffset takes the caller's
	 * offset, and commentList is replaced by an empty list before the request, so notes from
	 * earlier loads are dropped and addTextNotes fills the new list when the reply arrives. Empty
	 * ids are left out of the parameters; errors and cancels are ignored.
	 */
	public static void loadTextNotes(final Activity activity,
			final String fileAttachmentId, final String attachId, final int offset,
			boolean isLoadMore) {
		if (!isNetworkAvailable(activity))
			return;
		if (isLoadMore)
			pageIndex++;
		else
			pageIndex = 1;
		attachOffset = offset;
		ServerRequest request = new ServerRequest();
		request.setRequestId(1);
		Map params = new HashMap();
		if (fileAttachmentId.length() > 0)
			params.put("fileAttachmentId", fileAttachmentId);
		if (attachId.length() > 0)
			params.put("attachId", attachId);
		commentList = new ArrayList();
		request.executeParallel(activity, params,
				"TextFileCommentAction.getListTextNote", new ServerRequest.Callback() {
					@Override
					public void onSuccess(int requestId, String sysCode,
							String value) {
						addTextNotes(activity, value);
					}

					@Override
					public void onError(int requestId, String sysCode,
							String errorType, String errorDetail) {
					}

					@Override
					public void onCancel(int requestId, String sysCode,
							String messageCode) {
					}
				});
	}

	/**
	 * Reports a file's page count and size to Files.updateFilePageFileSize; offline calls are
	 * skipped and every reply is ignored.
	 */
	public static void updateFilePageSize(Activity activity, String type,
			String fileId, String path, int pageNo, long size) {
		if (!isNetworkAvailable(activity))
			return;
		ServerRequest request = new ServerRequest();
		request.setRequestId(1);
		Map params = new HashMap();
		params.put("type", type);
		params.put("fileId", fileId);
		params.put("path", path);
		params.put("filePage", pageNo);
		params.put("fileSize", size);

		request.executeParallel(activity, params,
				"Files.updateFilePageFileSize", new ServerRequest.Callback() {

					@Override
					public void onSuccess(int requestId, String sysCode,
							String value) {
					}

					@Override
					public void onError(int requestId, String sysCode,
							String errorType, String errorDetail) {
					}

					@Override
					public void onCancel(int requestId, String sysCode,
							String messageCode) {
					}
				});
	}

	/**
	 * Sends a timing entry to Log.InsertActionLogMobile only when online and the current user is a
	 * VIP. The VIP list is the "VOffice_User_Vip" preference wrapped in commas, or, when that is
	 * empty, the R.string.user_vip text as it stands; the user name must appear between commas,
	 * e.g. "u1,u2" becomes ",u1,u2," which matches ",u2," but not ",u,". subTime is end − start in
	 * ms (0 if either fails to parse), and both times are sent without milliseconds through
	 * formatDate.
	 */
	public static void logVipAction(Activity activity, String function,
			String startTime, String endTime, String errorDetail,
			String errorCode) {
		if (!isNetworkAvailable(activity))
			return;
		String listVIP = getStringPref(activity, "VOffice_User_Vip", "");
		// only VIP users are logged
		boolean check = listVIP.length() > 0 ? true
				: activity.getResources().getString(R.string.user_vip)
						.contains("," + GlobalInfo.userName + ",");
		if (listVIP.length() > 0)
			check = ("," + listVIP + ",").contains("," + GlobalInfo.userName + ",");
		if (!check)
			return;
		ServerRequest request = new ServerRequest();
		request.setRequestId(1);
		Map params = new HashMap();
		params.put("functionName", function);
		params.put(
				"description",
				GlobalInfo.userName + " | " + function + " | "
						+ getNetworkName(activity) + " | id: " + errorDetail
						+ " | errorCode: " + errorCode);
		params.put("startTime", formatDate(startTime));
		params.put("endTime", formatDate(endTime));
		long subTime = 0;
		// The dd/MM/yyyy HH:mm:ss.SSS pattern matches nowFormatted; start 10:00:00.250 and end
		// 10:00:01.000 on one day give 750.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm:ss.SSS");
		try {
			subTime = sDateFormat.parse(endTime).getTime()
					- sDateFormat.parse(startTime).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("subTime", subTime);

		request.executeParallel(activity, params, "Log.InsertActionLogMobile",
				new ServerRequest.Callback() {

					@Override
					public void onSuccess(int requestId, String sysCode,
							String value) {
					}

					@Override
					public void onError(int requestId, String sysCode,
							String errorType, String errorDetail) {
					}

					@Override
					public void onCancel(int requestId, String sysCode,
							String messageCode) {
					}
				});
	}

	/**
	 * Sends a data-transfer timing entry to Log.InsertActionLogMobile when online, with no VIP
	 * check. dataExcute = endTime − executeTime and subTime = endTime − startTime, in ms; start
	 * 10:00:00.000, execute 10:00:01.500 and end 10:00:04.000 on one day give dataExcute 2500 and
	 * subTime 4000. A time that fails to parse leaves its value 0; totalDate appears in the
	 * description as TotalSize.
	 */
	public static void logDataAction(Activity activity, String mFuntion,
			String startTime, String executeTime, String endTime,
			String fileAttachedId, String fileSize, long totalDate) {
		if (!isNetworkAvailable(activity))
			return;
		ServerRequest request = new ServerRequest();
		request.setRequestId(1);
		Map params = new HashMap();
		params.put("functionName", mFuntion);
		params.put(
				"description",
				GlobalInfo.userName + " | " + mFuntion + " | "
						+ getNetworkName(activity) + " | fileId: "
						+ fileAttachedId + " | fileSize: " + fileSize
						+ " | TotalSize: " + totalDate);
		params.put("startTime", formatDate(startTime));
		params.put("endTime", formatDate(endTime));

		long dataExcute = 0;
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm:ss.SSS");
		try {
			dataExcute = sDateFormat.parse(endTime).getTime()
					- sDateFormat.parse(executeTime).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("dataExcute", dataExcute);

		long subTime = 0;
		try {
			subTime = sDateFormat.parse(endTime).getTime()
					- sDateFormat.parse(startTime).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("subTime", subTime);

		request.executeParallel(activity, params, "Log.InsertActionLogMobile",
				new ServerRequest.Callback() {

					@Override
					public void onSuccess(int requestId, String sysCode,
							String value) {
					}

					@Override
					public void onError(int requestId, String sysCode,
							String errorType, String errorDetail) {
					}

					@Override
					public void onCancel(int requestId, String sysCode,
							String messageCode) {
					}
				});
	}

	/**
	 * Sends a file-read entry to Log.InsertActionLogMobile when online, with no VIP check. Three
	 * spans are derived in ms: subTime = endTime − fileReadTime, dataExcute = fileReadTime −
	 * startTime, and temptime = fileSize × 1000 / 1024 / subTime, the read speed in KB per second
	 * rounded to two decimals. Example: 2,048,000 bytes read in 2000 ms gives 2,048,000,000 / 1024
	 * / 2000 = 1000.0. A non-numeric fileSize or an unparsable time leaves temptime at 0.
	 */
	public static void logActionMobile(Activity activity, String startTime,
			String endTime, String functionName, String fileReadTime,
			String fileAttachmentId, String path, String fileSize,
			String mModuleActivity, String mAction, String errorDetail) {
		if (!isNetworkAvailable(activity))
			return;
		ServerRequest request = new ServerRequest();
		request.setRequestId(1);
		Map params = new HashMap();
		params.put("startTime", formatDate(startTime));
		params.put("endTime", formatDate(endTime));
		params.put("functionName", functionName);
		params.put(
				"description",
				errorDetail + " | " + mModuleActivity
						+ " | fileId: " + fileAttachmentId + " | filePath: "
						+ path + " | fileSize: " + fileSize);
		double temptime = 0;
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm:ss.SSS");
		try {
			long subTime = sDateFormat.parse(endTime).getTime()
					- sDateFormat.parse(fileReadTime).getTime();
			long fileSizeLong = Long.parseLong(fileSize);
			temptime = (double) (fileSizeLong * 1000L) / 1024.0
					/ (double) subTime;
		} catch (Exception e) {
			e.printStackTrace();
		}

		DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale(
				"en", "en"));
		symbols.setDecimalSeparator('.');
		DecimalFormat df = new DecimalFormat("#.##", symbols);

		try {
			temptime = Double.valueOf(df.format(temptime));
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("temptime", temptime);
		params.put("deviceName", android.os.Build.MODEL);
		// subTime is computed again here for its own parameter, with the same formula used for the
		// speed.
		long subTime = 0;
		try {
			subTime = sDateFormat.parse(endTime).getTime()
					- sDateFormat.parse(fileReadTime).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("subTime", subTime);
		params.put("functionType", mAction);
		long dataExcute = 0;
		try {
			dataExcute = sDateFormat.parse(fileReadTime).getTime()
					- sDateFormat.parse(startTime).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("dataExcute", dataExcute);
		request.executeParallel(activity, params, "Log.InsertActionLogMobile",
				new ServerRequest.Callback() {

					@Override
					public void onSuccess(int requestId, String sysCode,
							String value) {
					}

					@Override
					public void onError(int requestId, String sysCode,
							String errorType, String errorDetail) {
					}

					@Override
					public void onCancel(int requestId, String sysCode,
							String messageCode) {
					}
				});
	}

	/**
	 * True if markSignedThisMonth set the flag for the current month; the key is the month number
	 * "1"–"12" (Calendar.MONTH starts at 0, hence +1), so in March it reads "3". Uses the prefs
	 * field as an earlier call left it.
	 */
	public static boolean hasSignedThisMonth() {
		java.util.Calendar cal = java.util.Calendar.getInstance();
		String month = cal.get(java.util.Calendar.MONTH) + 1 + "";
		return prefs.getBoolean(month, false);
	}

	/**
	 * Context-taking version of getBooleanPrefFrom over the same file.
	 */
	public static boolean getBooleanPref(Context context, String key, boolean b) {
		prefs = context.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		return prefs.getBoolean(key, b);
	}

	/**
	 * True when the event's raw screen point lies outside view's on-screen rectangle.
	 * Rect.contains counts the left and top edges as inside and the right and bottom edges as
	 * outside, whereas isTouchOutside counts all four edges as inside.
	 */
	public static boolean isOutsideView(View view, MotionEvent event) {
		final Rect dialogBounds = new Rect();
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		dialogBounds.set(location[0], location[1], location[0]
				+ view.getWidth(), location[1] + view.getHeight());
		if (!dialogBounds.contains((int) event.getRawX(),
				(int) event.getRawY())) {
			return true;
		}
		return false;
	}

	/**
	 * PNG is lossless, so the quality 100 has no effect; the whole image is encoded in memory.
	 */
	public static byte[] bitmapToPng(Bitmap bitmap) {
		byte[] byteArray;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byteArray = stream.toByteArray();
		return byteArray;
	}

	public static int getSignType() {
		return signType;
	}

	/**
	 * Ids of the users saved by saveUserCounts ranked by use count, highest first, with the same
	 * rule as getUserNames: for each count, the first stored entry with that count whose id is not
	 * yet in the result.
	 */
	public static ArrayList getUserIds(Activity activity) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		ArrayList userIds = new ArrayList();
		int userIndex = prefs.getInt("User_Count_" + currentUser, 0);
		if (userIndex > 0) {
			int[] userUseCount = new int[userIndex];
			int[] count = new int[userIndex];
			for (int i = 0; i < userIndex; i++) {
				userUseCount[i] = prefs.getInt("user_count_" + currentUser
						+ "_" + i, 0);
				count[i] = prefs
						.getInt("user_count_" + currentUser + "_" + i, 0);
			}

			Arrays.sort(count);
			for (int i = 0; i < userIndex; i++) {
				int max = count[userIndex - 1 - i];
				for (int j = 0; j < userIndex; j++) {
					int userId = prefs.getInt("user_id_" + currentUser + "_"
							+ j, 0);

					boolean isNew = true;
					for (int k = 0; k < userIds.size(); k++)
						if (userId == (Integer) userIds.get(k)) {
							isNew = false;
							break;
						}
					if (max == userUseCount[j] && isNew) {
						userIds.add(userId);
						break;
					}
				}
			}
		}
		return userIds;
	}

	/**
	 * Saves users as a JSON array under "Favo_User_Change_V2"+user, the key
	 * loadFavoriteUsersChange reads, after sorting the caller's list in place by userOrder,
	 * highest first. Fields go to keys named after other fields, the mirror of the loader
	 * (userPhone→fullName, userStatus→employeeId, userOrder→count). An empty list stores "", which
	 * the loader reads as no items; an element that fails to encode is skipped.
	 */
	public static void saveFavoriteUserChange(Activity activity, ArrayList users) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		editor = prefs.edit();
		Collections.sort(users, new Comparator<FavoriteUserObjV2>() {
			@Override
			public int compare(FavoriteUserObjV2 lhs, FavoriteUserObjV2 rhs) {
				return rhs.getUserOrder() - lhs.getUserOrder();
			}
		});

		JSONArray jsonArray = null;
		if (users != null && users.size() > 0) {
			jsonArray = new JSONArray();
			for (int i = 0; i < users.size(); i++) {
				FavoriteUserObjV2 item = (FavoriteUserObjV2) users.get(i);
				JSONObject json = null;
				try {
					json = new JSONObject();
					json.put("groupId", item.getUserCode());
					json.put("groupName", item.getUserName());
					json.put("email", item.getUserEmail());
					json.put("fullName", item.getUserPhone());
					json.put("jobTitle", item.getUserDepart());
					json.put("loginName", item.getUserPosition());
					json.put("mobile", item.getUserAvatar());
					json.put("staffid", item.getUserNote());
					json.put("employeeId", item.getUserStatus());
					json.put("employeeCode", item.getUserGroup());
					json.put("isActive", item.getUserTitle());
					json.put("count", item.getUserOrder());
					jsonArray.put(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		String jsonArrayString = jsonArray != null ? jsonArray.toString() : "";
		editor.putString("Favo_User_Change_V2" + currentUser, jsonArrayString);
		editor.commit();
	}

	/**
	 * Updates the department use counters, kept as flat keys: Depart_Count_+user holds n, and
	 * depart_name_, depart_id_, depart_id_parent_ and depart_count_ + user + "_" + index hold each
	 * entry. departNames, departIds and departIdsParent are parallel lists. With entries stored, a
	 * name equal to a stored one ignoring case adds 1 to its count, and any other is appended at
	 * index n with count 1 while n grows. With none stored, all entries are written from index 0
	 * with count 1.
	 */
	public static void saveDepartCounts(Activity activity,
			ArrayList departNames, ArrayList departIds,
			ArrayList departIdsParent) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		editor = prefs.edit();

		int departIndex = prefs.getInt("Depart_Count_" + currentUser, 0);

		if (departIndex > 0) {
			for (int i = 0; i < departNames.size(); i++) {
				String item = (String) departNames.get(i);
				boolean isNew = true;
				for (int j = 0; j < departIndex; j++)
					if (item.equalsIgnoreCase(prefs.getString("depart_name_"
							+ currentUser + "_" + j, null))) {
						int count = prefs.getInt("depart_count_" + currentUser
								+ "_" + j, 0) + 1;
						editor.putInt("depart_count_" + currentUser + "_" + j,
								count);
						isNew = false;
						break;
					}
				if (isNew) // neu item chua dc cau config.
				{
					editor.putString(
							"depart_name_" + currentUser + "_" + departIndex,
							(String) departNames.get(i));
					editor.putInt(
							"depart_id_" + currentUser + "_" + departIndex,
							(Integer) departIds.get(i));

					editor.putInt("depart_id_parent_" + currentUser + "_"
							+ departIndex, (Integer) departIdsParent.get(i));

					editor.putInt("depart_count_" + currentUser + "_"
							+ departIndex, 1);
					// The new count is put with each append, so the final count is committed
					// together with the entries.
					departIndex += 1;
					editor.putInt("Depart_Count_" + currentUser, departIndex);
				}
			}
		} else {
			for (int i = 0; i < departNames.size(); i++) {
				editor.putString("depart_name_" + currentUser + "_" + i,
						(String) departNames.get(i));
				editor.putInt("depart_id_parent_" + currentUser + "_" + i,
						(Integer) departIdsParent.get(i));
				editor.putInt("depart_id_" + currentUser + "_" + i,
						(Integer) departIds.get(i));
				editor.putInt("depart_count_" + currentUser + "_" + i, 1);
			}
			editor.putInt("Depart_Count_" + currentUser, departNames.size());
		}

		editor.commit();
	}

	/**
	 * Raises the use count of each selected department in favoriteDeparts, then saves the list
	 * through saveFavoriteDeparts sorted by count. A favorite matches when its departPhone parses
	 * to the selected id (unparsable counts as 0); it is removed and a new entry with count + 1 is
	 * appended that holds only name, id, parent id and the update time, so its other fields are
	 * not carried over. Unmatched departments, and all of them when the list is empty, start at 1.
	 * Example: favorite "42" with count 3 and selected 42 becomes a new entry with count 4.
	 */
	public static void mergeFavoriteDeparts(Activity activity,
			ArrayList departNames, ArrayList departIds,
			ArrayList departIdsParent, ArrayList favoriteDeparts) {
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		editor = prefs.edit();
		long timeUpdate = System.currentTimeMillis();
		if (favoriteDeparts.size() > 0)
			for (int i = 0; i < departNames.size(); i++) {
				boolean isNew = true;
				int currentDepartId = (Integer) departIds.get(i);
				for (int j = 0; j < favoriteDeparts.size(); j++) {
					int orgId = 0;
					try {
						orgId = Integer.parseInt(((FavoriteDepartObjV2) favoriteDeparts
								.get(j)).getDepartPhone());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (currentDepartId == orgId) {
						int count = ((FavoriteDepartObjV2) favoriteDeparts
								.get(j)).getDepartOrder() + 1;
						isNew = false;
						// Removing j and breaking at once keeps the loop from reading past the
						// shortened list.
						favoriteDeparts.remove(j);
						FavoriteDepartObjV2 favoriteDepart = new FavoriteDepartObjV2();
						favoriteDepart.setDepartEmail((String) departNames.get(i));
						favoriteDepart.setDepartPhone("" + departIds.get(i));
						favoriteDepart.setDepartName("" + departIdsParent.get(i));
						favoriteDepart.setDepartOrder(count);
						favoriteDepart.setDepartUpdatedAt(timeUpdate);
						favoriteDeparts.add(favoriteDepart);
						break;
					}
				}
				if (isNew) {
					FavoriteDepartObjV2 favoriteDepart = new FavoriteDepartObjV2();
					favoriteDepart.setDepartEmail((String) departNames.get(i));
					favoriteDepart.setDepartPhone("" + departIds.get(i));
					favoriteDepart.setDepartName("" + departIdsParent.get(i));
					favoriteDepart.setDepartOrder(1); // count
					favoriteDepart.setDepartUpdatedAt(timeUpdate);
					favoriteDeparts.add(favoriteDepart);
				}
			}
		else
			for (int i = 0; i < departNames.size(); i++) {
				FavoriteDepartObjV2 favoriteDepart = new FavoriteDepartObjV2();
				favoriteDepart.setDepartEmail((String) departNames.get(i));
				favoriteDepart.setDepartPhone("" + departIds.get(i));
				favoriteDepart.setDepartName("" + departIdsParent.get(i));
				favoriteDepart.setDepartOrder(1); // count
				favoriteDepart.setDepartUpdatedAt(timeUpdate);
				favoriteDeparts.add(favoriteDepart);
			}

		saveFavoriteDeparts(activity, favoriteDeparts, true);
	}

	/**
	 * Writes favoriteDeparts as a JSON array under "Favo_Depart_V2"+user, which
	 * loadFavoriteDeparts reads; with sort the caller's list is first reordered in place by
	 * departOrder, highest first. Getters go to the keys the loader maps back (departPhone→orgId,
	 * departEmail→orgName, departName→orgParentId, departOrder→count). An empty list stores "",
	 * which the loader turns into an empty list.
	 */
	public static void saveFavoriteDeparts(Activity activity,
			ArrayList favoriteDeparts, boolean sort) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		editor = prefs.edit();
		if (sort)
			Collections.sort(favoriteDeparts,
					new Comparator<FavoriteDepartObjV2>() {
						@Override
						public int compare(FavoriteDepartObjV2 lhs,
								FavoriteDepartObjV2 rhs) {
							return rhs.getDepartOrder() - lhs.getDepartOrder();
						}
					});
		JSONArray jsonArray = null;
		if (favoriteDeparts != null && favoriteDeparts.size() > 0) {
			jsonArray = new JSONArray();
			for (int i = 0; i < favoriteDeparts.size(); i++) {
				FavoriteDepartObjV2 item = (FavoriteDepartObjV2) favoriteDeparts
						.get(i);
				JSONObject json = null;
				try {
					json = new JSONObject();
					json.put("path", item.getDepartCode());
					json.put("orgParentId", item.getDepartName());
					json.put("orgLevel", item.getDepartPath());
					json.put("orgId", item.getDepartPhone());
					json.put("orgName", item.getDepartEmail());
					json.put("groupIdVof1", item.getDepartAddress());
					json.put("isActive", item.getDepartNote());
					json.put("orgLevelManage", item.getDepartStatus());
					json.put("count", item.getDepartOrder());
					jsonArray.put(json);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		String jsonArrayString = jsonArray != null ? jsonArray.toString() : "";
		editor.putString("Favo_Depart_V2" + currentUser, jsonArrayString);
		editor.commit();
	}

	/**
	 * Updates the group use counters: Group_Count_+user holds n, and group_groupId_, description_,
	 * name_, isPublic_, Check_ and count_ + user + "_" + index hold each entry, filled from
	 * getUserCode, getUserName, getGroupCode and getGroupName. Matching is by groupId ignoring
	 * case: a match adds 1 to its count, anything else is appended at index n with count 1 and
	 * Check false. With no count stored, all groups are written from index 0; getGroups reads them
	 * back ranked by count.
	 */
	public static void saveGroupList(Activity activity, List groups) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		editor = prefs.edit();

		int groupIndex = prefs.getInt("Group_Count_" + currentUser, 0);

		if (groupIndex > 0) {
			for (int i = 0; i < groups.size(); i++) {
				String groupId = ((ItemGroupUserSendDocToCC) groups.get(i))
						.getUserCode();
				boolean isNew = true;
				for (int j = 0; j < groupIndex; j++)
					if (groupId.equalsIgnoreCase(prefs.getString(
							"group_groupId_" + currentUser + "_" + j, ""))) {
						int count = prefs.getInt("group_count_" + currentUser
								+ "_" + j, 0) + 1;
						editor.putInt("group_count_" + currentUser + "_" + j,
								count);
						isNew = false;
						break;
					}
				if (isNew) {
					editor.putString("group_groupId_" + currentUser + "_"
							+ groupIndex,
							((ItemGroupUserSendDocToCC) groups.get(i)).getUserCode());
					editor.putString("group_description_" + currentUser + "_"
							+ groupIndex,
							((ItemGroupUserSendDocToCC) groups.get(i)).getUserName());
					editor.putString("group_name_" + currentUser + "_"
							+ groupIndex,
							((ItemGroupUserSendDocToCC) groups.get(i)).getGroupCode());
					editor.putString("group_isPublic_" + currentUser + "_"
							+ groupIndex,
							((ItemGroupUserSendDocToCC) groups.get(i)).getGroupName());
					editor.putBoolean("group_Check_" + currentUser + "_"
							+ groupIndex, false);
					editor.putInt("group_count_" + currentUser + "_"
							+ groupIndex, 1);
					groupIndex += 1;
					editor.putInt("Group_Count_" + currentUser, groupIndex);
				}
			}
		} else {
			for (int i = 0; i < groups.size(); i++) {
				editor.putString(
						"group_groupId_" + currentUser + "_" + i,
						((ItemGroupUserSendDocToCC) groups.get(i)).getUserCode());
				editor.putString(
						"group_description_" + currentUser + "_" + i,
						((ItemGroupUserSendDocToCC) groups.get(i)).getUserName());
				editor.putString("group_name_" + currentUser + "_" + i,
						((ItemGroupUserSendDocToCC) groups.get(i)).getGroupCode());
				editor.putString("group_isPublic_" + currentUser + "_" + i,
						((ItemGroupUserSendDocToCC) groups.get(i)).getGroupName());
				editor.putBoolean("group_Check_" + currentUser + "_" + i, false);
				editor.putInt("group_count_" + currentUser + "_" + i, 1);
			}
			editor.putInt("Group_Count_" + currentUser, groups.size());
		}

		editor.commit();
	}

	/**
	 * Raises the use count (sortIndex) of each selected group in favoriteGroups and saves through
	 * saveFavoriteGroups, sorted. Groups match by userCode ignoring case; the old entry is removed
	 * and the selected object itself is appended with count + 1 and the current time, so the
	 * caller's selected objects are changed and end up inside favoriteGroups. Unmatched groups,
	 * and all of them when the favorite list is empty, get sortIndex 1.
	 */
	public static void mergeFavoriteGroups(Activity activity, List selectGroups,
			List favoriteGroups) {
		long timeUpdate = System.currentTimeMillis();
		if (favoriteGroups.size() > 0)
			for (int i = 0; i < selectGroups.size(); i++) {
				boolean isNew = true;
				ItemGroupUserSendDocToCC itemGroup = (ItemGroupUserSendDocToCC) selectGroups
						.get(i);
				String currentGroupId = ((ItemGroupUserSendDocToCC) selectGroups
						.get(i)).getUserCode();
				for (int j = 0; j < favoriteGroups.size(); j++)
					if (currentGroupId
							.equalsIgnoreCase(((ItemGroupUserSendDocToCC) favoriteGroups
									.get(j)).getUserCode())) {
						int count = ((ItemGroupUserSendDocToCC) favoriteGroups
								.get(j)).getSortIndex() + 1;
						isNew = false;
						favoriteGroups.remove(j);
						itemGroup.setSortIndex(count);
						itemGroup.setTimestamp(timeUpdate);
						favoriteGroups.add(itemGroup);
						break;
					}
				if (isNew) {
					itemGroup.setSortIndex(1); // count
					itemGroup.setTimestamp(timeUpdate);
					favoriteGroups.add(itemGroup);
				}
			}
		else
			for (int i = 0; i < selectGroups.size(); i++) {
				ItemGroupUserSendDocToCC favoriteGroup = (ItemGroupUserSendDocToCC) selectGroups
						.get(i);
				favoriteGroup.setSortIndex(1); // count
				favoriteGroup.setTimestamp(timeUpdate);
				favoriteGroups.add(favoriteGroup);
			}

		saveFavoriteGroups(activity, favoriteGroups, true);
	}

	/**
	 * Writes the favorite groups under "Favo_Group_User_V2"+user with keys groupId, name, isPublic
	 * and count taken from userCode, groupCode, groupName and sortIndex, the mapping
	 * loadFavoriteGroupUsers reverses. With sort the caller's list is reordered in place, highest
	 * sortIndex first; an empty list stores "".
	 */
	public static void saveFavoriteGroups(Activity activity, List favoriteGroups,
			boolean sort) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		editor = prefs.edit();
		if (sort)
			Collections.sort(favoriteGroups,
					new Comparator<ItemGroupUserSendDocToCC>() {
						@Override
						public int compare(ItemGroupUserSendDocToCC lhs,
								ItemGroupUserSendDocToCC rhs) {
							return rhs.getSortIndex() - lhs.getSortIndex();
						}
					});
		JSONArray jsonArray = null;
		if (favoriteGroups != null && favoriteGroups.size() > 0) {
			jsonArray = new JSONArray();
			ItemGroupUserSendDocToCC item = null;
			for (int i = 0; i < favoriteGroups.size(); i++) {
				item = (ItemGroupUserSendDocToCC) favoriteGroups.get(i);
				JSONObject json = null;
				try {
					json = new JSONObject();
					json.put("groupId", item.getUserCode());
					json.put("name", item.getGroupCode());
					json.put("isPublic", item.getGroupName());
					json.put("count", item.getSortIndex());
					jsonArray.put(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		String jsonArrayString = jsonArray != null ? jsonArray.toString() : "";
		editor.putString("Favo_Group_User_V2" + currentUser, jsonArrayString);
		editor.commit();
	}

	/**
	 * Stored under "isLoginState" with no user suffix; isLoggedIn reads it back.
	 */
	public static void setLoginState(Activity activity, boolean isLoginState) {
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		prefs.edit().putBoolean("isLoginState", isLoginState).commit();
	}

	/**
	 * Saves the tab order read by getTabIds and getTabIdsEight: the length under "Tab_Count"+user
	 * and each id under "TabId_"+user+index. Entries left over from a longer earlier save stay in
	 * the file but are not read, because readers stop at the stored count.
	 */
	public static void saveTabIds(Activity activity, int[] arrTabId) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		editor = prefs.edit();
		editor.putInt("Tab_Count" + currentUser, arrTabId.length);
		int i = 0;
		for (int tabId : arrTabId) {
			editor.putInt("TabId_" + currentUser + i, tabId);
			i++;
		}
		editor.commit();
	}

	/**
	 * Shows a dialog listing the numbers, one ItemPhoneChoose row per non-empty number, with color
	 * passed to each row (callPhone passes 0, sendSms 1). A row is built for every entry but only
	 * attached when its number is non-empty. Size and gravity are applied to the window after
	 * show; the close text and a cancel both dismiss the dialog.
	 */
	public static void showPhoneChooser(final Activity activity,
			String[] listPhoneNumber, int color) {
		final Dialog dialog = new Dialog(activity, R.style.MyDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View layout = inflater
				.inflate(R.layout.popup_choose_phonenumber, null);
		LinearLayout llAddPhoneNumber = (LinearLayout) layout
				.findViewById(R.id.ll_addphone);
		TextView tvClose = (TextView) layout.findViewById(R.id.tvClose);
		ItemPhoneChoose childRow = null;
		for (int i = 0; i < listPhoneNumber.length; i++) {
			childRow = new ItemPhoneChoose(activity, color);
			childRow.showPhoneNumber(listPhoneNumber[i]);
			if(listPhoneNumber[i].length() > 0)
				llAddPhoneNumber.addView(childRow);
		}
		dialog.setContentView(layout);
		dialog.setCancelable(true);
		dialog.show();
		
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.CENTER);
		
		tvClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				
			}
		});
	}

	/**
	 * Opens the system screen for adding a contact, prefilled with the contact's e-mail as a work
	 * address (type 2), the given number as a work phone (type 3) and the display name; the user
	 * saves it there. When the contact has an avatar it is added as a PNG photo data row. An
	 * ActivityNotFoundException from startActivity reaches the caller.
	 */
	public static void addContact(Context context, ContactObj contact, String number) {
		Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
		intent.putExtra(
				ContactsContract.Intents.Insert.EMAIL,
				contact.getEmail())
				.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, 2)
				.putExtra(ContactsContract.Intents.Insert.PHONE, number)
				.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, 3)
				.putExtra(ContactsContract.Intents.Insert.NAME, contact.getDisplayName())
				.putExtra(ContactsContract.Intents.Insert.NAME, contact.getDisplayName());
		if(contact.getAvatar() != null) {
			ArrayList<ContentValues> data = new ArrayList<ContentValues>();
			ContentValues row = new ContentValues();
			row.put(ContactsContract.Data.MIMETYPE,
					"vnd.android.cursor.item/photo");
			row.put(ContactsContract.CommonDataKinds.Photo.PHOTO, bitmapToPng(contact.getAvatar()));
			data.add(row);
			intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
		}
		context.startActivity(intent);
	}

	/**
	 * Inserts a contact straight into the contacts provider with one applyBatch. Operation 0
	 * creates a raw contact with no account; each data row after it (name, mobile phone, work
	 * e-mail, PNG photo, each only when non-null) uses withValueBackReference to index 0, so it is
	 * linked to the id operation 0 produces. Provider failures reach the caller as
	 * OperationApplicationException or RemoteException; writing contacts needs the WRITE_CONTACTS
	 * permission.
	 */
	public static void insertContact(Context context, String name, String phone,
			String email, Bitmap bitmap) throws OperationApplicationException,
			RemoteException {
		// Position of the raw-contact insert inside ops; the back references rely on it being
		// added first.
		int rawContactInsertIndex = 0;
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
				.build());
		if (name != null) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					.withValue(
							ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
							name).build());
		}
		if (phone != null) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
							phone)
					.withValue(
							ContactsContract.CommonDataKinds.Phone.TYPE,
							ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
					.build());
		}
		if (email != null) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Email.DATA1,
							email)
					.withValue(
							ContactsContract.CommonDataKinds.Email.TYPE,
							ContactsContract.CommonDataKinds.Email.TYPE_WORK)
					.build());
		}
		if (bitmap != null) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */,
					stream);
			byte[] byteArray = stream.toByteArray();

			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO,
							byteArray).build());
		}
		// Ask the Contact provider to create a new contact
		context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
	}

	/** Writes the text a button acts on (the user popup's search key) to the device log. */
	public static void writeLogForButton(String text) {
		android.util.Log.i("VOffice", text);
	}

	/**
	 * Appends one entry to the JSON log file VOfficeLog/VOfficeLog.txt on external storage, which
	 * uploadActivityLog later sends. Only VIP users (same comma-wrapped test as logVipAction) with
	 * a non-blank moduleActivity are logged. The whole file is read, parsed, extended and written
	 * back; if it cannot be read or parsed, a new array is started, so the file then holds just
	 * this entry. With a non-empty errorMessage the entry also gets endTime, errorCode and
	 * processingTime = now − startTime in ms. context is cast to Activity, so it must be one.
	 */
	public static void writeActionLog(Context context, String moduleActivity,
			String function, String action, String errorMessage, String code,
			String startTime) {
		// Actions over 200 characters are cut to their first 199, while exactly 200 are kept: a
		// 250-character action becomes 199 long.
		if (action.length() > 200)
			action = action.substring(0, 199);
		Activity activity = (Activity) context;
		String listVIP = getStringPref(activity, "VOffice_User_Vip", "");
		// only VIP users are logged
		boolean check = listVIP.length() > 0 ? true
				: context.getResources().getString(R.string.user_vip)
						.contains("," + GlobalInfo.userName + ",");
		if (listVIP.length() > 0)
			check = ("," + listVIP + ",").contains("," + GlobalInfo.userName + ",");
		if (!check || moduleActivity.trim().length() <= 0)
			return;
		File directory = new File(Environment.getExternalStorageDirectory()
				.getAbsoluteFile() + "/VOfficeLog");
		if (!directory.isDirectory() || !directory.exists())
			directory.mkdirs();
		File logFile = new File(directory, "VOfficeLog.txt");
		JSONArray result = null;
		if (logFile.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(logFile);
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader bufferedReader = new BufferedReader(isr);
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = bufferedReader.readLine()) != null)
					sb.append(line);
				String log = sb.toString();
				result = new JSONArray(log);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fis != null)
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		} else
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

		if (result == null)
			result = new JSONArray();
		JSONObject object = new JSONObject();
		try {
			object.put("actionName", function);
			object.put("actionData", action);
			object.put("network", getNetworkName(context));
			object.put("osVersion", android.os.Build.VERSION.RELEASE);
			object.put("sessionId", GlobalInfo.sessionId);
			object.put("username", GlobalInfo.userName);
			object.put("moduleCode", moduleActivity);
			object.put("appVersion",
					context.getResources()
							.getString(R.string.voffice_log_version));
			object.put("deviceName", android.os.Build.MODEL);
			if (errorMessage.length() > 0) {
				object.put("errorMessage", errorMessage);
				object.put("endTime", nowFormatted());
				object.put("errorCode", code);
				long subTime = 0;
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"dd/MM/yyyy HH:mm:ss.SSS");
				try {
					subTime = sDateFormat.parse(nowFormatted()).getTime()
							- sDateFormat.parse(startTime).getTime();
				} catch (Exception e) {
					e.printStackTrace();
				}
				object.put("processingTime", subTime);
			}
			object.put("startTime", startTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		result.put(object);
		FileOutputStream fileOuputStream;
		try {
			// FileOutputStream truncates the file, so the rewritten array replaces the old
			// content.
			fileOuputStream = new FileOutputStream(logFile);
			OutputStreamWriter writer = new OutputStreamWriter(fileOuputStream);
			writer.write(result.toString());
			writer.close();
			fileOuputStream.close();

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the entry under alias from the given keystore; a KeyStoreException is only logged.
	 */
	public static void deleteKey(Context context, KeyStore keyStore,
			String alias) {
		try {
			keyStore.deleteEntry(alias);
		} catch (KeyStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tests Wi-Fi, then mobile, then the active network, returning true at the first connected
	 * one; a null context gives false. Only the device link is checked, not whether any server
	 * answers.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null)
			return false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		}
		networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		}
		networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	public static void setSignId(String id) {
		signId = id;
	}

	/** Attachments are downloaded by the background downloader (VOfficeActivity's pause/resume). */
	public static boolean backgroundDownloadEnabled;
	/** Attachments are fetched by the threaded downloader (DowloadFileV25Thread) instead of DowloadFileV2. */
	public static boolean useMultiThreadDownload;
	/** "Download all" state: set before the attachments are fetched, read by the download code. */
	public static boolean isDownloadAll;
	public static boolean hasDownloadFileName;
	public static ArrayList downloadFileNames = new ArrayList();

	/**
	 * Tells the server that the user opened the attachment of a comment (type = its storage);
	 * nothing is done with the reply.
	 */
	public static void markAttachmentRead(Activity activity, String attachId, String extra, int type, boolean isDraft) {
		if (!isNetworkAvailable(activity))
			return;
		ServerRequest request = new ServerRequest();
		request.setCallbackSuppressed(true);
		Map params = new HashMap();
		params.put("attachmentCommentId", attachId);
		params.put("extra", extra);
		params.put("type", type);
		// The server receives isDraft as 1 or 0, not as a boolean.
		params.put("isDraft", isDraft ? 1 : 0);
		request.executeParallel(activity, params, "TextFileCommentAction.markAttachmentRead", null);
	}

	/**
	 * Checks a name typed in a user search: "0" when it is empty, "" when it holds only letters,
	 * digits, spaces and . - _ @ (search it), "1" otherwise (not searched).
	 */
	public static String nameValidate(String text) {
		// Examples: "  " → "0"; "ab.c-d 2" → ""; "a#b" → "1". \p{L} and \p{N} accept letters and
		// digits of any script, accented ones included.
		String value = text == null ? "" : text.trim();
		if (value.length() == 0)
			return "0";
		return value.matches("[\\p{L}\\p{N} ._@-]+") ? "" : "1";
	}

	/** The typed name as a search keyword: trimmed, inner runs of spaces made one. */
	public static String normalizeName(String text) {
		// Example: "  a   b " → "a b"; tabs and line breaks inside also become one space.
		return text == null ? "" : text.trim().replaceAll("\\s+", " ");
	}

	/** Set by the build for testers: the login screen shows the server address field. */
	public static boolean customServerEnabled = false;
	/** True once a login has opened the main screen in this process. */
	public static boolean appStarted;

	/** Clears what a previous login left in Utils' static state, before the main screen opens. */
	public static void resetSession() {
		// Only memory is cleared; the sign_id_ and sign_file_id_ preference keys remain, so
		// isSignedId and isSignFileId still answer from the file.
		signPending = false;
		signFileFlag = false;
		signId = "";
		signFileId = "";
		pendingList.clear();
		resetTextId = "";
		lastKeyword = "";
		lastFilter = "";
		lastCategory = "";
		lastStatus = "";
		resetFileIndex = 0;
	}

	/**
	 * Writes through the prefs field, so an earlier call must have opened it; unlike putStringPref
	 * it never opens it itself.
	 */
	public static void putPref(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	/**
	 * Stores the users (FillterUser objects) as a JSON array of id, name, color and isSelect under
	 * "user_send_doc"+user, which loadUserSendDoc reads; a null or empty list stores "". The write
	 * goes through putStringPref and so reuses the shared prefs and editor.
	 */
	public static void saveUserSendDoc(List users, Activity activity) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		JSONArray jsonArray = null;
		if (users != null && users.size() > 0) {
			jsonArray = new JSONArray();
			for (int i = 0; i < users.size(); i++) {
				FillterUser item = (FillterUser) users.get(i);
				JSONObject json = null;
				try {
					json = new JSONObject();
					json.put("id", item.getId());
					json.put("name", item.getName());
					json.put("color", item.getColor());
					json.put("isSelect", item.isSelected());
					jsonArray.put(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		String jsonArrayString = jsonArray != null ? jsonArray.toString() : "";
		putStringPref(activity, "user_send_doc" + currentUser, jsonArrayString);
	}

	/**
	 * Joins the contents of the comment templates into one string stored under
	 * currentUser+separator+docUuid, the key loadCommentTemplates reads when given the same
	 * docUuid. Every item but the last is followed by currentUser+separator, e.g. user "7" and
	 * contents ["ok","done"] give "ok" + "7" + separator + "done", and the loader splits on that
	 * same text. Returns false only when an exception was thrown, such as an item that is not a
	 * CommentTemplateRequest.
	 */
	public static boolean saveDocSigners(Activity activity,
			List signCommentList, String docUuid) {
		// Failed if return false
		boolean status = true;
		try {
			String temp = "";
			String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
					.length() > 0) ? GlobalInfo.userId
					: GlobalInfo.defaultUserId;
			for (int i = 0; i < signCommentList.size(); i++) {
				temp += i < signCommentList.size() - 1 ? ((CommentTemplateRequest) signCommentList
						.get(i)).getContent() + currentUser + separator
						: ((CommentTemplateRequest) signCommentList.get(i))
								.getContent();
			}
			putStringPref(activity, currentUser + separator + docUuid, temp);
		} catch (Exception e) {
			status = false;
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Reads a boolean from "com.jalrolix"; like the other get*Pref methods it reopens the file and
	 * leaves the handle in the prefs field.
	 */
	public static boolean getBooleanPrefFrom(Activity activity,
			String preferenceName, boolean valueIfNullPrefs) {
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		return prefs.getBoolean(preferenceName, valueIfNullPrefs);
	}

	public static int getIntPref(Activity activity, String nameKey,
			int valueIfNullPrefs) {
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		return prefs.getInt(nameKey, valueIfNullPrefs);
	}

	public static long getLongPref(Activity activity, String nameKey,
			long valueIfNullPrefs) {
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		return prefs.getLong(nameKey, valueIfNullPrefs);
	}

	/**
	 * getString throws ClassCastException when the key holds a non-string value, as
	 * checkPasswordChange's alert keys can after putIntPref.
	 */
	public static String getStringPref(Activity activity, String nameKey,
			String valueIfNullPrefs) {
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		return prefs.getString(nameKey, valueIfNullPrefs);
	}

	/**
	 * Saves the task-tab order read by getTaskTabIdsSeven and getTaskTabIdsSix under
	 * "Tab_Count_task"+user and "TabId_task"+user+index; those readers fall back to their defaults
	 * unless at least 7, or 6, ids are stored.
	 */
	public static void saveTaskTabIds(Activity activity, int[] arrTabId) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		editor = prefs.edit();
		editor.putInt("Tab_Count_task" + currentUser, arrTabId.length);
		int i = 0;
		for (int tabId : arrTabId) {
			editor.putInt("TabId_task" + currentUser + i, tabId);
			i++;
		}
		editor.commit();
	}

	public static void startSyncTask(final Context context) {
		AsyncTask<Void, Void, Void> async = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
		};
		if (android.os.Build.VERSION.SDK_INT >= 11)
			async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			async.execute();
	}

	/**
	 * Creates an RSA key pair in the AndroidKeyStore under alias when the alias is not present
	 * yet, so repeated calls keep the first key. Its self-signed certificate runs from now for two
	 * years with serial number 1. KeyPairGeneratorSpec needs API 18, hence the NewApi suppression;
	 * any failure is logged and no key is made.
	 */
	@SuppressLint("NewApi")
	public static void createKeyPair(Context context, KeyStore keyStore,
			String alias) {
		try {
			if (!keyStore.containsAlias(alias)) {
				final Calendar start = Calendar.getInstance();
				final Calendar end = Calendar.getInstance();
				end.add(Calendar.YEAR, 2);
				KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(
						context)
						.setAlias(alias)
						.setSubject(
								new X500Principal("CN=Sample Name, O=Android Authority"))
						.setSerialNumber(BigInteger.ONE)
						.setStartDate(start.getTime()).setEndDate(end.getTime())
						.build();
				KeyPairGenerator kpGenerator = KeyPairGenerator.getInstance(
						"RSA", "AndroidKeyStore");
				kpGenerator.initialize(spec);
				kpGenerator.generateKeyPair();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prepares plain text for display as HTML. Text containing "!DOCTYPE" has its angle brackets
	 * escaped first, before <br> tags are added, so the added tags stay markup; line breaks become
	 * <br> and each pair of spaces becomes two non-breaking space entities. Example: "a  b\nc" →
	 * "a&#160;&#160;b<br>c"; three spaces give two entities and one plain space.
	 */
	public static String formatHtml(String data) {
		String result = data.trim();
		if (result.contains("!DOCTYPE"))
			result = result.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
		if (result.contains("\n"))
			result = result.replaceAll("\n", "<br>");
		if (result.trim().contains("  "))
			result = result.replaceAll("  ", "&#160;&#160;");
		return result;
	}

	/**
	 * Same steps as formatHtml, plus escaping for text that contains "IFRAME" (case-sensitive) and
	 * a non-breaking entity for a space just after a line break so indentation stays visible;
	 * escaping again runs before the <br> tags are added.
	 */
	public static String formatHtmlFull(String data) {
		String result = data.trim();
		if (result.contains("!DOCTYPE"))
			result = result.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
		if (result.contains("IFRAME"))
			result = result.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
		if (result.contains("\n"))
			result = result.replaceAll("\n", "<br>");
		if (result.contains("<br> "))
			result = result.replaceAll("<br> ", "<br>&#160");
		if (result.trim().contains("  "))
			result = result.replaceAll("  ", "&#160;&#160;");
		return result;
	}

	/**
	 * Case-insensitive equality in which but is the receiver and must not be null; a null like
	 * gives false.
	 */
	public static boolean equalsIgnoreCase2(String but, String like) {

		return but.equalsIgnoreCase(like);
	}

	/**
	 * Maps 1–8, or −1 to −8, to a palette color: i = |i| − 1, then positions 4↔7 and 5↔6 swap; 0
	 * and values beyond ±8 give the first color. Examples: 3 → index 2; 5 → 4 → 7; −6 → 5 → 6.
	 * nextColor is its inverse over the same palette.
	 */
	public static int getColorForIndex(int i) {
		int[] listColor = { Color.parseColor("#ff724c"),
				Color.parseColor("#2196f3"), Color.parseColor("#8dc63f"),
				Color.parseColor("#f82a2b"), Color.parseColor("#b39ddb"),
				Color.parseColor("#ffb400"), Color.parseColor("#ba8d60"),
				Color.parseColor("#ff70a0") };
		if (Math.abs(i) > listColor.length || i == 0)
			return Color.parseColor("#ff724c");
		i = Math.abs(i) - 1;
		if (i == 4)
			i = 7;
		else if (i == 5)
			i = 6;
		else if (i == 6)
			i = 5;
		else if (i == 7)
			i = 4;
		if (i > 8)
			i = 0;
		return listColor[i];
	}

	// true when less than 30 minutes have passed since the given time
	public static boolean isRecent(long then) {
		// Whole minutes are compared, so 29 min 59 s is still recent and 30 min is not; a time in
		// the future gives a negative count and counts as recent.
		return (System.currentTimeMillis() - then) / 60000L < 30L;
	}

	/**
	 * With a non-empty term, shows a cancelable progress dialog and sends
	 * solrSearch.getEmployeeList for the escaped term in double quotes, first page,
	 * GlobalInfo.pageSize results; success, error and cancel each only dismiss the dialog. An
	 * empty term shows the TEXT_NO_CONTACT alert instead; a null term throws.
	 */
	public static void searchContacts(final Activity activity,
			String stringSearch) {
		if (stringSearch.length() > 0) {
			final ProgressDialog progressDialog = ProgressDialog.show(activity,
					"", activity.getResources().getString(R.string.LOADING),
					true, true);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			ServerRequest serverRequest = new ServerRequest();
			serverRequest.setRequestId(0);
			serverRequest.executeParallel(activity, new WorkRequest()
					.buildParentPageParams("148842", "\""
							+ StringUtil.escapeSearchText(stringSearch) + "\"",
							0, GlobalInfo.pageSize),
					"solrSearch.getEmployeeList", new ServerRequest.Callback() {
						@Override
						public void onSuccess(int requestId, String sysCode,
								String value) {
							progressDialog.dismiss();
						}

						@Override
						public void onError(int requestId, String errorCode,
								String errorType, String errorDetail) {
							progressDialog.dismiss();
						}

						@Override
						public void onCancel(int requestId, String errorCode,
								String messageCode) {
							progressDialog.dismiss();
						}
					});
		} else {
			Popup_AlertDialog.showMessageWithButton(activity,
					activity.getString(R.string.TEXT_NO_CONTACT), activity
							.getResources().getString(R.string.btn_close));
		}
	}

	// Maps a signing error code to its message.
	public static String getSignErrorMessage(Activity activity, String code,
			String attach) {
		// Codes are compared as text, ignoring case, in the order listed; several messages take
		// attach as their format argument. Any code not listed, such as "30", falls to
		// DOCUMENT_SIGN_ERR formatted with the code itself. A null code throws
		// NullPointerException, since it is the receiver of each comparison.
		String message = "";
		if (equalsIgnoreCase2(code, "2"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_DOCNOTEXIST);
		else if (equalsIgnoreCase2(code, "3"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_CONNECT_SIM);
		else if (equalsIgnoreCase2(code, "4"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_VERIFY_UNSUCCESS);
		else if (equalsIgnoreCase2(code, "5"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_UPDATE_DATA);

		else if (equalsIgnoreCase2(code, "6"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_INACTIVE_VOFFICE,
					attach);
		else if (equalsIgnoreCase2(code, "7"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_UNRERISTER_PERSONALID,
					attach);
		else if (equalsIgnoreCase2(code, "8"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_RERISTER_SERI_SIM, attach);
		else if (equalsIgnoreCase2(code, "9"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_DOC_SIGNED);
		else if (equalsIgnoreCase2(code, "10"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_NOT_CREATE_CERTIFICATE,
					attach);
		else if (equalsIgnoreCase2(code, "11"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_CONFIRM_PHONENUMBER,attach);
		else if (equalsIgnoreCase2(code, "12"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_CERTIFICATE_OUTOFDATE,attach);
		else if (equalsIgnoreCase2(code, "13"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_CERTIFICATE_REVOKE,attach);
		else if (equalsIgnoreCase2(code, "14"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_DISCONECT_SYSTEM);
		else if (equalsIgnoreCase2(code, "15"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_TIMEOUT);
		else if (equalsIgnoreCase2(code, "16"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_MULTIDOCUMENT_SIGN);
		else if (equalsIgnoreCase2(code, "17"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_UNSUCCESS_ALL_DOC);
		else if (equalsIgnoreCase2(code, "18"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_NOTEXIT_SIMINFO,attach);
		else if (equalsIgnoreCase2(code, "19"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_OUT_OF_MEMORY);
		else if (equalsIgnoreCase2(code, "20"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_UNCONFIRM);
		else if (equalsIgnoreCase2(code, "21"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_UNFOMART_FILE);
		else if (equalsIgnoreCase2(code, "22"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_PROCESS_SIGNATURE);
		else if (equalsIgnoreCase2(code, "23"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_UNSIGN_FILE);
		else if (equalsIgnoreCase2(code, "24"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_CERTIFICATE_OUTOFDATE24);

		else if (equalsIgnoreCase2(code, "25"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_CERTIFICATE_REVOKE25);
		else if (equalsIgnoreCase2(code, "26"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_CERTIFICATE_UNSUPPORT_ONLINE);
		else if (equalsIgnoreCase2(code, "27"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_CERTIFICATE_UNSUPPORT_VIETTELCA);
		else if (equalsIgnoreCase2(code, "28"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_CERTIFICATE_CONNECT_VIETTELCA);
		else if (equalsIgnoreCase2(code, "29"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERROR_VIETTELCA);
		else if (equalsIgnoreCase2(code, "31"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_DOCSINGED_VIETTELCA);
		else if (equalsIgnoreCase2(code, "208"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_PHONENUMBERMISS,attach);
		else if (equalsIgnoreCase2(code, "401"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_SIGNRERECT);
		else if (equalsIgnoreCase2(code, "1581111"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_SIGNRERECT_1581111,attach);
		else if (equalsIgnoreCase2(code, "1581112"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_SIGNRERECT_1581112,attach);

		else if (equalsIgnoreCase2(code, "1581113"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_SIGNRERECT_1581113);
		else if (equalsIgnoreCase2(code, "1581114"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_SIGNRERECT_1581114);

		else if (equalsIgnoreCase2(code, "1581115"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_SIGNRERECT_1581115,attach);
		else if (equalsIgnoreCase2(code, "1581117"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_SIGNRERECT_1581117,attach);
		else if (equalsIgnoreCase2(code, "1581118"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_SIGNRERECT_1581118);
		else if (equalsIgnoreCase2(code, "1581119"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_SIGNRERECT_1581119);
		else if (equalsIgnoreCase2(code, "15811110"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_SIGNRERECT_15811110);
		else if (equalsIgnoreCase2(code, "15811111"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_SIGNRERECT_15811111);
		else if (equalsIgnoreCase2(code, "15811112"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_SIGNRERECT_15811112);
		else if (equalsIgnoreCase2(code, "15811113"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_SIGNRERECT_15811113);
		else if (equalsIgnoreCase2(code, "15811116"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_SIGNRERECT_15811116,attach);
		else if (equalsIgnoreCase2(code, "15811117"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_SIGNRERECT_15811117,attach);
		else if (equalsIgnoreCase2(code, "15811118"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_SIGNRERECT_15811118,attach);
		else if (equalsIgnoreCase2(code, "-1"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_SIGNRERECT_AM_1,attach);
		else if (equalsIgnoreCase2(code, "1002"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_SIGNRERECT_1002);
		else if (equalsIgnoreCase2(code, "1003"))
			message = activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR_SIGNRERECT_1003);

		else
			message = String.format(activity.getResources().getString(
					R.string.DOCUMENT_SIGN_ERR), code);

		return message;
	}

	/**
	 * Walks the user counters that saveUserCounts writes (User_Count_ and user_count_), ranked by
	 * use count, highest first, and returns each user's group_user_id_ value, skipping a group id
	 * already taken. Example: counts [1,4] with group ids [7,7] → 7 from the count-4 entry, then
	 * the count-1 entry is skipped because 7 is taken, so the result is [7].
	 */
	public static ArrayList getGroupIds(Activity activity) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		ArrayList groupIds = new ArrayList();
		int groupIndex = prefs.getInt("User_Count_" + currentUser, 0);
		if (groupIndex > 0) {
			int[] groupUseCount = new int[groupIndex];
			int[] count = new int[groupIndex];
			for (int i = 0; i < groupIndex; i++) {
				groupUseCount[i] = prefs.getInt("user_count_" + currentUser
						+ "_" + i, 0);
				count[i] = prefs.getInt("user_count_" + currentUser + "_" + i, 0);
			}

			Arrays.sort(count);
			for (int i = 0; i < groupIndex; i++) {
				int max = count[groupIndex - 1 - i];
				for (int j = 0; j < groupIndex; j++) {
					int orgId = 0;
					orgId = prefs.getInt("group_user_id_" + currentUser + "_" + j,
							0);
					boolean isNew = true;
					for (int k = 0; k < groupIds.size(); k++)
						if (orgId == (Integer) groupIds.get(k)) {
							isNew = false;
							break;
						}
					if (max == groupUseCount[j] && isNew) {
						groupIds.add(orgId);
						break;
					}
				}
			}
		}
		return groupIds;
	}

	/**
	 * Returns the localized label of the current link: Wi-Fi when it is available and connected,
	 * otherwise the mobile or roaming label when a mobile network is available (connected or not),
	 * otherwise "". Errors give ""; the log methods put this label into their entries.
	 */
	public static String getNetworkName(Context context) {
		String networkName = "";
		try {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mMoible = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mWifi != null && mWifi.isAvailable() && mWifi.isConnected())
				networkName = context.getString(R.string.wifi_text);
			else if (mMoible != null && mMoible.isAvailable())
				networkName = !mMoible.isRoaming() ? context
						.getString(R.string.not_wifi_text) : context
						.getString(R.string.roaming_text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return networkName;
	}

	/**
	 * Loads the notes of the next queued attachment, one per call. The first call copies the given
	 * lists into the static queues; while those are set, later calls ignore the arguments. Each
	 * call takes the first page count: with attachOffset ≤ 0, pageStep becomes 0 and attachOffset
	 * that count; otherwise pageStep becomes the old offset and the count is added. Example with
	 * counts [3,5] from offset 0: first call pageStep 0, offset 3; second call pageStep 3, offset
	 * 8. The first id and name are then taken off and sent to getListTextNote.
	 */
	public static void mergeAttachIds(final Activity activity,
			ArrayList attachIds, ArrayList attachNames,
			ArrayList pageCounts) {
		if (!isNetworkAvailable(activity))
			return;
		// The queues are filled only while still null, so a new batch of attachments needs them
		// set back to null first.
		if (Utils.attachIds == null && attachIds != null)
			Utils.attachIds = new ArrayList(attachIds);
		if (Utils.attachNames == null && attachNames != null)
			Utils.attachNames = new ArrayList(attachNames);
		if (Utils.pageCounts == null)
			Utils.pageCounts = new ArrayList(pageCounts);
		if (Utils.pageCounts != null && Utils.pageCounts.size() > 0) {
			if (attachOffset <= 0) {
				pageStep = 0;
				attachOffset = (Integer) Utils.pageCounts.get(0);
			} else {
				pageStep = attachOffset;
				attachOffset += (Integer) Utils.pageCounts.get(0);
			}
			Utils.pageCounts.remove(0);
		}
		// Stops when no queue was given or they are used up; the page count has already been
		// consumed above.
		if (Utils.attachIds == null && Utils.attachNames == null)
			return;
		if (Utils.attachIds != null && Utils.attachIds.size() <= 0)
			return;
		if (Utils.attachNames != null && Utils.attachNames.size() <= 0)
			return;

		ServerRequest request = new ServerRequest();
		request.setRequestId(1);
		Map params = new HashMap();
		String attachId = "";
		if (Utils.attachIds != null) {
			attachId = (String) Utils.attachIds.get(0);
			if (attachId.length() > 0)
				params.put("fileAttachmentId",
						Utils.attachIds.get(0));
			Utils.attachIds.remove(0);
		}

		String filename = "";
		if (Utils.attachNames != null) {
			filename = (String) Utils.attachNames.get(0);
			if (filename.length() > 0)
				params.put("attachId",
						Utils.attachNames.get(0));
			Utils.attachNames.remove(0);
		}
		// Created only when null, so notes of successive attachments add up in one list.
		if (commentList == null)
			commentList = new ArrayList();
		request.executeParallel(activity, params,
				"TextFileCommentAction.getListTextNote", new ServerRequest.Callback() {
					@Override
					public void onSuccess(int requestId, String sysCode,
							String value) {
						addTextNotes(activity, value);
					}

					@Override
					public void onError(int requestId, String sysCode,
							String errorType, String errorDetail) {
					}

					@Override
					public void onCancel(int requestId, String sysCode,
							String messageCode) {
					}
				});
	}

	/**
	 * pageIndex counts the load-more calls of loadTextNotes; pageStep is the page total of the
	 * attachments before the one mergeAttachIds is loading.
	 */
	static int pageIndex = 0;
	static int pageStep = 0;

	/**
	 * Updates the user use counters read by getUserNames, getUserIds, getGroupIds and
	 * getSortedUserCounts. With users stored, an id equal to a stored user_id_ adds 1 to that
	 * entry's count, and a new id is appended at index n with its name, group category id and
	 * count 1 while User_Count_ grows. With none stored, all entries are written from index 0.
	 * userNames, userIds and groupCategoryIds are parallel lists.
	 */
	public static void saveUserCounts(Activity activity,
			ArrayList userNames, ArrayList userIds,
			ArrayList groupCategoryIds) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		editor = prefs.edit();

		int userIndex = prefs.getInt("User_Count_" + currentUser, 0);

		if (userIndex > 0) {
			for (int i = 0; i < userIds.size(); i++) {
				int item = (Integer) userIds.get(i);
				boolean isNew = true;
				for (int j = 0; j < userIndex; j++)
					if (item == prefs.getInt("user_id_" + currentUser + "_" + j,
							0)) {
						int count = prefs.getInt("user_count_" + currentUser
								+ "_" + j, 0) + 1;
						editor.putInt("user_count_" + currentUser + "_" + j,
								count);
						isNew = false;
						break;
					}
				if (isNew) // neu item chua dc cau config.
				{
					editor.putString(
							"user_name_" + currentUser + "_" + userIndex,
							(String) userNames.get(i));
					editor.putInt(
							"user_id_" + currentUser + "_" + userIndex,
							(Integer) userIds.get(i));
					editor.putInt("group_user_id_" + currentUser + "_"
							+ userIndex, (Integer) groupCategoryIds.get(i));
					editor.putInt("user_count_" + currentUser + "_" + userIndex,
							1);
					userIndex += 1;
					editor.putInt("User_Count_" + currentUser, userIndex);
				}
			}
		} else {
			for (int i = 0; i < userNames.size(); i++) {
				editor.putString("user_name_" + currentUser + "_" + i,
						(String) userNames.get(i));
				editor.putInt("user_id_" + currentUser + "_" + i,
						(Integer) userIds.get(i));
				editor.putInt("group_user_id_" + currentUser + "_" + i,
						(Integer) groupCategoryIds.get(i));
				editor.putInt("user_count_" + currentUser + "_" + i, 1);
			}
			editor.putInt("User_Count_" + currentUser, userNames.size());
		}

		editor.commit();
	}

	/**
	 * Raises the use count of each selected user in mFavoriteUsers and saves through
	 * saveFavoriteUsers, sorted. A favorite matches when its userStatus parses to the selected id
	 * (unparsable counts as 0); it is removed and replaced at the end by a new entry with count +
	 * 1 holding only the name (in userPhone, saved as fullName), the id (userStatus) and the group
	 * category id (userCode), so fields such as email are not carried over. New users, and all of
	 * them when the list is empty, start at 1.
	 */
	public static void mergeFavoriteUsers(Activity activity,
			ArrayList userNames, ArrayList userIds,
			ArrayList groupCategoryIds, ArrayList mFavoriteUsers) {
		long timeUpdate = System.currentTimeMillis();
		if (mFavoriteUsers.size() > 0)
			for (int i = 0; i < userIds.size(); i++) {
				boolean isNew = true;
				int currentUserId = (Integer) userIds.get(i);
				for (int j = 0; j < mFavoriteUsers.size(); j++) {
					int userID = 0;
					try {
						userID = Integer.parseInt(((FavoriteUserObjV2) mFavoriteUsers
								.get(j)).getUserStatus());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (currentUserId == userID) {
						int count = ((FavoriteUserObjV2) mFavoriteUsers.get(j))
								.getUserOrder() + 1;
						isNew = false;
						mFavoriteUsers.remove(j);
						FavoriteUserObjV2 favoriteUser = new FavoriteUserObjV2();
						favoriteUser.setUserPhone((String) userNames.get(i));
						favoriteUser.setUserStatus("" + userIds.get(i));
						favoriteUser.setUserCode("" + groupCategoryIds.get(i));
						favoriteUser.setUserOrder(count);
						favoriteUser.setUserUpdatedAt(timeUpdate);
						mFavoriteUsers.add(favoriteUser);
						break;
					}
				}
				if (isNew) {
					FavoriteUserObjV2 favoriteUser = new FavoriteUserObjV2();
					favoriteUser.setUserPhone((String) userNames.get(i));
					favoriteUser.setUserStatus("" + userIds.get(i));
					favoriteUser.setUserCode("" + groupCategoryIds.get(i));
					favoriteUser.setUserOrder(1); // count
					favoriteUser.setUserUpdatedAt(timeUpdate);
					mFavoriteUsers.add(favoriteUser);
				}
			}
		else
			for (int i = 0; i < userNames.size(); i++) {
				FavoriteUserObjV2 favoriteUser = new FavoriteUserObjV2();
				favoriteUser.setUserPhone((String) userNames.get(i));
				favoriteUser.setUserStatus("" + userIds.get(i));
				favoriteUser.setUserCode("" + groupCategoryIds.get(i));
				favoriteUser.setUserOrder(1); // count
				favoriteUser.setUserUpdatedAt(timeUpdate);
				mFavoriteUsers.add(favoriteUser);
			}

		saveFavoriteUsers(activity, mFavoriteUsers, true);
	}

	/**
	 * Same merge as mergeFavoriteDeparts, but the result goes through saveFavoriteDepartChange to
	 * "Favo_Depart_Change_V2", the list loadFavoriteDepartsChange reads.
	 */
	public static void mergeDepartChanges(Activity activity,
			ArrayList departNames, ArrayList departIds,
			ArrayList departIdsParent, ArrayList departsChanges) {
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		editor = prefs.edit();
		long timeUpdate = System.currentTimeMillis();
		if (departsChanges.size() > 0)
			for (int i = 0; i < departNames.size(); i++) {
				boolean isNew = true;
				int currentDepartId = (Integer) departIds.get(i);
				for (int j = 0; j < departsChanges.size(); j++) {
					int orgId = 0;
					try {
						orgId = Integer.parseInt(((FavoriteDepartObjV2) departsChanges
								.get(j)).getDepartPhone());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (currentDepartId == orgId) {
						int count = ((FavoriteDepartObjV2) departsChanges.get(j))
								.getDepartOrder() + 1;
						isNew = false;
						departsChanges.remove(j);
						FavoriteDepartObjV2 favoriteDepart = new FavoriteDepartObjV2();
						favoriteDepart.setDepartEmail((String) departNames.get(i));
						favoriteDepart.setDepartPhone("" + departIds.get(i));
						favoriteDepart.setDepartName("" + departIdsParent.get(i));
						favoriteDepart.setDepartOrder(count);
						favoriteDepart.setDepartUpdatedAt(timeUpdate);
						departsChanges.add(favoriteDepart);
						break;
					}
				}
				if (isNew) {
					FavoriteDepartObjV2 favoriteDepart = new FavoriteDepartObjV2();
					favoriteDepart.setDepartEmail((String) departNames.get(i));
					favoriteDepart.setDepartPhone("" + departIds.get(i));
					favoriteDepart.setDepartName("" + departIdsParent.get(i));
					favoriteDepart.setDepartOrder(1); // count
					favoriteDepart.setDepartUpdatedAt(timeUpdate);
					departsChanges.add(favoriteDepart);
				}
			}
		else
			for (int i = 0; i < departNames.size(); i++) {
				FavoriteDepartObjV2 favoriteDepart = new FavoriteDepartObjV2();
				favoriteDepart.setDepartEmail((String) departNames.get(i));
				favoriteDepart.setDepartPhone("" + departIds.get(i));
				favoriteDepart.setDepartName("" + departIdsParent.get(i));
				favoriteDepart.setDepartOrder(1); // count
				favoriteDepart.setDepartUpdatedAt(timeUpdate);
				departsChanges.add(favoriteDepart);
			}

		saveFavoriteDepartChange(activity, departsChanges);
	}

	/**
	 * Writes the favorite users under "Favo_User_V2"+user, the key loadFavoriteUsers reads, with
	 * the same field-to-key mapping as saveFavoriteUserChange; with sort the caller's list is
	 * first reordered by userOrder, highest first, and an empty list stores "".
	 */
	public static void saveFavoriteUsers(Activity activity,
			ArrayList favoriteUsers, boolean sort) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		editor = prefs.edit();
		if (sort)
			Collections.sort(favoriteUsers,
					new Comparator<FavoriteUserObjV2>() {
						@Override
						public int compare(FavoriteUserObjV2 lhs,
								FavoriteUserObjV2 rhs) {
							return rhs.getUserOrder() - lhs.getUserOrder();
						}
					});

		JSONArray jsonArray = null;
		if (favoriteUsers != null && favoriteUsers.size() > 0) {
			jsonArray = new JSONArray();
			for (int i = 0; i < favoriteUsers.size(); i++) {
				FavoriteUserObjV2 item = (FavoriteUserObjV2) favoriteUsers
						.get(i);
				JSONObject json = null;
				try {
					json = new JSONObject();
					json.put("groupId", item.getUserCode());
					json.put("groupName", item.getUserName());
					json.put("email", item.getUserEmail());
					json.put("fullName", item.getUserPhone());
					json.put("jobTitle", item.getUserDepart());
					json.put("loginName", item.getUserPosition());
					json.put("mobile", item.getUserAvatar());
					json.put("staffid", item.getUserNote());
					json.put("employeeId", item.getUserStatus());
					json.put("employeeCode", item.getUserGroup());
					json.put("isActive", item.getUserTitle());
					json.put("count", item.getUserOrder());
					jsonArray.put(json);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		String jsonArrayString = jsonArray != null ? jsonArray.toString() : "";
		editor.putString("Favo_User_V2" + currentUser, jsonArrayString);
		editor.commit();
	}

	/**
	 * Same merge as mergeFavoriteGroups, saved by saveFavoriteGroupChange to
	 * "Favo_Group_User_Change_V2"; the selected objects are changed and placed inside
	 * favoriteGroups.
	 */
	public static void mergeFavoriteGroupChanges(Activity activity,
			List selectGroups, List favoriteGroups) {
		long timeUpdate = System.currentTimeMillis();
		if (favoriteGroups.size() > 0)
			for (int i = 0; i < selectGroups.size(); i++) {
				boolean isNew = true;
				ItemGroupUserSendDocToCC itemGroup = (ItemGroupUserSendDocToCC) selectGroups
						.get(i);
				String currentGroupId = ((ItemGroupUserSendDocToCC) selectGroups
						.get(i)).getUserCode();
				for (int j = 0; j < favoriteGroups.size(); j++)
					if (currentGroupId
							.equalsIgnoreCase(((ItemGroupUserSendDocToCC) favoriteGroups
									.get(j)).getUserCode())) {
						int count = ((ItemGroupUserSendDocToCC) favoriteGroups
								.get(j)).getSortIndex() + 1;
						isNew = false;
						favoriteGroups.remove(j);
						itemGroup.setSortIndex(count);
						itemGroup.setTimestamp(timeUpdate);
						favoriteGroups.add(itemGroup);
						break;
					}
				if (isNew) {
					itemGroup.setSortIndex(1); // count
					itemGroup.setTimestamp(timeUpdate);
					favoriteGroups.add(itemGroup);
				}
			}
		else
			for (int i = 0; i < selectGroups.size(); i++) {
				ItemGroupUserSendDocToCC favoriteGroup = (ItemGroupUserSendDocToCC) selectGroups
						.get(i);
				favoriteGroup.setSortIndex(1); // count
				favoriteGroup.setTimestamp(timeUpdate);
				favoriteGroups.add(favoriteGroup);
			}

		saveFavoriteGroupChange(activity, favoriteGroups);
	}

	/**
	 * Always sorts the caller's list by departOrder, highest first, then writes it under
	 * "Favo_Depart_Change_V2"+user with the mapping loadFavoriteDepartsChange reverses; an empty
	 * list stores "".
	 */
	public static void saveFavoriteDepartChange(Activity activity,
			ArrayList favoriteDeparts) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		editor = prefs.edit();
		Collections.sort(favoriteDeparts,
				new Comparator<FavoriteDepartObjV2>() {
					@Override
					public int compare(FavoriteDepartObjV2 lhs,
							FavoriteDepartObjV2 rhs) {
						return rhs.getDepartOrder() - lhs.getDepartOrder();
					}
				});
		JSONArray jsonArray = null;
		if (favoriteDeparts != null && favoriteDeparts.size() > 0) {
			jsonArray = new JSONArray();
			for (int i = 0; i < favoriteDeparts.size(); i++) {
				FavoriteDepartObjV2 item = (FavoriteDepartObjV2) favoriteDeparts
						.get(i);
				try {
					JSONObject json = new JSONObject();
					json.put("path", item.getDepartCode());
					json.put("orgParentId", item.getDepartName());
					json.put("orgLevel", item.getDepartPath());
					json.put("orgId", item.getDepartPhone());
					json.put("orgName", item.getDepartEmail());
					json.put("groupIdVof1", item.getDepartAddress());
					json.put("isActive", item.getDepartNote());
					json.put("orgLevelManage", item.getDepartStatus());
					json.put("count", item.getDepartOrder());
					jsonArray.put(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		String jsonArrayString = jsonArray != null ? jsonArray.toString() : "";
		editor.putString("Favo_Depart_Change_V2" + currentUser, jsonArrayString);
		editor.commit();
	}

	/**
	 * Always sorts by sortIndex, highest first, then writes under "Favo_Group_User_Change_V2"+user
	 * as groupId, name, isPublic and count, which loadFavoriteGroupUsersChange reads.
	 */
	public static void saveFavoriteGroupChange(Activity activity,
			List favoriteGroups) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		editor = prefs.edit();
		Collections.sort(favoriteGroups,
				new Comparator<ItemGroupUserSendDocToCC>() {
					@Override
					public int compare(ItemGroupUserSendDocToCC lhs,
							ItemGroupUserSendDocToCC rhs) {
						return rhs.getSortIndex() - lhs.getSortIndex();
					}
				});

		JSONArray jsonArray = null;
		if (favoriteGroups != null && favoriteGroups.size() > 0) {
			jsonArray = new JSONArray();

			for (int i = 0; i < favoriteGroups.size(); i++) {
				ItemGroupUserSendDocToCC item = (ItemGroupUserSendDocToCC) favoriteGroups
						.get(i);
				JSONObject json = null;
				try {
					json = new JSONObject();
					json.put("groupId", item.getUserCode());
					json.put("name", item.getGroupCode());
					json.put("isPublic", item.getGroupName());
					json.put("count", item.getSortIndex());
					jsonArray.put(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		String jsonArrayString = jsonArray != null ? jsonArray.toString() : "";
		editor.putString("Favo_Group_User_Change_V2" + currentUser,
				jsonArrayString);
		editor.commit();
	}

	/**
	 * Answers from the in-memory flag only; the activity is not used.
	 */
	public static boolean isSignFileFlag(Activity activity) {
		return signFileFlag;
	}

	/**
	 * Ends the file signature started by saveSignFileId: removes its sign_file_id_ key, then
	 * clears signFileId and signFileFlag. The key is built from the current signFileId, so the
	 * removal has to come before the field is emptied.
	 */
	public static void clearSignFileId(Activity activity) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		if (prefs == null)
			prefs = activity.getSharedPreferences("com.jalrolix",
					Activity.MODE_PRIVATE);

		if (editor == null) {
			editor = prefs.edit();
		}
		editor.remove("sign_file_id_" + currentUser + signFileId);
		editor.commit();

		signFileId = "";
		signFileFlag = false;
	}

	/**
	 * True when saveSignId stored this id for the current user: the key "sign_id_"+user+id holds
	 * the id itself, so the stored value must equal it ignoring case. clearSignId removes the key;
	 * the null check only matters if null was stored.
	 */
	public static boolean isSignedId(Activity activity, String signId) {

		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		String idTemp = prefs.getString("sign_id_" + currentUser + signId, "");
		if (idTemp != null)
			return idTemp.equalsIgnoreCase(signId) ? true : false;
		else
			return false;
	}

	public static void putBooleanPref(Activity activity, String nameKey,
			boolean value) {
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		editor = prefs.edit();
		editor.putBoolean(nameKey, value);
		editor.commit();
	}

	/**
	 * Reads the flag setLoginState writes; false when it was never set.
	 */
	public static boolean isLoggedIn(Activity activity) {
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		return prefs.getBoolean("isLoginState", false);
	}

	/**
	 * Removes the count, name and id entries of every stored user and then the count key, so the
	 * user rankings return empty lists and the next saveUserCounts starts from index 0.
	 */
	public static void clearUserCounts(Activity activity) {

		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		editor = prefs.edit();
		int userIndex = prefs.getInt("User_Count_" + currentUser, 0);
		if (userIndex > 0) {
			for (int index = 0; index < userIndex; index++) {
				editor.remove("user_count_" + currentUser + "_" + index);
				editor.remove("user_name_" + currentUser + "_" + index);
				editor.remove("user_id_" + currentUser + "_" + index);
			}

			editor.remove("User_Count_" + currentUser);
		}

		editor.commit();
	}

	/**
	 * Removes the four per-index department entries and the count key written by saveDepartCounts,
	 * so the department rankings return empty lists.
	 */
	public static void clearDepartCounts(Activity activity) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		editor = prefs.edit();
		int userIndex = prefs.getInt("Depart_Count_" + currentUser, 0);

		if (userIndex > 0) {
			for (int index = 0; index < userIndex; index++) {
				editor.remove("depart_name_" + currentUser + "_" + index);
				editor.remove("depart_id_" + currentUser + "_" + index);
				editor.remove("depart_id_parent_" + currentUser + "_" + index);
				editor.remove("depart_count_" + currentUser + "_" + index);
			}

			editor.remove("Depart_Count_" + currentUser);
		}

		editor.commit();
	}

	// number of whole days since the given time
	public static long daysSince(long time) {
		// Integer division truncates: 47 hours ago gives 1, 23 hours gives 0.
		return (System.currentTimeMillis() - time) / 86400000L;
	}

	/**
	 * Starts tracking a document signature: stores "sign_id_"+user+id = id for isSignedId, sets
	 * signId, signPending and signType in memory, then commits. clearSignId undoes both parts. The
	 * shared prefs and editor are reused when set, as in putStringPref.
	 */
	public static void saveSignId(Activity activity, String id, int type) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		if (prefs == null)
			prefs = activity.getSharedPreferences("com.jalrolix",
					Activity.MODE_PRIVATE);
		if (editor == null)
			editor = prefs.edit();
		editor.putString("sign_id_" + currentUser + id, id);
		signId = id;
		signPending = true;
		signType = type;
		editor.commit();
	}

	public static boolean startsWith(String text, String prefix) {
		return text.startsWith(prefix);
	}

	/**
	 * Replaces each pair of spaces with two non-breaking entities when the trimmed text has a
	 * double space; the replacement runs on the untrimmed text, so leading and trailing pairs
	 * change too. Example: "a  b" → "a&#160;&#160;b".
	 */
	public static String formatDoubleSpaces(String data) {
		return data.trim().contains("  ") ? data.replaceAll("  ", "&#160;&#160;") : data;
	}

	/**
	 * Stored user use counts in ascending order, without names or ids; the last element is the
	 * largest count.
	 */
	public static ArrayList getSortedUserCounts(Activity activity) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		ArrayList counts = new ArrayList();
		int userIndex = prefs.getInt("User_Count_" + currentUser, 0);
		if (userIndex > 0) {
			int[] count = new int[userIndex];
			for (int i = 0; i < userIndex; i++)
				count[i] = prefs.getInt("user_count_" + currentUser + "_" + i, 0);
			Arrays.sort(count);
			for (int i = 0; i < userIndex; i++)
				counts.add(Integer.valueOf(count[i]));
		}
		return counts;
	}

	/**
	 * Sets the flag hasSignedThisMonth reads, keyed by the month number 1–12; uses the prefs field
	 * as an earlier call left it.
	 */
	public static void markSignedThisMonth() {
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		prefs.edit().putBoolean("" + month, true).commit();
	}

	/**
	 * Opens an SMS to phone after splitting it with splitPhoneNumbers: two or more numbers show
	 * the chooser with color 1; one number opens the SMS app with the form formatPhoneNumber
	 * gives. A one-character input shows alert_phone_error, a missing SMS app alert_isNotSendSMS,
	 * and null or "" does nothing.
	 */
	public static void sendSms(Activity activity, String phone) {
		if (phone == null || phone.equals(""))
			return;
		Resources resources;
		int messageId;
		if (phone.length() > 1) {
			String[] numbers = splitPhoneNumbers(phone);
			if (numbers.length >= 2) {
				showPhoneChooser(activity, numbers, 1);
				return;
			}
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.fromParts("sms", formatPhoneNumber(numbers[0]), null)));
				return;
			} catch (ActivityNotFoundException e) {
				resources = activity.getResources();
				messageId = R.string.alert_isNotSendSMS;
			}
		} else {
			resources = activity.getResources();
			messageId = R.string.alert_phone_error;
		}
		// Reached only on the two error paths; both successful paths return earlier.
		Toast.makeText(activity, resources.getString(messageId), Toast.LENGTH_LONG).show();
	}

	/**
	 * File counterpart of saveSignId: stores "sign_file_id_"+user+id = id for isSignFileId and
	 * sets signFileId, signFileFlag and signFileType; clearSignFileId undoes it.
	 */
	public static void saveSignFileId(Activity activity, String id, int type) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		if (prefs == null)
			prefs = activity.getSharedPreferences("com.jalrolix",
					Activity.MODE_PRIVATE);
		if (editor == null)
			editor = prefs.edit();
		editor.putString("sign_file_id_" + currentUser + id, id);
		signFileId = id;
		signFileFlag = true;
		signFileType = type;
		editor.commit();
	}

	/**
	 * Counts each selected user into userChanges and saves through saveFavoriteUserChange. For
	 * every selected id, a favorite whose userStatus parses to it is removed and its userOrder + 1
	 * carried over, otherwise the count is 1. A fresh entry with only name, id, group category id,
	 * count and time is then appended either way, so other fields of a matched favorite are
	 * dropped. Example: favorite "15" with count 2 and selected 15 → one entry with count 3.
	 */
	public static void mergeFavoriteUserChanges(Activity activity,
			ArrayList userNames, ArrayList userIds,
			ArrayList groupCategoryIds, ArrayList userChanges) {
		long timeUpdate = System.currentTimeMillis();
		if (userChanges.size() > 0)
			for (int i = 0; i < userIds.size(); i++) {
				int count = 1;
				int currentUserId = (Integer) userIds.get(i);
				for (int j = 0; j < userChanges.size(); j++) {
					int userID;
					try {
						userID = Integer.parseInt(((FavoriteUserObjV2) userChanges
								.get(j)).getUserStatus());
					} catch (Exception e) {
						e.printStackTrace();
						userID = 0;
					}
					if (currentUserId == userID) {
						count = ((FavoriteUserObjV2) userChanges.get(j)).getUserOrder() + 1;
						userChanges.remove(j);
						break;
					}
				}
				FavoriteUserObjV2 favoriteUser = new FavoriteUserObjV2();
				favoriteUser.setUserPhone((String) userNames.get(i));
				favoriteUser.setUserStatus("" + userIds.get(i));
				favoriteUser.setUserCode("" + groupCategoryIds.get(i));
				favoriteUser.setUserOrder(count);
				favoriteUser.setUserUpdatedAt(timeUpdate);
				userChanges.add(favoriteUser);
			}
		else
			for (int i = 0; i < userNames.size(); i++) {
				FavoriteUserObjV2 favoriteUser = new FavoriteUserObjV2();
				favoriteUser.setUserPhone((String) userNames.get(i));
				favoriteUser.setUserStatus("" + userIds.get(i));
				favoriteUser.setUserCode("" + groupCategoryIds.get(i));
				favoriteUser.setUserOrder(1);
				favoriteUser.setUserUpdatedAt(timeUpdate);
				userChanges.add(favoriteUser);
			}

		saveFavoriteUserChange(activity, userChanges);
	}

	/**
	 * Large or extra-large screen size classes count as tablets; the mask keeps only the size bits
	 * of screenLayout.
	 */
	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	// first line only, with spaces and markup made safe for HTML
	public static String formatHtmlPreview(String data) {
		// Keeps the first line followed by "...", turns every space into a non-breaking entity,
		// then escapes angle brackets in text containing "!DOCTYPE" or "IFRAME". Example: "a b\nc"
		// → "a&#160;b...". The entity holds no angle brackets, so escaping after it leaves it
		// intact.
		String result = data.trim();
		if (result.contains("\n"))
			result = result.split("\n")[0] + "...";
		if (result.trim().contains(" "))
			result = result.replaceAll(" ", "&#160;");
		if (result.contains("!DOCTYPE"))
			result = result.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
		if (result.contains("IFRAME"))
			result = result.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
		return result;
	}

	/**
	 * Rebuilds the groups stored by saveGroupList ranked by use count, highest first, skipping a
	 * groupId already taken ignoring case. Each group gets its stored fields and Check flag, false
	 * for the last constructor argument, and its use count as sortIndex. Example: counts [1,3] →
	 * the group at index 1 with sortIndex 3, then the group at index 0 with sortIndex 1.
	 */
	public static ArrayList getGroups(Activity activity) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		ArrayList groups = new ArrayList();
		int groupIndex = prefs.getInt("Group_Count_" + currentUser, 0);
		if (groupIndex > 0) {
			int[] groupUseCount = new int[groupIndex];
			int[] count = new int[groupIndex];
			for (int i = 0; i < groupIndex; i++) {
				groupUseCount[i] = prefs.getInt("group_count_" + currentUser + "_" + i, 0);
				count[i] = prefs.getInt("group_count_" + currentUser + "_" + i, 0);
			}
			Arrays.sort(count);
			for (int i = 0; i < groupIndex; i++) {
				int max = count[groupIndex - 1 - i];
				for (int j = 0; j < groupIndex; j++) {
					String groupId = prefs.getString("group_groupId_" + currentUser + "_" + j, "");
					boolean isNew = true;
					for (int k = 0; k < groups.size(); k++)
						if (groupId.equalsIgnoreCase(((ItemGroupUserSendDocToCC) groups
								.get(k)).getUserCode())) {
							isNew = false;
							break;
						}
					if (max == groupUseCount[j] && isNew) {
						ItemGroupUserSendDocToCC group = new ItemGroupUserSendDocToCC(
								prefs.getString("group_groupId_" + currentUser + "_" + j, ""),
								prefs.getString("group_description_" + currentUser + "_" + j, ""),
								prefs.getString("group_name_" + currentUser + "_" + j, ""),
								prefs.getString("group_isPublic_" + currentUser + "_" + j, ""),
								Boolean.valueOf(prefs.getBoolean("group_Check_" + currentUser + "_" + j, false)),
								Boolean.valueOf(false));
						group.setSortIndex(max);
						groups.add(group);
						break;
					}
				}
			}
		}
		return groups;
	}

	/**
	 * Opens the dialer with the number filled in; ACTION_DIAL does not place the call, so no call
	 * permission is needed. phone is split with splitPhoneNumbers: one number is dialed in the
	 * form formatPhoneNumber gives, several show the chooser with color 0. A one-character input
	 * shows alert_phone_error; null or "" does nothing.
	 */
	public static void callPhone(Activity activity, String phone) {
		if (phone == null || phone.equals(""))
			return;
		if (phone.length() > 1) {
			String[] numbers = splitPhoneNumbers(phone);
			if (numbers.length < 2) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + formatPhoneNumber(numbers[0])));
				activity.startActivity(intent);
			} else {
				showPhoneChooser(activity, numbers, 0);
			}
		} else {
			Toast.makeText(activity, activity.getResources().getString(R.string.alert_phone_error),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * True if any of three checks finds a sign of root: a test-keys build tag, a su binary or
	 * Superuser app at a known path, or which su printing a path; the checks run in that order and
	 * stop at the first hit.
	 */
	public static boolean isRooted() {
		return isTestKeysBuild() || hasSuBinary() || canFindSu();
	}

	/**
	 * Reads through the prefs field, which an earlier call must have opened; "0" when the key is
	 * missing.
	 */
	public static String getStringPrefOrZero(String key) {
		return prefs.getString(key, "0");
	}

	/**
	 * Department ids from saveDepartCounts ranked by use count, highest first; for each count, the
	 * first stored entry with that count whose id is not yet taken is added.
	 */
	public static ArrayList getDepartIds(Activity activity) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		ArrayList departIds = new ArrayList();
		int departIndex = prefs.getInt("Depart_Count_" + currentUser, 0);
		if (departIndex > 0) {
			int[] departUseCount = new int[departIndex];
			int[] count = new int[departIndex];
			for (int i = 0; i < departIndex; i++) {
				departUseCount[i] = prefs.getInt("depart_count_" + currentUser + "_" + i, 0);
				count[i] = prefs.getInt("depart_count_" + currentUser + "_" + i, 0);
			}
			Arrays.sort(count);
			for (int i = 0; i < departIndex; i++) {
				int max = count[departIndex - 1 - i];
				for (int j = 0; j < departIndex; j++) {
					int departId = prefs.getInt("depart_id_" + currentUser + "_" + j, 0);
					boolean isNew = true;
					for (int k = 0; k < departIds.size(); k++)
						if (departId == (Integer) departIds.get(k)) {
							isNew = false;
							break;
						}
					if (max == departUseCount[j] && isNew) {
						departIds.add(Integer.valueOf(departId));
						break;
					}
				}
			}
		}
		return departIds;
	}

	/**
	 * Returns the templates that saveDocSigners stored under currentUser+separator+key, one
	 * CommentTemplateRequest per piece after splitting on currentUser+separator. The first call
	 * for a key finds the first-use flag at its default "1", returns an empty list without reading
	 * the saved text, and sets the flag to "0"; later calls read the saved text, where "" gives an
	 * empty list. split takes its argument as a regular expression.
	 */
	public static List loadCommentTemplates(final Activity activity, final String key) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		final List templates = new ArrayList();
		// "1", the default, means this key has not been loaded before.
		String firstUse = getStringPref(activity, currentUser + firstUseKey + key, "1");
		String[] items = null;
		if (!equalsIgnoreCase2(firstUse, "1")) {
			String saved = getStringPref(activity, currentUser + separator + key, "");
			if (saved.length() > 0)
				items = saved.split(currentUser + separator);
		}
		if (items != null) {
			for (int i = 0; i < items.length; i++)
				templates.add(new CommentTemplateRequest(items[i], false, ""));
		}
		if (equalsIgnoreCase2(firstUse, "1")) {
			AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					return null;
				}
			};
			if (android.os.Build.VERSION.SDK_INT >= 11)
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				task.execute();
			// Set after the first call, so only later calls read the saved templates.
			putStringPref(activity, currentUser + firstUseKey + key, "0");
		}
		return templates;
	}

	// true when the external storage is larger than 500 MB
	public static boolean hasEnoughStorage() {
		// Total size of the volume, block size × block count, in whole MB of 1,048,576 bytes, not
		// the free space; the long cast before multiplying keeps large volumes from overflowing
		// int. Example: 4096-byte blocks × 200,000 = 819,200,000 bytes → 781 MB → true.
		StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return (long) fs.getBlockSize() * fs.getBlockCount() / 1048576L > 500L;
	}

	/**
	 * Stored department use counts in ascending order; the last element is the largest.
	 */
	public static ArrayList getSortedDepartCounts(Activity activity) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		ArrayList counts = new ArrayList();
		int departIndex = prefs.getInt("Depart_Count_" + currentUser, 0);
		if (departIndex > 0) {
			int[] count = new int[departIndex];
			for (int i = 0; i < departIndex; i++)
				count[i] = prefs.getInt("depart_count_" + currentUser + "_" + i, 0);
			Arrays.sort(count);
			for (int i = 0; i < departIndex; i++)
				counts.add(Integer.valueOf(count[i]));
		}
		return counts;
	}

	// deletes downloaded files older than one day
	public static void deleteOldFiles() {
		// listFiles returns null when VOfficeFiles does not exist, and then nothing happens. A
		// file is deleted when its last change is more than 86,400,000 ms (24 h) old; folders are
		// tried too, and deleting a non-empty one fails.
		File[] files = new File(Environment.getExternalStorageDirectory()
				.getAbsoluteFile() + "/VOfficeFiles").listFiles();
		if (files != null) {
			for (File file : files) {
				if (Long.valueOf(file.lastModified()) + 86400000L < System.currentTimeMillis())
					file.delete();
			}
		}
	}

	/**
	 * True when saveSignFileId stored this file id and clearSignFileId has not removed it; the
	 * stored value must equal fileId ignoring case.
	 */
	public static boolean isSignFileId(Activity activity, String fileId) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		return prefs.getString("sign_file_id_" + currentUser + fileId, "").equalsIgnoreCase(fileId);
	}

	/**
	 * Splits a list written with mixed separators: commas, semicolons, colons, spaces and the
	 * letter runs "and" and "or", wherever they occur, become '/', then the text is split on '/'.
	 * Example: "a or b" → "a/or/b" → "a///b" → ["a", "", "", "b"]; split drops only trailing empty
	 * pieces.
	 */
	public static String[] splitValues(String text) {
		if (text.trim().contains(","))
			text = text.trim().replace(",", "/");
		if (text.trim().contains(";"))
			text = text.trim().replace(";", "/");
		if (text.trim().contains(":"))
			text = text.trim().replace(":", "/");
		if (text.trim().contains(" "))
			text = text.trim().replace(" ", "/");
		if (text.trim().contains("and"))
			text = text.trim().replace("and", "/");
		return (text.trim().contains("or") ? text.trim().replace("or", "/") : text).split("/");
	}

	/**
	 * Picks an icon by file extension, ignoring case: "report.Docx" → Word icon; an extension not
	 * listed, or none, gives the PDF icon.
	 */
	public static int getFileIconRes(String fileName) {
		String name = fileName.toUpperCase();
		if (name.endsWith(".DOC") || name.endsWith(".DOCX"))
			return R.drawable.ic_word;
		if (name.endsWith(".PPT") || name.endsWith(".PPTX"))
			return R.drawable.ic_powerpoint;
		if (name.endsWith(".XLS") || name.endsWith(".XLSX"))
			return R.drawable.ic_excel;
		if (name.endsWith(".MPP") || name.endsWith(".MPPX"))
			return R.drawable.mpp;
		if (name.endsWith(".MSG") || name.endsWith(".MSGX"))
			return R.drawable.msg;
		if (name.endsWith(".TXT") || name.endsWith(".TXTX"))
			return R.drawable.icon_txt;
		return R.drawable.ic_pdf_03;
	}

	/**
	 * Current time in the dd/MM/yyyy HH:mm:ss.SSS pattern that the log methods and formatDate
	 * parse, in the default time zone.
	 */
	public static String nowFormatted() {
		return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS").format(new Date());
	}

	/**
	 * Maps task status "2"–"6" to their labels; "1" and any other value give the not-started
	 * label. A null status throws, as it is the receiver of equalsIgnoreCase2.
	 */
	public static String getTaskStatusName(Activity activity, String status) {
		if (!equalsIgnoreCase2(status, "1")) {
			if (equalsIgnoreCase2(status, "2"))
				return activity.getResources().getString(R.string.mission_dang_thuc_hien);
			if (equalsIgnoreCase2(status, "3"))
				return activity.getResources().getString(R.string.mission_da_hoan_thanh);
			if (equalsIgnoreCase2(status, "4"))
				return activity.getResources().getString(R.string.str_task_approvaled);
			if (equalsIgnoreCase2(status, "5"))
				return activity.getResources().getString(R.string.str_task_request_close);
			if (equalsIgnoreCase2(status, "6"))
				return activity.getResources().getString(R.string.str_task_closed);
		}
		return activity.getResources().getString(R.string.mission_chua_thuc_hien);
	}

	/**
	 * Parent ids of the departments stored by saveDepartCounts, one per stored entry, in order of
	 * use count from highest; for each count the first stored entry with that count is used.
	 */
	public static ArrayList getDepartParentIds(Activity activity) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		ArrayList parentIds = new ArrayList();
		int departIndex = prefs.getInt("Depart_Count_" + currentUser, 0);
		if (departIndex > 0) {
			int[] departUseCount = new int[departIndex];
			int[] count = new int[departIndex];
			for (int i = 0; i < departIndex; i++) {
				departUseCount[i] = prefs.getInt("depart_count_" + currentUser + "_" + i, 0);
				count[i] = prefs.getInt("depart_count_" + currentUser + "_" + i, 0);
			}
			Arrays.sort(count);
			for (int i = 0; i < departIndex; i++) {
				int max = count[departIndex - 1 - i];
				for (int j = 0; j < departIndex; j++) {
					int parentId = prefs.getInt("depart_id_parent_" + currentUser + "_" + j, 0);
					if (max == departUseCount[j]) {
						parentIds.add(Integer.valueOf(parentId));
						break;
					}
				}
			}
		}
		return parentIds;
	}

	/**
	 * Department names ranked by use count, highest first, with the same first-untaken-id rule as
	 * getDepartIds; departIds only records which ids are taken.
	 */
	public static ArrayList getDepartNames(Activity activity) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		ArrayList departNames = new ArrayList();
		ArrayList departIds = new ArrayList();
		int departIndex = prefs.getInt("Depart_Count_" + currentUser, 0);
		if (departIndex > 0) {
			int[] departUseCount = new int[departIndex];
			int[] count = new int[departIndex];
			for (int i = 0; i < departIndex; i++) {
				departUseCount[i] = prefs.getInt("depart_count_" + currentUser + "_" + i, 0);
				count[i] = prefs.getInt("depart_count_" + currentUser + "_" + i, 0);
			}
			Arrays.sort(count);
			for (int i = 0; i < departIndex; i++) {
				int max = count[departIndex - 1 - i];
				for (int j = 0; j < departIndex; j++) {
					int departId = prefs.getInt("depart_id_" + currentUser + "_" + j, 0);
					String departName = prefs.getString("depart_name_" + currentUser + "_" + j, "");
					boolean isNew = true;
					for (int k = 0; k < departIds.size(); k++)
						if (departId == (Integer) departIds.get(k)) {
							isNew = false;
							break;
						}
					if (max == departUseCount[j] && isNew) {
						departNames.add(departName);
						departIds.add(Integer.valueOf(departId));
						break;
					}
				}
			}
		}
		return departNames;
	}

	/**
	 * Deletes the files directly inside VOfficeChart, leaving sub-folders; a missing folder does
	 * nothing.
	 */
	public static void clearChartFiles() {
		File[] files = new File(Environment.getExternalStorageDirectory()
				.getAbsoluteFile() + "/VOfficeChart").listFiles();
		if (files != null) {
			for (File file : files) {
				if (!file.isDirectory())
					file.delete();
			}
		}
	}

	/**
	 * Reverses bytesToHex: each pair of hex digits, high first, becomes one byte, upper or lower
	 * case alike; "0FA0" → {15, -96}. The input must have an even length.
	 */
	public static byte[] hexToBytes(String hex) {
		int length = hex.length();
		byte[] bytes = new byte[length / 2];
		for (int i = 0; i < length; i += 2)
			bytes[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
					+ Character.digit(hex.charAt(i + 1), 16));
		return bytes;
	}

	/**
	 * API 23 is Android 6.0, the first release with runtime permissions.
	 */
	public static boolean isMarshmallowOrLater() {
		return Build.VERSION.SDK_INT >= 23;
	}

	public static boolean isSignPending(Activity activity) {
		return signPending;
	}

	/**
	 * Removes '+' and the country prefix with stripCountryCode, then accepts three shapes: 9, a
	 * digit 6–8, a digit 2–9 and six more digits; 16, two digits 2–9 and six more; 86, a digit 2–9
	 * and six more. Examples: "0962123456" → "962123456" → true; "+84962123456" → "84962123456" →
	 * "962123456" → true. Spaces are not removed here, and input outside 9–13 characters after
	 * removing '+' is rejected.
	 */
	public static boolean isSupportedMobileNumber(String phone) {
		String number = stripCountryCode(phone.trim().replace("+", ""));
		if (Pattern.compile("^9[6-8][2-9][0-9]{6,6}$|^16[2-9][2-9][0-9]{6,6}$|^86[2-9][0-9]{6,6}$")
				.matcher(number).find()) {
			return true;
		}
		return false;
	}

	/**
	 * Puts a number in international form after removing spaces: a leading 84 gets a '+', a
	 * leading 00 is kept, a leading 0 on a number isSupportedMobileNumber accepts is replaced by
	 * +84, and anything else gets a '+' in front. Examples: "0962 123 456" → "+84962123456";
	 * "84962123456" → "+84962123456"; "962123456" → "+84962123456". At least two characters must
	 * remain after removing spaces, since the first two are read.
	 */
	public static String formatPhoneNumber(String phone) {
		String number = phone.replace(" ", "");
		String firstDigit = number.substring(0, 1);
		String firstTwoDigits = number.substring(0, 2);
		int length = number.length();
		if ("84".equals(firstTwoDigits))
			return "+" + number;
		if ("00".equals(firstTwoDigits))
			return number;
		if ("0".equals(firstDigit)) {
			if (isSupportedMobileNumber(number))
				return "+84" + number.substring(1, length);
			return "+" + number;
		}
		if (isSupportedMobileNumber(number))
			return "+84" + number;
		return "+" + number;
	}

	/** A card/rating signature stopped (timeout or PIN cancelled): its file may be signed again. */
	public static void stopProgress(Activity activity) {
		clearSignFileId(activity);
	}

	/** The PIN dialog of a document signature was cancelled: the document is no longer being signed. */
	public static void resetWindow(Activity activity) {
		clearSignId(activity);
	}

	/** After the PIN dialog closes, the keyboard it raised is hidden again. */
	public static void restoreWindow(Activity activity) {
		activity.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Ends document-signature tracking: removes the key built from the current signId before
	 * clearing the field it depends on, then clears signPending.
	 */
	public static void clearSignId(Activity activity) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		if (prefs == null)
			prefs = activity.getSharedPreferences("com.jalrolix",
					Activity.MODE_PRIVATE);
		if (editor == null)
			editor = prefs.edit();
		editor.remove("sign_id_" + currentUser + signId);
		editor.commit();
		signId = "";
		signPending = false;
	}

	/**
	 * Deletes VOfficeFiles/fileName on external storage; the result of delete is not checked, so a
	 * missing file passes silently.
	 */
	public static void deleteFile(String fileName) {
		new File(Environment.getExternalStorageDirectory().getAbsoluteFile()
				+ "/VOfficeFiles/" + fileName).delete();
	}

	/**
	 * Gives the intent a link to the file that another app may open, and leave to read it.
	 */
	public static void setFileDataAndType(Context context, Intent intent, File file, String type) {
		intent.setDataAndType(sharedFileUri(context, file), type);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	}

	/**
	 * A link to the file that another app may read: from Android 7 (API 24) a file:// link may not
	 * leave the app, so it is a content link of the app's FileProvider; below that, a file link.
	 */
	public static Uri sharedFileUri(Context context, File file) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
		}
		return Uri.fromFile(file);
	}

	/**
	 * Builds signed with test keys carry "test-keys" in Build.TAGS.
	 */
	private static boolean isTestKeysBuild() {
		String tags = Build.TAGS;
		return tags != null && tags.contains("test-keys");
	}

	/**
	 * Drops the milliseconds: "…10:00:01.250" in the dd/MM/yyyy HH:mm:ss.SSS pattern becomes
	 * "…10:00:01"; text that does not parse gives "".
	 */
	public static String formatDate(String date) {
		String result = "";
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");
		try {
			Date parsed = format.parse(date);
			result = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(parsed);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Applies the language stored under a key whose name is the R.string.english_text text: true
	 * selects en_US, false or missing selects vi_VN. It sets the default locale and updates the
	 * base context's resource configuration, so resources loaded afterwards use that language.
	 */
	public static void applyLanguage(Activity activity) {
		Locale locale;
		if (getBooleanPrefFrom(activity, activity.getResources().getString(R.string.english_text), false))
			locale = new Locale("en", "US");
		else
			locale = new Locale("vi", "VN");
		Locale.setDefault(locale);
		Configuration configuration = new Configuration();
		configuration.locale = locale;
		activity.getBaseContext().getResources().updateConfiguration(configuration,
				activity.getBaseContext().getResources().getDisplayMetrics());
	}

	/**
	 * True if any listed su or Superuser path exists; File.exists also gives false when the path
	 * cannot be checked.
	 */
	private static boolean hasSuBinary() {
		for (String path : new String[] { "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
				"/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
				"/system/bin/failsafe/su", "/data/local/su" }) {
			if (new File(path).exists())
				return true;
		}
		return false;
	}

	public static void runDelayed(final Activity activity) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 250L);
	}

	/**
	 * Runs "/system/xbin/which su" and treats any first line of output as a found su binary; if
	 * the command cannot start or be read, the result is false. The process is destroyed on every
	 * path.
	 */
	private static boolean canFindSu() {
		Process process = null;
		String line;
		try {
			process = Runtime.getRuntime().exec(new String[] { "/system/xbin/which", "su" });
			line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		} catch (Throwable t) {
			if (process != null)
				process.destroy();
			return false;
		}
		if (line != null) {
			if (process != null)
				process.destroy();
			return true;
		}
		if (process != null)
			process.destroy();
		return false;
	}

	/**
	 * Splits a free-text phone field into numbers. The words or and and, one more separator word,
	 * and the characters - ; _ / \ & become commas (the backslash through replaceLast, which
	 * replaces every occurrence), then dots, parentheses and spaces are removed and the text is
	 * split on commas. Example: "0912.345.678 / 0987 654 321" → ["0912345678", "0987654321"];
	 * "0912-345-678" gives three pieces because '-' separates. null or "" gives an empty array.
	 */
	public static String[] splitPhoneNumbers(String phones) {
		String[] empty = new String[0];
		return phones != null && phones.length() > 0
				? replaceLast(phones.replaceAll("or", ",").replaceAll("and", ",")
						.replaceAll("ho\u1eb7c", ",").replaceAll("-", ",").replaceAll(";", ",")
						.replaceAll("_", ",").replaceAll("/", ","), "\\", ",").replaceAll("&", ",")
						.replaceAll("\\.", "").replaceAll("\\(", "").replaceAll("\\)", "")
						.replaceAll(" ", "").split(",")
				: empty;
	}

	/**
	 * Reads the list saveUserSendDoc stored. A missing or "" value makes the JSONArray constructor
	 * throw, which is caught, so the list is empty. Unlike the favorite loaders, each item is
	 * parsed in its own try, so a bad item is skipped and the rest are still read; each item needs
	 * id, name, color and isSelect.
	 */
	public static List loadUserSendDoc(Activity activity) {
		String saved = getStringPref(activity, "user_send_doc"
				+ (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0
						? GlobalInfo.userId : GlobalInfo.defaultUserId), "");
		List users = new ArrayList();
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(saved);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (saved != null && saved.length() != 0 && jsonArray != null && jsonArray.length() != 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject json = (JSONObject) jsonArray.get(i);
					int id = json.getInt("id");
					String name = json.getString("name");
					int color = json.getInt("color");
					boolean isSelect = json.getBoolean("isSelect");
					users.add(new FillterUser(name, id, color, isSelect));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return users;
	}

	/**
	 * Creates VOfficeFiles when absent, as a side effect, then tests for the file inside it.
	 */
	public static boolean fileExistsInFiles(String fileName) {
		File directory = new File(Environment.getExternalStorageDirectory()
				.getAbsoluteFile() + "/VOfficeFiles");
		if (!directory.isDirectory() || !directory.exists())
			directory.mkdirs();
		return new File(directory, fileName).exists();
	}

	/**
	 * Returns the national part of input 9–13 characters long, "" otherwise. A leading 0 is
	 * dropped; otherwise a leading 84 is dropped; a leading +84 overrides both. Examples:
	 * "0962123456" → "962123456"; "84962123456" → "962123456"; "+84962123456" → "962123456".
	 */
	private static String stripCountryCode(String phone) {
		String result = "";
		if (phone.length() >= 9 && phone.length() <= 13) {
			String firstDigit = phone.substring(0, 1);
			String firstTwoDigits = phone.substring(0, 2);
			String firstThreeChars = phone.substring(0, 3);
			int length = phone.length();
			String withoutPrefix = "84".equals(firstTwoDigits) ? phone.substring(2, length) : phone;
			result = "0".equals(firstDigit) ? phone.substring(1, length) : withoutPrefix;
			if ("+84".equals(firstThreeChars))
				result = phone.substring(3, length);
		}
		return result;
	}

	/**
	 * Reads "Favo_User_V2"+user as saveFavoriteUsers wrote it, with the same key-to-field mapping
	 * as loadFavoriteUsersChange; parsing stops at the first bad item, and "" gives an empty list.
	 */
	public static ArrayList loadFavoriteUsers(Activity activity) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		String favoriteUserString = prefs.getString("Favo_User_V2" + currentUser, "[]");
		ArrayList result = new ArrayList();
		try {
			JSONArray favouriteJsonArray = new JSONArray(favoriteUserString);
			for (int i = 0; i < favouriteJsonArray.length(); i++) {
				FavoriteUserObjV2 item = new FavoriteUserObjV2();
				JSONObject current = (JSONObject) favouriteJsonArray.get(i);
				if (current.has("groupId"))
					item.setUserCode(current.getString("groupId"));
				if (current.has("groupName"))
					item.setUserName(current.getString("groupName"));
				if (current.has("email"))
					item.setUserEmail(current.getString("email"));
				if (current.has("fullName"))
					item.setUserPhone(current.getString("fullName"));
				if (current.has("jobTitle"))
					item.setUserDepart(current.getString("jobTitle"));
				if (current.has("mobile"))
					item.setUserAvatar(current.getString("mobile"));
				if (current.has("staffid"))
					item.setUserNote(current.getString("staffid"));
				if (current.has("employeeId"))
					item.setUserStatus(current.getString("employeeId"));
				if (current.has("employeeCode"))
					item.setUserGroup(current.getString("employeeCode"));
				if (current.has("isActive"))
					item.setUserTitle(current.getString("isActive"));
				if (current.has("count"))
					item.setUserOrder(current.getInt("count"));
				result.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Removes the favorite-user JSON, so loadFavoriteUsers falls back to "[]" and returns an empty
	 * list.
	 */
	public static void clearFavoriteUsers(Activity activity) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		editor = prefs.edit();
		editor.remove("Favo_User_V2" + currentUser);
		editor.commit();
	}

	/**
	 * Removes the favorite-department JSON, so loadFavoriteDeparts falls back to "[]" and returns
	 * an empty list.
	 */
	public static void clearFavoriteDeparts(Activity activity) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		editor = prefs.edit();
		editor.remove("Favo_Depart_V2" + currentUser);
		editor.commit();
	}

	/**
	 * Reads "Favo_Depart_V2"+user as saveFavoriteDeparts wrote it, mapping orgId→departPhone,
	 * orgName→departEmail, orgParentId→departName and count→departOrder back; mergeFavoriteDeparts
	 * relies on departPhone to match departments by id.
	 */
	public static ArrayList loadFavoriteDeparts(Activity activity) {
		String currentUser = (GlobalInfo.userId != null && GlobalInfo.userId
				.length() > 0) ? GlobalInfo.userId
				: GlobalInfo.defaultUserId;
		prefs = activity.getSharedPreferences("com.jalrolix",
				Activity.MODE_PRIVATE);
		String favoriteDepartString = prefs.getString("Favo_Depart_V2" + currentUser, "[]");
		ArrayList result = new ArrayList();
		try {
			JSONArray favouriteJsonArray = new JSONArray(favoriteDepartString);
			for (int i = 0; i < favouriteJsonArray.length(); i++) {
				FavoriteDepartObjV2 item = new FavoriteDepartObjV2();
				JSONObject current = (JSONObject) favouriteJsonArray.get(i);
				if (current.has("path"))
					item.setDepartCode(current.getString("path"));
				if (current.has("orgParentId"))
					item.setDepartName(current.getString("orgParentId"));
				if (current.has("orgLevel"))
					item.setDepartPath(current.getString("orgLevel"));
				if (current.has("orgId"))
					item.setDepartPhone(current.getString("orgId"));
				if (current.has("orgName"))
					item.setDepartEmail(current.getString("orgName"));
				if (current.has("groupIdVof1"))
					item.setDepartAddress(current.getString("groupIdVof1"));
				if (current.has("isActive"))
					item.setDepartNote(current.getString("isActive"));
				if (current.has("orgLevelManage"))
					item.setDepartStatus(current.getString("orgLevelManage"));
				if (current.has("count"))
					item.setDepartOrder(current.getInt("count"));
				result.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	/** The touch is outside the view's bounds on screen (taps beside an edit box hide the keyboard). */
	public static boolean isTouchOutside(android.view.View view, android.view.MotionEvent event) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		float x = event.getRawX();
		float y = event.getRawY();
		return x < location[0] || x > location[0] + view.getWidth() || y < location[1] || y > location[1] + view.getHeight();
	}

	/** The user has a trusted SIM CA certificate (then it signs instead of the soft certificate). */
	public static boolean isSimCaEnabled() {
		return "1".equals(GlobalInfo.simCertTrusted);
	}

	/** The soft-CA signing is off unless the user's soft certificate is active (status "2", set at login). */
	public static boolean isCaSettingDisabled() {
		return !"2".equals(GlobalInfo.softCertStatus);
	}

	/** Shows who a signer/creator is (their e-mail address) in the app's message dialog. */
	public static void showUserInfo(Activity activity, String email) {
		Popup_AlertDialog.showContextMessage(activity, email);
	}
}
