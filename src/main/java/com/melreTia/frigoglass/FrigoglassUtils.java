/*
 * Static helpers for a cooler-to-smart-device association and QC workflow: screen navigation,
 * logout, serial-number checks, QC record storage and result dialogs. Most navigation helpers
 * follow one pattern: they do nothing when the activity is null or finishing, start the target
 * screen, and usually finish the caller. Some also add CLEAR_TOP|NEW_TASK so the target replaces
 * the screens above it. Logout may block on a dialog, depending on whether association rows are
 * still stored locally; the actual logout then clears session preferences, stops the background
 * services and opens Login. QC results go to two tables: saveQCInfo keeps one current row per
 * CoolerSN/BTSN pair, while saveQCInfoHistory appends one row per call.
 */
package com.melreTia.frigoglass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bugfender.sdk.MyBugfender;
import com.melreTia.frigoglass.QC.FrigoglassCoolerSNQC;
import com.melreTia.frigoglass.QC.FrigoglassQCData;
import com.melreTia.frigoglass.QC.QCOverview;
import com.melreTia.frigoglass.QC3.FrigoglassCoolerSNOnlineQC;
import com.melreTia.main.Login;
import com.melreTia.main.R;
import com.melreTia.services.BackgroundService;
import com.melreTia.services.UploadDataService;
import com.lelibrary.androidlelibrary.ble.BluetoothUtils;
import com.lelibrary.androidlelibrary.config.DateUtils;
import com.lelibrary.androidlelibrary.config.SPreferences;
import com.lelibrary.androidlelibrary.sqlite.SqLiteAssignedDeviceModel;
import com.lelibrary.androidlelibrary.sqlite.SqLiteQCInfoHistoryModel;
import com.lelibrary.androidlelibrary.sqlite.SqLiteQCInfoModel;

