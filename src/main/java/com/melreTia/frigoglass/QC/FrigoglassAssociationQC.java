/*
 * Checks whether a smart device is associated with the expected cooler. It scans over Bluetooth LE
 * for the MAC address passed in the intent extras, connects, and runs a short command sequence. A
 * step enum plus two handler runnables drive that sequence: each command's response in
 * onCommandData advances to the next step, and a timeout runnable disconnects if a command gets no
 * answer. In the last step the cooler serial number read from the device is compared with the
 * expected one. The result is shown in a dialog and saved as QC info and history. All posted work
 * runs on one main-looper Handler, which is where the step state, the timeout and the scan timer
 * live.
 */
package com.melreTia.frigoglass.QC;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bugfender.sdk.MyBugfender;
import com.melreTia.common.AppInfoUtils;
import com.melreTia.frigoglass.FrigoglassUtils;
import com.melreTia.main.Common;
import com.melreTia.main.R;
import com.lelibrary.androidlelibrary.ble.BluetoothLeDeviceStore;
import com.lelibrary.androidlelibrary.ble.BluetoothLeScanner;
import com.lelibrary.androidlelibrary.ble.ScanType;
import com.lelibrary.androidlelibrary.ble.ScannerCallback;
import com.lelibrary.androidlelibrary.ble.SmartDevice;
import com.lelibrary.androidlelibrary.ble.SmartDeviceCallback;
import com.lelibrary.androidlelibrary.ble.SmartDeviceManager;
import com.lelibrary.androidlelibrary.ble.SmartDeviceModel;
import com.lelibrary.androidlelibrary.config.Commands;
import com.lelibrary.androidlelibrary.config.Utils;
import com.lelibrary.androidlelibrary.model.BLETagModel;
import com.lelibrary.androidlelibrary.model.CommandDataModel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Reads the association parameter of a Frigoglass smart device to check its association
 * with a cooler via the offline QC activity.
 */

