/*
 * Static helpers that build SQL for Android's SQLite API from plain maps and lists and return
 * results as HashMaps of strings. Each helper takes an SQLiteOpenHelper and gets a database from
 * it with getWritableDatabase. It runs one statement and closes the database before returning. The
 * SQLiteDatabase parameter is never used for the work; updateRows and insertRow overwrite it.
 * Conditions come as maps whose keys hold a column plus its operator, such as "Key=", and whose
 * values are bound to ? placeholders; table, column and sort names are pasted into the SQL text.
 */
package com.jalrolix.datasqllite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

public class SqlliteModel {

    /**
     * Returns the number of rows that SQLiteDatabase.update changed.
     */
    public static int updateRows(SQLiteOpenHelper context, SQLiteDatabase database, String tableName, HashMap<String, String> values, HashMap<String, String> where) {
        int result = 0;

        database = context.getWritableDatabase();
        ContentValues cvValues = new ContentValues();
        for (Entry<String, String> temp : values.entrySet()) {
            cvValues.put(temp.getKey(), temp.getValue());
        }
        // recs is 1 only before the first condition, so AND goes between clauses:
        // {"a=":"1","b>":"2"} gives " a= ? AND  b> ?" with args ["1","2"], in the map's iteration
        // order.
        int recs = 1;
        String arrWhere = "";
        List<String> arrWhereValue = new ArrayList<String>();
        if (where != null && where.size() > 0) {
            for (Entry<String, String> row : where.entrySet()) {
                String key = row.getKey();
                String tmpVal = row.getValue();
                if (recs != 1) {
                    arrWhere += " AND ";
                }
                arrWhere += String.format(" %s ?", key);
                arrWhereValue.add(tmpVal);
                recs = 0;
            }
            String[] arrWheres = new String[arrWhereValue.size()];
            arrWheres = arrWhereValue.toArray(arrWheres);
            result = database.update(tableName, cvValues, arrWhere, arrWheres);
        } else {
            // without conditions the row is matched by its Id value
            result = database.update(tableName, cvValues, "Id = ?", new String[]{values.get("Id")});
        }
        // Closing after every call means no connection stays open between helper calls; the next
        // getWritableDatabase reopens it.
        database.close();
        return result;
    }

