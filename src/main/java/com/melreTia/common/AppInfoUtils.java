/*
 * Reads this app's version name and code from the package manager and builds a JSON string of
 * them, the OS version, the device maker and model, and the given coordinates. Both version
 * getters go through getPackageInfo, which logs a failure and returns null. They then fall back to
 * an empty name and code 0 instead of throwing.
 */
package com.melreTia.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.bugfender.sdk.MyBugfender;

import org.json.JSONObject;

/**
 * The app's version and the device facts sent to the portal with the login.
 */
public class AppInfoUtils {

    private static final String TAG = "AppInfoUtils";

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            return null;
        }
    }

    public static String getAppVersion(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // A failed lookup gives "", which the login title shows as a bare "v".
        return packageInfo == null ? "" : packageInfo.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // Code 0 on failure makes any positive portal code count as newer in Login.checkUpdateApp.
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    public static String getJsonString(Context context, String latitude, String longitude) {
        JSONObject appInfo = new JSONObject();
        try {
            appInfo.put("AppVersion", getAppVersion(context));
            appInfo.put("AppVersionCode", getAppVersionCode(context));
            appInfo.put("OS", "Android");
            appInfo.put("OSVersion", Build.VERSION.RELEASE);
            appInfo.put("DeviceModel", Build.MANUFACTURER + " " + Build.MODEL);
            // A null latitude or longitude leaves that key out, since JSONObject.put with a null
            // value removes the name.
            appInfo.put("Latitude", latitude);
            appInfo.put("Longitude", longitude);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
        return appInfo.toString();
    }
}
