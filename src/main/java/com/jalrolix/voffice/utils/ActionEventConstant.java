package com.jalrolix.voffice.utils;

/**
 * Lưu trữ các mã hành động trong chức năng.
 */
public class ActionEventConstant {

  //INIT APPLICATION: start application
  public static final int INIT_APPLICATION_START = 200;

  //START APPLICATION: resume application
  public static final int START_APPLICATION_RESUME = 26;

  //LOGIN: login success
  public static final int LOGIN_SUCCESS = 15811144;

  //LOGIN: openLogin
  public static final int LOGIN_OPEN_LOGIN = 15811146;

  //LOGIN: open ProfileUseractivity
  public static final int LOGIN_OPEN_PROFILE_USER_ACTIVITY = 15811149;

  //LOGIN: openProfileUserFromTheActivity
  public static final int LOGIN_OPEN_PROFILE_USER_FROM_ACTIVITY = 15811151;

  //LOGIN: logout
  public static final int LOGIN_LOGOUT = 15811152;

  //LOGIN: loginApproch
  public static final int LOGIN_APPROACH = 15811153;

  //LOGIN: auto login
  public static final int LOGIN_AUTO_LOGIN = 15811154;

  //LOGIN: reselectServer
  public static final int LOGIN_RESELECT_SERVER = 15811155;

  //LOGIN: login logout with account not exists
  public static final int LOGIN_LOGOUT_ACCOUNT_NOT_EXISTS = 15811158;

  //PROFILE_USER: login approach through activity inside
  public static final int PROFILE_USER_LOGIN_APPROACH_INSIDE = 15811172;

  //PROFILE_USER: approach service through activity inside
  public static final int PROFILE_USER_SERVICE_APPROACH_INSIDE = 158111722;

  //PROFILE_USER: approach service from menu
  public static final int PROFILE_USER_SERVICE_APPROACH_MENU = 158111723;

  //PROFILE_USER: openProfileUserActivity
  public static final int PROFILE_USER_OPEN_ACTIVITY = 158111724;

  //PROFILE_USER: login and reapproach service
  public static final int PROFILE_USER_LOGIN_REAPPROACH_SERVICE = 2045181;

  //PROFILE_USER: update ProfileUser
  public static final int PROFILE_USER_UPDATE = 2045182;

  //PROFILE_USER: loginApproch
  public static final int PROFILE_USER_LOGIN_APPROACH = 2045183;

  //PROFILE_USER: lock device
  public static final int PROFILE_USER_LOCK_DEVICE = 158111725;

  //PROFILE_USER: loadData
  public static final int PROFILE_USER_LOAD_DATA = 15811174;

  //PROFILE_USER: loadData android
  public static final int PROFILE_USER_LOAD_DATA_ANDROID = 1749571;

  //HOME: click menuLeft
  public static final int HOME_CLICK_MENU_LEFT = 15811175;

  //HOME: select item trong menuleft
  public static final int HOME_SELECT_MENU_LEFT_ITEM = 15811176;

  //HOME: 6 quick action
  public static final int HOME_QUICK_ACTION = 15811177;

  //HOME: view more six services
  public static final int HOME_VIEW_MORE_SERVICES = 15811178;

  //HOME: item list in tab doing
  public static final int HOME_ITEM_TAB_DOING = 15811179;

  //HOME: item list in tab review
  public static final int HOME_ITEM_TAB_REVIEW = 15811180;

  //HOME: item list in tab history
  public static final int HOME_ITEM_TAB_HISTORY = 15811181;

  //HOME: loadData
  public static final int HOME_LOAD_DATA = 2045180;

  //HOME: most work in tab doing
  public static final int HOME_MOST_WORK_TAB_DOING = 15811182;

  //HOME: most work in tab review
  public static final int HOME_MOST_WORK_TAB_REVIEW = 15811183;

  //HOME: most work in tab history
  public static final int HOME_MOST_WORK_TAB_HISTORY = 15811185;

  //UPDATE: auto update when access app
  public static final int UPDATE_AUTO_ON_ACCESS = 15811186;

  //UPDATE: click checkupdate in homeSetting
  public static final int UPDATE_CLICK_CHECK_UPDATE = 15811188;

  //UPDATE: click item in setting
  public static final int UPDATE_CLICK_SETTING_ITEM = 15811189;

  //UPDATE: loadData
  public static final int UPDATE_LOAD_DATA = 20451803;

  //UPDATE: update auto in home
  public static final int UPDATE_AUTO_HOME = 15811190;

