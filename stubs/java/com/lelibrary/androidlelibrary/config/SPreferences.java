/* Stand-in for the maker's device library (not available from any registry): the app's saved settings,
   kept in one SharedPreferences file. Unset texts read as "", numbers as 0, flags as false. */
package com.lelibrary.androidlelibrary.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class SPreferences {
    private static final String FILE = "lelibrary_preferences";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    private static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    private static void put(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    private static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    private static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    // Login

    public static String getBdToken(Context context) { return getString(context, "BdToken"); }
    public static void setBdToken(Context context, String value) { put(context, "BdToken", value); }

    public static String getUserName(Context context) { return getString(context, "UserName"); }
    public static void setUserName(Context context, String value) { put(context, "UserName", value); }

    public static String getPassword(Context context) { return getString(context, "Password"); }
    public static void setPassword(Context context, String value) { put(context, "Password", value); }

    public static String getPrefixUserName(Context context) { return getString(context, "PrefixUserName"); }
    public static void setPrefixUserName(Context context, String value) { put(context, "PrefixUserName", value); }

    public static int getPrefix_Index(Context context) { return getInt(context, "Prefix_Index"); }
    public static void setPrefix_Index(Context context, int value) { put(context, "Prefix_Index", value); }

    public static int getUserId(Context context) { return getInt(context, "UserId"); }
    public static void setUserId(Context context, int value) { put(context, "UserId", value); }

    /** Stores the current time as text ("yyyy-MM-dd HH:mm:ss"). */
    public static void setLastLogin(Context context) {
        put(context, "LastLogin", DateUtils.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Date()));
    }

    // Session state

    public static boolean getIsStop(Context context) { return getBoolean(context, "IsStop"); }
    public static void setIsStop(Context context, boolean value) { put(context, "IsStop", value); }

    public static boolean getIsLogout(Context context) { return getBoolean(context, "IsLogout"); }
    public static void setIsLogout(Context context, boolean value) { put(context, "IsLogout", value); }

    public static boolean getIsSessionExpired(Context context) { return getBoolean(context, "IsSessionExpired"); }
    public static void setIsSessionExpired(Context context, boolean value) { put(context, "IsSessionExpired", value); }

    public static boolean getIsLimitLocation(Context context) { return getBoolean(context, "IsLimitLocation"); }
    public static void setIsLimitLocation(Context context, boolean value) { put(context, "IsLimitLocation", value); }

    // App version the portal asks for

    public static int getAppVersionCode(Context context) { return getInt(context, "AppVersionCode"); }
    public static void setAppVersionCode(Context context, int value) { put(context, "AppVersionCode", value); }

    public static boolean getIsAppMustBeUpdate(Context context) { return getBoolean(context, "IsAppMustBeUpdate"); }
    public static void setIsAppMustBeUpdate(Context context, boolean value) { put(context, "IsAppMustBeUpdate", value); }

    // Download progress

    public static String getLastSentOn(Context context) { return getString(context, "LastSentOn"); }
    public static void setLastSentOn(Context context, String value) { put(context, "LastSentOn", value); }

    public static void setInfoBDPageNumber(Context context, int value) { put(context, "InfoBDPageNumber", value); }

    public static void setOutletRecordCount(Context context, int value) { put(context, "OutletRecordCount", value); }

    // Module access granted at login

    public static void setFactorySetupModuleAccess(Context context, boolean value) { put(context, "FactorySetupModuleAccess", value); }

    public static void setProvisionDeviceModuleAccess(Context context, boolean value) { put(context, "ProvisionDeviceModuleAccess", value); }

    public static void setDeviceDiagnosticsModuleAccess(Context context, boolean value) { put(context, "DeviceDiagnosticsModuleAccess", value); }
}
