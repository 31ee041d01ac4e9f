/*
 * Keeps the signed-in user's profile as a single row of a login table in the shared VOFFICEDB.db
 * file and reads single fields back from it. The constructor makes sure the table exists.
 * saveLogin replaces whatever row is stored with a new one stamped with today's date. Each getter
 * then reads one column of the row with the latest login date. Every call goes through
 * SqlliteModel, which opens and closes the database itself, so no connection is held between
 * calls.
 */
package com.jalrolix.datasqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalrolix.keys.LoginParams;
import com.jalrolix.voffice.utils.DateConvert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginController extends SQLiteOpenHelper {

    /**
     * Not assigned in this class; it is only forwarded to SqlliteModel, whose helpers get their
     * own database from this helper instead of using it.
     */
    private SQLiteDatabase database;

    /**
     * The file name and version 12 match SettingController, so both helpers use one database file.
     * onCreate and onUpgrade are empty, so the table is made here; the tableExists call inside is
     * what first opens, or creates, the file.
     */
    public LoginController(Context context) {
        super(context, "VOFFICEDB.db", null, 12);
        createLoginTable(database);
    }

    /**
     * Every column is VARCHAR except dateLogin, which is DATETIME. The column order in the created
     * table follows HashMap iteration, not the order of these puts.
     */
    private void createLoginTable(SQLiteDatabase dbtemp){
        boolean bcheck = SqlliteModel.tableExists(this, dbtemp, LoginParams.loginTableName);
        if (bcheck == false) {
            HashMap<String, String> loggedColumn = new HashMap<String, String>();
            loggedColumn.put(LoginParams.loginNameKey, "VARCHAR");
            loggedColumn.put(LoginParams.fullNameKey, "VARCHAR");
            loggedColumn.put(LoginParams.loginPasswordKey, "VARCHAR");
            loggedColumn.put(LoginParams.idUserKey, "VARCHAR");
            loggedColumn.put(LoginParams.dateLoginKey, "DATETIME");
            loggedColumn.put(LoginParams.groupIdKey, "VARCHAR");
            loggedColumn.put(LoginParams.roleIdKey, "VARCHAR");
            loggedColumn.put(LoginParams.jobTitleKey, "VARCHAR");
            loggedColumn.put(LoginParams.groupNameKey, "VARCHAR");
            loggedColumn.put(LoginParams.stateLoginKey, "VARCHAR");
            loggedColumn.put(LoginParams.multiSignKey, "VARCHAR");
            loggedColumn.put(LoginParams.isSecretaryKey, "VARCHAR");
            loggedColumn.put(LoginParams.groupIdListKey, "VARCHAR");
            loggedColumn.put(LoginParams.newFeatureKey, "VARCHAR");
            SqlliteModel.createTable(LoginController.this, dbtemp, LoginParams.loginTableName, loggedColumn);
        }
    }

    /**
     * Empty, as is onUpgrade: tables come from the constructors' own existence checks, so raising
     * the version given to super changes no schema.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Reads multiSign from the row with the largest dateLogin (descending order, LIMIT 1). With no
     * stored row queryScalar returns the string "0"; a NULL cell gives null. The getters below
     * follow the same pattern.
     */
    public String getLatestSession() {
        String ret = SqlliteModel.queryScalar(LoginController.this, database, LoginParams.loginTableName, LoginParams.multiSignKey, null, LoginParams.dateLoginKey, false);

        return ret;
    }

    /**
     * All values are stored as text, and dateLogin comes from DateConvert rather than the caller.
     * idUser must not be null, because trim() is called on it.
     */
    public void saveLogin(String username, String fullName, String password, String idUser, String groupId, String roleId, String jobTitle, String groupName, String multiSign, String stateLogin
            , String isSecretary, String groupIdList, String newFeature) {

        HashMap<String, String> loggedValues = new HashMap<String, String>();
        loggedValues.put(LoginParams.loginNameKey, username);
        loggedValues.put(LoginParams.fullNameKey, fullName);
        loggedValues.put(LoginParams.loginPasswordKey, password);
        loggedValues.put(LoginParams.idUserKey, idUser);
        loggedValues.put(LoginParams.groupIdKey, groupId);
        loggedValues.put(LoginParams.roleIdKey, roleId);
        loggedValues.put(LoginParams.jobTitleKey, jobTitle);
        loggedValues.put(LoginParams.groupNameKey, groupName);
        loggedValues.put(LoginParams.stateLoginKey, stateLogin);
        loggedValues.put(LoginParams.multiSignKey, multiSign);
        loggedValues.put(LoginParams.isSecretaryKey, isSecretary);
        loggedValues.put(LoginParams.groupIdListKey, groupIdList);
        loggedValues.put(LoginParams.newFeatureKey, newFeature);

        DateConvert dateConvert = new DateConvert();
        loggedValues.put(LoginParams.dateLoginKey, dateConvert.formatTodayIso());

        HashMap<String, String> wheres = new HashMap<String, String>();
        wheres.put(LoginParams.idUserKey+"=", idUser.trim());
        List<String> cols = new ArrayList<String>();
        cols.add(LoginParams.idUserKey);
        // This lookup gets no condition, so it only tells whether the table holds any row at all.
        HashMap<String, String> user = SqlliteModel.queryRow(LoginController.this, database, null, LoginParams.loginTableName, cols);
        // only one login is kept: clear any stored row before inserting
        if (user != null && user.size() > 0) {
            // With a null condition deleteWhere removes every row.
            SqlliteModel.deleteWhere(LoginController.this, database, LoginParams.loginTableName, null);
        }
        // The insert follows the delete, so on success the table holds just this row. A failed
        // insert returns -1, which is ignored here.
        SqlliteModel.insertRow(LoginController.this, database, LoginParams.loginTableName, loggedValues);
    }

    public String getAccount() {
        String ret = SqlliteModel.queryScalar(LoginController.this, database, LoginParams.loginTableName, LoginParams.loginNameKey, null, LoginParams.dateLoginKey, false);

        return ret;
    }

    /**
     * Reads the idUser column, not loginName.
     */
    public String getUsername() {
        String ret = SqlliteModel.queryScalar(LoginController.this, database, LoginParams.loginTableName, LoginParams.idUserKey, null, LoginParams.dateLoginKey, false);

        return ret;
    }

    public String getFullName() {
        String ret = SqlliteModel.queryScalar(LoginController.this, database, LoginParams.loginTableName, LoginParams.fullNameKey, null, LoginParams.dateLoginKey, false);

        return ret;
    }

    /**
     * Reads the roleId column.
     */
    public String getUserCode() {
        String ret = SqlliteModel.queryScalar(LoginController.this, database, LoginParams.loginTableName, LoginParams.roleIdKey, null, LoginParams.dateLoginKey, false);

        return ret;
    }

    /**
     * Reads the jobTitle column.
     */
    public String getDeviceId() {
        String ret = SqlliteModel.queryScalar(LoginController.this, database, LoginParams.loginTableName, LoginParams.jobTitleKey, null, LoginParams.dateLoginKey, false);

        return ret;
    }

    /**
     * Reads the groupName column.
     */
    public String getEmail() {
        String ret = SqlliteModel.queryScalar(LoginController.this, database, LoginParams.loginTableName, LoginParams.groupNameKey, null, LoginParams.dateLoginKey, false);

        return ret;
    }

    /**
     * Reads fullName, the same column as getFullName.
     */
    public String getPhone() {
        String ret = SqlliteModel.queryScalar(LoginController.this, database, LoginParams.loginTableName, LoginParams.fullNameKey, null, LoginParams.dateLoginKey, false);

        return ret;
    }

    /**
     * Reads the loginPassword column.
     */
    public String getAddress() {
        String ret = SqlliteModel.queryScalar(LoginController.this, database, LoginParams.loginTableName, LoginParams.loginPasswordKey, null, LoginParams.dateLoginKey, false);

        return ret;
    }

    /**
     * Reads the stateLogin column.
     */
    public String getAvatar() {
        String ret = SqlliteModel.queryScalar(LoginController.this, database, LoginParams.loginTableName, LoginParams.stateLoginKey, null, LoginParams.dateLoginKey, false);

        return ret;
    }
    /**
     * Reads the isSecretary column.
     */
    public String getDepartment() {
        String ret = SqlliteModel.queryScalar(LoginController.this, database, LoginParams.loginTableName, LoginParams.isSecretaryKey, null, LoginParams.dateLoginKey, false);

        return ret;
    }
    /**
     * Reads the groupIdList column.
     */
    public String getRole() {
        String ret = SqlliteModel.queryScalar(LoginController.this, database, LoginParams.loginTableName, LoginParams.groupIdListKey, null, LoginParams.dateLoginKey, false);

        return ret;
    }
    /**
     * Reads the newFeature column.
     */
    public String getPosition() {
        String ret = SqlliteModel.queryScalar(LoginController.this, database, LoginParams.loginTableName, LoginParams.newFeatureKey, null, LoginParams.dateLoginKey, false);

        return ret;
    }

    /**
     * Drops the whole table rather than deleting rows; it is created again only when a new
     * LoginController is constructed. synchronized serializes calls on this instance only.
     */
    public synchronized void clearLogin() {
        SqlliteModel.dropTable(LoginController.this, database, LoginParams.loginTableName);
    }
}