  //UPDATE: download success but notReinstall
  public static final int UPDATE_DOWNLOAD_NOT_REINSTALLED = 20451800;

  //LOGOUT: goIncommingCall
  public static final int LOGOUT_GO_INCOMING_CALL = 15811194;

  //LOGOUT: goGoodby
  public static final int LOGOUT_GO_GOODBYE = 15811195;

  //LOGOUT: clockCheckLogin
  public static final int LOGOUT_CLOCK_CHECK_LOGIN = 15811196;

  //LOGOUT: clockCheckLogin2
  public static final int LOGOUT_CLOCK_CHECK_LOGIN_2 = 15811198;

  //LOGOUT: logoutApproch
  public static final int LOGOUT_APPROACH = 15811199;

  //LOGOUT: openLogin
  public static final int LOGOUT_OPEN_LOGIN = 158111100;

  //DOCUMENTRESEND: openActivitySearchResend
  public static final int DOCUMENT_RESEND_OPEN_SEARCH = 158111103;

  //DOCUMENTRESEND: initRecyclerAdapter
  public static final int DOCUMENT_RESEND_INIT_ADAPTER = 158111104;

  //DOCUMENTRESEND: getListDocument
  public static final int DOCUMENT_RESEND_GET_LIST = 158111105;

  //DOCUMENTRESEND: processListDoc
  public static final int DOCUMENT_RESEND_PROCESS_LIST = 158111106;

  //DOCUMENTRESEND: showSearch
  public static final int DOCUMENT_RESEND_SHOW_SEARCH = 158111108;

  //DOCUMENTRESEND: diplayListReceiver
  public static final int DOCUMENT_RESEND_DISPLAY_RECEIVERS = 158111111;

  //DOCUMENTRESEND: onBackpressOpen
  public static final int DOCUMENT_RESEND_BACK_OPEN = 158111112;

  //DOCUMENTRESEND: onBackpressNotOpen
  public static final int DOCUMENT_RESEND_BACK_NOT_OPEN = 158111113;

  //DOCUMENTRESEND: openReSearch
  public static final int DOCUMENT_RESEND_OPEN_RESEARCH = 158111114;

  //DOCUMENTRESEND: document detail
  public static final int DOCUMENT_RESEND_DOCUMENT_DETAIL = 158111115;

  //DOCUMENTRESEND: attach file detail
  public static final int DOCUMENT_RESEND_ATTACH_DETAIL = 158111116;

  //DOCUMENTRESEND: scroll down
  public static final int DOCUMENT_RESEND_SCROLL_DOWN = 158111117;

  //DOCUMENTRESEND: click item listview
  public static final int DOCUMENT_RESEND_CLICK_ITEM = 158111118;

  //DOCUMENTRESEND: long click item listview
  public static final int DOCUMENT_RESEND_LONG_CLICK_ITEM = 158111119;

  //DOCUMENTRESEND: scroll up
  public static final int DOCUMENT_RESEND_SCROLL_UP = 158111120;

  //DOCUMENT: loadData
  public static final int DOCUMENT_LOAD_DATA = 13241802;

  //DOCUMENT: loadData search
  public static final int DOCUMENT_LOAD_DATA_SEARCH = 13241803;

  //NOTIFICATION: loadData
  public static final int NOTIFICATION_LOAD_DATA = 18995805;

  //NOTIFICATION: loadData search
  public static final int NOTIFICATION_LOAD_DATA_SEARCH = 18995806;

  //NOTIFICATION: click item detail
  public static final int NOTIFICATION_CLICK_ITEM = 18995807;

  //NOTIFICATION: long click item detail
  public static final int NOTIFICATION_LONG_CLICK_ITEM = 18995808;

  //NOTIFICATION: swipe delete
  public static final int NOTIFICATION_SWIPE_DELETE = 18995809;

  //NOTIFICATION: view detail
  public static final int NOTIFICATION_VIEW_DETAIL = 18995811;

  //NOTIFICATION: click item autocomplete
  public static final int NOTIFICATION_CLICK_AUTOCOMPLETE = 18995816;

  //NOTIFICATION: scroll down
  public static final int NOTIFICATION_SCROLL_DOWN = 18995820;

  //NOTIFICATION: scroll up
  public static final int NOTIFICATION_SCROLL_UP = 18995823;

  //NOTIFICATION: reload
  public static final int NOTIFICATION_RELOAD = 18995824;

