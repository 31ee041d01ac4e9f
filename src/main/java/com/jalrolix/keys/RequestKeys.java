package com.jalrolix.keys;

/**
 * Request parameter and reply keys of the calendar, department and comment services.
 * Values are the wire keys the stand-in server reads too.
 */
public class RequestKeys {
    public static final String COMMENT = "comment";
    public static final String DEPARTMENT_LIST = "departmentList";
    public static final String DEPARTMENT_TREE = "departmentTree";
    public static final String FLAG = "flag";
    public static final String GROUP_ID = "groupId";
    public static final String ID = "id";
    public static final String KEY_KEYWORD = "keyKeyword";
    public static final String KEY_PARENT_ID = "keyParentId";
    public static final String LEAF_FLAG = "leafFlag";
    public static final String NAME = "name";
    public static final String PAGE = "page";
    public static final String PARENT_ID = "parentId";
    public static final String ROOM_ID = "roomId";
    public static final String STATUS = "status";
    public static final String SUB_STATUS = "subStatus";
    public static final String TIME = "time";
    public static final String USER_ID = "userId";
}
