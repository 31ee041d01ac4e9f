package com.jalrolix.keys;

/**
 * JSON keys shared by the department/org-unit list replies and requests.
 * Values are the wire keys the stand-in server reads too.
 */
public class CommonJsonKeys {
    public static final String DEPARTMENT_LIST = "departmentList";
    public static final String DEPARTMENT_NAME = "departmentName";
    public static final String GROUP_ID = "groupId";
    public static final String KEYWORD = "keyword";
    public static final String LEVEL = "level";
    public static final String LIMIT = "limit";
    public static final String NAME = "name";
    public static final String OFFSET = "offset";
    public static final String ORG_UNIT_LIST = "orgUnitList";
    public static final String PARENT_ID = "parentId";
    public static final String REQUEST_ID = "requestId";
}
