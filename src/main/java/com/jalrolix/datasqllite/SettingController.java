/*
 * Stores application settings as key/value text rows in a settings table of the shared
 * VOFFICEDB.db file. The constructor creates the table when it is missing. The save methods update
 * the row whose key matches, or insert one when none does. The getters read one value back by key.
 * All database work goes through SqlliteModel, which opens and closes the database for each call.
 */
package com.jalrolix.datasqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalrolix.keys.SettingTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingController extends SQLiteOpenHelper {
    /**
     * Not assigned here; it is only passed on to SqlliteModel helpers, which open their own
     * database instead.
     */
    private SQLiteDatabase database;

    /**
     * Same file name and version as LoginController, so the settings table sits beside the login
     * table.
     */
    public SettingController(Context context) {
        super(context, "VOFFICEDB.db", null, 12);
        createSettingTable(database);
    }

    /**
     * Four text columns: key, value and two extras. The save methods here never fill the extras,
     * so they stay NULL.
     */
    private void createSettingTable(SQLiteDatabase dbtemp) {
        boolean bcheck = SqlliteModel.tableExists(this, dbtemp, SettingTable.settingTableName);
        if (bcheck == false) {
            HashMap<String, String> settingColumn = new HashMap<String, String>();
            settingColumn.put(SettingTable.settingKeyName, "VARCHAR");
            settingColumn.put(SettingTable.settingValueName, "VARCHAR");
            settingColumn.put(SettingTable.settingExtraName1, "VARCHAR");
            settingColumn.put(SettingTable.settingExtraName2, "VARCHAR");

            SqlliteModel.createTable(this, dbtemp, SettingTable.settingTableName, settingColumn);
        }
    }

    /**
     * Ignores its argument. It drops the table, then closes the helper's open database, which the
     * next getWritableDatabase call reopens.
     */
    private void dropSettingTable(SQLiteDatabase dbtemp) {
        getWritableDatabase().execSQL(String.format("DROP TABLE IF EXISTS %s", SettingTable.settingTableName));
        this.close();
    }

    /**
     * Update-or-insert by key, with the int stored as decimal text: 5 becomes "5". Returns true
     * when the update changed at least one row, or when the insert returned a row id rather than
     * -1.
     */
    public Boolean saveIntSetting(String settingKey, int settingValue) {
        Boolean result = false;
        HashMap<String, String> settingValues = new HashMap<String, String>();
        settingValues.put(SettingTable.settingKeyName, settingKey);
        settingValues.put(SettingTable.settingValueName, "" + settingValue);

        HashMap<String, String> wheres = new HashMap<String, String>();
        wheres.put(SettingTable.settingKeyName + "=", settingKey);
        List<String> cols = new ArrayList<String>();
        cols.add(SettingTable.settingValueName);
        // The where key carries its own operator, giving "AND <key column>=  ?". A found row
        // always yields a one-entry map, even when its value is NULL, so size() >= 1 means the key
        // exists.
        HashMap<String, String> setting = SqlliteModel.queryRow(SettingController.this, database, wheres, SettingTable.settingTableName, cols);
        long rowCnt = 0;
        if (setting != null && setting.size() >= 1) {
            // update if existing, otherwise insert new row
            rowCnt = SqlliteModel.updateRows(SettingController.this, database, SettingTable.settingTableName, settingValues, wheres);
            if (rowCnt != 0) {
                result = true;
            }
        } else {
            rowCnt = SqlliteModel.insertRow(SettingController.this, database, SettingTable.settingTableName, settingValues);
            if (rowCnt != -1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Same flow as saveIntSetting, with the value stored as given; a null value is stored as NULL.
     */
    public Boolean saveSetting(String settingKey, String settingValue) {
        Boolean result = false;
        HashMap<String, String> settingValues = new HashMap<String, String>();
        settingValues.put(SettingTable.settingKeyName, settingKey);
        settingValues.put(SettingTable.settingValueName, settingValue);

        HashMap<String, String> wheres = new HashMap<String, String>();
        wheres.put(SettingTable.settingKeyName + "=", settingKey);
        List<String> cols = new ArrayList<String>();
        cols.add(SettingTable.settingValueName);
        HashMap<String, String> setting = SqlliteModel.queryRow(SettingController.this, database, wheres, SettingTable.settingTableName, cols);
        long rowCnt = 0;
        if (setting != null && setting.size() >= 1) {
            // update if existing, otherwise insert new row
            rowCnt = SqlliteModel.updateRows(SettingController.this, database, SettingTable.settingTableName, settingValues, wheres);
            if (rowCnt != 0) {
                result = true;
            }
        } else {
            rowCnt = SqlliteModel.insertRow(SettingController.this, database, SettingTable.settingTableName, settingValues);
            if (rowCnt != -1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * The empty order field skips ORDER BY, so if one key has several rows, the row SQLite returns
     * first wins. A missing key gives the string "0", not null or "".
     */
    public String getSetting(String settingKey) {
        String vaule = "";
        HashMap<String, String> whereArgs = new HashMap<String, String>();
        whereArgs.put(SettingTable.settingKeyName + "=", settingKey);
        vaule = SqlliteModel.queryScalar(SettingController.this, database, SettingTable.settingTableName, SettingTable.settingValueName, whereArgs, "", true);

        return vaule;
    }

    /**
     * Runs the same query as getSetting, so both return the same value.
     */
    public String getSettingValue(String settingKey) {
        String vaule = "";
        HashMap<String, String> whereArgs = new HashMap<String, String>();
        whereArgs.put(SettingTable.settingKeyName + "=", settingKey);
        vaule = SqlliteModel.queryScalar(SettingController.this, database, SettingTable.settingTableName, SettingTable.settingValueName, whereArgs, "", true);

        return vaule;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
