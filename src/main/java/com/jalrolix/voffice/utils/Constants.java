/*
 * Interface of shared string and char constants, implicitly public static final: separators, empty
 * and boolean strings, intent extra keys, a date pattern and short code strings.
 */
package com.jalrolix.voffice.utils;

public interface Constants {

  String EMPTY_STRING = "";
  String PERCENT = "%";
  String AT_SIGN = "@";
  char AT_CHAR = '@';
  char SPACE_CHAR = ' ';
  String METHOD_POST = "POST";
  String NOTIFICATION = "NOTIFICATION";

  String SPACE_AT = " @";
  String SPACE = " ";

  String ANDROID = "Android";
  String EMPTY = "";
  String EXTRA_ACTION = "project.vofice.action";
  String EXTRA_HASH_CODE = "project.vofice.hashCode";

  boolean BOOLEAN_FALSE = false;
  /**
   * EMPTY_STRING, EMPTY and BLANK all hold the empty string, and SPACE and WHITESPACE both hold a
   * single space.
   */
  String BLANK = "";
  String WHITESPACE = " ";
  String TRUE_STRING = "true";
  String FALSE_STRING = "false";
  String DOCUMENT_ONLINE_LIST = "DOCUMETONLINELIST";
  String START_APP = "startAPP";
  String NULL_STRING = "null";
  /**
   * Day, month and four-digit year, with each field zero-padded to its width and separated by
   * slashes.
   */
  String DATE_FORMAT = "dd/MM/yyyy";

  String CODE_XXX = "xxx";
  String CODE_VB = "vb";
  String CODE_KY = "ky";
  String CODE_BH_C = "bh_c";
  String CODE_BH_D = "bh_d";
  String CODE_KYCT = "kyct";
  String CODE_CTBH_C = "ctbh_c";
  String CODE_CTBH_D = "ctbh_d";
  String CODE_XD = "xd";
  String CODE_XDBH_C = "xdbh_c";
  String CODE_XDBH_D = "xdbh_d";

}