  //NOTIFICATION: list user item swipe
  public static final int NOTIFICATION_USER_ITEM_SWIPE = 18995825;

  //NOTIFICATION: item swipe delete
  public static final int NOTIFICATION_ITEM_SWIPE_DELETE = 18995827;

  //NOTIFICATION: user detail
  public static final int NOTIFICATION_USER_DETAIL = 18995828;

  //NOTIFICATION: attach file detail
  public static final int NOTIFICATION_ATTACH_DETAIL = 18995829;

  //NOTIFICATION: document detail
  public static final int NOTIFICATION_DOCUMENT_DETAIL = 18995830;

  //NOTIFICATION: document task detail
  public static final int NOTIFICATION_DOCUMENT_TASK_DETAIL = 18995831;

  //NOTIFICATION: document created detail
  public static final int NOTIFICATION_DOCUMENT_CREATED_DETAIL = 18995832;

  //CONTACT: loadData
  public static final int CONTACT_LOAD_DATA = 18995833;

  //CONTACT: load cache department
  public static final int CONTACT_LOAD_CACHE_DEPARTMENT = 18995835;

  //CONTACT: load cache contact
  public static final int CONTACT_LOAD_CACHE_CONTACT = 18995836;

  //CONTACT: onBackpress
  public static final int CONTACT_BACK_PRESS = 18995839;

  //CONTACT: openSearch
  public static final int CONTACT_OPEN_SEARCH = 18995840;

  //CONTACT: openReSearch
  public static final int CONTACT_OPEN_RESEARCH = 18995841;

  //CONTACT: detail user
  public static final int CONTACT_USER_DETAIL = 18995842;

  //CONTACT: logout
  public static final int CONTACT_LOGOUT = 18995843;

  //CONTACT: groupContact
  public static final int CONTACT_GROUP = 18995844;

  //CONTACT: favoriteContact
  public static final int CONTACT_FAVORITE = 18995845;

  //CONTACT: organizeContact
  public static final int CONTACT_ORGANIZE = 18995846;

  //CONTACT: allContact
  public static final int CONTACT_ALL = 18995849;

  //CONTACT: groupContact dialog
  public static final int CONTACT_GROUP_DIALOG = 18995851;

  //USERID: random khi login
  public static final int USER_ID_RANDOM_LOGIN = 174957222;

  //PROCHANDLER: get NotificationTask
  public static final int PROC_HANDLER_NOTIFICATION_TASK = 33;

  //PROCHANDLER: get CalendarTask
  public static final int PROC_HANDLER_CALENDAR_TASK = 34;

  //PROCHANDLER: get NumberActKpiTask
  public static final int PROC_HANDLER_NUMBER_ACT_KPI_TASK = 35;

  //PROCHANDLER: get AlertTask
  public static final int PROC_HANDLER_ALERT_TASK = 36;

  //PROCHANDLER: get NotificationInforTask
  public static final int PROC_HANDLER_NOTIFICATION_INFO_TASK = 40;

  //SERVICE ACCESS
  public static final int SERVICE_ACCESS = 15811185;

  //TELECAL: click nút taoCuocTiep
  public static final int TELECALL_CLICK_CREATE_CALL = 1740000;

  //TELECALL: click nút Call
  public static final int TELECALL_CLICK_CALL = 1740001;

  //TELECAL: click 1 item trong thư viện gần đây
  public static final int TELECALL_CLICK_RECENT_ITEM = 1750000;

  //TELECAL: long click item
  public static final int TELECALL_LONG_CLICK_ITEM = 1750001;

  //TELECAL: swipe và ấn vào nút xóa
  public static final int TELECALL_SWIPE_DELETE = 1750002;

  //TELECAL: swipe và ấn vào nút phone
  public static final int TELECALL_SWIPE_PHONE = 1750003;

  //TELECAL: swipe và ấn vào nút viewMore
  public static final int TELECALL_SWIPE_VIEW_MORE = 1750004;

  //DETAIL: onClick BACK
  public static final int DETAIL_CLICK_BACK = 1760000;

  //DETAIL: onClick link trang web
  public static final int DETAIL_CLICK_WEB_LINK = 1770000;

  //DETAIL: onClick link sdt
  public static final int DETAIL_CLICK_PHONE_LINK = 1770001;

  //DETAIL: onClick link email
  public static final int DETAIL_CLICK_EMAIL_LINK = 1770002;

  //DETAIL: onClick share
  public static final int DETAIL_CLICK_SHARE = 1770003;
}
