/*
 * Holds shared keys and codes: string tags for tabs and fragments, the package prefix, and integer
 * constants named after their own values, grouped as codes, statuses, types and options.
 */
package com.jalrolix.voffice.utils;

public class Constant {
  public static final String TAB_SIGN = "tab_sign";
  public static final String TAB_DOCUMENT = "tab_document";
  public static final String TAB_CONTACT = "tab_contact";
  public static final String TAB_CALENDAR = "tab_calendar";
  public static final String TAB_MORE = "tab_more";
  public static final String TAB_WORK = "tab_work";
  public static final String TAB_SPECIALIZED_MANAGEMENT = "tab_specialized_management";
  public static final String TAB_SEARCH = "tab_search";
  public static final String TAB_WORK_PERSONAL = "tab_work_personal";
  public static final String FRAGMENT_WORK_UNITS_ASSIGNED = "fragment_work_units_assigned";
  public static final String FRAGMENT_WORK_ASSIGNED = "fragment_work_assigned";
  public static final String DOCUMENT_DETAIL = "document_detail";
  public static final String DOCUMENT_SEND = "document_send";
  public static final String DOCUMENT_TASK_USER = "document_task_user";
  /**
   * PACKAGE_PREFIX and APP_PACKAGE_PREFIX hold the same value.
   */
  public static final String PACKAGE_PREFIX = "com.jalrolix";
  public static final String APP_PACKAGE_PREFIX = "com.jalrolix";
  public static final String TAB_REVIEW = "tab_review";
  /**
   * Each int constant's name spells out its value, so changing a value without renaming the
   * constant would make the name wrong.
   */
  public static final int CODE_MINUS_THREE = -3;
  public static final int CODE_ZERO = 0;
  public static final int CODE_FOUR = 4;
  public static final int CODE_FIVE = 5;
  public static final int CODE_FORTY_FIVE = 45;
  public static final int CODE_TWO = 2;
  public static final int CODE_TWENTY_FIVE = 25;
  public static final int CODE_TEN = 10;
  public static final int CODE_SEVEN = 7;
  public static final int CODE_EIGHT = 8;
  public static final int CODE_NINE = 9;
  /**
   * STATUS, TYPE and OPTION values overlap with each other and with CODE_ZERO, so two equal
   * numbers do not carry the same meaning.
   */
  public static final int STATUS_ZERO = 0;
  public static final int STATUS_ONE = 1;
  public static final int STATUS_MINUS_ONE = -1;
  public static final int TYPE_ZERO = 0;
  public static final int TYPE_THREE = 3;
  public static final int OPTION_ONE = 1;
  public static final int OPTION_MINUS_ONE = -1;
  public static final int OPTION_THREE = 3;
  public static final String FRAGMENT_MANAGEMENT = "fragment_management";
  public static final String FRAGMENT_MY_ASSIGN = "fragment_my_assign";
}
