/*
 * Holds string constants only, and each value is the exact key used on the wire, so changing a
 * value breaks requests or replies unless the server changes too. Some keys of the region tree
 * reply are read by SLKD_DepartListObj.parseRegionTree. Several values repeat in other key
 * classes: NAME, PARENT_ID and LEAF_FLAG have the same strings as keys there.
 */
package com.jalrolix.keys;

/**
 * JSON keys of the report/chart/indicator services (statistics screens and their pickers).
 * Values are the wire keys the stand-in server reads too.
 */
public class ApiKeys {
    public static final String CHART_CODE = "chartCode";
    /**
     * parseRegionTree copies this one field into both departId and departCode of each unit.
     */
    public static final String CODE = "code";
    public static final String CRITERION_CODE = "criterionCode";
    public static final String CRITERION_NAME = "criterionName";
    public static final String DATE_TYPE = "dateType";
    public static final String DISPLAY_NAME = "displayName";
    public static final String EXTRA_TEXT = "extraText";
    public static final String FILE_PATH = "filePath";
    public static final String FRAG_CODE_PARAMETER = "fragCodeParameter";
    public static final String FULL_NAME = "fullName";
    public static final String FULL_REPORT_DATE = "fullReportDate";
    public static final String FULL_REPORT_TYPE = "fullReportType";
    public static final String HAVE_CHILD = "haveChild";
    public static final String ID_LIST_REGION = "idListRegion";
    public static final String ID_NUMBER = "idNumber";
    public static final String IMAGE_CODE = "imageCode";
    public static final String IMAGE_ID = "imageId";
    public static final String IMAGE_NAME = "imageName";
    public static final String IMAGE_NOTE = "imageNote";
    public static final String IMAGE_TYPE = "imageType";
    public static final String INDICATOR_LIST = "indicatorList";
    public static final String ITEM_ID = "itemId";
    public static final String KEY = "key";
    public static final String KEY_ACTION_CODE = "keyActionCode";
    /**
     * The array of region units that parseRegionTree walks; if it is absent or JSON null, no unit
     * is added.
     */
    public static final String KEY_DEPART_LIST = "keyDepartList";
    /**
     * A different string from KEY_DEPART_LIST; parseRegionTree reads only KEY_DEPART_LIST.
     */
    public static final String KEY_DEPART_LIST_BY_DEPT = "keyDepartListByDept";
    public static final String KEY_GROUP = "keyGroup";
    public static final String KEY_GROUP_CODE = "keyGroupCode";
    public static final String KEY_INDEX = "keyIndex";
    public static final String KEY_PARENT = "keyParent";
    public static final String KEY_PARENT_CODE = "keyParentCode";
    public static final String KEY_REPORT = "keyReport";
    public static final String KEY_REPORT_CODE = "keyReportCode";
    public static final String KEY_UNIT_CODE = "keyUnitCode";
    public static final String LAST_ID = "lastId";
    public static final String LEAF = "leaf";
    public static final String LEAF_FLAG = "leafFlag";
    public static final String LEVEL_INDICATOR = "levelIndicator";
    /**
     * parseRegionTree stores this as SLKD_DepartObj's level, while REGION_LEVEL fills the separate
     * regionLevel field.
     */
    public static final String LEVEL_TREE = "levelTree";
    public static final String NAME = "name";
    /**
     * The parent link of a region unit; parseRegionTree stores it as parentId, though its string
     * differs from PARENT_ID's.
     */
    public static final String PARENT_CODE = "parentCode";
    public static final String PARENT_ID = "parentId";
    public static final String PERIOD_CRITERIA = "periodCriteria";
    public static final String REGION_LEVEL = "regionLevel";
    public static final String REMARK = "remark";
    public static final String REPORT_CODE = "reportCode";
    public static final String REPORT_DATE = "reportDate";
    public static final String REPORT_ID = "reportId";
    public static final String REPORT_TYPE = "reportType";
    public static final String ROW_TYPE_CRITERIA = "rowTypeCriteria";
    public static final String ROW_TYPE_PERIOD = "rowTypePeriod";
    public static final String SEARCH_REPORT_CODE = "searchReportCode";
    public static final String SECONDARY_INFO = "secondaryInfo";
    public static final String SECOND_INDICATOR_LIST = "secondIndicatorList";
    public static final String SHORT_NAME = "shortName";
    public static final String TIME_CODE = "timeCode";
    public static final String TIME_TITLE = "timeTitle";
    public static final String TYPE = "type";
    public static final String UNIT = "unit";
    public static final String VALUE = "value";
    public static final String YEAR = "year";
}