import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FrigoglassUtils {

    /**
     * Values callers pass as the qcType argument; startDataForQC forwards the chosen value to the
     * next screen under the QC_TYPE extra key.
     */
    public static final int QC_ONLINE = 1;
    public static final int QC_OFFLINE = 2;

    public static final String QC_TYPE = "qc_type";

    private static final String TAG = "FrigoglassUtils";

    /**
     * Asks the package manager for activities that match the intent with MATCH_DEFAULT_ONLY, and
     * returns true when at least one is found.
     */
    public static boolean isIntentAvailable(Context ctx, Intent intent) {
        final PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Loads every assigned-device row from local SQLite. A null list and an empty list both count
     * as nothing to upload, so the result is true only when at least one row exists.
     */
    public static final boolean isNeedToUploadAssociation(final Activity activity) {
        final SqLiteAssignedDeviceModel sqLiteAssignedDeviceModel = new SqLiteAssignedDeviceModel();
        final List<SqLiteAssignedDeviceModel> sqLiteAssignedDeviceModelList = sqLiteAssignedDeviceModel.list(activity.getApplicationContext());
        return sqLiteAssignedDeviceModelList != null && sqLiteAssignedDeviceModelList.size() > 0;
    }

    /**
     * Has three outcomes once the activity is usable. If association rows exist and
     * checkAssociation is set, the user is asked to upload first, and "Yes" opens the upload
     * screen instead of logging out. If checkAssociation is set and no rows exist, a plain
     * confirmation is shown. Otherwise the logout happens at once. The database query runs even
     * when checkAssociation is false, because it is the left operand of the &&.
     */
    public static final void Logout(final Activity activity, final boolean checkAssociation) {
        if (activity != null && !activity.isFinishing()) {
            // Posting to the UI thread lets this be called from background callbacks, since
            // dialogs and startActivity must run on the main thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isNeedToUploadAssociation(activity) && checkAssociation) {
                        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                        // Both flags are cleared so the dialog can close only through one of its
                        // buttons, never by a back press or an outside tap.
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.setCancelable(false);
                        alertDialog.setTitle("Logout!");
                        alertDialog.setMessage(activity.getString(R.string.frigo_must_upload_association_data));
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The activity may have begun finishing while the dialog was open,
                                // so it is checked again before navigating.
                                if (!activity.isFinishing()) {
                                    Intent intent = new Intent(activity, FrigoglassUploadAssociationData.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intent);
                                    activity.finish();
                                }
                            }
                        });

                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A failed dismiss is only logged, so tapping "No" can never crash
                                // the screen.
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    MyBugfender.Log.e(TAG, e);
                                }
                            }
                        });

                        alertDialog.show();
                    } else if (checkAssociation) {
                        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.setCancelable(false);
                        alertDialog.setTitle("Logout");
                        alertDialog.setMessage(activity.getString(R.string.frigo_are_you_sure));
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doLogout(activity);
                            }
                        });
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    MyBugfender.Log.e(TAG, e);
                                }
                            }
                        });
                        alertDialog.show();
                    } else {
                        doLogout(activity);
                    }
                }
            });
        }
    }

    /**
     * Steps run in order: flags are set and the token is blanked, then both services are stopped,
     * then Login opens. Any exception while stopping services is only logged, so preferences are
     * already cleared and navigation still goes ahead.
     */
    private static final void doLogout(Activity activity) {
        if (activity != null) {
            SPreferences.setIsLogout(activity, true);
            SPreferences.setIsStop(activity, true);
            SPreferences.setBdToken(activity, "");

            try {
                activity.getApplicationContext().stopService(new Intent(activity.getApplicationContext(), BackgroundService.class));
                activity.getApplicationContext().stopService(new Intent(activity.getApplicationContext(), UploadDataService.class));
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }

            // The preference and service changes above take effect even when this check fails;
            // only the move to Login is skipped.
            if (!activity.isFinishing()) {
                Intent intent = new Intent(activity, Login.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }

    /**
     * CLEAR_TOP with NEW_TASK clears any activities above the device-selection screen, and
     * finishing the caller keeps back from returning to it.
     */
    public static final void goToHome(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, com.melreTia.frigoglass.FrigoglassDeviceSelection.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    public static final void goToHomeFixFFA(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, com.melreTia.ffmbparaset.FFMBParaSetBTSNScan.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Opens the same QC3 online screen as goToOnlineQC, with the same flags.
     */
    public static final void goToQCHome(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, FrigoglassCoolerSNOnlineQC.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Same target as goToQCHome but without the flags, so activities already on the back stack
     * below the caller stay there.
     */
    public static void startOnlineQC(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, FrigoglassCoolerSNOnlineQC.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    public static void gotoQCOverview(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, QCOverview.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Opens QCOverview, the same target as gotoQCOverview.
     */
    public static void gotoQCDetails(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, QCOverview.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    public static void startOfflineQC(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, FrigoglassCoolerSNQC.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * The qcType (for example QC_ONLINE or QC_OFFLINE) travels as an int extra under QC_TYPE for
     * the data screen to read.
     */
    public static void startDataForQC(Activity activity, int qcType) {
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, FrigoglassQCData.class);
            intent.putExtra(QC_TYPE, qcType);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    public static final void goToOnlineQC(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, com.melreTia.frigoglass.QC3.FrigoglassCoolerSNOnlineQC.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    public static final void goToUploadAssociationData(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, com.melreTia.frigoglass.FrigoglassUploadAssociationData.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Unlike most helpers here, the caller is not finished, so back returns to it from the fail
     * screen; goToSuccessAssociationInfo below behaves the same way.
     */
    public static final void goToFailAssociationInfo(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, com.melreTia.frigoglass.FrigoglassFailAssociationInfo.class);
            activity.startActivity(intent);
        }
    }

    public static final void goToSuccessAssociationInfo(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, com.melreTia.frigoglass.FrigoglassSuccessAssociationInfo.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Both states are read before any prompt, so the result reflects Bluetooth as it was on entry
     * even if the user then turns it on. The result is true only when Bluetooth is on and LE is
     * supported; ask only controls whether the enable prompt is requested.
     */
    public static final boolean checkBluetooth(Activity activity, boolean ask) {
        boolean mIsBluetoothOn = BluetoothUtils.isBluetoothOn(activity);
        boolean mIsBluetoothLePresent = BluetoothUtils.isBluetoothLeSupported(activity);

        if (ask) {
            BluetoothUtils.askUserToEnableBluetoothIfNeeded(activity);
        }

        return mIsBluetoothOn && mIsBluetoothLePresent;
    }

    /**
     * Returns true when the cooler serial is malformed. It is malformed if it is empty or null,
     * longer than 18 characters, contains anything but ASCII letters and digits, is 2 characters
     * or fewer, or has a non-digit after the first two characters. Any exception gives false.
     */
    public static final boolean isWrongCoolerSN(String CoolerSN) {
        boolean isWrong = false;
        try {
            if (TextUtils.isEmpty(CoolerSN) || CoolerSN.length() > 18) {
                isWrong = true;
            } else {
                Pattern p = Pattern.compile("[^A-Za-z0-9]");
                Matcher m = p.matcher(CoolerSN);
                // Wrong unless alphanumeric, longer than the prefix and all digits after it
                isWrong = true;

                // The first two characters may be letters or digits; only the rest must be
                // numeric. Examples: "AB1234" gives false, "AB12C4" gives true (C in the suffix),
                // "A1" gives true (nothing after the prefix), "AB-123" gives true (hyphen).
                int PREFIX_LENGTH = 2;
                if (!m.find() && CoolerSN.length() > PREFIX_LENGTH) {

                    String SN_Digit = CoolerSN.substring(PREFIX_LENGTH, CoolerSN.length());
                    Pattern p_digit = Pattern.compile("[^0-9]");
                    Matcher m_digit = p_digit.matcher(SN_Digit);
                    // find() on [^0-9] is true as soon as any non-digit occurs, so the suffix
                    // passes only when every character is a digit.
                    isWrong = m_digit.find();
                }
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            // An exception here results in false, the same result a well-formed serial gets.
            isWrong = false;
        }

        return isWrong;
    }

    /**
     * Returns true for an empty or null value, or when any character is not 0–9; there is no
     * length limit. Example: "000123" gives false, "12a4" gives true. An exception gives false.
     */
    public static final boolean isWrongBTSN(String BTSN) {
        boolean isWrong = false;
        try {
            if (TextUtils.isEmpty(BTSN)) {
                isWrong = true;
            } else {
                Pattern p = Pattern.compile("[^0-9]");
                Matcher m = p.matcher(BTSN);
                isWrong = m.find();
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            isWrong = false;
        }

        return isWrong;
    }

    /**
     * Maps an association result code to a String.format template; %S prints each argument in
     * upper case. Codes 1, 2 and any unlisted code give the empty string. Placeholder counts
     * differ: codes 0, 7, 8, 10 and 11 take 2 arguments, codes 4, 5, 6 and 9 take 3, and code 3
     * takes 4. Callers must supply at least that many, because String.format throws when arguments
     * are missing and ignores extra ones.
     */
    public static String getDisplayAlertMessage(int errorType) {
        String displayAlertMessage = "";
        switch (errorType) {
            case 0:
                displayAlertMessage = "Smart Device %S is associated successfully to Cooler %S";
                break;
            case 3:
                displayAlertMessage = "Smart Device %S is associated to %S and Cooler %S associated to Smart Device %S";
                break;
            case 4:
                displayAlertMessage = "Smart Device %S is  associated to %S and Cooler %S is not associated";
                break;
            case 5:
                displayAlertMessage = "Smart Device %S is associated to %S and Cooler %S is not in the Portal";
                break;
            case 6:
                displayAlertMessage = "Smart Device %S is not associated and Cooler %S is associated to Smart Device %S";
                break;
            case 7:
                displayAlertMessage = "Smart Device %S and Cooler %S are not associated";
                break;
            case 8:
                displayAlertMessage = "Smart Device %S is not associated and Cooler %S is not in the Portal";
                break;
            case 9:
                displayAlertMessage = "Smart Device %S is not in the Portal and Cooler %S is associated to Smart Device %S";
                break;
            case 10:
                displayAlertMessage = "Smart Device %S is not in the portal and Cooler %S is not associated";
                break;
            case 11:
                displayAlertMessage = "Smart Device %S and Cooler %S are not in the Portal";
                break;
            default:
                displayAlertMessage = "";
                break;
        }
        return displayAlertMessage;
    }

    /**
     * Looks up rows matching both CoolerSN and BTSN. If any exist, the first one is overwritten
     * with the new values and saved. Otherwise a new model is filled and saved. Both branches set
     * the same fields, including today's date as dd/MM/yyyy with no time part. If load returns
     * null, nothing is saved.
     */
    public static void saveQCInfo(Context context, String macAddress, String coolerSN,
                                  String btSN, int status, int qcType) {
        SqLiteQCInfoModel qcInfoModel = new SqLiteQCInfoModel();
        List<SqLiteQCInfoModel> qcInfoModelList = qcInfoModel.load(context,
                " CoolerSN = ? AND BTSN = ?", new String[]{coolerSN, btSN});
        if (qcInfoModelList != null) {
            if (qcInfoModelList.size() > 0) {
                SqLiteQCInfoModel sqLiteQCInfoModel = qcInfoModelList.get(0);
                sqLiteQCInfoModel.setCoolerSN(coolerSN);
                sqLiteQCInfoModel.setBTSN(btSN);
                sqLiteQCInfoModel.setMacAddress(macAddress);
                sqLiteQCInfoModel.setStatus(status);
                sqLiteQCInfoModel.setQcType(qcType);
                sqLiteQCInfoModel.setDateTime(DateUtils.getSimpleDateFormat("dd/MM/yyyy", new Date()));
                sqLiteQCInfoModel.save(context);
            } else {
                SqLiteQCInfoModel sqLiteQCInfoModel = new SqLiteQCInfoModel();
                sqLiteQCInfoModel.setCoolerSN(coolerSN);
                sqLiteQCInfoModel.setBTSN(btSN);
                sqLiteQCInfoModel.setMacAddress(macAddress);
                sqLiteQCInfoModel.setStatus(status);
                sqLiteQCInfoModel.setQcType(qcType);
                sqLiteQCInfoModel.setDateTime(DateUtils.getSimpleDateFormat("dd/MM/yyyy", new Date()));
                sqLiteQCInfoModel.save(context);
            }
        }
    }

    /**
     * Always builds a fresh model, so each call adds one history entry. Unlike saveQCInfo it
     * stores the message and leaves out the MAC address.
     */
    public static void saveQCInfoHistory(Context context, String message, String coolerSN,
                                         String btSN, int status, int qcType) {
        SqLiteQCInfoHistoryModel sqLiteQCInfoHistoryModel = new SqLiteQCInfoHistoryModel();
        sqLiteQCInfoHistoryModel.setCoolerSN(coolerSN);
        sqLiteQCInfoHistoryModel.setBTSN(btSN);
        sqLiteQCInfoHistoryModel.setStatus(status);
        sqLiteQCInfoHistoryModel.setQcType(qcType);
        sqLiteQCInfoHistoryModel.setMessage(message);
        sqLiteQCInfoHistoryModel.setDateTime(DateUtils.getSimpleDateFormat("dd/MM/yyyy", new Date()));
        sqLiteQCInfoHistoryModel.save(context);
    }

    /**
     * Builds a dialog from the QC response layout, tints its root with the given color int and
     * fills in the title and message.
     */
    public static void showQCInfoDialog(Context context, DialogInterface.OnDismissListener onDismissListener,
                                        String title, String message, int color) {

        final Dialog dialog = new Dialog(context);
        final View view = View.inflate(context, R.layout.dialog_frigoglass_qc_response, null);
        dialog.setContentView(view);

        final LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.rootDialogLayout);
        linearLayout.setBackgroundColor(color);

        // The Continue button closes the dialog through dismiss(), so this listener fires on that
        // tap as well as on any other dismissal; callers can put their next step here.
        dialog.setOnDismissListener(onDismissListener);

        // These views are looked up after setContentView, because before it the dialog has no
        // content to search.
        Button btnDialogContinue = (Button) dialog.findViewById(R.id.btnDialogContinue);
        TextView txtDialogTitle = (TextView) dialog.findViewById(R.id.txtDialogTitle);
        TextView txtDialogMessage = (TextView) dialog.findViewById(R.id.txtDialogMessage);
        txtDialogTitle.setText(title);
        txtDialogMessage.setText(message);

        btnDialogContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
