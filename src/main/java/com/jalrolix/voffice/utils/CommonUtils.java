/*
 * Null-safe emptiness checks for arrays, lists, maps and strings; each returns true for null as
 * well as for an empty value.
 */
package com.jalrolix.voffice.utils;

import java.util.List;
import java.util.Map;

public class CommonUtils {

  private CommonUtils() {

  }

  public static boolean isEmpty(Object[] array) {
    return (array == null) || (array.length == 0);
  }

  public static boolean isEmpty(List list) {
    return (list == null) || (list.isEmpty());
  }

  public static boolean isEmpty(Map map) {
    return (map == null) || (map.isEmpty());
  }

  /**
   * Whitespace-only strings also count as blank, because the string is trimmed first.
   */
  public static boolean isBlank(String str) {
    return str == null || str.trim().length() == 0;
  }
}
