/* Stand-in for the maker's device library (not available from any registry): small helpers for the
   network state, URLs, firmware file names, device passwords and progress dialogs. */
package com.lelibrary.androidlelibrary.config;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.lelibrary.androidlelibrary.ble.SmartDevice;
import com.lelibrary.androidlelibrary.sqlite.SqLiteWhiteListDeviceModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class Utils {
    /** MAC address Android reports when the real one is hidden or unknown. */
    private static final String UNKNOWN_MAC = "02:00:00:00:00:00";

    /** The device the app is working with, shared between its screens. */
    public static SmartDevice smartDeviceForDashboardActivity;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getWIFIMacAddress(Context context) {
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager == null ? null : manager.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return TextUtils.isEmpty(mac) ? UNKNOWN_MAC : mac;
        } catch (RuntimeException e) { // e.g. a SecurityException without the Wi-Fi state permission
            return UNKNOWN_MAC;
        }
    }

    /** The text URL-encoded as UTF-8, "" for null. */
    public static String getURLEncode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e); // UTF-8 is always supported
        }
    }

    /**
     * Name of the stored copy of a firmware file: with modified set, "_Modified" goes before the
     * extension ("FW_3.12.hex" becomes "FW_3.12_Modified.hex"); otherwise the name is kept. "" for null.
     */
    public static String GetModifiedHexFileName(String fileName, boolean modified) {
        if (fileName == null) {
            return "";
        }
        if (!modified) {
            return fileName;
        }
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? fileName + "_Modified" : fileName.substring(0, dot) + "_Modified" + fileName.substring(dot);
    }

    /**
     * The BLE password of the device with this MAC address: its DefaultPassword in the white list,
     * else the fallback when given, else the library default.
     */
    public static String getBLEPassword(Context context, String macAddress, String fallback) {
        if (!TextUtils.isEmpty(macAddress)) {
            List<SqLiteWhiteListDeviceModel> devices = new SqLiteWhiteListDeviceModel()
                    .load(context, "MacAddress = ? COLLATE NOCASE", new String[]{macAddress});
            for (SqLiteWhiteListDeviceModel device : devices) {
                if (!TextUtils.isEmpty(device.getDefaultPassword())) {
                    return device.getDefaultPassword();
                }
            }
        }
        return fallback != null ? fallback : DefaultPassword.PWD_DEFAULT.getPassword();
    }

    /** Shows an indeterminate progress dialog and returns it, so the caller can dismiss it. */
    public static ProgressDialog showProgressDialog(Activity activity, String title, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
