/*
 * Name, prefix and version number of the app's local database file.
 */
package com.jalrolix.voffice.utils;

public class ConstantSql {
  public static final String databaseName = "VOFFICEDB.db";
  public static final String databasePrefix = "VOFFICE";
  public static final int databaseVersion=12;
}