public class FrigoglassAssociationQC extends Activity implements ScannerCallback, SmartDeviceCallback {
    /**
     * Used as the log tag and also passed to the scanner as its name.
     */
    private static final String TAG = "FrigoglassAssociationQC";
    /**
     * The expected serial number, compared case-insensitively with the one read from the device;
     * it stays empty when the extra is missing.
     */
    private String CoolerSN = "";
    private String BTSN = "";
    /**
     * The scan target; while it is empty, onDeviceFound ignores every device, so the scan only
     * ends through onScanFinished.
     */
    private String MACAddress = "";
    private BluetoothLeScanner mScanner;
    private ImageView img_ble_status = null;
    private TextView txt_device_status = null;
    private TextView txt_firmware = null;
    private ProgressBar progressBar = null;
    private SmartDeviceManager connectionManager = null;
    private Handler mHandler = null;
    /**
     * Set true only in onConnect and reset by connect and cancelCommand; onDisconnect offers the
     * retry prompt only while it is false, that is when a link never came up or a command timed
     * out.
     */
    private boolean IsConnectedSingleTime = false;
    /**
     * Set inside the executeCommand runnable just before cancelCommand is armed, so the timeout
     * message always names the command that went unanswered.
     */
    private Commands mCurrentCommand = null;
    /**
     * onScanFinished shows the not-found dialog only while this is false; it is raised before
     * every deliberate scan stop so that such a stop does not count as a failed search.
     */
    private boolean IsDeviceFoundInScan = false;
    private TextView txt_message = null;
    /**
     * Outcome of the last comparison, saved as 1 for associated with the expected cooler and 0
     * otherwise.
     */
    private boolean status = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyBugfender.Log.w(TAG, "onCreate");
        // Without extras the three fields keep their empty defaults, and the scan can then never
        // match a device.
        if (getIntent() != null && getIntent().getExtras() != null) {
            CoolerSN = getIntent().getExtras().getString("CoolerSN", "");
            BTSN = getIntent().getExtras().getString("BTSN", "");
            MACAddress = getIntent().getExtras().getString("MACADDRESS", "");
            MyBugfender.Log.d(TAG, "MACAddress => " + MACAddress);
        }
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        this.setTitle(getString(R.string.qc_offline) + " v" + AppInfoUtils.getAppVersion(this));
        setContentView(R.layout.activity_frigoglass_association_qc);
        EditText edt_CoolerSN = (EditText) findViewById(R.id.edt_CoolerSN);
        edt_CoolerSN.setText(CoolerSN);
        EditText edt_BTSN = (EditText) findViewById(R.id.edt_BTSN);
        edt_BTSN.setText(BTSN);
        TextView txt_macaddress = (TextView) findViewById(R.id.txt_macaddress);
        txt_macaddress.setText(MACAddress);
        img_ble_status = (ImageView) findViewById(R.id.img_ble_status);
        txt_device_status = (TextView) findViewById(R.id.txt_devicestatus);
        txt_firmware = (TextView) findViewById(R.id.txt_firmware);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        txt_message = (TextView) findViewById(R.id.txt_message);
        // The manager, scanner and handler must all exist before scanToConnect; the handler uses
        // the main looper, so every runnable posted to it runs on the UI thread.
        connectionManager = new SmartDeviceManager(getApplicationContext(), this);
        mScanner = new BluetoothLeScanner(TAG, this, getApplicationContext(), false, false);
        mHandler = new Handler(getMainLooper());
        scanToConnect();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back goes to the cooler SN screen and finishes this one; returning true consumes the key
        // so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(FrigoglassAssociationQC.this, FrigoglassCoolerSNQC.class);
            startActivity(intent);
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.frigoglass_qc_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items not matched here still reach the superclass implementation.
        switch (item.getItemId()) {
            case R.id.action_logout:
                FrigoglassUtils.Logout(this, false);
                break;
            case R.id.action_home_qc:
                FrigoglassUtils.goToQCHome(this);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Restarts from a clean state: it clears any running timer and scan first, then arms a fresh
     * timer and a 120000 ms (two minute) scan, matching the two minutes named in the not-found
     * dialog.
     */
    private void scanToConnect() {
        if (mScanner != null) {
            stopTimer();
            // Raised before stopping so that a finish callback caused by the stop is not read as a
            // failed search; it is lowered again before the new scan starts.
            IsDeviceFoundInScan = true;
            mScanner.stopScanDevice();
            if (progressBar != null)
                progressBar.setIndeterminate(true);
            startTimer();
            IsDeviceFoundInScan = false;
            mScanner.startScanDevice(120000, true, ScanType.SmartDevices);
        }
    }

    @Override
    public void onDeviceFound(BluetoothLeScanner scanner, BluetoothLeDeviceStore mDeviceStore, final SmartDevice smartDevice, Context context, boolean EnableWellington, SmartDeviceModel smartDeviceModel) {
        MyBugfender.Log.w(TAG, "onDeviceFound");
        // The scanner callback may arrive off the main thread, and the views and timer here belong
        // to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (smartDevice != null) {
                        if (!TextUtils.isEmpty(MACAddress)) {
                            String macAddress = smartDevice.getAddress();
                            // The comparison is case-insensitive, so "aa:bb" matches "AA:BB";
                            // non-matching devices are only logged and the scan keeps running.
                            if (MACAddress.equalsIgnoreCase(macAddress)) {
                                MyBugfender.Log.w(TAG, "Device Available MACAddress : " + macAddress);
                                IsDeviceFoundInScan = true;
                                if (progressBar != null)
                                    progressBar.setIndeterminate(false);
                                if (mScanner != null) {
                                    // The timer and scan are stopped before connecting so the
                                    // scanning timer text stops overwriting the connection
                                    // messages and no further devices are reported.
                                    stopTimer();
                                    mScanner.stopScanDevice();
                                }
                                connect(smartDevice);
                            } else {
                                MyBugfender.Log.w(TAG, "Device MACAddress Not Match : " + macAddress);
                            }
                        }
                    }
                } catch (Exception ex) {
                    MyBugfender.Log.e(TAG, ex);
                }
            }
        });
    }

    @Override
    public void onScanFinished(BluetoothLeScanner bluetoothLeScanner, BluetoothLeDeviceStore deviceStore, Context context, boolean enableWellington) {
        MyBugfender.Log.w(TAG, "onScanFinished");
        stopTimer();
        if (progressBar != null)
            progressBar.setIndeterminate(false);
        // No dialog is built while the activity is finishing, since it could not be shown.
        if (!isFinishing()) {
            // A device that was found and stopped the scan has set the flag true, so only a real
            // miss reaches the Retry/Close dialog.
            if (!IsDeviceFoundInScan) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(FrigoglassAssociationQC.this);
                alertDialog.setTitle(getString(R.string.qc_offline));
                alertDialog.setMessage("We Scan For 2 Minutes But Device Not Found, Please Retry.");
                alertDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        scanToConnect();
                    }
                });
                alertDialog.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoHomeScreen();
                    }
                });
                Dialog dialog = alertDialog.create();
                dialog.setCanceledOnTouchOutside(false);
                // The dialog cannot be dismissed without a choice, so the user must either rescan
                // or leave.
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }

    /**
     * Same navigation as the back key: reopen the cooler SN screen and finish this activity.
     */
    private void gotoHomeScreen(){
        Intent intent = new Intent(FrigoglassAssociationQC.this, FrigoglassCoolerSNQC.class);
        startActivity(intent);
        finish();
    }

    private void connect(SmartDevice device) {
        MyBugfender.Log.w(TAG, "connect");
        try {
            // Cleared so that a disconnect arriving before onConnect is treated as a failed
            // attempt and offers the retry prompt.
            IsConnectedSingleTime = false;
            progressBar.setIndeterminate(true);
            IsConnected(false);
            if (device != null) {
                // The password is looked up by the device address and set before connecting, since
                // the manager connects with the device as configured.
                device.setPassword(Utils.getBLEPassword(getApplicationContext(), device.getAddress(), null));
                sendUpdate("Connecting to:" + device.getSerialNumber(), true);
                if (connectionManager != null) connectionManager.connect(device);
            }
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Only updates the status text, icon and tint; it does not touch the connection itself.
     */
    private void IsConnected(boolean status) {
        if (status) {
            txt_device_status.setText("Device Status : CONNECTED");
            img_ble_status.setColorFilter(getResources().getColor(R.color.green));
            img_ble_status.setImageResource(R.drawable.ic_bluetooth_connected_black_24dp);
        } else {
            txt_device_status.setText("Device Status : DISCONNECTED");
            img_ble_status.setColorFilter(getResources().getColor(R.color.coke_red));
            img_ble_status.setImageResource(R.drawable.ic_bluetooth_disabled_black_24dp);
        }
    }

    @Override
    public void onConnect(SmartDevice device) {
        sendUpdate("Connected", true);
        MyBugfender.Log.w(TAG, "onConnect");
        // Set before the UI work is posted so that a later disconnect is not taken as a failed
        // connect.
        IsConnectedSingleTime = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    IsConnected(true);
                    if (connectionManager != null) {
                        progressBar.setVisibility(View.GONE);
                        MyBugfender.Log.w(TAG, "Firmware : " + connectionManager.getFirmwareNumber());
                        txt_firmware.setText("Firmware : " + connectionManager.getFirmwareNumber());
                        // Resets the sequence on every connection; the start step only advances,
                        // so the first real command is FIRMWARE_DETAIL.
                        currentStepSetCommand = ProcessStepInstallationCommand.start;
                        mHandler.post(executeCurrentStepSetCommands);
                    }
                } catch (Exception ex) {
                    MyBugfender.Log.e(TAG, ex);
                }
            }
        });
    }

    @Override
    public void onConnectStateChange(SmartDevice smartDevice, String s, Boolean failure) {
        sendUpdate(s, false);
        MyBugfender.Log.w(TAG, "onConnectStateChange Message : " + s + " Failure : " + failure);
    }

    @Override
    public void onDisconnect(SmartDevice device) {
        MyBugfender.Log.w(TAG, "onDisconnect");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Drops any armed timeout so cancelCommand cannot fire against a link that is
                    // already gone.
                    if (mHandler != null)
                        mHandler.removeCallbacks(cancelCommand);
                    sendUpdate("Disconnected.", true);
                    IsConnected(false);
                    if (progressBar != null)
                        progressBar.setIndeterminate(false);
                    if (!IsConnectedSingleTime) {
                        ConnectionRetry();
                    }
                } catch (Exception ex) {
                    MyBugfender.Log.e(TAG, ex);
                }
            }
        });
    }

    @Override
    public void onData(Commands commands, ArrayList<BLETagModel> arrayList, ByteArrayOutputStream byteArrayOutputStream) {
        MyBugfender.Log.w(TAG, "onData");
    }

    @Override
    public void onDataProgress(int i, int i1) {
        MyBugfender.Log.w(TAG, "onDataProgress");
    }

    @Override
    public void onCommandData(ArrayList<CommandDataModel> commandList, ByteArrayOutputStream byteArrayOutputStream) {
        MyBugfender.Log.w(TAG, "onCommandData");
        // Cancelling the timeout is posted to the handler, so it runs on the same thread that
        // armed it in executeCommand.
        if (mHandler != null)
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mHandler.removeCallbacks(cancelCommand);
                }
            });
        // The firmware detail and event count replies are not inspected; any data for those steps
        // just advances the sequence.
        if (currentStepSetCommand == ProcessStepInstallationCommand.firmwareDetail) {
            mHandler.post(nextStepSetCommands);
        } else if (currentStepSetCommand == ProcessStepInstallationCommand.eventCount) {
            mHandler.post(nextStepSetCommands);
        } else if (currentStepSetCommand == ProcessStepInstallationCommand.readCoolerSN) {
            // The sub command ID persists across list entries, so the "Sub Command ID" entry must
            // come before the "Cooler SN" entry; for entries [Sub Command ID=3, Cooler SN=X12] the
            // dialog is shown with X12.
            int subCommandId = -1;
            for (CommandDataModel cmd : commandList) {
                MyBugfender.Log.d(TAG, "onCommandData Command => " + cmd.Command.name());
                if (cmd.Command == Commands.READ_ASSOCIATION_PARAMETER) {
                    if (cmd.Title.equalsIgnoreCase("Sub Command ID")) {
                        MyBugfender.Log.d(TAG, "onCommandData Sub Command Id => " + cmd.Data);
                        subCommandId = Integer.parseInt(cmd.Data);
                    }
                    if (subCommandId == 3) {
                        MyBugfender.Log.d(TAG, "onCommandData Title => " + cmd.Title);
                        if (cmd.Title.equalsIgnoreCase("Cooler SN")) {
                            MyBugfender.Log.d(TAG, "onCommandData Cooler SN  => " + cmd.Data);
                            showAssociationDialog(cmd.Data);
                            // Stops after the first cooler SN, so the association dialog and the
                            // saved records are produced once per reply.
                            break;
                        }
                    }
                }
            }
        }
    }

    private void showAssociationDialog(final String coolerSN) {
        // Disconnects first; IsConnectedSingleTime is still true at this point, so the resulting
        // onDisconnect does not offer a retry.
        if (connectionManager != null)
            connectionManager.disconnect(false);
        String message = "";
        // Three outcomes: an empty value means not associated, a case-insensitive match (expected
        // "ab1", read "AB1") means associated, and anything else names the other cooler.
        if (!TextUtils.isEmpty(coolerSN)) {
            if (CoolerSN.equalsIgnoreCase(coolerSN)){
                status = true;
                message = "Smart Device with SN <b>" + BTSN + "</b> successfully associated with cooler with SN <b>" + coolerSN + "</b>";
                showAssociationAlertDialog(message);
            }else {
                status = false;
                message = "Smart Device associated to another cooler with SN <b>" + coolerSN + "</b>";
                showAssociationAlertDialog(message);
            }
        }else {
            status = false;
            message = "Smart Device is not associated.";
            showAssociationAlertDialog(message);
        }
        // Both records store the 1/0 status in offline QC mode; the history record also keeps the
        // HTML message text shown to the user.
        FrigoglassUtils.saveQCInfo(this, MACAddress, CoolerSN, BTSN, status ? 1 : 0, FrigoglassUtils.QC_OFFLINE);
        FrigoglassUtils.saveQCInfoHistory(this, message, CoolerSN, BTSN, status ? 1 : 0, FrigoglassUtils.QC_OFFLINE);
    }

    /**
     * Can be reached from a BLE callback thread, so the dialog is built on the UI thread.
     */
    private void showAssociationAlertDialog(final String message){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(FrigoglassAssociationQC.this)
                        .setTitle(getString(R.string.qc_offline))
                        .setCancelable(false)
                        .setMessage(Html.fromHtml(message))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        });
    }

    @Override
    public void onImageDownload(ByteArrayOutputStream byteArrayOutputStream, Boolean aBoolean, int i, int i1) {
        MyBugfender.Log.w(TAG, "onImageDownload");
    }

    @Override
    public void onUpdate(String s) {
        MyBugfender.Log.w(TAG, "onUpdate");
        sendUpdate(s, false);
    }

    @Override
    public void onUpdateRssi(int i, int i1, String s) {

    }

    /**
     * The text is applied on the UI thread whatever thread calls this; the toast is optional,
     * while the status line is always updated.
     */
    private void sendUpdate(final String text, final Boolean showToast) {
        MyBugfender.Log.w(TAG, "sendUpdate : " + text);
        runOnUiThread(new Runnable() {
            public void run() {
                if (showToast) {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            text,
                            Toast.LENGTH_SHORT);
                    toast.show();
                }
                // Concatenating with an empty string turns a null text into the word "null"
                // instead of passing null to setText.
                if (txt_message != null) txt_message.setText("" + text);
            }
        });
    }

    /**
     * Offers a rescan only when Utils.smartDeviceForDashboardActivity is non-null; otherwise
     * nothing is shown.
     */
    private synchronized void ConnectionRetry() {
        try {
            if (Utils.smartDeviceForDashboardActivity != null) {
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.qc_offline))
                        .setCancelable(false)
                        .setMessage("Are you sure you want to connect again?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int which) {
                                try {
                                    // "Yes" runs the whole scan again rather than reconnecting to
                                    // the last device, so the MAC match and timer restart too.
                                    scanToConnect();
                                    dialog.dismiss();
                                } catch (Exception ex) {
                                    MyBugfender.Log.e(TAG, ex);
                                }
                            }
                        })
                        .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int which) {
                                try {
                                    if (progressBar != null)
                                        progressBar.setIndeterminate(false);
                                    dialog.dismiss();
                                    gotoHomeScreen();
                                } catch (Exception ex) {
                                    MyBugfender.Log.e(TAG, ex);
                                }
                            }
                        })
                        .create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Armed by executeCommand for each command; if it fires, the command got no data in time.
     */
    private final Runnable cancelCommand = new Runnable() {
        @Override
        public void run() {
            try {
                MyBugfender.Log.w(TAG, "cancelCommand");
                sendUpdate(mCurrentCommand.toString() + ": Timed out", false);
                if (progressBar != null) progressBar.setIndeterminate(false);
                // Reset before disconnecting so the onDisconnect that follows offers the retry
                // prompt.
                IsConnectedSingleTime = false;
                if (connectionManager != null)
                    connectionManager.disconnect(false);
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        }
    };

    /**
     * Three paths: with no device or manager it shows the connect message; with a link that is not
     * ready it offers a retry; otherwise it sends the command with a 3000 ms timeout and no toast.
     */
    private void FetchData(Commands command, byte[] param, int commandDelay) {
        if (Utils.smartDeviceForDashboardActivity != null && connectionManager != null) {
            if (!connectionManager.isReady()) {
                ConnectionRetry();
            } else
                executeCommand(command, param, 3000, false, commandDelay);
        } else {
            Common.showAlertDialog(getString(R.string.qc_offline), getString(R.string.connectmsg), this, false);
        }
    }

    private synchronized void executeCommand(final Commands command, final byte[] data, final Integer timeout, final boolean sendUpdate, int commandDelay) {
        // After the delay, the runnable records the command and replaces any pending timeout, so
        // at most one timeout is armed; a timeout of 0 or less arms none.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                mCurrentCommand = command;
                mHandler.removeCallbacks(cancelCommand);
                if (timeout > 0) {
                    mHandler.postDelayed(cancelCommand, timeout);
                }
                if (sendUpdate)
                    sendUpdate("Executing command:" + command.toString(), sendUpdate);
                else
                    MyBugfender.Log.w(TAG, "Executing command:" + command.toString());

                if (connectionManager != null)
                    connectionManager.sendCommand(command, data);
            }
        }, commandDelay);
    }

    @Override
    protected void onDestroy() {
        MyBugfender.Log.w(TAG, "onDestroy");
        if (mScanner != null) {
            // Raised before stopping the scan so that any finish callback does not try to show a
            // dialog for a destroyed activity.
            IsDeviceFoundInScan = true;
            stopTimer();
            mScanner.stopScanDevice();
        }
        if (mHandler != null)
            mHandler.removeCallbacks(cancelCommand);
        // The manager is released 100 ms after onDestroy returns, on the main looper, and the
        // field is then cleared.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (connectionManager != null) {
                        connectionManager.onDestroy();
                        connectionManager = null;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 100);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Uptime in milliseconds when the current scan timer was started.
     */
    private long startTime = 0;

    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            try {
                // Elapsed time is turned into mm:ss; for example, 75300 ms gives 75 seconds, 1
                // minute and 15 seconds, shown as "01:15".
                long timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
                int secs = (int) (timeInMilliseconds / 1000);
                int mins = secs / 60;
                secs = secs % 60;
                sendUpdate("Scanning Timer - " + String.format("%02d", mins) + ":" + String.format("%02d", secs), false);
                // Reposts itself every 300 ms until stopTimer removes it.
                mHandler.postDelayed(this, 300);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    private void startTimer() {
        startTime = SystemClock.uptimeMillis();
        // A delay of 0 makes the first tick show 00:00 straight away.
        mHandler.postDelayed(updateTimerThread, 0);
    }

    private void stopTimer() {
        mHandler.removeCallbacks(updateTimerThread);
    }

    /**
     * Shared by onConnect, onCommandData and both step runnables; it only changes on the handler
     * thread or in onConnect's UI runnable.
     */
    private ProcessStepInstallationCommand currentStepSetCommand = ProcessStepInstallationCommand.start;

    /**
     * Steps run in declaration order from start to readCoolerSN; nextStepSetCommands then moves to
     * idle.
     */
    private enum ProcessStepInstallationCommand {
        start,
        firmwareDetail,
        eventCount,
        readCoolerSN,
        fail,
        idle
    }

    /**
     * Advances one step and posts the executor; idle and fail have no case, so the state stays the
     * same and the executor sends nothing, which ends the sequence.
     */
    private Runnable nextStepSetCommands = new Runnable() {
        @Override
        public void run() {
            try {
                switch (currentStepSetCommand) {
                    case start:
                        currentStepSetCommand = ProcessStepInstallationCommand.firmwareDetail;
                        break;
                    case firmwareDetail:
                        currentStepSetCommand = ProcessStepInstallationCommand.eventCount;
                        break;
                    case eventCount:
                        currentStepSetCommand = ProcessStepInstallationCommand.readCoolerSN;
                        break;
                    case readCoolerSN:
                        currentStepSetCommand = ProcessStepInstallationCommand.idle;
                        break;
                }
                mHandler.post(executeCurrentStepSetCommands);
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        }
    };

    /**
     * Sends the command for the current step; the next step is triggered only by that command's
     * reply in onCommandData, and start is skipped through at once.
     */
    private Runnable executeCurrentStepSetCommands = new Runnable() {
        @Override
        public void run() {
            switch (currentStepSetCommand) {
                case start:
                    if (mHandler != null)
                        mHandler.post(nextStepSetCommands);
                    break;
                case firmwareDetail:
                    FetchData(Commands.FIRMWARE_DETAIL, null, 0);
                    break;
                case eventCount:
                    FetchData(Commands.EVENT_COUNT, null, 0);
                    break;
                case readCoolerSN: {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // sub command 3 reads the cooler serial number
                    byteArrayOutputStream.write(3);
                    // The payload is a single byte holding that sub command, which the reply
                    // echoes back as "Sub Command ID".
                    FetchData(Commands.READ_ASSOCIATION_PARAMETER, byteArrayOutputStream.toByteArray(), 0);
                }
                break;
            }
        }
    };
}
