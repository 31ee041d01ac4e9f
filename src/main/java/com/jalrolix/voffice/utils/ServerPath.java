/*
 * Holds the server addresses as mutable statics shared across the app. useServer rewrites every
 * http address field to point at one host. selectServiceUrl then copies either the VIP or the
 * standard service address into selectedServiceUrl, depending on the user.
 */
package com.jalrolix.voffice.utils;

import android.app.Activity;
import android.content.Context;

import com.jalrolix.hoaphat.R;

public class ServerPath {

    public static int serverType = 1;

    public static String baseUrl = "http://mobile.service.example:8591";


    public static String selectedServiceUrl = "http://mobile.service.example:8591/ServiceMobile_V02/resources/";
    public static String standardServiceUrl = "http://mobile.service.example:8591/ServiceMobile_V02/resources/";
    public static String vipServiceUrl = "http://mobile.service.example:8591/ServiceMobile_V02/resources/";
    // version check
    public static String versionCheckUrl = "http://mobile.service.example:8591/vtstore/GetNewVersonInfoSrvl?currentDevice=android&versionType=FULL";

    public static String fallbackServiceUrl = "http://mobile.service.example:8591/ServiceMobile_V02/resources/";
    public static String reportServiceUrl = "http://mobile.service.example:8591/ServiceMobile_V02/resources/";
    public static String workServiceUrl = "http://mobile.service.example:8591/ServiceMobile_V02/resources/";

    public static String changePasswordUrl = "http://mobile.service.example:8591/passportv3/changePassword";

    public static String ttnsUrl = "http://192.168.176.68:8668/ttns/";
    public static String kpiUrl = "http://192.168.176.68:8668/kpi/";

    /**
     * Computed once when the class initialises. Assigning baseUrl later changes neither this field
     * nor rpcUrl, but useServer rewrites both directly.
     */
    public static String voofficeBaseUrl = baseUrl + "/voffice/";
    public static String rpcUrl = voofficeBaseUrl + "rpc";
    /** Where the file stream servlets (FileDataStreamServletIOS) are: the server root. */
    public static String fileServerUrl = baseUrl + "/";

    /**
     * The one setting that points every address above (fixed IPs included) at one server, e.g.
     * "http://127.0.0.1:8591": keeps each address's path, replaces its scheme, host and port.
     */
    public static void useServer(String base) {
        for (java.lang.reflect.Field field : ServerPath.class.getDeclaredFields()) {
            try {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == String.class
                        && field.get(null) != null && ((String) field.get(null)).startsWith("http")) {
                    field.set(null, ((String) field.get(null)).replaceFirst("^https?://[^/]+", base));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tests the user against a comma-separated list: the saved preference wins when it is
     * non-empty, otherwise the R.string.user_vip resource is used. Example: preference "a,b"
     * becomes ",a,b,", so user "b" matches ",b," but user "ab" does not. The resource is searched
     * without added commas, so its first and last names match only if it starts and ends with a
     * comma. The context must be an Activity.
     */
    public static void selectServiceUrl(String userName, Context context) {
        Activity activity = (Activity) context;
        boolean isVip = false;
        if (Utils.getStringPref(activity, "VOffice_User_Vip", "").length() > 0) {
            isVip = ("," + Utils.getStringPref(activity, "VOffice_User_Vip", "") + ",").contains("," + userName + ",");
        } else {
            isVip = context.getResources().getString(R.string.user_vip).contains("," + userName + ",");
        }
        selectedServiceUrl = isVip ? vipServiceUrl : standardServiceUrl;
    }
}