    /**
     * Returns the first column of at most one row as text, or "0" when no row matches. orderfield
     * must not be null, because trim() is called on it. oderAsc is unboxed only when orderfield is
     * not blank.
     */
    public static String queryScalar(SQLiteOpenHelper context, SQLiteDatabase database, String tableName, String column, HashMap<String, String> where, String orderfield, Boolean oderAsc) {
        String sResult = "0";
        SQLiteDatabase db_app = context.getWritableDatabase();
        // The leading 1=1 lets every condition be appended as " AND ...": column Value, where
        // {"Key=":"lang"} and an empty order give "SELECT Value FROM t where 1=1 AND Key=  ?
        // LIMIT 1".
        String sSql = String.format("SELECT %s FROM %s where 1=1", column, tableName);
        List<String> arWhereArgs = new ArrayList<String>();
        String[] selectionArgs = null;
        // Process where template and values array
        if (where != null && where.size() > 0) {
            for (Entry<String, String> row : where.entrySet()) {
                String key = row.getKey();
                String tmpVal = row.getValue();
                sSql += String.format(" AND %s  ? ", key);
                arWhereArgs.add(tmpVal);
            }
        }
        if (orderfield.trim().length() > 0) {
            sSql += String.format(" ORDER BY %s ", orderfield);
            if (oderAsc) {
                sSql += " ASC ";
            } else {
                sSql += " DESC ";
            }
        }
        sSql += " LIMIT 1";
        Cursor cursor;
        if (arWhereArgs.size() > 0) {
            selectionArgs = new String[arWhereArgs.size()];
            selectionArgs = arWhereArgs.toArray(selectionArgs);
            cursor = db_app.rawQuery(sSql, selectionArgs);
        } else {
            cursor = db_app.rawQuery(sSql, null);
        }
        // LIMIT 1 lets this loop run at most once, so sResult holds that single row's value.
        if (cursor.moveToFirst()) {
            do {
                sResult = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db_app.close();
        return sResult;
    }

    /**
     * Returns one HashMap per row. records names the selected columns and the map keys; null
     * selects * and takes the keys from the cursor's column names. Sort entries are pasted in as
     * ORDER BY terms, so an entry can carry its own direction, such as "Name DESC".
     */
    public static ArrayList queryList(SQLiteOpenHelper context, SQLiteDatabase database, String tableName, List records, HashMap<String, String> where, List sort, int offset, int count) {
        // Open database
        SQLiteDatabase db_app = context.getWritableDatabase();
        List<String> arWhereValue = new ArrayList<String>();

        ArrayList alResults = new ArrayList();

        //build query template
        String sqlTemp = " SELECT  ";
        if (records == null) {
            sqlTemp += " * ";
        } else {
            for (int i = 0; i < records.size(); i++) {
                if (i > 0)
                    sqlTemp += " , ";
                sqlTemp += String.format(" %s ", records.get(i));
            }
        }
        sqlTemp += String.format(" FROM %s WHERE 1=1 ", tableName);
        if (where != null && where.size() > 0) {
            for (Entry<String, String> row : where.entrySet()) {
                String key = row.getKey();
                String tmpVal = row.getValue();
                sqlTemp += String.format(" AND %s  ? ", key);
                arWhereValue.add(tmpVal);
            }
        }

        //add order by clause
        if (sort != null && sort.size() > 0) {
            sqlTemp += " ORDER BY ";
            for (int i = 0; i < sort.size(); i++) {
                if (i > 0)
                    sqlTemp += ",";
                sqlTemp += String.format(" %s ", sort.get(i));
            }
        }
        //add limit clause
        if (count != 0 && offset >= 0) {
            sqlTemp += String.format(" LIMIT %s, %s", "" + offset, "" +count);
        }

        // With no conditions this is a zero-length array, which rawQuery accepts for SQL without
        // placeholders.
        String[] selectionArgs = new String[arWhereValue.size()];
        selectionArgs = arWhereValue.toArray(selectionArgs);
        Cursor rawQueryCursor = db_app.rawQuery(sqlTemp, selectionArgs);

        //store results
        if (rawQueryCursor.moveToFirst()) {
            do {
                HashMap row = new HashMap();
                for (int i = 0; i < (records == null ? rawQueryCursor.getColumnCount() : records.size()); i++) {
                    row.put(records == null ? rawQueryCursor.getColumnName(i) : records.get(i), rawQueryCursor.getString(i));
                }
                alResults.add(row);

            } while (rawQueryCursor.moveToNext());
        }
        rawQueryCursor.close();
        db_app.close();
        return alResults;
    }

    /**
     * With cols null only the Id column is selected. Each matching row writes to the same keys, so
     * the map ends with the last row returned. No match gives an empty map, never null.
     */
    public static HashMap queryRow(SQLiteOpenHelper context, SQLiteDatabase database, HashMap<String, String> where, String tableName, List cols) {
        SQLiteDatabase db_app = context.getWritableDatabase();
        HashMap result = new HashMap();

        String sqlTemp = "SELECT ";
        if (cols == null) {
            sqlTemp += " Id ";
        } else {
            for (int i = 0; i < cols.size(); i++) {
                if (i > 0)
                    sqlTemp += " , ";
                sqlTemp += String.format(" %s ", cols.get(i));
            }
        }
        sqlTemp += String.format(" FROM %s where 1 = 1 ", tableName);
        List<String> arWhereValue = new ArrayList<String>();
        if (where != null && where.size() > 0) {
            for (Entry<String, String> row : where.entrySet()) {
                String key = row.getKey();
                String tmpVal = row.getValue();
                sqlTemp += String.format(" AND %s  ? ", key);
                arWhereValue.add(tmpVal);
            }
        }
        String[] selectionArgs = new String[arWhereValue.size()];
        selectionArgs = arWhereValue.toArray(selectionArgs);
        Cursor cursor = db_app.rawQuery(sqlTemp, selectionArgs);
        if (cursor.moveToFirst()) {
            do {
                if (cols == null) {
                    result.put("Id", cursor.getString(0));
                } else {
                    for (int i = 0; i < cols.size(); i++) {
                        result.put(cols.get(i), cursor.getString(i));
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        db_app.close();
        return result;
    }

    /**
     * Return the requested columns of the row with the given rowid of a table
     *
     * @param tableName
     * @param cols
     * @return
     */
    public static HashMap queryByRowId(SQLiteOpenHelper context, String rowid, String tableName, List cols, SQLiteDatabase database) {
        // rowid is SQLite's implicit, per-row unique key, so at most one row fills the map; an
        // unknown rowid returns an empty map.
        SQLiteDatabase db_app = context.getWritableDatabase();
        HashMap result = new HashMap();

        String sqlTemp = "SELECT ";
        if (cols == null) {
            sqlTemp += " Id ";
        } else {
            for (int i = 0; i < cols.size(); i++) {
                if (i > 0)
                    sqlTemp += " , ";
                sqlTemp += String.format(" %s ", cols.get(i));
            }
        }
        sqlTemp += String.format(" FROM %s where rowid = ?", tableName);

        String[] selectionArgs = new String[]{rowid};
        Cursor cursor = db_app.rawQuery(sqlTemp, selectionArgs);
        if (cursor.moveToFirst()) {
            do {
                if (cols == null) {
                    result.put("Id", cursor.getString(0));
                } else {
                    for (int i = 0; i < cols.size(); i++) {
                        result.put(cols.get(i), cursor.getString(i));
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        db_app.close();
        return result;
    }

    public static void dropTable(SQLiteOpenHelper context, SQLiteDatabase database, String tableName) {
        SQLiteDatabase db_app = context.getWritableDatabase();
        // IF EXISTS turns dropping a missing table into a no-op instead of an error.
        db_app.execSQL(String.format("DROP TABLE IF EXISTS %s", tableName));

        db_app.close();
    }

    /**
     * Flips a text flag: 'false' becomes 'true', and any other value, including 'true', NULL or
     * 'yes', becomes 'false'. The statement runs only when at least one condition is given; with a
     * null or empty map nothing is executed.
     */
    public static void toggleBoolean(SQLiteOpenHelper context, SQLiteDatabase database, String tableName, String field, HashMap<String, String> where) {
        SQLiteDatabase db_app = context.getWritableDatabase();
        String objectSql = String.format("UPDATE %1$s SET %2$s = CASE WHEN %2$s ='false' THEN 'true' ELSE 'false' END ", tableName, field);

        List<String> arWhereArgs = new ArrayList<String>();
        String[] selectionArgs = null;
        // Process where template and values array
        if (where != null && where.size() > 0) {
            objectSql += " WHERE ";
            int itemCounter = 1;
            for (Entry<String, String> row : where.entrySet()) {
                String key = row.getKey();
                String tmpVal = row.getValue();
                if (itemCounter != 1) {
                    objectSql += " AND ";
                }
                objectSql += String.format("%s ? ", key);
                arWhereArgs.add(tmpVal);
                itemCounter = 0;
            }

            if (arWhereArgs.size() > 0) {
                selectionArgs = new String[arWhereArgs.size()];
                selectionArgs = arWhereArgs.toArray(selectionArgs);
                db_app.execSQL(objectSql, selectionArgs);
            }
        }
        db_app.close();
    }

    /**
     * Builds the column list from the map: {"Key":"VARCHAR"} gives "CREATE TABLE  IF NOT EXISTS t
     * (Key VARCHAR);". Column order follows HashMap iteration, and only the given columns are
     * made; no Id column is added, though SQLite keeps its implicit rowid. An empty map yields
     * "()", which SQLite rejects.
     */
    public static void createTable(SQLiteOpenHelper context, SQLiteDatabase database, String tableName, HashMap<String, String> schemas) {
        SQLiteDatabase db_app = context.getWritableDatabase();
        String objectSql = String.format("CREATE TABLE  IF NOT EXISTS %s (", tableName);
        int i = 1;
        for (Entry<String, String> temp : schemas.entrySet()) {
            String col = temp.getKey();
            String type = temp.getValue();
            if (i != 1) {
                objectSql += ", ";
            }
            objectSql += String.format("%s %s", col, type);
            i = 0;
        }
        objectSql += ");";
        db_app.execSQL(objectSql);

        db_app.close();
    }

    public static void deleteById(SQLiteOpenHelper context, String id, String tableName, SQLiteDatabase database) {
        SQLiteDatabase db_app = context.getWritableDatabase();
        // Removes every row whose Id column equals id, not just the first.
        db_app.delete(tableName, "Id = ?", new String[]{id});
        db_app.close();
    }

    /**
     * Returns the new row's rowid, or -1 when SQLiteDatabase.insert fails. Each map value is put
     * as a string, so every column is written as text.
     */
    public static long insertRow(SQLiteOpenHelper context, SQLiteDatabase database, String tableName, HashMap<String, String> values) {

        database = context.getWritableDatabase();
        // create ContentValues to map vaules
        ContentValues newValue = new ContentValues();
        for (Entry<String, String> temp : values.entrySet()) {
            newValue.put(temp.getKey(), temp.getValue());
        }
        long result = database.insert(tableName, null, newValue);
        database.close();
        return result;
    }

    /**
     * Counts sqlite_master entries of type table with this name, so a view or index with the same
     * name does not count.
     */
    public static boolean tableExists(SQLiteOpenHelper context, SQLiteDatabase database, String table_name) {
        // This open happens before the null check, so even a null name opens, or creates, the
        // database file.
        SQLiteDatabase db_app = context.getWritableDatabase();
        if (table_name == null || db_app == null || !db_app.isOpen()) {
            return false;
        }
        Cursor cursor = db_app.rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[]{
                        "table", table_name});
        if (!cursor.moveToFirst()) {
            return false;
        }
        int count = cursor.getInt(0);
        cursor.close();
        db_app.close();
        return count > 0;
    }

    /**
     * delete records in a table specified by table name
     * if conditions array is null, deleting all records in the table
     * String tableName: name of table
     * HashMap<String, String> whereArgs: a condition of conditions array, conditions array is optional
     * return int value, the number of deleted rows when conditions are given, otherwise 0
     */
    public static int deleteWhere(SQLiteOpenHelper context, SQLiteDatabase database, String tableName, HashMap<String, String> where) {
        int ret = 0;
        SQLiteDatabase db_app = context.getWritableDatabase();

        // The leading "1 = 1" lets each condition append as " AND key ?". With a null or empty map
        // the clause still matches every row, so all rows are deleted.
        String whereClause = "1 = 1 ";
        List<String> arWhereArgs = new ArrayList<String>();
        if (where != null) {
            for (Entry<String, String> condition : where.entrySet()) {
                String key = condition.getKey();
                String tmpVal = condition.getValue();
                whereClause += String.format(" AND %s ? ", key);
                arWhereArgs.add(tmpVal);
            }
        }

        if (arWhereArgs.size() > 0) {
            String[] arrWhereArgs = new String[arWhereArgs.size()];
            arrWhereArgs = arWhereArgs.toArray(arrWhereArgs);
            ret = db_app.delete(tableName, whereClause, arrWhereArgs);
        } else {
            // The row count that SQLite returns is not kept here, which is why this branch reports
            // 0.
            db_app.delete(tableName, whereClause, null);
            ret = 0;
        }
        db_app.close();
        return ret;
    }


    /**
     * Returns how many rows match the AND-joined conditions, or the whole table's size when there
     * are none.
     */
    public static int countRows(SQLiteOpenHelper context, SQLiteDatabase database, String tableName, HashMap<String, String> where) {

        int result = 0;
        // Open database
        SQLiteDatabase db_app = context.getWritableDatabase();

        String sqlTemp = "SELECT  ";
        sqlTemp += "COUNT(*) ";
        sqlTemp += String.format(" FROM %s where 1=1", tableName);

        List<String> arWhereValue = new ArrayList<String>();
        if (where != null && where.size() > 0) {
            for (Entry<String, String> row : where.entrySet()) {
                String key = row.getKey();
                String tmpVal = row.getValue();
                sqlTemp += String.format(" AND  %s ? ", key);
                arWhereValue.add(tmpVal);
            }
        }

        String[] selectionArgs = new String[arWhereValue.size()];
        selectionArgs = arWhereValue.toArray(selectionArgs);

        Cursor rawQueryCursor = db_app.rawQuery(sqlTemp, selectionArgs);

        // COUNT(*) always returns exactly one row, so moveToFirst succeeds here; a missing table
        // makes rawQuery throw before this point.
        rawQueryCursor.moveToFirst();
        result = rawQueryCursor.getInt(0);
        rawQueryCursor.close();

        db_app.close();
        return result;
    }

    /**
     * The only instance method in a class of static helpers. It returns the helper's writable
     * database, opening it if needed.
     */
    protected SQLiteDatabase getDatabase(SQLiteOpenHelper context) {
        return context.getWritableDatabase();
    }

}
