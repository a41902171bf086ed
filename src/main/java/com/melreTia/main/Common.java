package com.melreTia.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lelibrary.androidlelibrary.config.HarborCredentials;
import com.lelibrary.androidlelibrary.date.CustomDateDeserializer;

import org.joda.time.DateTime;

/**
 * State and dialogs shared by the screens and the background service. The dialogs may be asked
 * for from any thread: they are built on the activity's UI thread.
 */
public class Common {

    public static HarborCredentials harborCredentials = null;

    public static void showAlertDialog(Activity activity, String message, String title, boolean cancelable) {
        showAlertDialog(activity, title, message, null, cancelable, null);
    }

    public static void showAlertDialog(String title, String message, Activity activity, boolean cancelable) {
        showAlertDialog(activity, title, message, null, cancelable, null);
    }

    /**
     * A null button text shows "OK"; a null listener only closes the dialog.
     */
    public static void showAlertDialog(final Activity activity, final String title, final String message, final String buttonText,
                                       final boolean cancelable, final DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setCancelable(cancelable)
                        .setPositiveButton(TextUtils.isEmpty(buttonText) ? "OK" : buttonText, listener);
                if (!TextUtils.isEmpty(title)) {
                    builder.setTitle(title);
                }
                AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(cancelable);
                alertDialog.show();
            }
        });
    }

    public static void showBluetoothDialog(String title, String message, Activity activity) {
        showAlertDialog(activity, title, message, null, true, null);
    }

    /**
     * Gson for the portal's records: joda DateTime fields go through CustomDateDeserializer.
     */
    public static Gson getGsonBuilder(boolean serializeNulls) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(DateTime.class, new CustomDateDeserializer());
        if (serializeNulls) {
            gsonBuilder.serializeNulls();
        }
        return gsonBuilder.create();
    }
}
