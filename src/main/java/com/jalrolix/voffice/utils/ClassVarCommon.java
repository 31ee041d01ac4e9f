/*
 * Shared mutable static state: a saved flag and value, plus a fixed split separator string.
 */
package com.jalrolix.voffice.utils;

public class ClassVarCommon {
  public static Boolean savedFlag = false;
  public static String splitSeparator = "VOFFICESPLIT";
  public static long savedValue;
}
